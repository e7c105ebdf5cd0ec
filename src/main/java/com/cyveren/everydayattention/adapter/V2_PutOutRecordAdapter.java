/*
 * RecyclerArrayAdapter that lists gold records from V2_PutOutRecordModel.Data, one row per record
 * in the v2_item_putout_record layout. Each row has a round header image, content, time and
 * amount. The ViewHolder looks up its views once. setData fills content and time through checkNull
 * and prints the golds value with a sign chosen by the record type.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.V2_PutOutRecordModel;
import com.cyveren.everydayattention.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class V2_PutOutRecordAdapter extends RecyclerArrayAdapter<V2_PutOutRecordModel.Data> {
    private Context mContext;

    public V2_PutOutRecordAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<V2_PutOutRecordModel.Data> {
        private CircleImageView mImgHeader;
        private TextView mTvContent;
        private TextView mTvTime;
        private TextView mTvPrice;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_putout_record);
            mTvContent = $(R.id.tv_content);
            mTvPrice = $(R.id.tv_price);
            mTvTime = $(R.id.tv_time);
            mImgHeader = $(R.id.img_header);
        }

        @Override
        public void setData(V2_PutOutRecordModel.Data item) {
            super.setData(item);
            // With a null item the recycled row keeps its previous text. setData never writes the
            // header image.
            if (item != null) {
                mTvContent.setText(StringUtils.checkNull(item.getContent()));
                mTvTime.setText(StringUtils.checkNull(item.getCreated_at()));
                // type 1 means income, anything else an expense
                if (item.getType() == 1) {
                    // For example, type 1 with golds 50 shows "+50", while type 2 or type 0 with
                    // golds 50 shows "-50". The amount is appended as getGolds returns it.
                    mTvPrice.setText("+" + item.getGolds());
                } else {
                    mTvPrice.setText("-" + item.getGolds());
                }
            }
        }
    }
}
