/*
 * Plain RecyclerView adapter that shows a list of QuareActList entries, each as a cover image
 * loaded through GlideUtils plus a title, and reports row taps to one registered OnClickListener.
 * Callers fill it with addAll and empty it with clear, and both redraw the whole list with
 * notifyDataSetChanged. onCreateViewHolder inflates the item layout into a MyHolder that caches
 * its two views. onBindViewHolder then reads the item at the given position and wires the row
 * click.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.V2_MainInfoModel;
import com.cyveren.everydayattention.utils.GlideUtils;
import com.cyveren.everydayattention.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class V2_MainType2Adapter extends RecyclerView.Adapter {
    /**
     * The adapter owns this list. addAll copies the caller's elements into it rather than keeping
     * the caller's list, so later changes to that list are not seen.
     */
    private List<V2_MainInfoModel.Data.QuareActList> list = new ArrayList<>();
    private Context mContext;
    private OnClickListener onClickListener;

    public V2_MainType2Adapter(Context context) {
        mContext = context;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to what is already there, so calling it twice without clear shows duplicate rows.
     * Passing null throws from ArrayList.addAll.
     */
    public void addAll(List<V2_MainInfoModel.Data.QuareActList> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.v2_item_main_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyHolder mHolder = (MyHolder) holder;
        final V2_MainInfoModel.Data.QuareActList item = list.get(position);
        GlideUtils.load(mContext,item.getCover_img_url(),mHolder.tv_type_img);
        mHolder.tv_type_name.setText(item.getTitle());
        // A new listener is set on every bind because holders are recycled. It captures the item
        // that was at this position when the row was bound.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so setOnClickListener may be called
                // after rows are already bound.
                if (onClickListener != null) {
                    onClickListener.clcik(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the title and image views once per inflated row, so rebinding does no view lookups.
     */
    private class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_type_name;
        private MyImageView tv_type_img;

        public MyHolder(View view) {
            super(view);
            tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
            tv_type_img = (MyImageView) view.findViewById(R.id.tv_type_img);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public interface OnClickListener {

        void clcik(V2_MainInfoModel.Data.QuareActList item);

    }
}
