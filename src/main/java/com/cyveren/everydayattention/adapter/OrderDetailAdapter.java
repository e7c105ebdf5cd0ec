/*
 * Binds the products of an order into EasyRecyclerView rows built from item_fill_order. The
 * RecyclerArrayAdapter base holds the list and calls setData for each row. setData loads the
 * product image with Picasso and writes the name, introduction, a price prefixed with "¥" and a
 * count prefixed with "x".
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
import com.cyveren.everydayattention.model.OrderDetailModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

public class OrderDetailAdapter extends RecyclerArrayAdapter<OrderDetailModel.Data.ProductList> {

    private Context mContext;

    public OrderDetailAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<OrderDetailModel.Data.ProductList> {

        private ImageView img_product_pic;
        private TextView tv_product_name;
        private TextView tv_product_introduce;
        private TextView tv_product_price;
        private TextView tv_product_count;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_fill_order);
            img_product_pic = $(R.id.img_product_pic);
            tv_product_name = $(R.id.tv_product_name);
            tv_product_introduce = $(R.id.tv_product_introduce);
            tv_product_price = $(R.id.tv_product_price);
            tv_product_count = $(R.id.tv_product_count);
        }

        @Override
        public void setData(OrderDetailModel.Data.ProductList data) {
            // data must not be null, because its getters are called without a check.
            super.setData(data);
            // An empty or null image URL becomes the literal text "null", so Picasso is never
            // handed an empty path.
            Picasso.with(mContext)
                    .load(TextUtils.isEmpty(data.getBg_img_url()) ? "null" : data.getBg_img_url())
                    .into(img_product_pic);
            tv_product_name.setText(StringUtils.checkNull(data.getProduct_name()));
            tv_product_introduce.setText(StringUtils.checkNull(data.getProduct_introduce()));
            // Values are joined without formatting: a price of 12.5 shows as "¥12.5", and a num of
            // 3 shows as "x3".
            tv_product_price.setText("¥" + data.getProduct_price());
            tv_product_count.setText("x" + data.getNum());
        }
    }
}
