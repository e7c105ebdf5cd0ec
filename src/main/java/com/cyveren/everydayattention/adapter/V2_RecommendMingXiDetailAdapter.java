/*
 * Binds gold-change records of V2_PutOutRecordModel.Data into list rows. OnCreateViewHolder builds
 * a ViewHolder around the item_super_vip_detailed layout, and the list library then calls setData
 * for each item. setData fills the avatar through Picasso, sets the content and time text, and
 * writes a gold amount whose sign depends on the item's type. The adapter keeps the Context so the
 * holder can start Picasso.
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

public class V2_RecommendMingXiDetailAdapter extends RecyclerArrayAdapter<V2_PutOutRecordModel.Data> {
    private Context mContext;

    public V2_RecommendMingXiDetailAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<V2_PutOutRecordModel.Data> {
        /**
         * These initializers run after the super constructor has inflated the row layout, so $()
         * can already find the child views.
         */
        private TextView mTvContent = ((TextView) $(R.id.tv_content));
        private TextView mTvPrice = ((TextView) $(R.id.tv_price));
        private TextView mTvTime = ((TextView) $(R.id.tv_time));
        private CircleImageView mImgHeader = $(R.id.img_header);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_super_vip_detailed);
        }

        @Override
        public void setData(V2_PutOutRecordModel.Data item) {
            super.setData(item);
            if (item != null) {
                if(!TextUtils.isEmpty(item.getBg_image_url())){
                    Picasso.with(mContext).load(item.getBg_image_url()).placeholder(R.drawable.icon_header_default).error(R.drawable.icon_header_default).into(mImgHeader);
                }else{
                    Picasso.with(mContext).load(R.drawable.icon_header_default).into(mImgHeader);
                }
                mTvContent.setText(StringUtils.checkNull(item.getContent()));
                mTvTime.setText(StringUtils.checkNull(item.getCreated_at()));
                // Only type 1 counts as a gain. Golds shown as 50 read "+50" for type 1 and "-50"
                // for any other type, including 0.
                if(item.getType() == 1){
                    mTvPrice.setText("+" + StringUtils.checkNullNumber(item.getGolds()));
                }else{
                    mTvPrice.setText("-" + StringUtils.checkNullNumber(item.getGolds()));
                }
            }
        }
    }

}
