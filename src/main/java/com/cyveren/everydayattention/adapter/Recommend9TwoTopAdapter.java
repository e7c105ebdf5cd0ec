/*
 * Binds member products into fixed-width product cards for a horizontal list, so that about two
 * and a half cards fit beside a header. The constructor works out one card width from the screen
 * width, the header dimension and 5dp gaps. Each ViewHolder applies that width and the
 * strike-through price style once, then setData fills or hides the card for each item.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.Recommend5Model;
import com.cyveren.everydayattention.utils.ImageLoadUtils;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.view.SmartImageView;

public class Recommend9TwoTopAdapter extends RecyclerArrayAdapter<Recommend5Model.Data.MemberProduct> {

    private Context mContext;
    /**
     * Card width in pixels, computed once in the constructor and read by every ViewHolder when it
     * sizes card_root.
     */
    private int mViewWidth;

    public Recommend9TwoTopAdapter(Context context) {
        super(context);
        mContext = context;
        int headerWidth = (int) mContext.getResources().getDimension(R.dimen.recommend_width_header);

        // Width left for the list: screen width minus a 5dp gap minus the header. For example,
        // with a 1080px screen, 300px header and 5dp = 15px, this gives 1080 - 15 - 300 = 765,
        // then 765 / 2.5 = 306, minus 15 gives a card width of 291.
        int recycViewWidth = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 5) - headerWidth;

        // two and a half cards fit in the visible width
        mViewWidth = (int) (recycViewWidth / 2.5f) - ScreenUtils.dip2px(mContext, 5);

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<Recommend5Model.Data.MemberProduct> {
        private CardView card_root = $(R.id.card_root);
        private SmartImageView mImgProductPic = $(R.id.img_product_pic);
        private TextView mTvProductName = $(R.id.tv_product_name);
        private TextView mTvProductPriceOld = $(R.id.tv_product_price_old);
        private TextView mTvProductPriceNew = $(R.id.tv_product_price_new);

        public ViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.item_recommend_9_two_top);
            // Anti-alias is set first and the strike flag is OR-ed into the current flags, so both
            // stay set on the old-price text.
            mTvProductPriceOld.getPaint().setAntiAlias(true);
            mTvProductPriceOld.getPaint().setFlags(mTvProductPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Forcing mViewWidth here overrides the layout file's width, so every card in the row
            // has the same size whatever its content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ScreenUtils.dip2px(mContext, 5);
            layoutParams.bottomMargin = ScreenUtils.dip2px(mContext, 5);
            card_root.setLayoutParams(layoutParams);

        }

        @Override
        public void setData(Recommend5Model.Data.MemberProduct item) {
            super.setData(item);
            // An item counts as real only if it has a non-empty product id; null items and items
            // without an id fall to the else branch.
            if (item != null && !TextUtils.isEmpty(item.getProduct_id())) {
                card_root.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadGlideAllResize(mContext, item.getBg_img_url(), mImgProductPic);
                mTvProductName.setText(item.getProduct_name());
                mTvProductPriceOld.setText("¥" + StringUtils.checkNull(item.getOriginal_price()));
                mTvProductPriceNew.setText("¥" + item.getProduct_price());
            } else {
                // INVISIBLE rather than GONE keeps the card's slot, so the row layout does not
                // shift when an item has no product.
                card_root.setVisibility(View.INVISIBLE);
            }

        }
    }

}
