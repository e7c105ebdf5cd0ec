/*
 * Shows a service point's orders in a single-page ViewPager and lets the user filter them by shop
 * and by order id. Both filters live in mSelectShopId and mSearchOrderId, and every change to
 * either goes through initData, which rebuilds the pager with a new OrderListServicePointFragment
 * made from the current values. Tapping the shop label fetches the shop list from the Network API
 * with a signed parameter map, after which switchTitle shows it in a popup and stores the chosen
 * shop. Pressing search or Enter in the id field stores the trimmed text and rebuilds the pager.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.HomePageAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.fragment.OrderListServicePointFragment;
import com.cyveren.everydayattention.model.SearchShopModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.PopupWindowUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyOrderListByServicePointActivity extends BaseActivity {
    private static final String TAG = "MyOrderListByServicePointActivity";

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.view_bg)
    View view_bg;
    @BindView(R.id.tv_search_name)
    TextView mTvSearchName;
    @BindView(R.id.et_search_id)
    EditText mEtSearchId;

    private String mSelectShopId = "";//选择的商家id
    private String mSearchOrderId= "";//要搜索的订单id

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_service_point;
    }

    @Override
    public void initToolbar() {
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
        // The tab strip is hidden because the pager holds only one page, titled 全部.
        mTabLayout.setVisibility(View.GONE);
        // Builds the first page with both filters still empty, before any search or shop choice.
        initData();
        mTvSearchName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShopListData();
            }
        });
        mEtSearchId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on a hardware Enter key; the event is
                // null for plain IME actions, hence the null check. Returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty field gives an empty string, which is passed to the fragment as the
                    // order id.
                    mSearchOrderId = mEtSearchId.getText().toString().trim();
                    CustomLog.i(TAG, "开始搜索了订单id：" + mSearchOrderId);
                    initData();
                    return true;
                }
                return false;
            }
        });
    }

    private void getShopListData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // The timestamp is read back from the map, so the signed value and the sent value match.
        Network.getApiInterface().getShopListDataByServicePoint(
                getUserId_2(),
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchShopModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        CustomLog.i(TAG, "获取商家列表失败：" + e);
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "获取数据失败，请重试");
                    }

                    @Override
                    public void onNext(SearchShopModel result) {
                        // The popup opens only for code "200" with a non-empty shop list; an empty
                        // list is reported like a failure.
                        if (!TextUtils.isEmpty(result.getCode()) &&
                                result.getCode().equals("200") && result.getData() != null && result.getData().size() > 0) {
                            switchTitle(result.getData());
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "获取数据失败，请重试");
                        }
                    }
                });
    }

    /**
     * Marks the currently selected shop as checked so that the popup can show it, then opens the
     * popup anchored to the toolbar together with view_bg.
     */
    private void switchTitle(final List<SearchShopModel.Data> list) {
        for (int i = 0; i < list.size(); i++) {
            // Scanning stops when no shop is selected; entries without a shop id are skipped.
            if (TextUtils.isEmpty(mSelectShopId)) {
                break;
            }
            if (TextUtils.isEmpty(list.get(i).getShop_id())) {
                continue;
            }
            if (mSelectShopId.equals(list.get(i).getShop_id())) {
                list.get(i).setCheck(true);
                break;
            }
        }
        PopupWindowUtils.showWindowSearch(mToolbar, view_bg, mContext, list, new PopupWindowUtils.OnMyItemClick() {
            @Override
            public void itemClick(int position) {
                // The chosen shop's name becomes the label and its id becomes the filter, and the
                // pager is rebuilt; any order id filter is kept.
                final String mTitleNme = list.get(position).getShop_name();
                mSelectShopId = list.get(position).getShop_id();
                mTvSearchName.setText(mTitleNme);
                initData();
            }
        });
    }

    private void initData() {
        // Clears the old page's views before a fresh adapter and fragment replace them, so each
        // call yields exactly one page built from the current filters.
        mViewPager.removeAllViewsInLayout();
        ArrayList<Fragment> mFragments = new ArrayList<>();
        List<String> mListTitle = new ArrayList<>();
        mFragments.add(OrderListServicePointFragment.getInstance(null, mSelectShopId, mSearchOrderId));
        mListTitle.add("全部");
        HomePageAdapter adapter = new HomePageAdapter(this, getSupportFragmentManager(), mFragments, mListTitle);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // Tabs are rebuilt from the new adapter even though the strip stays hidden.
        mTabLayout.removeAllTabs();
        mTabLayout.setupWithViewPager(mViewPager);
    }
}
