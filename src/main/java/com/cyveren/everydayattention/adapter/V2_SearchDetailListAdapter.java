/*
 * Shows product search results as rows of v2_item_search_detail. Each ViewHolder finds its views
 * once, strikes through the original-price text in its constructor, and then has setData rewrite
 * every field for whatever item it is bound to. Images come through Picasso. The introduce text
 * and its background, and the old price, are cleared explicitly when the item lacks them, so a
 * reused holder never shows the previous row's values.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.V2_SearchProductModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

/*
 * 商品列表
 */

public class V2_SearchDetailListAdapter extends RecyclerArrayAdapter<V2_SearchProductModel.Data> {

    private Context mContext;

    public V2_SearchDetailListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<V2_SearchProductModel.Data> {
        private ImageView img_shop_pic = (ImageView) $(R.id.img_shop_pic);
        private TextView tv_product_name = (TextView) $(R.id.tv_product_name);
        private TextView tv_product_introduce = (TextView) $(R.id.tv_product_introduce);
        private TextView tv_product_price_old = (TextView) $(R.id.tv_product_price_old);
        private TextView tv_product_price_new = (TextView) $(R.id.tv_product_price_new);
        private TextView tv_product_sale_count = (TextView) $(R.id.tv_product_sale_count);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_search_detail);
            // The paint belongs to the view and survives rebinding, so the strike-through is set
            // once per holder. Paint.setFlags replaces every paint flag, which is why
            // anti-aliasing has to be switched back on right after.
            tv_product_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_product_price_old.getPaint().setAntiAlias(true);//抗锯齿
        }

        @Override
        public void setData(V2_SearchProductModel.Data item) {
            super.setData(item);
            if (item != null) {
                if (!TextUtils.isEmpty(item.getBg_img_url())) {
                    // A URL shows a loading drawable until the image arrives and an error drawable
                    // if the load fails. An empty URL shows the app icon instead.
                    Picasso.with(mContext).load(item.getBg_img_url()).placeholder(R.drawable.icon_svg_image_loading).error(R.drawable.icon_svg_image_error).into(img_shop_pic);
                } else {
                    Picasso.with(mContext).load(R.drawable.icon).into(img_shop_pic);
                }

                tv_product_name.setText(StringUtils.checkNull(item.getProduct_name()));

                // The background shape is set only when there is text, so an empty introduce
                // leaves no empty coloured box. Clearing both text and background undoes a
                // previous bind of the same holder.
                if (!TextUtils.isEmpty(item.getProduct_introduce())) {
                    tv_product_introduce.setText(item.getProduct_introduce());
                    tv_product_introduce.setBackgroundResource(R.drawable.v2_bg_product_introduce_shape);
                } else {
                    tv_product_introduce.setText("");
                    tv_product_introduce.setBackground(null);
                }

                // An original price "99" shows as "¥99" struck through. An empty one leaves the
                // text blank but keeps the view visible.
                if (TextUtils.isEmpty(item.getOriginal_price())) {
                    tv_product_price_old.setText("");
                } else {
                    tv_product_price_old.setText("¥" + item.getOriginal_price());
                }

                tv_product_price_new.setText("¥" + StringUtils.checkNull(item.getProduct_price()));
                // The count is prefixed with "销量：", so 120 sales read "销量：120".
                tv_product_sale_count.setText("销量：" + StringUtils.checkNull(item.getSale_count()));

            }
        }

    }

}
