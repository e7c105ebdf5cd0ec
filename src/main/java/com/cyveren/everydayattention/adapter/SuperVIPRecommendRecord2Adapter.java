/*
 * Lists indirect recommendation records with an avatar, the mobile number inside a fixed label, a
 * timestamp and an added amount. It shares item_super_vip_recommend_record with the direct-record
 * adapter but reads SuperVIPRecommendRecord2Model.Data. The ViewHolder looks up its views once and
 * refills them in setData.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.SuperVIPRecommendRecord2Model;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SuperVIPRecommendRecord2Adapter extends RecyclerArrayAdapter<SuperVIPRecommendRecord2Model.Data>{

    private Context mContext;

    public SuperVIPRecommendRecord2Adapter(Context context) {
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

    class ViewHolder extends BaseViewHolder<SuperVIPRecommendRecord2Model.Data>{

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
        public void setData(SuperVIPRecommendRecord2Model.Data item) {
            super.setData(item);

            // A null item skips binding, so a recycled holder keeps the previous row's content.
            if (item != null) {
                // The default avatar drawable is used as the placeholder, as the error image, and
                // on its own when no URL is set.
                if (!TextUtils.isEmpty(item.getBg_image_url())) {
                    Picasso.with(mContext).load(item.getBg_image_url()).placeholder(R.drawable.icon_header_default).error(R.drawable.icon_header_default).into(mImgHeader);
                } else {
                    Picasso.with(mContext).load(R.drawable.icon_header_default).into(mImgHeader);
                }

                // The label differs from the direct-record adapter's, but the number is still
                // wrapped in parentheses after it.
                mTvContent.setText("间推人(" + StringUtils.checkNull(item.getMobile()) + ")");
                mTvTime.setText(StringUtils.checkNull(item.getCreated_at()));
                // The amount comes from the indirect addition field and always carries a plus
                // sign.
                mTvPrice.setText("+" + StringUtils.checkNullNumber(item.getIndirect_add_price()));
            }
        }
    }
}
