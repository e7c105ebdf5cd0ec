// Stand-in for EasyRecyclerView (com.jude.easyrecyclerview), which no registry serves: a FrameLayout
// holding a SwipeRefreshLayout with the RecyclerView, plus progress and empty views, switched by the
// adapter's data changes. Only the members the app calls.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout mPtrLayout;
    private final RecyclerView mRecycler;
    private final FrameLayout mProgressView;
    private final FrameLayout mEmptyView;

    private RecyclerView.Adapter mObservedAdapter;
    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            update();
        }
    };

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPtrLayout = new SwipeRefreshLayout(context);
        // Pulling only works once a refresh listener is set.
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        mRecycler.setClipToPadding(false);
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mProgressView = new FrameLayout(context);
        mProgressView.addView(new ProgressBar(context),
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgressView.setVisibility(GONE);
        addView(mProgressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEmptyView = new FrameLayout(context);
        mEmptyView.setVisibility(GONE);
        addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            return;
        }
        // SwipeRefreshLayout only fills the height it is given, so for wrap_content (e.g. a list
        // nested in a row) the height comes from the list itself and the visible state views.
        int vertical = getPaddingTop() + getPaddingBottom();
        int width = getMeasuredWidth();
        int childHeightSpec = heightMode == MeasureSpec.AT_MOST
                ? MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - vertical), MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mRecycler.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                MeasureSpec.EXACTLY), childHeightSpec);
        int height = mRecycler.getMeasuredHeight();
        if (mProgressView.getVisibility() == VISIBLE) {
            height = Math.max(height, mProgressView.getMeasuredHeight());
        }
        if (mEmptyView.getVisibility() == VISIBLE) {
            height = Math.max(height, mEmptyView.getMeasuredHeight());
        }
        height += vertical;
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecycler.addItemDecoration(decoration);
    }

    /**
     * Attaches the adapter and shows the list.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        attach(adapter);
        showRecycler();
    }

    /**
     * Attaches the adapter and shows the progress view while it holds no data; the first data change
     * switches to the list (or to the empty view when there is no data and an empty view is set).
     */
    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        attach(adapter);
        if (dataCount(adapter) == 0) {
            showProgress();
        } else {
            showRecycler();
        }
    }

    private void attach(RecyclerView.Adapter adapter) {
        // Drops the observer from the adapter set before, so only the current adapter's data
        // changes switch the views. The library adds a new observer on each call and never removes
        // the old ones.
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mRecycler.setAdapter(adapter);
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
    }

    private static int dataCount(RecyclerView.Adapter adapter) {
        if (adapter instanceof RecyclerArrayAdapter) {
            return ((RecyclerArrayAdapter) adapter).getCount();
        }
        return adapter.getItemCount();
    }

    private void update() {
        if (mObservedAdapter == null) {
            return;
        }
        if (dataCount(mObservedAdapter) == 0) {
            showEmpty();
        } else {
            showRecycler();
        }
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public void setRefreshingColorResources(@ColorRes int... colRes) {
        mPtrLayout.setColorSchemeResources(colRes);
    }

    public void setRefreshing(boolean isRefreshing) {
        mPtrLayout.setRefreshing(isRefreshing);
    }

    public void setEmptyView(View emptyView) {
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        mEmptyView.removeAllViews();
        mEmptyView.addView(emptyView);
    }

    public void showEmpty() {
        if (mEmptyView.getChildCount() > 0) {
            hideAll();
            mEmptyView.setVisibility(VISIBLE);
        } else {
            showRecycler();
        }
    }

    /**
     * Shows the error view; no error view is set in this app, so the list shows again and any refresh stops.
     */
    public void showError() {
        showRecycler();
    }

    public void showProgress() {
        hideAll();
        mProgressView.setVisibility(VISIBLE);
    }

    public void showRecycler() {
        hideAll();
        mRecycler.setVisibility(VISIBLE);
    }

    private void hideAll() {
        mEmptyView.setVisibility(GONE);
        mProgressView.setVisibility(GONE);
        mPtrLayout.setRefreshing(false);
        mRecycler.setVisibility(INVISIBLE);
    }
}
