/*
 * Fills the cells of the expandable product grid: a list adapter whose holders each inflate the
 * product cell layout once and, on setData, load the background image through GlideUtils and show
 * the name and the price prefixed with ¥.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.Recommend5TwoModel;
import com.cyveren.everydayattention.utils.GlideUtils;

@Deprecated
public class Recommend7TwoBottomAdapter extends RecyclerArrayAdapter<Recommend5TwoModel.Data> {
    private Context mContext;

    public Recommend7TwoBottomAdapter(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder inflates its own layout from the parent, so no view is created here.
        return new ViewHolder(parent);

    }

    class ViewHolder extends BaseViewHolder<Recommend5TwoModel.Data> {
        private ImageView mImgProductPic;
        private TextView mTvProductName;
        private TextView mTvProductPriceNew;

        /**
         * The views are looked up once here and reused on every later setData.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_5_two_bottom);
            mImgProductPic = $(R.id.img_product_pic);
            mTvProductName = $(R.id.tv_product_name);
            mTvProductPriceNew = $(R.id.tv_product_price_new);

        }

        @Override
        public void setData(Recommend5TwoModel.Data item) {
            super.setData(item);
            // A null item leaves the holder showing whatever it was bound to last.
            if(item!=null){
                GlideUtils.load(mContext,item.getBg_img_url(),mImgProductPic);
                mTvProductName.setText(item.getProduct_name());
                // The price is shown as received, with only the ¥ sign added.
                mTvProductPriceNew.setText("¥"+item.getProduct_price());

            }
        }
    }
}
