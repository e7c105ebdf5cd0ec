/*
 * Grid adapter for recharge amount tiles. Each tile shows two caption lines and switches between
 * white text on theme colour and theme and dark text on white, according to the item's check flag.
 * Unlike the withdrawal and category tile adapters, addAll appends instead of replacing, and the
 * selection lives in the items themselves, which the activity changes through getAllData before
 * asking for a redraw.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.V2_RechargeModel;
import com.cyveren.everydayattention.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharge amount tiles of V2_RechargeActivity: the amount on top, its caption below, and the
 * theme colour on the tile whose check flag is set.
 */
public class V2_RechargeAdapter extends BaseAdapter {

    /**
     * Starts empty and is never reassigned, so no null checks are needed.
     */
    private List<V2_RechargeModel.Data> list = new ArrayList<>();
    private final Object mLock = new Object();
    private LayoutInflater mInflater;
    private Context mContext;

    public V2_RechargeAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null list leaves the data untouched but still triggers a refresh.
     */
    public void addAll(List<V2_RechargeModel.Data> data) {
        if (data != null) {
            synchronized (mLock) {
                // Appends: two calls with four amounts each leave eight tiles, the second four
                // after the first.
                list.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list: the activity flips the check flags on its elements and then calls
     * notifyDataSetChanged.
     */
    public List<V2_RechargeModel.Data> getAllData() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so it follows the tile's place in the list, not the
        // amount.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.v2_item_recharge_amount, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The item is read on every bind, so a flag flipped through getAllData shows at the next
        // redraw.
        V2_RechargeModel.Data item = list.get(position);
        mHolder.tv_title_top.setText(StringUtils.checkNull(item.getTitleTop()));
        mHolder.tv_title_bottom.setText(StringUtils.checkNull(item.getTitleBottom()));
        // Both branches set every colour, so a recycled tile drops an old selection.
        if (item.isCheck()) {
            // Resolved once and used for both caption lines of the selected tile.
            int white = ContextCompat.getColor(mContext, R.color.color_white);
            mHolder.llayout_root.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_theme));
            mHolder.tv_title_top.setTextColor(white);
            mHolder.tv_title_bottom.setTextColor(white);
        } else {
            mHolder.llayout_root.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white));
            mHolder.tv_title_top.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
            mHolder.tv_title_bottom.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_33));
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.llayout_root)
        LinearLayout llayout_root;
        @BindView(R.id.tv_title_top)
        TextView tv_title_top;
        @BindView(R.id.tv_title_bottom)
        TextView tv_title_bottom;

        ViewHolder(View view) {
            // Fields are bound once per inflated tile and reused while it is recycled.
            ButterKnife.bind(this, view);
        }
    }
}
