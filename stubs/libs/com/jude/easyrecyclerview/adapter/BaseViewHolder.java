// Stand-in for EasyRecyclerView's BaseViewHolder (com.jude.easyrecyclerview), which no registry
// serves: a ViewHolder that inflates its row layout and is given its item through setData.
package com.jude.easyrecyclerview.adapter;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    /** The adapter that created this holder; set by RecyclerArrayAdapter. */
    RecyclerArrayAdapter<?> mOwner;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    public void setData(M data) {
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V $(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }

    /**
     * The position of this row's item in the adapter's data, header rows not counted.
     */
    protected int getDataPosition() {
        int position = getAdapterPosition();
        return mOwner == null ? position : position - mOwner.getHeaderCount();
    }
}
