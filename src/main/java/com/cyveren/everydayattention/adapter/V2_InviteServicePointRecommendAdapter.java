/*
 * Shows recommender rows for the service-point invite screen, binding exactly as
 * SuperVIPRecommendRecord1Adapter does: the same model, the same item_super_vip_recommend_record
 * layout and the same fields. The ViewHolder looks up its views once. setData fills in the avatar,
 * the labelled mobile number, the time and a plus-signed amount.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.SuperVIPRecommendRecord1Model;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class V2_InviteServicePointRecommendAdapter extends RecyclerArrayAdapter<SuperVIPRecommendRecord1Model.Data>{

    private Context mContext;

    public V2_InviteServicePointRecommendAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * One holder type serves every row.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<SuperVIPRecommendRecord1Model.Data>{

        private TextView mTvContent;
        private TextView mTvPrice;
        private TextView mTvTime;
        private CircleImageView mImgHeader;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_super_vip_recommend_record);

            mTvContent = (TextView) $(R.id.tv_content);
            mTvPrice = (TextView) $(R.id.tv_price);
            mTvTime = (TextView) $(R.id.tv_time);
            mImgHeader = (CircleImageView) $(R.id.img_header);
        }

        @Override
        public void setData(SuperVIPRecommendRecord1Model.Data item) {
            super.setData(item);

            // A null item skips binding, so a recycled holder keeps the previous row's content.
            if (item != null) {
                // The default avatar drawable covers loading, failure and an empty URL alike.
                if (!TextUtils.isEmpty(item.getBg_image_url())) {
                    Picasso.with(mContext).load(item.getBg_image_url()).placeholder(R.drawable.icon_header_default).error(R.drawable.icon_header_default).into(mImgHeader);
                } else {
                    Picasso.with(mContext).load(R.drawable.icon_header_default).into(mImgHeader);
                }

                // The mobile number is placed in parentheses after a fixed label.
                mTvContent.setText("推荐人(" + StringUtils.checkNull(item.getMobile()) + ")");
                mTvTime.setText(StringUtils.checkNull(item.getCreated_at()));
                // The added amount is always shown with a plus sign.
                mTvPrice.setText("+" + StringUtils.checkNullNumber(item.getAdd_price()));
            }
        }
    }
}
