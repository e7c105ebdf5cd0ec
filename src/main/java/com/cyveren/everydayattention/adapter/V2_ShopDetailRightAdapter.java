/*
 * Shows a shop's products in the right column and sends row taps to an OnShopOnClickListtener set
 * by the host. setData picks one of two price layouts from the product type, then chooses between
 * the specification button and the plus/minus quantity controls. Which one shows depends on
 * is_have_label, the type, and good_num. Click handlers are rebuilt on every bind and look up the
 * listener only when tapped, so setShopOnClickListtener can be called before or after rows appear.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.V2_ShopDetailProductListModel;

/**
 * 商店详情界面商品列表适配器
 */

public class V2_ShopDetailRightAdapter extends RecyclerArrayAdapter<V2_ShopDetailProductListModel.Data> {

    private Context mContext;
    /**
     * Stays null until setShopOnClickListtener is called. While it is null, every tap handled
     * below does nothing.
     */
    private OnShopOnClickListtener mShopOnClickListtener;

    public V2_ShopDetailRightAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<V2_ShopDetailProductListModel.Data> {

        /**
         * These lookups use itemView.findViewById rather than $(). They also run after the super
         * constructor has inflated the layout, so itemView is already available.
         */
        LinearLayout rlayout_goods_root = (LinearLayout) itemView.findViewById(R.id.rlayout_goods_root);
        TextView textView = (TextView) itemView.findViewById(R.id.textview_teamname);
        TextView mTvIntroduce = (TextView) itemView.findViewById(R.id.tv_introduce);//简介
        TextView mTvGoodPrice = (TextView) itemView.findViewById(R.id.tv_good_price);
        TextView tv_good_price_old = (TextView) itemView.findViewById(R.id.tv_good_price_old);
        TextView tv_good_price_new = (TextView) itemView.findViewById(R.id.tv_good_price_new);
        ImageView imageViewTeam = (ImageView) itemView.findViewById(R.id.imageview_team);

        ImageView mImgAddGoods = (ImageView) itemView.findViewById(R.id.imageview_add_goods);
        ImageView mImgReduceGoods = (ImageView) itemView.findViewById(R.id.imageview_reduce_goods);
        LinearLayout llayout_num_root = (LinearLayout) itemView.findViewById(R.id.llayout_num_root);
        TextView mRlayoutSpecifictionRoot = (TextView) itemView.findViewById(R.id.tv_specifiction_root);
        TextView mTvGoodsNum = (TextView) itemView.findViewById(R.id.tv_goods_num);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_shopdetail_product);
            // Paint.setFlags overwrites all existing flags, so anti-aliasing is set again after
            // the strike-through flag.
            tv_good_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_good_price_old.getPaint().setAntiAlias(true);//抗锯齿
        }



        @Override
        public void setData(final V2_ShopDetailProductListModel.Data item) {
            super.setData(item);

            if (item != null) {
                textView.setText(item.getProduct_name());
                mTvIntroduce.setText(item.getProduct_introduce());
                String mProductType = item.getType();
                // Type "2" uses the split layout: the struck old price appears only when one is
                // present, and the current price goes in tv_good_price_new. For example, original
                // "30" and price "25" show "¥30" struck through next to "¥25".
                if (!TextUtils.isEmpty(mProductType) && mProductType.equals("2")) {
                    mTvGoodPrice.setText("");
                    if (TextUtils.isEmpty(item.getOriginal_price())) {
                        tv_good_price_old.setVisibility(View.GONE);
                    } else {
                        tv_good_price_old.setVisibility(View.VISIBLE);
                        tv_good_price_old.setText("¥" + item.getOriginal_price());
                    }
                    tv_good_price_new.setText("¥" + item.getProduct_price());
                } else {
                    // Any other type, including an empty one, shows a single price in
                    // mTvGoodPrice. The split price fields are cleared.
                    mTvGoodPrice.setText("¥" + item.getProduct_price());
                    tv_good_price_old.setText("");
                    tv_good_price_new.setText("");
                }

                Glide.with(mContext).load(item.getBg_img_url()).into(imageViewTeam);

                // A labelled product always shows the specification button and hides the quantity
                // row, whatever its type.
                if (item.getIs_have_label() == 1) {//带有特色的
                    llayout_num_root.setVisibility(View.GONE);
                    mRlayoutSpecifictionRoot.setVisibility(View.VISIBLE);
                } else {//不带有特色的
                    // Unlabelled type "2" products get neither the quantity row nor the
                    // specification button.
                    if (!TextUtils.isEmpty(mProductType) && mProductType.equals("2")) {
                        llayout_num_root.setVisibility(View.GONE);
                    } else {
                        llayout_num_root.setVisibility(View.VISIBLE);
                        int goodNum = item.getGood_num();
                        // With good_num 0 only the add button is visible. With 3, the minus
                        // button, the count "3" and the add button are all shown.
                        if (goodNum > 0) {
                            mImgReduceGoods.setVisibility(View.VISIBLE);
                            mTvGoodsNum.setVisibility(View.VISIBLE);
                            mTvGoodsNum.setText(goodNum + "");
                        } else {
                            mImgReduceGoods.setVisibility(View.GONE);
                            mTvGoodsNum.setVisibility(View.GONE);
                        }
                    }

                    mRlayoutSpecifictionRoot.setVisibility(View.GONE);
                }

                // Each listener captures the item from this bind, so a reused holder reports its
                // current item. getDataPosition is read at tap time, not when the row was bound.
                mRlayoutSpecifictionRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShopOnClickListtener != null) {
                            mShopOnClickListtener.clickSpecifiction(item, getDataPosition());
                        }
                    }
                });
                rlayout_goods_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShopOnClickListtener != null) {
                            mShopOnClickListtener.clickGoods(item.getProduct_id());
                        }
                    }
                });
                mImgAddGoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShopOnClickListtener != null) {
                            mShopOnClickListtener.add(v, item, getDataPosition());
                        }
                    }
                });
                mImgReduceGoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShopOnClickListtener != null) {
                            mShopOnClickListtener.remove(v, item, getDataPosition());
                        }
                    }
                });

            }
        }
    }


    /**
     * Callbacks for row taps: the whole row passes only the product id, the specification button
     * passes the item and its position, and the add and remove buttons also pass the tapped view.
     */
    public interface OnShopOnClickListtener {
        void clickGoods(String productId);

        void clickSpecifiction(V2_ShopDetailProductListModel.Data item, int position);

        void add(View view, V2_ShopDetailProductListModel.Data item, int position);

        void remove(View view, V2_ShopDetailProductListModel.Data item, int position);
    }

    /**
     * Replaces any previous listener. Existing rows use the new one on their next tap, because the
     * handlers read the field when they fire.
     */
    public void setShopOnClickListtener(OnShopOnClickListtener shopOnClickListtener) {
        mShopOnClickListtener = shopOnClickListtener;
    }

}
