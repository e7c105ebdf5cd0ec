/*
 * Binds HistoryRecordProductListModel.Data items to item_history_record_product rows showing the
 * product name, the introduction text and a background image that Picasso fetches with the stored
 * context. Unlike the address and rider adapters, setData reads from item without a null check, so
 * it relies on every entry being non-null.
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
import com.cyveren.everydayattention.model.HistoryRecordProductListModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

/***
 * description：我的商品 收藏Adapter
 */
public class CollectionProductListAdapter extends RecyclerArrayAdapter<HistoryRecordProductListModel.Data> {

    private Context mContext;

    public CollectionProductListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<HistoryRecordProductListModel.Data> {

        private ImageView img_product_pic = $(R.id.img_product_pic);
        private TextView tv_good_name = $(R.id.tv_good_name);
        private TextView tv_introduce = $(R.id.tv_introduce);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_history_record_product);
        }

        @Override
        public void setData(HistoryRecordProductListModel.Data item) {
            super.setData(item);
            tv_good_name.setText(StringUtils.checkNull(item.getProduct_name()));
            tv_introduce.setText(StringUtils.checkNull(item.getProduct_introduce()));
            // A null or empty URL is replaced by the literal text "null" before loading, because
            // Picasso's load(String) throws on an empty path. The request is issued on every bind,
            // so a recycled ImageView is retargeted to the new item.
            Picasso.with(mContext).load(TextUtils.isEmpty(item.getBg_img_url()) ? "null" : item.getBg_img_url()).into(img_product_pic);


        }
    }
}
