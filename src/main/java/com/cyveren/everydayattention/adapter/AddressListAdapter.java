/*
 * Binds each AddressListModel.Data to an item_address row: the area and address as one line, and
 * the name and mobile separated by four spaces. The row's check icon has two modes, held in
 * mSwitchStatus. In edit mode it mirrors each item's isEdit flag. Otherwise it marks the item
 * whose is_default equals "1". Callers switch modes with setEditStatus, which rebinds every row.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.AddressListModel;
import com.cyveren.everydayattention.utils.StringUtils;

/***
 * description：收货地址管理页面列表Adapter
 */
public class AddressListAdapter extends RecyclerArrayAdapter<AddressListModel.Data> {

    private Context mContext;
    /**
     * Starts false, so rows show the default-address marker until setEditStatus(true) is called.
     */
    private boolean mSwitchStatus = false;

    public AddressListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    public void setEditStatus(boolean switchStatus) {
        mSwitchStatus = switchStatus;
        // Without the full refresh, rows already on screen would keep icons from the old mode
        // until they are scrolled and rebound.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<AddressListModel.Data> {

        /**
         * These initializers run after the superclass constructor has inflated item_address, which
         * is why $() can find the views here.
         */
        private ImageView img_check_status = $(R.id.img_check_status);
        private TextView tv_user_name = $(R.id.tv_user_name);
        private TextView tv_address_detail = $(R.id.tv_address_detail);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_address);
        }

        @Override
        public void setData(AddressListModel.Data item) {
            super.setData(item);
            if (item != null) {
                tv_address_detail.setText(StringUtils.checkNull(item.getUser_area()) + StringUtils.checkNull(item.getUser_addr()));
                tv_user_name.setText(StringUtils.checkNull(item.getUser_name()) + "    " + StringUtils.checkNull(item.getUser_mobile()));
                if (mSwitchStatus) {
                    img_check_status.setImageResource(item.isEdit() ? R.drawable.icon_xuanze : R.drawable.icon_weixuanze);
                } else {
                    // TextUtils.isEmpty is true for null, so equals is never called on a null
                    // value. Only the exact string "1" selects the checked icon; for example, "0"
                    // and "" both get the unchecked one.
                    if (!TextUtils.isEmpty(item.getIs_default()) && item.getIs_default().equals("1")) {
                        img_check_status.setImageResource(R.drawable.icon_xuanze);
                    } else {
                        img_check_status.setImageResource(R.drawable.icon_weixuanze);
                    }
                }
            }
        }
    }
}
