/*
 * Shows the products of an order being filled in, one row each with image, name, introduction,
 * price and quantity; RecyclerArrayAdapter holds the items, creates holders through
 * OnCreateViewHolder and hands each item to ViewHolder.setData.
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
import com.cyveren.everydayattention.model.FillOrderModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

public class FillOrderAdapter extends RecyclerArrayAdapter<FillOrderModel.Data.ProductList> {

    private Context mContext;

    public FillOrderAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<FillOrderModel.Data.ProductList> {

        /**
         * Field initializers run only after the constructor's super(parent,
         * R.layout.item_fill_order) call returns, so these lookups happen after that call.
         */
        private ImageView img_product_pic = (ImageView) $(R.id.img_product_pic);
        private TextView tv_product_name = (TextView) $(R.id.tv_product_name);
        private TextView tv_product_introduce = (TextView) $(R.id.tv_product_introduce);
        private TextView tv_product_price = (TextView) $(R.id.tv_product_price);
        private TextView tv_product_count = (TextView) $(R.id.tv_product_count);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_fill_order);
        }

        @Override
        public void setData(FillOrderModel.Data.ProductList data) {
            super.setData(data);
            // A null or empty image URL is replaced by the literal "null", so Picasso is never
            // given an empty path.
            Picasso.with(mContext).load(TextUtils.isEmpty(data.getBg_img_url()) ? "null" : data.getBg_img_url()).into(img_product_pic);
            tv_product_name.setText(StringUtils.checkNull(data.getProduct_name()));
            tv_product_introduce.setText(StringUtils.checkNull(data.getProduct_introduce()));
            // Price and quantity are joined as text after a prefix, e.g. price 12.5 and num 2 show
            // as "¥12.5" and "x2".
            tv_product_price.setText("¥" + data.getProduct_price());
            tv_product_count.setText("x" + data.getNum());
        }
    }
}
