/*
 * Deprecated RecyclerArrayAdapter over String items, for order-message rows in the
 * v2_item_news_left layout. Each ViewHolder looks up its image and text views once in the
 * constructor. setData then writes fixed texts into them. The String item goes only to the base
 * setData and does not change what is shown.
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
public class V2_NewsLeftAdapter extends RecyclerArrayAdapter<String> {
    private Context mContext;

    public V2_NewsLeftAdapter(Context context) {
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
        private TextView tv_product_price;
        private TextView tv_product_count;
        private TextView tv_message_title;
        private TextView tv_order_no;
        private TextView tv_order_status;

        /**
         * super inflates v2_item_news_left, and $ finds each child in it. The lookups happen once
         * per holder, not on every bind.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_news_left);
            img_product_pic = $(R.id.img_product_pic);
            tv_message_time = $(R.id.tv_message_time);
            tv_message_title = $(R.id.tv_message_title);
            tv_order_no = $(R.id.tv_order_no);
            tv_product_name = $(R.id.tv_product_name);
            tv_product_introduce = $(R.id.tv_product_introduce);
            tv_product_price = $(R.id.tv_product_price);
            tv_product_count = $(R.id.tv_product_count);
            tv_order_status = $(R.id.tv_order_status);
        }

        @Override
        public void setData(String item) {
            // Every row gets the same text, because none of the values written below depend on
            // item.
            super.setData(item);
            tv_product_name.setText("dbsjkvbjsvjsbvjsbvjbjs");
            tv_product_introduce.setText("dbsjkvbjsvjsbvjsbvjbjs");
            // The labels in these strings are Chinese: unit price, quantity, and order number
            // further down, followed here by fixed values.
            tv_product_price.setText("单价：12.33");
            tv_product_count.setText("数量：12");
            tv_message_title.setText("您的订单已送达，请查收");
            tv_order_no.setText("订单号：，请dfsef89w7查收");
            tv_order_status.setText("商家已发货");
        }
    }
}
