/*
 * Lists the shops of a history record; each row shows the shop name, a sales count, a follower
 * count and the logo. RecyclerArrayAdapter keeps the items, creates holders through
 * OnCreateViewHolder and calls setData once per row.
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

public class HistoryRecordShopListAdapter extends RecyclerArrayAdapter<HistoryRecordShopListModel.Data> {

    private Context mContext;

    public HistoryRecordShopListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<HistoryRecordShopListModel.Data> {

        /**
         * These initializers run only after super(parent, R.layout.item_history_record_shop)
         * returns in the constructor.
         */
        private ImageView img_shop_pic = (ImageView) $(R.id.img_shop_pic);
        private TextView tv_shop_name = (TextView) $(R.id.tv_shop_name);
        private TextView mTvGoodsCount = (TextView) $(R.id.tv_goods_count);
        private TextView tv_follow_count = (TextView) $(R.id.tv_follow_count);
        private TextView tv_introduce;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_history_record_shop);
        }

        @Override
        public void setData(HistoryRecordShopListModel.Data data) {
            super.setData(data);
            tv_shop_name.setText(StringUtils.checkNull(data.getShop_name()));
            // The sales label is followed by sale_count, and the follower label on the next line
            // by browse_count.
            mTvGoodsCount.setText("销量：" + data.getSale_count());
            tv_follow_count.setText("关注人数：" + data.getBrowse_count());
            // A null or empty logo URL is swapped for the literal "null" so Picasso never gets an
            // empty path.
            Picasso.with(mContext).load(TextUtils.isEmpty(data.getShop_logo()) ? "null" : data.getShop_logo()).into(img_shop_pic);
        }
    }
}
