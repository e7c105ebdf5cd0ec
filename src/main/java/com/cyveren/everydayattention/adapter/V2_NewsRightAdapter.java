/*
 * Deprecated RecyclerArrayAdapter over String items for rows in the v2_item_news_right layout. Its
 * ViewHolder looks up image, name, description, time and title views once. setData writes fixed
 * name, description and title texts, so every row looks the same whatever String it is given.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;

@Deprecated
public class V2_NewsRightAdapter extends RecyclerArrayAdapter<String> {
    private Context mContext;

    public V2_NewsRightAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<String> {
        private ImageView img_product_pic;
        private TextView tv_product_name;
        private TextView tv_product_introduce;
        private TextView tv_message_time;
        private TextView tv_message_title;

        /**
         * super inflates the row layout and $ returns its children. Doing this in the constructor
         * means rebinding a recycled holder needs no lookups.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_news_right);
            img_product_pic = $(R.id.img_product_pic);
            tv_message_time = $(R.id.tv_message_time);
            tv_message_title = $(R.id.tv_message_title);
            tv_product_name = $(R.id.tv_product_name);
            tv_product_introduce = $(R.id.tv_product_introduce);
        }

        @Override
        public void setData(String item) {
            // Only the name, description and title views are written on each bind. None of the
            // texts depend on the item passed in.
            super.setData(item);
            tv_product_name.setText("dbsjkvbjsvjsbvjsbvjbjs");
            tv_product_introduce.setText("dbsjkvbjsvjsbvjsbvjbjs");
            tv_message_title.setText("您的订单已送达，请查收");
        }
    }
}
