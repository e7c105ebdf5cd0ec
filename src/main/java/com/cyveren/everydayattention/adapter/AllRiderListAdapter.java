/*
 * Binds each AllRiderListModel.Data to an item_rider row that shows the real name and a check icon
 * chosen by the item's isSelected flag. The adapter keeps no selection state of its own. Whoever
 * toggles isSelected must also refresh the adapter for the icon to change.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.AllRiderListModel;
import com.cyveren.everydayattention.utils.StringUtils;

/***
 * description：骑手列表Adapter
 */
public class AllRiderListAdapter extends RecyclerArrayAdapter<AllRiderListModel.Data> {

    private Context mContext;

    public AllRiderListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<AllRiderListModel.Data> {

        /**
         * Assigned after the superclass constructor has inflated item_rider, so $() resolves
         * against that layout.
         */
        private ImageView img_check_status = $(R.id.img_check_status);
        private TextView tv_dot_name = $(R.id.tv_dot_name);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_rider);
        }

        @Override
        public void setData(AllRiderListModel.Data item) {
            super.setData(item);
            if (item != null) {
                tv_dot_name.setText(StringUtils.checkNull(item.getRealname()));
                // Set on both branches because holders are recycled; leaving one case untouched
                // would show the icon of a previously bound rider.
                img_check_status.setImageResource(item.isSelected() ? R.drawable.icon_xuanze : R.drawable.icon_weixuanze);
            }
        }
    }
}
