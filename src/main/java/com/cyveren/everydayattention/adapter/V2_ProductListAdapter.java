/*
 * RecyclerArrayAdapter over String items for product rows in the v2_item_product_list layout. Each
 * row has a SmartImageView plus name and price text views. The ViewHolder finds those views once
 * and sets the image's ratio to 1 when it is built. setData passes the item to the base class and
 * writes no views.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.view.SmartImageView;

public class V2_ProductListAdapter extends RecyclerArrayAdapter<String> {
    private Context mContext;

    public V2_ProductListAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<String> {
        private SmartImageView img_shop_pic;
        private TextView tv_product_name;
        private TextView tv_product_price;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_product_list);
            img_shop_pic = $(R.id.img_shop_pic);
            tv_product_name = $(R.id.tv_product_name);
            tv_product_price = $(R.id.tv_product_price);
            // The ratio is set once per holder rather than per bind, because it does not depend on
            // the item.
            img_shop_pic.setRatio(1);
        }

        @Override
        public void setData(String item) {
            super.setData(item);
        }
    }
}
