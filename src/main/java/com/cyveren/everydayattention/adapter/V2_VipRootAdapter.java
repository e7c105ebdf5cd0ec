/*
 * Lists V2_MainProductModel.Data products in the v2_item_vip_product layout, each with a buy-now
 * button. Every ViewHolder strikes through its original-price view once when created. setData then
 * writes name, introduce, prices, sale count and image, clearing fields the item lacks. Tapping
 * buy-now starts GoodsDetail3Activity with the item's id as the "goods_id" extra.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.model.V2_MainProductModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.view.MyImageView;
import com.squareup.picasso.Picasso;

public class V2_VipRootAdapter extends RecyclerArrayAdapter<V2_MainProductModel.Data> {

    private Context mContext;

    public V2_VipRootAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<V2_MainProductModel.Data> {
        private MyImageView img_product_pic = (MyImageView) $(R.id.img_product_pic);
        private TextView tv_product_name = (TextView) $(R.id.tv_product_name);
        private TextView tv_product_introduce = (TextView) $(R.id.tv_product_introduce);
        private TextView tv_price_old = (TextView) $(R.id.tv_price_old);
        private TextView tv_price_new = (TextView) $(R.id.tv_price_new);
        private TextView tv_count = (TextView) $(R.id.tv_count);
        private TextView tv_buy_now = (TextView) $(R.id.tv_buy_now);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_vip_product);
            // The strike-through is a paint flag kept across rebinds. Because setFlags replaces
            // every flag, anti-aliasing is restored on the next line.
            tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_price_old.getPaint().setAntiAlias(true);//抗锯齿
        }

        @Override
        public void setData(final V2_MainProductModel.Data item) {
            super.setData(item);
            tv_product_name.setText(StringUtils.checkNull(item.getProduct_name()));

            // The background shape is applied only with text present. It is removed again so a
            // reused holder does not keep an empty styled box.
            if (!TextUtils.isEmpty(item.getProduct_introduce())) {
                tv_product_introduce.setText(item.getProduct_introduce());
                tv_product_introduce.setBackgroundResource(R.drawable.v2_bg_product_introduce_shape);
            } else {
                tv_product_introduce.setText("");
                tv_product_introduce.setBackground(null);
            }

            // The old price is shown as given, with no currency sign, and the view is removed from
            // layout when it is empty. The new price below always carries "¥ " with a space, so a
            // price "25" reads "¥ 25".
            if (!TextUtils.isEmpty(item.getOriginal_price())) {
                tv_price_old.setVisibility(View.VISIBLE);
                tv_price_old.setText(item.getOriginal_price());
            } else {
                tv_price_old.setText("");
                tv_price_old.setVisibility(View.GONE);
            }
            tv_price_new.setText("¥ " + item.getProduct_price());

            // A sale count "12" reads "抢售12件". An empty count leaves the text blank.
            if (!TextUtils.isEmpty(item.getSale_count())) {
                tv_count.setText("抢售" + item.getSale_count() + "件");
            } else {
                tv_count.setText("");
            }

            // Picasso's load(String) rejects an empty path, so an empty image URL is replaced by
            // the non-empty text "null" before loading.
            Picasso.with(mContext).load(TextUtils.isEmpty(item.getBg_img_url())?"null":item.getBg_img_url()).into(img_product_pic);

            // The click handler is replaced on every bind and captures this bind's item, so the id
            // sent is always that of the row currently shown.
            tv_buy_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //立即点进去进入商品详情界面
                    mContext.startActivity(new Intent(mContext, GoodsDetail3Activity.class).putExtra("goods_id", item.getId()));
                }
            });

        }

    }

}
