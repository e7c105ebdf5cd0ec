// Stand-in for EasyRecyclerView's RecyclerArrayAdapter (com.jude.easyrecyclerview), which no registry
// serves: a list adapter with header and footer rows, item click listeners and a load-more footer.
// Positions given to and taken from the app are data positions (header rows not counted).
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** A header or footer row. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_HEADER = Integer.MIN_VALUE / 2;
    private static final int TYPE_FOOTER = TYPE_HEADER + 100000;

    private final List<T> mObjects = new ArrayList<>();
    private final List<ItemView> mHeaders = new ArrayList<>();
    private final List<ItemView> mFooters = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    private MoreFooter mMoreFooter;

    /**
     * The context is not kept here, unlike the library's adapter, which stores it.
     */
    public RecyclerArrayAdapter(Context context) {
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * The view type of the item at data position {@code position}.
     */
    public int getViewType(int position) {
        return 0;
    }

    // ---- data ----

    public void add(T object) {
        mObjects.add(object);
        notifyItemInserted(mHeaders.size() + mObjects.size() - 1);
        dataAdded(object == null ? 0 : 1);
    }

    public void addAll(Collection<? extends T> collection) {
        int added = collection == null ? 0 : collection.size();
        if (added > 0) {
            mObjects.addAll(collection);
            notifyItemRangeInserted(mHeaders.size() + mObjects.size() - added, added);
        }
        dataAdded(added);
    }

    public void remove(T object) {
        int index = mObjects.indexOf(object);
        if (index >= 0) {
            mObjects.remove(index);
            notifyItemRemoved(mHeaders.size() + index);
        }
    }

    /**
     * Removes all items and resets the load-more footer.
     */
    public void clear() {
        mObjects.clear();
        if (mMoreFooter != null) {
            mMoreFooter.mStatus = MoreFooter.HIDE;
            mMoreFooter.mLoading = false;
        }
        notifyDataSetChanged();
    }

    /**
     * A copy of the items.
     */
    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    /**
     * The number of items, headers and footers not counted.
     */
    public int getCount() {
        return mObjects.size();
    }

    // ---- headers and footers ----

    public void addHeader(ItemView view) {
        mHeaders.add(view);
        notifyItemInserted(mHeaders.size() - 1);
    }

    public void addFooter(ItemView view) {
        mFooters.add(view);
        notifyItemInserted(mHeaders.size() + mObjects.size() + mFooters.size() - 1);
    }

    public int getHeaderCount() {
        return mHeaders.size();
    }

    public int getFooterCount() {
        return mFooters.size();
    }

    /**
     * A span lookup that gives header and footer rows the full width of a grid.
     */
    public GridLayoutManager.SpanSizeLookup obtainGridSpanSizeLookUp(final int maxCount) {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int data = position - mHeaders.size();
                return data < 0 || data >= mObjects.size() ? maxCount : 1;
            }
        };
    }

    // ---- load more ----

    /**
     * Shows the layout {@code res} as the last row while more pages may follow. When that row is
     * bound, {@code listener} is called once, until the next add, addAll or stopMore.
     */
    public void setMore(@LayoutRes int res, OnLoadMoreListener listener) {
        MoreFooter footer = moreFooter();
        footer.mMoreRes = res;
        footer.mListener = listener;
        if (mObjects.size() > 0) {
            dataAdded(mObjects.size());
        }
    }

    /**
     * The layout shown as the last row after stopMore, or after data is added when no load-more
     * listener is set.
     */
    public void setNoMore(@LayoutRes int res) {
        moreFooter().mNoMoreRes = res;
    }

    /**
     * The layout shown as the last row after pauseMore; tapping it loads the page again.
     */
    public void setError(@LayoutRes int res) {
        moreFooter().mErrorRes = res;
    }

    /**
     * Stops paging after a failed page and shows the error row.
     */
    public void pauseMore() {
        if (mMoreFooter != null) {
            mMoreFooter.mLoading = false;
            mMoreFooter.show(MoreFooter.ERROR);
        }
    }

    /**
     * Ends paging and shows the no-more row.
     */
    public void stopMore() {
        if (mMoreFooter != null) {
            mMoreFooter.mLoading = false;
            mMoreFooter.show(MoreFooter.NO_MORE);
        }
    }

    private MoreFooter moreFooter() {
        if (mMoreFooter == null) {
            mMoreFooter = new MoreFooter();
            addFooter(mMoreFooter);
        }
        return mMoreFooter;
    }

    private void dataAdded(int count) {
        MoreFooter footer = mMoreFooter;
        if (footer == null) {
            return;
        }
        if (footer.mListener != null) {
            if (count > 0) {
                footer.mLoading = false;
                footer.show(MoreFooter.MORE);
            } else if (footer.mStatus == MoreFooter.HIDE || footer.mStatus == MoreFooter.MORE) {
                footer.mLoading = false;
                footer.show(MoreFooter.NO_MORE);
            }
        } else if (footer.mNoMoreRes != 0) {
            footer.show(MoreFooter.NO_MORE);
        }
    }

    /** The last footer: empty, the "more" row or the "no more" row. */
    private class MoreFooter implements ItemView {
        static final int HIDE = 0;
        static final int MORE = 1;
        static final int NO_MORE = 2;
        static final int ERROR = 3;

        int mStatus = HIDE;
        boolean mLoading;
        int mMoreRes;
        int mNoMoreRes;
        int mErrorRes;
        OnLoadMoreListener mListener;
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        void show(int status) {
            mStatus = status;
            int index = mFooters.indexOf(this);
            if (index >= 0) {
                notifyItemChanged(mHeaders.size() + mObjects.size() + index);
            }
        }

        @Override
        public View onCreateView(ViewGroup parent) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return container;
        }

        private final View.OnClickListener mRetry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the "more" row again loads the failed page once it is bound.
                if (mStatus == ERROR) {
                    show(MORE);
                }
            }
        };

        @Override
        public void onBindView(View headerView) {
            FrameLayout container = (FrameLayout) headerView;
            container.removeAllViews();
            int res = mStatus == MORE ? mMoreRes : mStatus == NO_MORE ? mNoMoreRes : mStatus == ERROR ? mErrorRes : 0;
            if (res != 0) {
                LayoutInflater.from(container.getContext()).inflate(res, container, true);
            }
            if (mStatus == ERROR) {
                container.setOnClickListener(mRetry);
            } else {
                container.setOnClickListener(null);
                container.setClickable(false);
            }
            if (mStatus == MORE && !mLoading && mListener != null) {
                mLoading = true;
                // Posted, because the listener may change the data and this runs during layout.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatus == MORE && mListener != null) {
                            mListener.onLoadMore();
                        }
                    }
                });
            }
        }
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return mHeaders.size() + mObjects.size() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            // Header and footer view types come from fixed ranges counted from TYPE_HEADER and
            // TYPE_FOOTER by the row's place in its list. The library uses each ItemView's
            // hashCode instead.
            return TYPE_HEADER + position;
        }
        int data = position - mHeaders.size();
        if (data < mObjects.size()) {
            return getViewType(data);
        }
        return TYPE_FOOTER + data - mObjects.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaders.size()) {
            holder = new RowHolder(mHeaders.get(viewType - TYPE_HEADER).onCreateView(parent));
        } else if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFooters.size()) {
            holder = new RowHolder(mFooters.get(viewType - TYPE_FOOTER).onCreateView(parent));
        } else {
            holder = OnCreateViewHolder(parent, viewType);
            final BaseViewHolder itemHolder = holder;
            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int data = itemHolder.getAdapterPosition() - mHeaders.size();
                        if (mItemClickListener != null && data >= 0 && data < mObjects.size()) {
                            mItemClickListener.onItemClick(data);
                        }
                    }
                });
            }
            if (mItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int data = itemHolder.getAdapterPosition() - mHeaders.size();
                        return mItemLongClickListener != null && data >= 0 && data < mObjects.size()
                                && mItemLongClickListener.onItemLongClick(data);
                    }
                });
            }
        }
        holder.mOwner = this;
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < mHeaders.size()) {
            mHeaders.get(position).onBindView(holder.itemView);
            return;
        }
        int data = position - mHeaders.size();
        if (data < mObjects.size()) {
            holder.setData(mObjects.get(data));
        } else {
            mFooters.get(data - mObjects.size()).onBindView(holder.itemView);
        }
    }

    private static class RowHolder extends BaseViewHolder<Object> {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
