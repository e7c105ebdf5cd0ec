/*
 * Makes a ViewPager ignore swipes. Both touch hooks return false, so a drag is neither taken from
 * the children nor used to turn the page, and pages change only through setCurrentItem.
 */
package com.cyveren.everydayattention.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Describe:主页ViewPager：禁止左右滑动翻页，只能通过底部tab切换（setCurrentItem）
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
