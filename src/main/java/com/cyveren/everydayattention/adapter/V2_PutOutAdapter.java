/*
 * BaseAdapter for a grid of withdrawal tiles, each showing one item's price. addAll swaps the
 * whole contents and refreshes, and getView reuses holders stored in the view tag.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.V2_PutOutGoldModel;
import com.cyveren.everydayattention.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Preset withdrawal amounts of V2_PutOutActivity. A tap (handled by the activity) withdraws the
 * tile's price.
 */
public class V2_PutOutAdapter extends BaseAdapter {

    /**
     * Starts empty and is never reassigned, so getCount and getView need no null check.
     */
    private List<V2_PutOutGoldModel.Data> list = new ArrayList<>();
    /**
     * Taken only by addAll, around the clear-and-refill pair.
     */
    private final Object mLock = new Object();
    private LayoutInflater mInflater;
    private Context mContext;

    public V2_PutOutAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The activity reloads the amounts after every withdrawal, so the new list replaces the old
     * tiles instead of being appended to them. A null list keeps the tiles.
     */
    public void addAll(List<V2_PutOutGoldModel.Data> data) {
        if (data != null) {
            synchronized (mLock) {
                list.clear();
                list.addAll(data);
            }
        }
        // Runs for a null list too, redrawing the unchanged tiles.
        notifyDataSetChanged();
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
        // The position doubles as the id; ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.v2_item_putout_gold, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The price text is shown as the model gives it, with no formatting added here.
        mHolder.tv_price.setText(StringUtils.checkNull(list.get(position).getPrice()));
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_price)
        TextView tv_price;

        ViewHolder(View view) {
            // Fields are bound once per inflated tile and reused while it is recycled.
            ButterKnife.bind(this, view);
        }
    }
}
