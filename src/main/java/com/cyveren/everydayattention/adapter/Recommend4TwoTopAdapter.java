/*
 * Binds each image cell of the top strip in Recommend4OneAdapter. The bound string is used as the
 * image address and loaded into the cell with Picasso.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.squareup.picasso.Picasso;

/**
 * 为你推荐02
 */

@Deprecated
public class Recommend4TwoTopAdapter extends RecyclerArrayAdapter<String> {

    private Context mContext;

    public Recommend4TwoTopAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<String> {
        private ImageView img_product_pic;

        /**
         * Looks up the single image view once so that later binds only load a new picture into it.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_4_two_top);
            img_product_pic = $(R.id.img_product_pic);
        }

        @Override
        public void setData(String s) {
            super.setData(s);
            // A null string is skipped after the base class records it, leaving whatever image the
            // reused view last showed.
            if (s == null) {
                return;
            }
            // Picasso fetches s asynchronously and puts the picture into the view when it arrives.
            Picasso.with(mContext).load(s).into(img_product_pic);
        }
    }
}
