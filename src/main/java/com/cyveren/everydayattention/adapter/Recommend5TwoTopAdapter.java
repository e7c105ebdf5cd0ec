/*
 * Binds the member-product cells in the horizontal strip of each Recommend5OneAdapter row. Each
 * cell shows an image, a name, the original price struck through and the current price, all taken
 * from the bound Recommend5Model.Data.MemberProduct. The strike-through style is set once in the
 * constructor and kept across reuse, while setData replaces the image and texts on every bind. A
 * null product is stored by the base holder and otherwise leaves the cell unchanged.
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
import com.cyveren.everydayattention.model.Recommend5Model;
import com.squareup.picasso.Picasso;

/**
 * 为你推荐
 */

@Deprecated
public class Recommend5TwoTopAdapter extends RecyclerArrayAdapter<Recommend5Model.Data.MemberProduct> {

    private Context mContext;

    public Recommend5TwoTopAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<Recommend5Model.Data.MemberProduct> {
        private ImageView mImgProductPic;
        private TextView mTvProductName, mTvProductPriceOld, mTvProductPriceNew;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_5_two_top);
            mImgProductPic = $(R.id.img_product_pic);
            mTvProductName = $(R.id.tv_product_name);
            mTvProductPriceOld = $(R.id.tv_product_price_old);
            mTvProductPriceNew = $(R.id.tv_product_price_new);

            mTvProductPriceOld.getPaint().setAntiAlias(true);
            // ORing with the current flags keeps anti-aliasing from the previous line and adds the
            // strike-through, rather than replacing all flags.
            mTvProductPriceOld.getPaint().setFlags(mTvProductPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void setData(Recommend5Model.Data.MemberProduct member_product) {
            super.setData(member_product);
            // Returning here skips every view update, so a reused cell keeps the last product it
            // showed.
            if (member_product == null) {
                return;
            }
            Picasso.with(mContext)
                    .load(TextUtils.isEmpty(member_product.getBg_img_url()) ? "null" : member_product.getBg_img_url())
                    .into(mImgProductPic);
            mTvProductName.setText(member_product.getProduct_name());
            // The original price gets the same "¥" prefix as the current price, so the two read
            // alike with one of them struck through, for example "¥399" and "¥199".
            mTvProductPriceOld.setText("¥" + member_product.getOriginal_price());
            mTvProductPriceNew.setText("¥" + member_product.getProduct_price());
        }
    }
}
