/*
 * Hosts the shopping cart fragment as the only page of a ViewPager, with the tab bar hidden. Each
 * time the screen pauses it sends event 2 through EventFactory so that another screen can refresh
 * its cart.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.HomePageAdapter;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.fragment.ShoppingCartFragment;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.List;

public class V2_TabRootActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_tab_root;
    }

    @Override
    public void initToolbar() {
        SystemBarHelper.immersiveStatusBar(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        mTabLayout.setVisibility(View.GONE);
        // Drops any views still attached to the pager before the new adapter is set.
        mViewPager.removeAllViewsInLayout();
        ArrayList<Fragment> mFragments = new ArrayList<>();
        List<String> mListTitle = new ArrayList<>();
        //购物车页面
        mFragments.add(ShoppingCartFragment.getInstance(true));
        // Titles are matched to fragments by position, so one empty title goes with the one
        // fragment.
        mListTitle.add("");

        HomePageAdapter adapter = new HomePageAdapter(this, getSupportFragmentManager(), mFragments, mListTitle);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        mTabLayout.removeAllTabs();
        // Rebuilds the tabs from the adapter; there is one empty tab, which stays hidden because
        // the tab layout is GONE.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Fires on every pause, including when the user leaves this screen, so the event is sent
        // even if the cart did not change.
        CustomLog.i("EventBus的消息:", "刷新首页的购物车页面");
        // 通知首页刷新购物车页面
        EventFactory.sendEvent(2);
    }
}
