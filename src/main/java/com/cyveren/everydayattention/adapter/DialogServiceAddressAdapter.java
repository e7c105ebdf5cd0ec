/*
 * Binds ServiceAddressListModel.Data items to item_service_address rows, each showing a dot name
 * and a check icon taken from the item's isSeleted flag. The chosen entry is recorded on the
 * items, not in the adapter. Marking one entry, clearing the others and refreshing the adapter are
 * left to the caller.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.ServiceAddressListModel;
import com.cyveren.everydayattention.utils.StringUtils;

/***
 * description：到店自取，服务站选择
 */
public class DialogServiceAddressAdapter extends RecyclerArrayAdapter<ServiceAddressListModel.Data> {

    private Context mContext;

    public DialogServiceAddressAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ServiceAddressListModel.Data> {

        private ImageView img_check_status = $(R.id.img_check_status);
        private TextView tv_dot_name = $(R.id.tv_dot_name);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_service_address);
        }

        @Override
        public void setData(ServiceAddressListModel.Data item) {
            super.setData(item);
            if (item != null) {
                tv_dot_name.setText(StringUtils.checkNull(item.getDot_name()));
                // Every bind sets one of the two icons, so a reused holder never keeps a stale
                // mark.
                img_check_status.setImageResource(item.isSeleted() ? R.drawable.icon_xuanze : R.drawable.icon_weixuanze);
            }
        }
    }
}
