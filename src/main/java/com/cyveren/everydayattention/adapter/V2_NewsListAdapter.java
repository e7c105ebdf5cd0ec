/*
 * RecyclerArrayAdapter over String items for message rows in the v2_item_news_list layout. Each
 * ViewHolder finds its views once, and setData writes the same fixed title and content into every
 * row, whatever the item is.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;

public class V2_NewsListAdapter extends RecyclerArrayAdapter<String> {
    private Context mContext;

    public V2_NewsListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<String> {
        private ImageView img_product_pic;
        private TextView tv_message_title;
        private TextView tv_message_time;
        private TextView tv_message_content;

        /**
         * Views are resolved once per holder with $, so each bind only sets text.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_news_list);
            img_product_pic = $(R.id.img_product_pic);
            tv_message_title = $(R.id.tv_message_title);
            tv_message_content = $(R.id.tv_message_content);
        }

        @Override
        public void setData(String item) {
            // The item is handed to the base setData. Nothing below reads it, so rows differ only
            // by position.
            super.setData(item);
            tv_message_content.setText("dbsjkvbjsvjsbvjsbvjbjs");
            tv_message_title.setText("您的订单已送达，请查收");
        }
    }
}
