package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;

/**
 * Inner list of a V2_LargerMoneyOneAdapter row. Its items are placeholders: every row shows the
 * same static layout and the item text is not read.
 */
public class V2_LargerMoneyTwoAdapter extends RecyclerArrayAdapter<String> {

    public V2_LargerMoneyTwoAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<String> {

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.v2_item_larger_money_two);
        }
    }
}
