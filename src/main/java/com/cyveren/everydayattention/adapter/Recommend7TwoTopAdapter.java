/*
 * Fills the horizontal member-product strip: a list adapter whose holders show each item's image,
 * name, original price and current price, each price prefixed with ¥. The original price is struck
 * through once, in the holder constructor, so recycled holders keep that style without setting it
 * again on each bind.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.Recommend5Model;
import com.cyveren.everydayattention.utils.GlideUtils;

@Deprecated
public class Recommend7TwoTopAdapter extends RecyclerArrayAdapter<Recommend5Model.Data.MemberProduct> {
    private Context mContext;

    public Recommend7TwoTopAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder inflates its own layout from the parent.
        return new ViewHolder(parent);

    }

    class ViewHolder extends BaseViewHolder<Recommend5Model.Data.MemberProduct> {
        private ImageView mImgProductPic;
        private TextView mTvProductName;
        private TextView mTvProductPriceOld;
        private TextView mTvProductPriceNew;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_5_two_top);
            mImgProductPic = $(R.id.img_product_pic);
            mTvProductName = $(R.id.tv_product_name);
            mTvProductPriceOld = $(R.id.tv_product_price_old);
            mTvProductPriceNew = $(R.id.tv_product_price_new);

            // Anti-aliasing keeps the struck-through text smooth.
            mTvProductPriceOld.getPaint().setAntiAlias(true);// 抗锯齿
            // The strike flag is OR-ed into the existing flags so that anti-aliasing and any other
            // paint flags are kept.
            mTvProductPriceOld.getPaint().setFlags(mTvProductPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }

        @Override
        public void setData(Recommend5Model.Data.MemberProduct item) {
            super.setData(item);
            // A null item leaves the holder's previous content in place.
            if (item != null) {
                GlideUtils.load(mContext,item.getBg_img_url(),mImgProductPic);
                mTvProductName.setText((item.getProduct_name()));
                // Both prices are shown as received, with only the ¥ sign added.
                mTvProductPriceOld.setText("¥" + item.getOriginal_price());
                mTvProductPriceNew.setText("¥" + item.getProduct_price());
            }
        }
    }
}
