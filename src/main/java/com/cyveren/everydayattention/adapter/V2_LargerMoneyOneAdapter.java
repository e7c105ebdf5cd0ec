/*
 * Builds an outer list of string items in which each row contains a nested EasyRecyclerView backed
 * by a fresh V2_LargerMoneyTwoAdapter. getViewType tags the first, middle and last positions.
 * OnCreateViewHolder inflates v2_item_larger_money_one for all three tags, so the tags only
 * separate holders into different recycle pools. The ViewHolder sets up the nested list's layout
 * manager once, and setData installs and fills the inner adapter on each bind.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;

public class V2_LargerMoneyOneAdapter extends RecyclerArrayAdapter<String> {

    private Context mContext;

    /**
     * The three view-type tags returned by getViewType.
     */
    private static final int _TYPE_FIRST = 0;
    private static final int _TYPE_CENTER = 1;
    private static final int _TYPE_LAST = 2;

    public V2_LargerMoneyOneAdapter(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Position 0 is tested first, so a single-item list yields _TYPE_FIRST. With 3 items,
     * positions 0, 1 and 2 give FIRST, CENTER and LAST.
     */
    @Override
    public int getViewType(int position) {
        if (position == 0) {
            return _TYPE_FIRST;
        } else if (position == getCount() - 1) {
            return _TYPE_LAST;
        } else {
            return _TYPE_CENTER;
        }
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // This stays null only for a type outside the three constants, which getViewType never
        // produces.
        ViewHolder viewHolder = null;

        switch (viewType) {
            case _TYPE_FIRST:
                viewHolder = new ViewHolder(parent, R.layout.v2_item_larger_money_one);
                break;

            case _TYPE_CENTER:
                viewHolder = new ViewHolder(parent, R.layout.v2_item_larger_money_one);
                break;

            case _TYPE_LAST:
                viewHolder = new ViewHolder(parent, R.layout.v2_item_larger_money_one);
                break;
        }
        return viewHolder;
    }

    class ViewHolder extends BaseViewHolder<String>{

        private TextView tv_title_name;
        private EasyRecyclerView recycler_view_main;

        public ViewHolder(ViewGroup parent, int res) {
            super(parent, res);
            tv_title_name = (TextView) $(R.id.tv_title_name);
            recycler_view_main = (EasyRecyclerView) $(R.id.recycler_view_main);
            // The layout manager is set once per holder, because the nested list view is reused
            // across binds.
            recycler_view_main.setLayoutManager(new LinearLayoutManager(mContext));
        }

        @Override
        public void setData(String item) {
            super.setData(item);

            // The string's text is never displayed; it only has to be non-null for the nested list
            // to be filled.
            if (item != null) {

                // A new inner adapter replaces the previous one on every bind, and the three empty
                // strings always give three nested rows, whatever the item is.
                V2_LargerMoneyTwoAdapter adapter = new V2_LargerMoneyTwoAdapter(mContext);
                recycler_view_main.setAdapter(adapter);
                adapter.add("");
                adapter.add("");
                adapter.add("");
            }
        }
    }
}
