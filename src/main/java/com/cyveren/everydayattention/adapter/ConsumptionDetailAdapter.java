/*
 * Binds ConsumptionDetailModel.Data records to item_consumption_detail rows: a circular avatar,
 * the content text, the creation time and a signed price. The sign comes only from the record's
 * type and is placed in front of whatever getPrice() yields.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.ConsumptionDetailModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/***
 * description：消费记录
 */
public class ConsumptionDetailAdapter extends RecyclerArrayAdapter<ConsumptionDetailModel.Data> {

    private Context mContext;

    public ConsumptionDetailAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ConsumptionDetailModel.Data> {

        private TextView mTvContent = $(R.id.tv_content);
        private TextView mTvPrice = $(R.id.tv_price);
        private TextView mTvTime = $(R.id.tv_time);
        private CircleImageView mImgHeader = $(R.id.img_header);
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_consumption_detail);
        }

        @Override
        public void setData(ConsumptionDetailModel.Data item) {
            super.setData(item);
            if (item != null){
                // With no image URL, the default header drawable is also loaded through Picasso.
                // That replaces any earlier URL request for this recycled view instead of letting
                // it finish into the view later.
                if (!TextUtils.isEmpty(item.getBg_image_url())){
                    Picasso.with(mContext).load(item.getBg_image_url()).into(mImgHeader);
                }else {
                    Picasso.with(mContext).load(R.drawable.icon_header_default).into(mImgHeader);
                }
                mTvContent.setText(StringUtils.checkNull(item.getContent()));
                mTvTime.setText(StringUtils.checkNull(item.getCreated_at()));
                // Type 1 is shown as income with "+", and every other type, including 0, as
                // spending with "-". For example, type 1 with price 25 reads "+25", and type 2
                // with the same price reads "-25".
                if (item.getType() == 1){
                    mTvPrice.setText("+" + item.getPrice());
                }else {
                    mTvPrice.setText("-" + item.getPrice());
                }
            }
        }
    }
}
