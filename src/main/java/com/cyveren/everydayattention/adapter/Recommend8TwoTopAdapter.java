/*
 * Fills the horizontal strip beside each category header with cards showing an image, a name, a
 * struck-through original price and the current price. The card size is worked out once in the
 * constructor and applied by every holder. It uses the same formula as the header in
 * Recommend8OneAdapter, so cards and header end up the same height.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.Recommend5Model;
import com.cyveren.everydayattention.utils.GlideUtils;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.view.SmartImageView;

/**
 * 推荐 脱颖而出 上部RecyclerView
 */
@Deprecated
public class Recommend8TwoTopAdapter extends RecyclerArrayAdapter<Recommend5Model.Data.MemberProduct> {

    private Context mContext;
    /**
     * Card width in pixels: the row's content width divided by 2.5, minus one dip2px(5) gap.
     */
    private int mViewWidth;
    /**
     * Card height: the card width plus the fixed bottom text height.
     */
    private int mViewHeight;


    public Recommend8TwoTopAdapter(Context context) {
        super(context);
        mContext = context;

        int width = (int) mContext.getResources().getDimension(R.dimen.recommend_width_header); // 整个item宽高
        int widthContent = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 5) - width; // 宽高
        // With a 1080-pixel screen, a 300-pixel header and dip2px(5) of 15, widthContent is 765,
        // and 765 / 2.5 = 306 minus 15 gives 291.
        mViewWidth = (int) ((widthContent) / 2.5f) - ScreenUtils.dip2px(mContext, 5f);
        int h = (int) mContext.getResources().getDimension(R.dimen.recommend_product_bottom_height);
        // The image area takes the card width again, so with a 150-pixel text area the card is 291
        // + 150 = 441 pixels tall.
        mViewHeight = mViewWidth + h;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

     class ViewHolder extends BaseViewHolder<Recommend5Model.Data.MemberProduct> {

        private CardView card_root;
        private SmartImageView mImgProductPic;
        private TextView mTvProductName;
        private TextView mTvProductPriceOld;
        private TextView mTvProductPriceNew;


        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_5_two_top);
            card_root = $(R.id.card_root);
            mImgProductPic = (SmartImageView) $(R.id.img_product_pic);
            mTvProductName = (TextView) $(R.id.tv_product_name);
            mTvProductPriceOld = (TextView) $(R.id.tv_product_price_old);
            mTvProductPriceNew = (TextView) $(R.id.tv_product_price_new);

            mTvProductPriceOld.getPaint().setAntiAlias(true); // 抗锯齿
            mTvProductPriceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线

            // Fixes each card to the shared size; the top margin fits inside the extra dip2px(10)
            // height the strip gets in Recommend8OneAdapter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mViewWidth, mViewHeight);
            params.topMargin = ScreenUtils.dip2px(mContext, 5);
            card_root.setLayoutParams(params);
        }

        @Override
        public void setData(Recommend5Model.Data.MemberProduct item) {
            super.setData(item);
            // For a null item the card keeps what the recycled holder last showed.
            if (item != null) {
                GlideUtils.load(mContext, item.getBg_img_url(), mImgProductPic);
                mTvProductName.setText(item.getProduct_name());
                // Both prices are joined after a ¥ sign as plain strings, without formatting.
                mTvProductPriceOld.setText("¥" + item.getOriginal_price());
                mTvProductPriceNew.setText("¥" + item.getProduct_price());
            }
        }
    }
}
