/*
 * Lays RecyclerView items out left to right in rows, wrapping when the next item would pass the
 * right padding edge, and scrolls that content vertically. onLayoutChildren measures and places
 * every item on each pass and records the total content height. scrollVerticallyBy clamps
 * scrolling to that height and shifts the attached children. Both methods share mVerticalOffset as
 * the current scroll distance.
 */
package com.cyveren.everydayattention.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Describe:流式布局：子项从左到右排列，一行放不下时换行；内容超出时可竖直滚动
 */
public class MyFlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Pixels scrolled down from the top of the content, kept between 0 and mTotalHeight minus the
     * view height.
     */
    private int mVerticalOffset;
    private int mTotalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are detached and re-added in order, so every item is bound on each layout, not
        // only the visible ones.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0 || state.isPreLayout()) {
            mTotalHeight = 0;
            mVerticalOffset = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            // The x > left test places an item wider than the whole row at the row start, instead
            // of pushing it down to a further empty row.
            if (x + w > right && x > left) {
                x = left;
                y += lineHeight;
                lineHeight = 0;
            }
            layoutDecorated(child, x, y - mVerticalOffset, x + w, y + h - mVerticalOffset);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
        mTotalHeight = y + lineHeight + getPaddingBottom();
        // Keep the offset valid when the content shrank.
        int maxOffset = Math.max(0, mTotalHeight - getHeight());
        if (mVerticalOffset > maxOffset) {
            offsetChildrenVertical(mVerticalOffset - maxOffset);
            mVerticalOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, mTotalHeight - getHeight());
        int travel = dy;
        // With an offset of 50, a request of dy = -80 travels only -50, back to the top; the
        // returned travel tells RecyclerView how much of the scroll was consumed.
        if (mVerticalOffset + dy < 0) {
            travel = -mVerticalOffset;
        } else if (mVerticalOffset + dy > maxOffset) {
            travel = maxOffset - mVerticalOffset;
        }
        mVerticalOffset += travel;
        offsetChildrenVertical(-travel);
        return travel;
    }
}
