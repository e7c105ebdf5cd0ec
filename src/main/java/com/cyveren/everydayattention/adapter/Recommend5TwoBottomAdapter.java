/*
 * Binds product cells for the grid under an expanded Recommend5OneAdapter row. Each
 * Recommend5TwoModel.Data fills an image, a name and a price; a null item leaves the cell as it
 * was.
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
import com.cyveren.everydayattention.model.Recommend5TwoModel;
import com.squareup.picasso.Picasso;

/**
 * 为你推荐
 */

@Deprecated
public class Recommend5TwoBottomAdapter extends RecyclerArrayAdapter<Recommend5TwoModel.Data> {

    private Context mContext;

    public Recommend5TwoBottomAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<Recommend5TwoModel.Data> {
        private ImageView mImgProductPic;
        /**
         * Unlike the top strip, this cell has no old-price view, so only one price is shown.
         */
        private TextView mTvProductName, mTvProductPriceNew;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_5_two_bottom);
            mImgProductPic = $(R.id.img_product_pic);
            mTvProductName = $(R.id.tv_product_name);
            mTvProductPriceNew = $(R.id.tv_product_price_new);
        }

        @Override
        public void setData(Recommend5TwoModel.Data data) {
            // The base holder records the data before the null check, so a null item still reaches
            // it.
            super.setData(data);
            if (data == null) {
                return;
            }
            Picasso.with(mContext)
                    .load(TextUtils.isEmpty(data.getBg_img_url()) ? "null" : data.getBg_img_url())
                    .into(mImgProductPic);
            mTvProductName.setText(data.getProduct_name());
            // The price is shown after a currency sign, for example a price of 199 shows as
            // "¥199".
            mTvProductPriceNew.setText("¥" + data.getProduct_price());
        }
    }
}
