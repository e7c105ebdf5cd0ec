/*
 * Binds V2_ShuiZhuanRecommendRecordModel.Data records into rows of the shared
 * item_super_vip_recommend_record layout, one ViewHolder per row. setData loads the avatar through
 * Picasso, labels the row with the record's mobile inside "间推人(...)", and shows the created time.
 * It also shows the indirect gold amount as a plus value.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.V2_ShuiZhuanRecommendRecordModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/***
 * 间推记录
 */

public class V2_RecommendRecordShuiZhuanAdapter extends RecyclerArrayAdapter<V2_ShuiZhuanRecommendRecordModel.Data> {

    private Context mContext;

    public V2_RecommendRecordShuiZhuanAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<V2_ShuiZhuanRecommendRecordModel.Data> {
        private TextView mTvContent = ((TextView) $(R.id.tv_content));
        private TextView mTvPrice = ((TextView) $(R.id.tv_price));
        private TextView mTvTime = ((TextView) $(R.id.tv_time));
        private CircleImageView mImgHeader = $(R.id.img_header);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_super_vip_recommend_record);
        }

        @Override
        public void setData(V2_ShuiZhuanRecommendRecordModel.Data item) {
            super.setData(item);
            if (item != null) {
                // An empty or null URL skips the network request and loads the default header
                // drawable directly. A URL that fails to load falls back to the same drawable
                // through error().
                if(!TextUtils.isEmpty(item.getBg_image_url())){
                    Picasso.with(mContext).load(item.getBg_image_url()).placeholder(R.drawable.icon_header_default).error(R.drawable.icon_header_default).into(mImgHeader);
                }else{
                    Picasso.with(mContext).load(R.drawable.icon_header_default).into(mImgHeader);
                }
                // A mobile of 13800000000 becomes "间推人(13800000000)". The prefix is fixed text, so
                // the row's label changes only with the mobile.
                mTvContent.setText("间推人(" + StringUtils.checkNull(item.getMobile()) + ")");
                mTvTime.setText(StringUtils.checkNull(item.getCreated_at()));
                // The sign is always "+" here; nothing in this item chooses a minus.
                mTvPrice.setText("+" + StringUtils.checkNullNumber(item.getIndirect_add_golds()));
            }
        }
    }

}
