/*
 * Lists coin records for the WeChat invite screen, each row with an avatar, a description, a
 * timestamp and a signed coin amount. The ViewHolder inflates v2_item_invite_wechat_record, looks
 * up its views once, and refills them in setData from a V2_PutOutRecordModel.Data item.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.V2_PutOutRecordModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class V2_InviteWechatRecommendMoneyAdapter extends RecyclerArrayAdapter<V2_PutOutRecordModel.Data>{

    private Context mContext;

    public V2_InviteWechatRecommendMoneyAdapter(Context context) {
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

    class ViewHolder extends BaseViewHolder<V2_PutOutRecordModel.Data>{

        private TextView mTvContent;
        private TextView mTvPrice;
        private TextView mTvTime;
        private CircleImageView mImgHeader;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_invite_wechat_record);

            mTvContent = (TextView) $(R.id.tv_content);
            mTvPrice = (TextView) $(R.id.tv_price);
            mTvTime = (TextView) $(R.id.tv_time);
            mImgHeader = (CircleImageView) $(R.id.img_header);
        }

        @Override
        public void setData(V2_PutOutRecordModel.Data item) {
            super.setData(item);

            // A null item skips binding, so a recycled holder keeps the previous row's content.
            if (item != null) {
                // The default avatar drawable is the placeholder and the error image when a URL
                // exists, and is loaded directly when none does.
                if (!TextUtils.isEmpty(item.getBg_image_url())) {
                    Picasso.with(mContext).load(item.getBg_image_url()).placeholder(R.drawable.icon_header_default).error(R.drawable.icon_header_default).into(mImgHeader);
                } else {
                    Picasso.with(mContext).load(R.drawable.icon_header_default).into(mImgHeader);
                }

                mTvContent.setText(StringUtils.checkNull(item.getContent()));
                mTvTime.setText(StringUtils.checkNull(item.getCreated_at()));
                // The sign comes from the type: 1 shows "+" before the golds value, and any other
                // type shows "-".
                if (item.getType() == 1) {
                    mTvPrice.setText("+" + StringUtils.checkNullNumber(item.getGolds()));
                } else {
                    mTvPrice.setText("-" + StringUtils.checkNullNumber(item.getGolds()));
                }
            }
        }
    }
}
