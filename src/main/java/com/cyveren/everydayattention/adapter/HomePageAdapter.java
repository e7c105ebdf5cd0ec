package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Titled fragment pager. It is a state adapter because several screens rebuild it with new
 * fragment instances on the same ViewPager after a filter or search; a plain FragmentPagerAdapter
 * would re-attach the old fragment found under its tag and ignore the new one.
 */
public class HomePageAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    /**
     * The context is not needed by the pager; callers pass it anyway.
     */
    public HomePageAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TabLayout and SlidingTabLayout read the titles; a missing title shows as empty.
        if (mTitles == null || position >= mTitles.size()) {
            return "";
        }
        return mTitles.get(position);
    }
}
