/*
 * Shows a list of product label entries as a RecyclerView of selectable text chips and reports
 * taps by position. Callers fill it through clear, add and addAll, each of which edits the backing
 * list under mLock and then posts a RecyclerView change notice. onCreateViewHolder inflates one
 * row layout, and onBindViewHolder copies a label's name and selected flag into it. A tap on a row
 * calls the listener given to setOnItemClickListener with that row's index.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.cyveren.everydayattention.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTagAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for all mutators and for binding; it starts empty and is never replaced, only
     * cleared or appended to.
     */
    private List<ShopDetailModel.Data.SortList.ProductList.LabelList> list = new ArrayList<>();
    private final Object mLock = new Object();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public MyTagAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        synchronized (mLock) {
            list.clear();
        }
        // A full refresh is posted even when the list was already empty.
        notifyDataSetChanged();
    }

    /**
     * A null item is not added, and no change notice is posted.
     */
    public void add(ShopDetailModel.Data.SortList.ProductList.LabelList object) {
        if (object != null) {
            synchronized (mLock) {
                list.add(object);
            }
            // The new item is always last, so with 3 items already present it lands at index 3,
            // which is size() - 1 after the add.
            notifyItemInserted(list.size() - 1);
        }
    }

    public void addAll(List<ShopDetailModel.Data.SortList.ProductList.LabelList> object) {
        if (object != null) {
            synchronized (mLock) {
                list.addAll(object);
            }
        }
        // A full refresh is posted even when the argument is null and nothing was added.
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so edits made through it bypass mLock and
     * post no change notice.
     */
    public List<ShopDetailModel.Data.SortList.ProductList.LabelList> getAllData() {
        return list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new DrillExciseBGHolder(LayoutInflater.from(mContext).inflate(R.layout.item_specifications_2, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        final DrillExciseBGHolder holder = (DrillExciseBGHolder) viewHolder;
        ShopDetailModel.Data.SortList.ProductList.LabelList bg = list.get(i);
        if (bg != null) {
            // The selected state is read from the model on every bind, so a label whose
            // isSeleted() flag changes only shows the change after a later notice rebinds the row.
            holder.mTvSpecificationsName.setSelected(bg.isSeleted());
            holder.mTvSpecificationsName.setText(StringUtils.checkNull(bg.getLabel_name()));
        }

        // Each bind installs a new listener that replaces the old one and reports the index i the
        // row was bound at. onItemClickListener is read only at tap time, so a listener set after
        // binding still receives taps.
        holder.mTvSpecificationsName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.click(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private class DrillExciseBGHolder extends RecyclerView.ViewHolder {

        private TextView mTvSpecificationsName;

        public DrillExciseBGHolder(View itemView) {
            super(itemView);
            mTvSpecificationsName = itemView.findViewById(R.id.tv_specifications_name);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void click(int position);
    }
}
