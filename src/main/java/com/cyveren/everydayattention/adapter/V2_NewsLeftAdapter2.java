/*
 * RecyclerArrayAdapter that lists order messages from V2_OrderMessageModel.Data, one row per
 * message in the v2_item_news_order_message layout. Each ViewHolder finds its views once and hides
 * the order-status view when it is built. setData loads the product cover with Picasso and fills
 * time, name, description, price, quantity and order id as labelled text. It also shows an unread
 * marker for messages not yet read.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.V2_OrderMessageModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

public class V2_NewsLeftAdapter2 extends RecyclerArrayAdapter<V2_OrderMessageModel.Data> {
    private Context mContext;

    public V2_NewsLeftAdapter2(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<V2_OrderMessageModel.Data> {
        private ImageView img_product_pic;
        private TextView tv_product_name;
        private TextView tv_product_introduce;
        private TextView tv_message_time;
        private TextView tv_product_price;
        private TextView tv_product_count;
        private TextView tv_order_no;
        private TextView tv_order_status;
        private TextView tv_read_status;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_news_order_message);
            img_product_pic = $(R.id.img_product_pic);
            tv_message_time = $(R.id.tv_message_time);
            tv_order_no = $(R.id.tv_order_no);
            tv_product_name = $(R.id.tv_product_name);
            tv_product_introduce = $(R.id.tv_product_introduce);
            tv_product_price = $(R.id.tv_product_price);
            tv_product_count = $(R.id.tv_product_count);
            tv_order_status = $(R.id.tv_order_status);
            tv_read_status = $(R.id.tv_read_status);
            // The status view is hidden once here and setData never shows it again, so no row of
            // this adapter displays an order status.
            tv_order_status.setVisibility(View.GONE);
        }

        @Override
        public void setData(V2_OrderMessageModel.Data item) {
            super.setData(item);
            // With a null item the recycled row keeps the previous message's content.
            if (item != null) {
                // A null or empty URL falls back to the app icon drawable. Otherwise Picasso shows
                // a loading drawable until the image arrives, and an error drawable if the load
                // fails.
                if (!TextUtils.isEmpty(item.getCover_img_url())) {
                    Picasso.with(mContext).load(item.getCover_img_url()).placeholder(R.drawable.icon_svg_image_loading).error(R.drawable.icon_svg_image_error).into(img_product_pic);
                } else {
                    Picasso.with(mContext).load(R.drawable.icon).into(img_product_pic);
                }
                tv_message_time.setText(StringUtils.checkNull(item.getCreated_at()));
                tv_product_name.setText(StringUtils.checkNull(item.getProduct_name()));
                tv_product_introduce.setText(StringUtils.checkNull(item.getProduct_introduce()));
                // Chinese labels for unit price, quantity and order number are prepended here and
                // on the next two lines. checkNull wraps only the value, so the label is written
                // even when the value is missing.
                tv_product_price.setText("单价：" + StringUtils.checkNull(item.getProduct_price()));
                tv_product_count.setText("数量：" + StringUtils.checkNull(item.getNum()));
                tv_order_no.setText("订单号：" + StringUtils.checkNull(item.getOrder_id()));
                // An is_read of 0 shows the unread marker. Any other value, not just 1, hides it.
                // This runs on every bind, so recycled rows get reset.
                tv_read_status.setVisibility(item.getIs_read() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
