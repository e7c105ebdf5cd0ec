/*
 * Shows account records as rows, each with an avatar, a description, a timestamp and a signed
 * amount. The single ViewHolder inflates item_super_vip_detailed and looks up its views once.
 * setData refills them on every bind from a SuperVIPDetailedModel.Data item.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.SuperVIPDetailedModel;
import com.cyveren.everydayattention.utils.StringUtils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class SuperVIPDetailedListAdapter extends RecyclerArrayAdapter<SuperVIPDetailedModel.Data> {

    private Context mContext;

    public SuperVIPDetailedListAdapter(Context context) {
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

    class ViewHolder extends BaseViewHolder<SuperVIPDetailedModel.Data>{

        private TextView mTvContent;
        private TextView mTvPrice;
        private TextView mTvTime;
        private CircleImageView mImgHeader;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_super_vip_detailed);

            mTvContent = (TextView) $(R.id.tv_content);
            mTvPrice = (TextView) $(R.id.tv_price);
            mTvTime = (TextView) $(R.id.tv_time);
            mImgHeader = (CircleImageView) $(R.id.img_header);
        }

        @Override
        public void setData(SuperVIPDetailedModel.Data item) {
            super.setData(item);

            // A null item leaves the views untouched, so a recycled holder keeps whatever the
            // previous row showed.
            if (item != null) {
                // With a URL, the default avatar drawable is used both while loading and on
                // failure. Without one, that drawable is loaded directly, so the avatar slot is
                // never left blank by the load.
                if (!TextUtils.isEmpty(item.getBg_image_url())) {
                    Picasso.with(mContext).load(item.getBg_image_url()).placeholder(R.drawable.icon_header_default).error(R.drawable.icon_header_default).into(mImgHeader);
                } else {
                    Picasso.with(mContext).load(R.drawable.icon_header_default).into(mImgHeader);
                }

                mTvContent.setText(StringUtils.checkNull(item.getContent()));
                mTvTime.setText(StringUtils.checkNull(item.getCreated_at()));
                // A type of 1 gets a plus sign and any other type gets a minus. For example, type
                // 2 shows "-" followed by the checked price.
                if (item.getType() == 1) {
                    mTvPrice.setText("+" + StringUtils.checkNullNumber(item.getPrice()));
                } else {
                    mTvPrice.setText("-" + StringUtils.checkNullNumber(item.getPrice()));
                }
            }
        }
    }
}
