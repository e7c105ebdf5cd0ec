/*
 * Binds Recommend5TwoModel.Data products into the three-column grid under a brand row, reusing the
 * item_recommend_8_two_bottom cell with an image, a name and a price. Unlike
 * Recommend8TwoBottomAdapter, it loads images through ImageLoadUtils.loadGlideAllResize.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.Recommend5TwoModel;
import com.cyveren.everydayattention.utils.ImageLoadUtils;
import com.cyveren.everydayattention.view.SmartImageView;

/**
 * 推荐 品牌特价 下部RecyclerView
 */
public class Recommend9TwoBottomAdapter extends RecyclerArrayAdapter<Recommend5TwoModel.Data> {

    private Context mContext;

    public Recommend9TwoBottomAdapter(Context context) {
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

            // The image ratio is fixed once per holder rather than on every bind.
            mImgProductPic.setRatio(1f);
        }

        @Override
        public void setData(Recommend5TwoModel.Data item) {
            // super.setData runs first, and a null item leaves the views as this recycled holder
            // last showed them.
            super.setData(item);
            if (item != null) {
                ImageLoadUtils.loadGlideAllResize(mContext, item.getBg_img_url(), mImgProductPic);
                mTvProductName.setText(item.getProduct_name());
                // The price is joined after a ¥ sign as a plain string, without formatting.
                mTvProductPriceNew.setText("¥" + item.getProduct_price());
            }
        }
    }
}
