// Stand-in for the missing PageView of the vendored PageView library (com.soldevel.pageview), which no
// registry serves: a horizontally paged grid (a RecyclerView that settles on whole pages) with a row
// of page dots below it.
package com.soldevel.pageview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soldevel.pageview.adapter.BasePageAdapter;
import com.soldevel.pageview.adapter.OnPageDataListener;

import java.util.List;

public class PageView extends RelativeLayout {

    private static final int DOT_SELECTED = Color.parseColor("#F36347");
    private static final int DOT_NORMAL = Color.parseColor("#DDDDDD");

    private final RecyclerView mRecyclerView;
    private final LinearLayout mIndicator;
    private final float mDensity;
    private final int mMinFlingVelocity;
    private BasePageAdapter mAdapter;
    private int mScrollX;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateIndicator();
        }
    };

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setId(View.generateViewId());
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (6 * mDensity);
        mIndicator.setPadding(0, pad, 0, pad);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(BELOW, mRecyclerView.getId());
        indicatorParams.addRule(CENTER_HORIZONTAL);
        addView(mIndicator, indicatorParams);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mScrollX += dx;
                updateIndicator();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    settle(Math.round(pagePosition()));
                }
            }
        });
        mRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (Math.abs(velocityX) < mMinFlingVelocity) {
                    return false;
                }
                float position = pagePosition();
                settle((int) (velocityX > 0 ? Math.ceil(position) : Math.floor(position)));
                return true;
            }
        });
    }

    /**
     * Shows {@code adapter} as pages of two rows.
     */
    public void setAdapter(BasePageAdapter adapter) {
        setAdapter(adapter, OnPageDataListener.TWO);
    }

    /**
     * Shows {@code adapter} as pages of {@code pageRow} rows of four cells.
     */
    public void setAdapter(BasePageAdapter adapter, int pageRow) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.setPageSize(pageRow, OnPageDataListener.FOUR);
        adapter.registerAdapterDataObserver(mObserver);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, pageRow),
                GridLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(adapter);
        mScrollX = 0;
        updateIndicator();
    }

    /**
     * Replaces the items and goes back to the first page.
     */
    @SuppressWarnings("unchecked")
    public <T> void updateAll(List<T> list) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.updateAll(list);
        mRecyclerView.scrollToPosition(0);
        mScrollX = 0;
        updateIndicator();
    }

    private int pageWidth() {
        View child = mRecyclerView.getChildAt(0);
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (child == null || manager == null || mAdapter == null) {
            return 0;
        }
        return manager.getDecoratedMeasuredWidth(child) * mAdapter.getPageColumn();
    }

    /** The current scroll as a page index with a fraction. */
    private float pagePosition() {
        int width = pageWidth();
        return width == 0 ? 0 : (float) mScrollX / width;
    }

    private void settle(int page) {
        if (mAdapter == null) {
            return;
        }
        int last = Math.max(0, mAdapter.getPageCount() - 1);
        page = Math.max(0, Math.min(last, page));
        int dx = page * pageWidth() - mScrollX;
        if (dx != 0) {
            mRecyclerView.smoothScrollBy(dx, 0);
        }
    }

    private void updateIndicator() {
        int pages = mAdapter == null ? 0 : mAdapter.getPageCount();
        if (mIndicator.getChildCount() != pages) {
            mIndicator.removeAllViews();
            int size = (int) (6 * mDensity);
            int margin = (int) (3 * mDensity);
            for (int i = 0; i < pages; i++) {
                View dot = new View(getContext());
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                dot.setBackground(shape);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.leftMargin = margin;
                params.rightMargin = margin;
                mIndicator.addView(dot, params);
            }
        }
        mIndicator.setVisibility(pages > 1 ? VISIBLE : GONE);
        int current = Math.round(pagePosition());
        for (int i = 0; i < pages; i++) {
            ((GradientDrawable) mIndicator.getChildAt(i).getBackground())
                    .setColor(i == current ? DOT_SELECTED : DOT_NORMAL);
        }
    }
}
