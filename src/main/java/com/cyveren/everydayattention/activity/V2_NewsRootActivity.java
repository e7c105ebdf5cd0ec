/*
 * Shows two news tabs as a ViewPager of two fragments, with two labels above it that act as tab
 * buttons. updateUI gives the selected label the theme background and white text and clears the
 * other. It runs both when a page is swiped into view and when a label is tapped. Nothing calls
 * updateUI at start, so the labels first look the way the layout defines them.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.HomePageAdapter;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.fragment.V2_NewsLeftFragment;
import com.cyveren.everydayattention.fragment.V2_NewsRightFragment;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动新闻页面
 */

public class V2_NewsRootActivity extends BaseActivity {

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_news_unread_count_left)
    TextView tv_news_unread_count_left;
    @BindView(R.id.tv_news_unread_count_right)
    TextView tv_news_unread_count_right;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_news_root;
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
        // Clears any child views the pager holds before the adapter is set.
        mViewPager.removeAllViewsInLayout();
        ArrayList<Fragment> mFragments = new ArrayList<>();
        List<String> mListTitle = new ArrayList<>();
        mFragments.add(new V2_NewsLeftFragment());
        mFragments.add(new V2_NewsRightFragment());
        // One empty title per fragment keeps the two lists the same length for the adapter.
        mListTitle.add("");
        mListTitle.add("");
        HomePageAdapter adapter = new HomePageAdapter(mContext, getSupportFragmentManager(), mFragments, mListTitle);
        mViewPager.setAdapter(adapter);
        // setCurrentItem(0) runs before the listener is added, so it does not trigger updateUI.
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Called after a swipe, or after a setCurrentItem that changes the page. Position
                // 0 is the left fragment and 1 is the right one.
                updateUI(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick({R.id.llayout_left_root, R.id.llayout_right_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llayout_left_root:
                // updateUI is called directly because tapping the label of the page already shown
                // does not change the page and so fires no onPageSelected. When the page does
                // change, updateUI runs a second time through the listener and reapplies the same
                // style.
                updateUI(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.llayout_right_root:
                updateUI(1);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    private void updateUI(int position) {
        // Any position other than 0 marks the right label as selected, so the method handles
        // exactly two pages.
        if (position == 0) {
            tv_news_unread_count_left.setBackgroundResource(R.drawable.btn_theme_selector_360dp);
            tv_news_unread_count_left.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
            // Setting the background to null removes the highlight drawable entirely rather than
            // swapping in a plain one.
            tv_news_unread_count_right.setBackground(null);
            tv_news_unread_count_right.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_33));
        } else {
            tv_news_unread_count_left.setBackground(null);
            tv_news_unread_count_left.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_33));
            tv_news_unread_count_right.setBackgroundResource(R.drawable.btn_theme_selector_360dp);
            tv_news_unread_count_right.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
        }
    }
}
