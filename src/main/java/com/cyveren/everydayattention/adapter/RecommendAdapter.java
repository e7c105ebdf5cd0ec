/*
 * Shows goods as cards with an image loaded through Picasso and the goods name. Each ViewHolder
 * inflates item_recommend, and setData fills it from one Recommend1Model.Data item.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.Recommend1Model;
import com.squareup.picasso.Picasso;

public class RecommendAdapter extends RecyclerArrayAdapter<Recommend1Model.Data> {


    private Context mContext;

    public RecommendAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<Recommend1Model.Data> {
        private ImageView mImgGoodsPic = $(R.id.img_goods_pic);
        private TextView mTvGoodsName = $(R.id.tv_goods_name);
        private ImageView mImgAddShoppingCart = $(R.id.img_add_shoppingcart);

        public ViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.item_recommend);
        }

        @Override
        public void setData(final Recommend1Model.Data item) {
            super.setData(item);
            // A null item skips all binding, so a recycled holder keeps the image and name it last
            // showed.
            if (item != null) {
                //使用Picasso加载图片
                Picasso.with(mContext).load(item.getImage_url()).into(mImgGoodsPic);
                mTvGoodsName.setText(item.getGoods_name());
                mImgAddShoppingCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }
}
