/*
 * Binds V2_TangZhuanRecommendRecordModel.Data records into rows of the same
 * item_super_vip_recommend_record layout used for the indirect list. setData loads the avatar
 * through Picasso with a default-header fallback and writes "推荐人(mobile)" as the content. It also
 * sets the created time and shows add_golds with a leading plus sign.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.V2_TangZhuanRecommendRecordModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

/***
 * 直推记录
 */

public class V2_RecommendRecordTangZhuanAdapter extends RecyclerArrayAdapter<V2_TangZhuanRecommendRecordModel.Data> {

    private Context mContext;

    public V2_RecommendRecordTangZhuanAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<V2_TangZhuanRecommendRecordModel.Data> {
        private TextView mTvContent = ((TextView) $(R.id.tv_content));
        private TextView mTvPrice = ((TextView) $(R.id.tv_price));
        private TextView mTvTime = ((TextView) $(R.id.tv_time));
        private CircleImageView mImgHeader = $(R.id.img_header);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_super_vip_recommend_record);
        }

        @Override
        public void setData(V2_TangZhuanRecommendRecordModel.Data item) {
            super.setData(item);
            if (item != null) {
                // The placeholder shows while the URL loads and error() covers a failed load, so
                // the avatar slot is never left empty. An empty URL loads the default drawable
                // straight away.
                if(!TextUtils.isEmpty(item.getBg_image_url())){
                    Picasso.with(mContext).load(item.getBg_image_url()).placeholder(R.drawable.icon_header_default).error(R.drawable.icon_header_default).into(mImgHeader);
                }else{
                    Picasso.with(mContext).load(R.drawable.icon_header_default).into(mImgHeader);
                }
                // This row differs from the indirect list only in the "推荐人" label and in reading
                // add_golds rather than indirect_add_golds.
                mTvContent.setText("推荐人(" + StringUtils.checkNull(item.getMobile()) + ")");
                mTvTime.setText(StringUtils.checkNull(item.getCreated_at()));
                mTvPrice.setText("+" + StringUtils.checkNullNumber(item.getAdd_golds()));
            }
        }
    }

}
