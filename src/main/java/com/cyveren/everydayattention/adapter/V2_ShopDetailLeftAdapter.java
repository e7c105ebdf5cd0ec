/*
 * Lists shop categories (sort entries) in the left column and highlights the one whose sort_id
 * matches mCurrentSortId. The selected row gets a white background and every other row gets the
 * window background colour. The current id is kept on the adapter, so each holder reads it at bind
 * time.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.cyveren.everydayattention.utils.StringUtils;

public class V2_ShopDetailLeftAdapter extends RecyclerArrayAdapter<ShopDetailModel.Data.SortList> {

    private Context mContext;
    /**
     * An empty id means no row is highlighted, because the match test rejects empty values on
     * either side.
     */
    private String mCurrentSortId = "";

    public V2_ShopDetailLeftAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only stores the id. Rows already on screen keep their old colours until they are rebound.
     */
    public void setmCurrentSortId(String sortId) {
        this.mCurrentSortId = sortId;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<ShopDetailModel.Data.SortList> {
        private TextView tv_type_name = (TextView) $(R.id.tv_type_name);

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_shopdetail_left);
        }

        @Override
        public void setData(ShopDetailModel.Data.SortList item) {
            super.setData(item);
            if (item != null) {
                tv_type_name.setText(StringUtils.checkNull(item.getSort_name()));
                // With the current id "3", the row whose sort_id is "3" turns white. Rows with
                // "5", or with an empty or null sort_id, get color_window_bg.
                if (!TextUtils.isEmpty(mCurrentSortId) && !TextUtils.isEmpty(item.getSort_id()) && mCurrentSortId.equals(item.getSort_id())) {
                    tv_type_name.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white));
                } else {
                    tv_type_name.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_window_bg));
                }
            }

        }

    }

}
