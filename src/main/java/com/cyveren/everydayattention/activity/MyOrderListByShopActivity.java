/*
 * Shows the shop's orders by placing one OrderListShopFragment in a ViewPager under a toolbar
 * titled 商家订单, and the up button closes the activity. initView builds the pager once, and all list
 * content comes from that fragment.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.HomePageAdapter;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.fragment.OrderListShopFragment;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListByShopActivity extends BaseActivity {
    private static final String TAG = "MyOrderListByShopActivity";

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_title_name)
    TextView mTvTitleName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void initToolbar() {
        mTvTitleName.setText("商家订单");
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
            // The toolbar's up arrow finishes the activity; every item is still passed on to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);//mode:标签栏可横向滚动
        // The tab strip stays hidden because the pager has just one page, titled 全部.
        mTabLayout.setVisibility(View.GONE);
        mViewPager.removeAllViewsInLayout();
        ArrayList<Fragment> mFragments = new ArrayList<>();
        List<String> mListTitle = new ArrayList<>();
        mFragments.add(OrderListShopFragment.getInstance(null));
        mListTitle.add("全部");
        // The adapter receives matching fragment and title lists, one entry each, so page 0 is the
        // only page.
        HomePageAdapter adapter = new HomePageAdapter(this, getSupportFragmentManager(), mFragments, mListTitle);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mTabLayout.removeAllTabs();
        // Removing the tabs first and then calling setupWithViewPager leaves the tabs matching the
        // adapter's single title.
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
