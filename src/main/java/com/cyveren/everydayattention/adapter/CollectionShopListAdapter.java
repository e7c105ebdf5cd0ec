/*
 * Binds HistoryRecordShopListModel.Data items to item_history_record_shop rows showing the shop
 * name, a goods-count line built from sale_count, a follower line built from browse_count, and the
 * shop logo loaded by Picasso. Like the product adapter, it reads item fields with no null check.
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
import com.cyveren.everydayattention.model.HistoryRecordShopListModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

/***
 * description：历史浏览记录Adapter
 */
public class CollectionShopListAdapter extends RecyclerArrayAdapter<HistoryRecordShopListModel.Data> {

    private Context mContext;

    public CollectionShopListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<HistoryRecordShopListModel.Data> {

        private ImageView img_shop_pic = $(R.id.img_shop_pic);
        private TextView tv_shop_name = $(R.id.tv_shop_name);
        private TextView tv_introduce = $(R.id.tv_introduce);
        private TextView mTvGoodsCount = $(R.id.tv_goods_count);
        private TextView tv_follow_count = $(R.id.tv_follow_count);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_history_record_shop);
        }

        @Override
        public void setData(HistoryRecordShopListModel.Data item) {
            super.setData(item);
            tv_shop_name.setText(StringUtils.checkNull(item.getShop_name()));
            // The count is appended to the label prefix with no null wrapping; for example, a
            // sale_count of 12 shows as the prefix followed by 12.
            mTvGoodsCount.setText("宝贝数量：" + item.getSale_count());
            tv_follow_count.setText("关注人数：" + item.getBrowse_count());
            // A null or empty logo becomes the literal path "null", which keeps Picasso's
            // load(String) from throwing on an empty path.
            Picasso.with(mContext).load(TextUtils.isEmpty(item.getShop_logo()) ? "null" : item.getShop_logo()).into(img_shop_pic);
        }
    }
}
