/*
 * Binds ShopDetailModel.Data.SortList.ProductList.LabelList entries to item_specifications rows,
 * each showing a label name. A chosen label is shown by setting the text view's selected state
 * from isSeleted, not by swapping an image.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.cyveren.everydayattention.utils.StringUtils;

/***
 * 页面描述：规格选择Adapter
 */
public class DialogSpecificationsAdapter extends RecyclerArrayAdapter<ShopDetailModel.Data.SortList.ProductList.LabelList> {

    private Context mContext;

    public DialogSpecificationsAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ShopDetailModel.Data.SortList.ProductList.LabelList> {
        private TextView mTvSpecificationsName = $(R.id.tv_specifications_name);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_specifications);
        }

        @Override
        public void setData(ShopDetailModel.Data.SortList.ProductList.LabelList item) {
            super.setData(item);
            if (item != null) {
                mTvSpecificationsName.setText(StringUtils.checkNull(item.getLabel_name()));
                // Set to true or false on every bind, so a recycled row does not keep the selected
                // state of a previous label.
                mTvSpecificationsName.setSelected(item.isSeleted());

            }
        }
    }
}
