// Stand-in for the missing BasePageAdapter of the vendored PageView library (com.soldevel.pageview),
// which no registry serves: an adapter for a horizontally paged grid. Each page holds rows x columns
// cells filled row by row; cells after the last item are padding and get a null item.
package com.soldevel.pageview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePageAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements OnPageDataListener<T> {

    protected Context mContext;
    private final List<T> mRawData = new ArrayList<>();
    private int mPageRow = TWO;
    private int mPageColumn = FOUR;

    public BasePageAdapter(Context context) {
        mContext = context;
    }

    protected abstract int getLayoutId(int viewType);

    /**
     * Makes the holder for a cell view inflated from {@link #getLayoutId(int)}; the view already has
     * its layout params.
     */
    protected abstract VH getViewHolder(View itemView, int viewType);

    /**
     * Binds the cell at adapter position {@code position}. {@code adjustedPosition} and {@code item}
     * are the index and item shown there (item is null for a padding cell); {@code originItem} is the
     * item whose index equals {@code position}, or null.
     */
    protected abstract void convert(VH holder, int position, T originItem, int adjustedPosition, T item);

    /**
     * Sets the page size; called by PageView.
     */
    public void setPageSize(int row, int column) {
        mPageRow = Math.max(1, row);
        mPageColumn = Math.max(1, column);
        notifyDataSetChanged();
    }

    /**
     * Replaces the items.
     */
    public void updateAll(List<T> list) {
        mRawData.clear();
        if (list != null) {
            mRawData.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return getPageCount() * mPageRow * mPageColumn;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return getViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The grid lays cells out column by column; pages are read row by row.
        int pageSize = mPageRow * mPageColumn;
        int page = position / pageSize;
        int inPage = position % pageSize;
        int column = inPage / mPageRow;
        int row = inPage % mPageRow;
        int adjusted = page * pageSize + row * mPageColumn + column;
        T origin = position < mRawData.size() ? mRawData.get(position) : null;
        T item = adjusted < mRawData.size() ? mRawData.get(adjusted) : null;
        convert(holder, position, origin, adjusted, item);
    }

    @Override
    public int getLayoutOrientation() {
        return HORIZONTAL;
    }

    @Override
    public int getLayoutFlag() {
        return GRID;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public int getPageCount() {
        int pageSize = mPageRow * mPageColumn;
        return (mRawData.size() + pageSize - 1) / pageSize;
    }

    @Override
    public int getPageRow() {
        return mPageRow;
    }

    @Override
    public int getPageColumn() {
        return mPageColumn;
    }

    @Override
    public int getRawItemCount() {
        return mRawData.size();
    }

    @Override
    public List<T> getRawData() {
        return mRawData;
    }
}
