/*
 * Lists recommended products on a shop detail screen, each card showing name, price and image.
 * Clicks on a card's add button are passed, with that card's item, to one OnClickChildListener
 * that the owner sets on the adapter.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

public class ShopDetailRecommendAdapter extends RecyclerArrayAdapter<ShopDetailModel.Data.RecommendProduct> {

    private Context mContext;

    public ShopDetailRecommendAdapter(Context context) {
        super(context);
        mContext = context;
    }
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Can be called before or after binding: the click handlers read the field when a click
     * happens, not when the item is bound.
     */
    public void setOnClickChildListener(OnClickChildListener onClickChildListener) {
        this.onClickChildListener = onClickChildListener;
    }

    private OnClickChildListener onClickChildListener;


    /**
     * Receives the clicked view and the product bound to that card, so the owner can act on it
     * without tracking positions.
     */
    public interface OnClickChildListener {
        void click(View view, ShopDetailModel.Data.RecommendProduct item);
    }


    class ViewHolder extends BaseViewHolder<ShopDetailModel.Data.RecommendProduct> {

        private ImageView img_good_pic = $(R.id.img_good_pic);
        private ImageView mImageviewAddGoods = $(R.id.imageview_add_goods);
        private TextView tv_good_name = $(R.id.tv_good_name);
        private TextView tv_good_price = $(R.id.tv_good_price);


        public ViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.item_shopdetail_recommend);
        }

        @Override
        public void setData(final ShopDetailModel.Data.RecommendProduct item) {
            super.setData(item);
            // item is used without a null check, so each list entry must be non-null.
            tv_good_name.setText(StringUtils.checkNull(item.getProduct_name()));
            tv_good_price.setText(StringUtils.checkNull("¥" + item.getProduct_price()));
            // Picasso throws on an empty path, so a null or empty URL is replaced with a non-empty
            // string before loading.
            Picasso.with(mContext).load(TextUtils.isEmpty(item.getBg_img_url()) ? "null" : item.getBg_img_url()).into(img_good_pic);
            // A new listener is attached on each bind, so it always holds the item now shown in
            // this recycled holder.
            mImageviewAddGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickChildListener != null) {
                        onClickChildListener.click(v, item);
                    }
                }
            });
        }
    }

}
