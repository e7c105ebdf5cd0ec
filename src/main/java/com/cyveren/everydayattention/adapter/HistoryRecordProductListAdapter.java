/*
 * Lists the products of a history record, each row showing name, introduction and image; the
 * RecyclerArrayAdapter base keeps the items, creates holders through OnCreateViewHolder and passes
 * each item to ViewHolder.setData.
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

public class HistoryRecordProductListAdapter extends RecyclerArrayAdapter<HistoryRecordProductListModel.Data> {

    private Context mContext;

    public HistoryRecordProductListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<HistoryRecordProductListModel.Data> {

        /**
         * Like the other fields here, initialized only after the constructor's super call with
         * item_history_record_product returns.
         */
        private ImageView img_product_pic = (ImageView) $(R.id.img_product_pic);
        private TextView tv_good_name = (TextView) $(R.id.tv_good_name);
        private TextView tv_introduce = (TextView) $(R.id.tv_introduce);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_history_record_product);
        }

        @Override
        public void setData(HistoryRecordProductListModel.Data data) {
            super.setData(data);
            tv_good_name.setText(StringUtils.checkNull(data.getProduct_name()));
            tv_introduce.setText(StringUtils.checkNull(data.getProduct_introduce()));
            // A null or empty URL becomes the literal "null" before loading, so Picasso is never
            // given an empty path.
            Picasso.with(mContext).load(TextUtils.isEmpty(data.getBg_img_url()) ? "null" : data.getBg_img_url()).into(img_product_pic);
        }
    }
}
