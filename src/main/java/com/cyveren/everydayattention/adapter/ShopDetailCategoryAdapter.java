/*
 * RecyclerView adapter for the category column. Each row shows a sort name and, when its selected
 * flag is set, a white background with theme-coloured text; otherwise the window background with
 * dark text. A row click passes the adapter position to OnItemClickListener. setCategoryList swaps
 * in another list and redraws every row.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.cyveren.everydayattention.utils.StringUtils;

import java.util.List;

/**
 * Left category column of ShopDetailActivity. The list is the activity's own list, kept by
 * reference: the activity flips the selected flags and calls notifyDataSetChanged.
 */
public class ShopDetailCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * The same list object the caller holds, not a copy; null shows no rows.
     */
    private List<ShopDetailModel.Data.SortList> categoryList;
    private OnItemClickListener mOnItemClickListener;

    public ShopDetailCategoryAdapter(Context context, List<ShopDetailModel.Data.SortList> categoryList) {
        mContext = context;
        this.categoryList = categoryList;
    }

    /**
     * Replaces the reference and refreshes everything, so no per-row change animations run.
     */
    public void setCategoryList(List<ShopDetailModel.Data.SortList> categoryList) {
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params, but not attached, because the
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.v2_item_shopdetail_left, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CategoryViewHolder and there
        // is a single view type.
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        ShopDetailModel.Data.SortList item = categoryList.get(position);
        viewHolder.tv_type_name.setText(StringUtils.checkNull(item.getSort_name()));
        // Both branches set background and text colour, so a recycled row drops an old highlight.
        if (item.isSeleted()) {
            viewHolder.tv_type_name.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white));
            viewHolder.tv_type_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
        } else {
            viewHolder.tv_type_name.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_window_bg));
            viewHolder.tv_type_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_33));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * A non-static inner class, so the click handler can read the adapter's current listener; the
     * handler is set once per holder, not on every bind.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tv_type_name;

        CategoryViewHolder(View itemView) {
            super(itemView);
            tv_type_name = (TextView) itemView.findViewById(R.id.tv_type_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows list changes.
                    int position = getAdapterPosition();
                    // NO_POSITION comes back while the row is being removed or before a pending
                    // data change is laid out; such a click is dropped.
                    if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
