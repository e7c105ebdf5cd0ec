/*
 * Binds Recommend5TwoModel.Data products into the cells of the expandable grid under a category
 * row. Each cell inflates item_recommend_8_two_bottom and shows an image, a name and a price.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.Recommend5TwoModel;
import com.cyveren.everydayattention.utils.GlideUtils;
import com.cyveren.everydayattention.view.SmartImageView;

/**
 * 推荐 脱颖而出 下部RecyclerView
 */
@Deprecated
public class Recommend8TwoBottomAdapter extends RecyclerArrayAdapter<Recommend5TwoModel.Data> {

    private Context mContext;

    public Recommend8TwoBottomAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is not consulted.
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<Recommend5TwoModel.Data> {

        private SmartImageView mImgProductPic;
        private TextView mTvProductName;
        private TextView mTvProductPriceNew;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_8_two_bottom);

            mImgProductPic = (SmartImageView) $(R.id.img_product_pic);
            mTvProductName = (TextView) $(R.id.tv_product_name);
            mTvProductPriceNew = (TextView) $(R.id.tv_product_price_new);

            // The image ratio is set once per holder rather than on every bind.
            mImgProductPic.setRatio(1f);
        }

        @Override
        public void setData(Recommend5TwoModel.Data item) {
            // super.setData runs first, and for a null item the views keep whatever this recycled
            // holder showed before.
            super.setData(item);
            if (item != null) {
                GlideUtils.load(mContext, item.getBg_img_url(), mImgProductPic);
                mTvProductName.setText(item.getProduct_name());
                // The price is simply joined after a ¥ sign, with no number formatting.
                mTvProductPriceNew.setText("¥" + item.getProduct_price());
            }
        }
    }
}
