/*
 * Binds main-screen products to rows showing a picture, name, optional introduction badge and
 * price. The ViewHolder inflates v2_item_main and looks up its views once. setData refills them
 * from a V2_MainProductModel.Data item on each bind, with Picasso loading the picture.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.V2_MainProductModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.view.MyImageView;
import com.squareup.picasso.Picasso;

public class V2_MainListAdapter extends RecyclerArrayAdapter<V2_MainProductModel.Data>{

    private Context mContext;

    public V2_MainListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * One holder type serves every row.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<V2_MainProductModel.Data>{

        private MyImageView img_shop_pic; // 商品图片
        private TextView tv_product_name; // 商品名称
        private TextView tv_product_price; // 商品价格
        /**
         * Shows the introduction text as a badge, with its background present only when there is
         * text.
         */
        private TextView tv_product_introduce;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_main);
            img_shop_pic = (MyImageView) $(R.id.img_shop_pic);
            tv_product_name = (TextView) $(R.id.tv_product_name);
            tv_product_price = (TextView) $(R.id.tv_product_price);
            tv_product_introduce = (TextView) $(R.id.tv_product_introduce);

        }

        @Override
        public void setData(V2_MainProductModel.Data item) {
            super.setData(item);

            tv_product_name.setText(StringUtils.checkNull(item.getProduct_name()));
            // A non-empty introduction gets the badge background. The else branch clears both the
            // text and the background, so a recycled holder never keeps the previous row's badge.
            if(!TextUtils.isEmpty(item.getProduct_introduce())) {
                tv_product_introduce.setText(item.getProduct_introduce());
                tv_product_introduce.setBackgroundResource(R.drawable.v2_bg_product_introduce_shape);
            }
            else{
                tv_product_introduce.setText("");
                tv_product_introduce.setBackground(null);
            }
            // The price is shown after a currency sign and a space. checkNull guards the value but
            // not the prefix.
            tv_product_price.setText("¥ " + StringUtils.checkNull(item.getProduct_price()));
            // An empty image URL is swapped for the literal "null", so Picasso is never given an
            // empty path string, which it rejects.
            Picasso.with(mContext).load(TextUtils.isEmpty(item.getBg_img_url()) ? "null" : item.getBg_img_url()).into(img_shop_pic);

        }
    }
}
