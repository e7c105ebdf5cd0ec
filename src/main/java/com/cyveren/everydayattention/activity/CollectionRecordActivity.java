/*
 * Shows a two-page pager of collected items, with a product page and a shop page, and two header
 * tabs above it. Swiping calls updateUI through the page listener, and tapping a tab calls
 * updateUI and moves the pager. Each time, one tab gets the white rounded background with
 * theme-coloured text, and the other gets no background and white text.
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
import com.cyveren.everydayattention.fragment.CollectionProductFragment;
import com.cyveren.everydayattention.fragment.CollectionShopFragment;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description: 收藏记录界面
 */
public class CollectionRecordActivity extends BaseActivity {

    private static final String TAG = "CollectionRecordActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.tv_left)
    TextView mTvLeft;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_histroy_record;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initData();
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

    private void initData() {
        // Any existing child views are cleared before the adapter is set.
        mViewPager.removeAllViewsInLayout();
        ArrayList<Fragment> mFragments = new ArrayList<>();
        List<String> mListTitle = new ArrayList<>();
        mFragments.addAll(createPages());
        // One empty title per page; the two entries line up with the two fragments from
        // createPages.
        mListTitle.add("");
        mListTitle.add("");
        HomePageAdapter adapter = new HomePageAdapter(this, getSupportFragmentManager(), mFragments, mListTitle);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // Swipes reach updateUI only through this listener; the tab highlight is not set here for
        // the initial page 0.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateUI(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The product page and the shop page, for the tv_left and tv_right tabs.
     */
    protected List<Fragment> createPages() {
        // The list order fixes the positions: index 0 is the tv_left tab and index 1 is the
        // tv_right tab. updateUI treats any index other than 0 as the right tab.
        return Arrays.asList(new CollectionProductFragment(), new CollectionShopFragment());
    }

    @OnClick({R.id.tv_left, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                // updateUI runs at once, so the highlight changes even when the pager is already
                // on that page and fires no selection event.
                updateUI(0);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_right:
                updateUI(1);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    private void updateUI(int position) {
        // Position 0 highlights the left tab; every other position, for example 1, highlights the
        // right tab.
        if (position == 0) {
            mTvLeft.setBackgroundResource(R.drawable.bg_white_4dp_left_shape);
            mTvLeft.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
            // A resource of 0 removes the background, so only the selected tab keeps its white
            // shape.
            mTvRight.setBackgroundResource(0);
            mTvRight.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
        } else {
            mTvLeft.setBackgroundResource(0);
            mTvLeft.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
            mTvRight.setBackgroundResource(R.drawable.bg_white_4dp_right_shape);
            mTvRight.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
        }
    }
}
