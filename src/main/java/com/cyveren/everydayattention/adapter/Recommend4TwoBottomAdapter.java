/*
 * Binds product cards for the bottom strip of Recommend4OneAdapter. Each card shows a fixed image,
 * name, struck-through old price and new price whatever string it receives; only a null string
 * leaves the card unfilled.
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
import com.squareup.picasso.Picasso;

/**
 * 为你推荐02
 */

@Deprecated
public class Recommend4TwoBottomAdapter extends RecyclerArrayAdapter<String> {

    private Context mContext;

    public Recommend4TwoBottomAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<String> {
        /**
         * Views are looked up once in the constructor and reused on every bind.
         */
        private ImageView mImgProductPic;
        private TextView mTvProductName, mTvProductPriceOld, mTvProductPriceNew;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_4_two_bottom);
            mImgProductPic = $(R.id.img_product_pic);
            mTvProductName = $(R.id.tv_product_name);
            mTvProductPriceOld = $(R.id.tv_product_price_old);
            mTvProductPriceNew = $(R.id.tv_product_price_new);

            mTvProductPriceOld.getPaint().setAntiAlias(true);
            // Draws the old price with a line through it; it is applied once here because the
            // holder's views are reused across binds.
            mTvProductPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void setData(String s) {
            // The base holder stores the data first, so a null item returns after that step
            // without touching the views.
            super.setData(s);
            if (s == null) {
                return;
            }
            // The image address and texts are constants, so the bound string s decides only
            // whether the card is filled, never what it shows.
            Picasso.with(mContext)
                    .load("http://ww1.sinaimg.cn/large/0065oQSqly1fs8u1joq6fj30j60orwin.jpg")
                    .into(mImgProductPic);
            mTvProductName.setText("小商品婚纱哈哈哈哈哈小商品婚纱哈哈哈哈哈");
            // Prices are built as a currency sign plus digits, for example "¥" + "399" gives
            // "¥399".
            mTvProductPriceOld.setText("¥" + "399");
            mTvProductPriceNew.setText("¥" + "199");
        }
    }
}
