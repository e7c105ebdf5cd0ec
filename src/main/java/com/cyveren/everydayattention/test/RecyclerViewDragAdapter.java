/*
 * A plain RecyclerView adapter that shows one Picasso-loaded image per item and reorders items
 * when told a cell moved. setData swaps in the caller's list and redraws everything. onMove
 * exchanges two entries in that same list, so the caller sees the new order.
 */
package com.cyveren.everydayattention.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.utils.MyItemTouchCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerViewDragAdapter extends RecyclerView.Adapter implements MyItemTouchCallback.ItemTouchAdapter {

    private List<ImageViewTestModel.Results> list = new ArrayList<>();
    private Context mContext;

    public RecyclerViewDragAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the given reference rather than a copy. getItemCount tolerates a null list and then
     * reports 0.
     */
    public void setData(List<ImageViewTestModel.Results> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DrillExciseBGHolder(LayoutInflater.from(mContext).inflate(R.layout.test_item_imageview, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        DrillExciseBGHolder holder1 = (DrillExciseBGHolder) holder;
        ImageViewTestModel.Results item = list.get(position);
        Picasso.with(mContext).load(item.getUrl()).into(holder1.image);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // swap exchanges exactly the two positions: moving 1 to 2 in [a, b, c] gives [a, c, b],
        // and notifyItemMoved animates that same move.
        Collections.swap(list, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int position) {

    }

    private class DrillExciseBGHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public DrillExciseBGHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
