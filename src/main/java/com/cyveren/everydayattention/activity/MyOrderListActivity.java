/*
 * Hosts the order list as status tabs: a ViewPager of OrderListFragment pages paired with a
 * TabLayout. The fragments are created once as final fields, each with a status string, and
 * initView puts five of them into the pager in status order with matching tab titles. The two
 * updateAllOrderUI overloads work on those same instances, so they reach the pages the user
 * actually sees. The activity keeps no other state.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.HomePageAdapter;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.fragment.OrderListFragment;
import com.cyveren.everydayattention.model.OrderListModel;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */

public class MyOrderListActivity extends BaseActivity {
    private static final String TAG = "MyOrderListActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitleName;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    /**
     * Created when the activity object is built, so the adapter and the update methods share these
     * exact instances; the strings "1" to "5" are the status passed to each list.
     */
    private final OrderListFragment fragment0 = OrderListFragment.getInstance(null);
    private final OrderListFragment fragment1 = OrderListFragment.getInstance("1");
    private final OrderListFragment fragment2 = OrderListFragment.getInstance("2");
    private final OrderListFragment fragment3 = OrderListFragment.getInstance("3");
    private final OrderListFragment fragment4 = OrderListFragment.getInstance("4");
    private final OrderListFragment fragment5 = OrderListFragment.getInstance("5");

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
    }

    private void initView(){
        // Scrollable mode keeps five tab titles from being squeezed into the screen width.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mViewPager.removeAllViewsInLayout();
        ArrayList<Fragment> mFragments = new ArrayList<>();
        List<String> mListTitle = new ArrayList<>();
        // Page order follows status "1" to "5", and the titles below must stay in the same order
        // because the adapter pairs page i with title i.
        mFragments.add(fragment1);
        mFragments.add(fragment2);
        mFragments.add(fragment3);
        mFragments.add(fragment4);
        mFragments.add(fragment5);

        mListTitle.add("待付款");
        mListTitle.add("待发货");
        mListTitle.add("待收货");
        mListTitle.add("待评价");
        mListTitle.add("已完成");
        // Pending payment, pending shipment, pending receipt, pending evaluation and completed map
        // to statuses "1" to "5" through this index pairing.
        HomePageAdapter adapter = new HomePageAdapter(this, getSupportFragmentManager(), mFragments, mListTitle);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // With five pages, a limit of 4 on each side keeps every page alive, so each fragment
        // keeps its loaded list while the user switches tabs.
        mViewPager.setOffscreenPageLimit(4);
        // Old tabs are cleared before setupWithViewPager builds one tab per adapter page from its
        // titles.
        mTabLayout.removeAllTabs();
        mTabLayout.setupWithViewPager(mViewPager);
    }


    /**
     * 在各订单列表中查找指定订单
     */
    public void updateAllOrderUI(String order_id, OrderListModel.Data item){
        // A null or empty id does nothing. Otherwise each status list is scanned from the start,
        // stopping at the first item whose id matches; calling equals on order_id keeps items with
        // a null id from throwing.
        if (!TextUtils.isEmpty(order_id)){
            if (fragment1!= null){
                List<OrderListModel.Data> list1 = fragment1.getAllData();
                if (list1 !=null && list1.size()>0){
                    OrderListModel.Data itemData;
                    for (int i = 0;i<list1.size();i++){
                        itemData = list1.get(i);
                        String mOrderId = itemData.getOrder_id();
                        if (order_id.equals(mOrderId)){
                            break;
                        }
                    }
                }
            }
            if (fragment2 != null ){
                List<OrderListModel.Data> list1 = fragment2.getAllData();
                if (list1 !=null && list1.size()>0){
                    OrderListModel.Data itemData;
                    for (int i = 0;i<list1.size();i++){
                        itemData = list1.get(i);
                        String mOrderId = itemData.getOrder_id();
                        if (order_id.equals(mOrderId)){
                            break;
                        }
                    }
                }
            }
            if (fragment3!= null){
                List<OrderListModel.Data> list1 = fragment3.getAllData();
                if (list1 !=null && list1.size()>0) {
                    OrderListModel.Data itemData;
                    for (int i = 0; i < list1.size(); i++) {
                        itemData = list1.get(i);
                        String mOrderId = itemData.getOrder_id();
                        if (order_id.equals(mOrderId)) {
                            break;
                        }
                    }
                }

            }
            if (fragment4!=null){
                List<OrderListModel.Data> list1 = fragment4.getAllData();
                if (list1 !=null && list1.size()>0) {
                    OrderListModel.Data itemData;
                    for (int i = 0; i < list1.size(); i++) {
                        itemData = list1.get(i);
                        String mOrderId = itemData.getOrder_id();
                        if (order_id.equals(mOrderId)) {
                            break;
                        }
                    }
                }
            }
            if (fragment5!=null){
                List<OrderListModel.Data> list1 = fragment5.getAllData();
                if (list1!=null && list1.size()>0) {
                    OrderListModel.Data itemData;
                    for (int i = 0; i < list1.size(); i++) {
                        itemData = list1.get(i);
                        String mOrderId = itemData.getOrder_id();
                        if (order_id.equals(mOrderId)) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新待评价列表
     */
    public void updateAllOrderUI(){
        // Reloads only the fourth page, the list created with status "4", which is titled pending
        // evaluation.
        if (fragment4!=null){
            fragment4.refreshData();
        }
    }


    @Override
    public void initToolbar() {
        // The title is shown in the layout's own TextView, so the toolbar's built-in title is set
        // to empty.
        mTvTitleName.setText("我的订单");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes the screen; the item is still passed to super afterwards.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
