/*
 * Hosts a scrollable tab strip over a ViewPager whose eight pages are each a new
 * RecommendFragment3. onCreateView binds the layout and sets up a toolbar that has a menu but no
 * title. setupViewPager then builds the pages and titles and links the tabs to the pager.
 */
package com.cyveren.everydayattention.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.HomePageAdapter;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RecommendFragment2 extends BaseFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recommend_2, null);
        ButterKnife.bind(this, mView);

        initToolBar();
        setupViewPager();

        return mView;
    }

    private void initToolBar() {
        mToolbar.setTitle("");
        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
        // Menu items come from menu_recommend, and the listener returns false for every item, so
        // each click is reported as not handled.
        mToolbar.inflateMenu(R.menu.menu_recommend);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_tag:
                        break;
                    case R.id.action_search:
                        break;
                }
                return false;
            }
        });
    }

    private void setupViewPager() {
        // Scrollable mode lets eight tabs keep their width and scroll, instead of being squeezed
        // to fit the screen.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mViewPager.removeAllViewsInLayout();

        ArrayList<Fragment> mFragments = new ArrayList<>();
        List<String> mListTitle = new ArrayList<>();
        // The page count here must match the eight titles below, because both lists are handed to
        // HomePageAdapter together.
        for (int i = 0; i < 8; i++) {
            mFragments.add(new RecommendFragment3());
        }

        mListTitle.add("推荐");
        mListTitle.add("校园");
        mListTitle.add("互助");
        mListTitle.add("娱乐");
        mListTitle.add("旅游");
        mListTitle.add("互助");
        mListTitle.add("娱乐");
        mListTitle.add("旅游");


        // getChildFragmentManager ties the pages to this fragment, so they are managed as its
        // children rather than by the activity.
        HomePageAdapter adapter = new HomePageAdapter(getActivity(), getChildFragmentManager(), mFragments, mListTitle);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // Old tabs are dropped before setupWithViewPager, which then creates one tab per pager
        // page from the adapter's titles.
        mTabLayout.removeAllTabs();
        mTabLayout.setupWithViewPager(mViewPager);
    }


}
