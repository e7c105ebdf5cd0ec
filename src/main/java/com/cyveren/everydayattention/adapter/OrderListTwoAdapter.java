/*
 * Binds the product rows nested inside each order row; both order-list adapters create one per
 * bind and fill it with that order's product list. Each row loads the product image with Picasso
 * and shows the name, introduction, unit price and quantity. This adapter sets up no click
 * handling itself; the parent adapter attaches the item click listener.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.OrderListModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

/**
 * 订单列表第二层
 */

public class OrderListTwoAdapter extends RecyclerArrayAdapter<OrderListModel.Data.ProductList>{
    /**
     * Context passed to Picasso for image loading.
     */
    private Context mContext;

    public OrderListTwoAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderListTwoAdapter.ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<OrderListModel.Data.ProductList> {
        private ImageView img_product_pic;
        private TextView tv_product_name;
        private TextView tv_product_introduce;
        private TextView tv_product_price;
        private TextView tv_product_count;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_two);
            img_product_pic = $(R.id.img_product_pic);
            tv_product_name = $(R.id.tv_product_name);
            tv_product_introduce = $(R.id.tv_product_introduce);
            tv_product_price = $(R.id.tv_product_price);
            tv_product_count = $(R.id.tv_product_count);
        }

        @Override
        public void setData(OrderListModel.Data.ProductList item) {
            super.setData(item);
            if (item != null) {
                // Picasso throws on an empty path string, so a null or empty URL is replaced with
                // a fixed non-empty string, which fails to load instead of throwing.
                Picasso.with(mContext).load(TextUtils.isEmpty(item.getBg_img_url()) ? "null" : item.getBg_img_url()).into(img_product_pic);

                tv_product_name.setText(StringUtils.checkNull(item.getProduct_name()));
                tv_product_introduce.setText(StringUtils.checkNull(item.getProduct_introduce()));
                // Price and quantity are appended to their labels as the model returns them, with
                // no number formatting.
                tv_product_price.setText("单价:¥" + item.getProduct_price());
                tv_product_count.setText("数量:" + item.getNum());
            }
        }
    }
}
