/*
 * Fills each row of a list with two horizontal strips built from fixed sample content: a top strip
 * of images led by a clickable header tile, and a bottom strip of product cards led by a thin
 * spacer. The string bound to a row is only checked for null; its value is never shown. The holder
 * sets up layout managers and gap decorations once, and each setData call builds fresh
 * Recommend4TwoTopAdapter and Recommend4TwoBottomAdapter instances and fills them.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.utils.ScreenUtils;

/**
 * 为你推荐01
 */

@Deprecated
public class Recommend4OneAdapter extends RecyclerArrayAdapter<String> {

    /**
     * Kept for inflating views, building layout managers and converting dp to pixels inside the
     * inner holder.
     */
    private Context mContext;
    /**
     * A single 73dp by 80dp LayoutParams instance, created once and assigned to every header tile
     * this adapter builds.
     */
    private ViewGroup.LayoutParams params;

    public Recommend4OneAdapter(Context context) {
        super(context);
        mContext = context;
        params = new ViewGroup.LayoutParams(ScreenUtils.dip2px(mContext, 73), ScreenUtils.dip2px(mContext, 80));
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * Holds the two nested EasyRecyclerViews from item_recommend_4_one for one row.
     */
    class ViewHolder extends BaseViewHolder<String> {
        private EasyRecyclerView mRecyclerViewTop, mRecyclerViewBottom;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_4_one);
            mRecyclerViewTop = $(R.id.recycler_view_top);
            mRecyclerViewBottom = $(R.id.recycler_view_bottom);

            //第一行
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            // Horizontal orientation makes the top strip scroll sideways instead of stacking its
            // images.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerViewTop.setLayoutManager(layoutManager);

            // A transparent 3dp divider draws nothing visible and only leaves a 3dp gap between
            // neighbouring items.
            DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.transparent), ScreenUtils.dip2px(mContext, 3), 0, 0);
            // Also leaves the gap after the last item, so the strip ends with the same spacing it
            // uses between items.
            itemDecoration.setDrawLastItem(true);
            // Decorations are added here, once per holder, because RecyclerView keeps every added
            // decoration and adding them on each bind would stack the gaps.
            mRecyclerViewTop.addItemDecoration(itemDecoration);

            //第二行
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
            layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerViewBottom.setLayoutManager(layoutManager1);

            DividerDecoration itemDecoration1 = new DividerDecoration(ContextCompat.getColor(mContext, R.color.transparent), ScreenUtils.dip2px(mContext, 3), 0, 0);
            itemDecoration1.setDrawLastItem(true);
            mRecyclerViewBottom.addItemDecoration(itemDecoration1);
        }

        @Override
        public void setData(String s) {
            // Lets the base holder record the bound string before the null check, so a null row
            // still leaves the base holder updated.
            super.setData(s);
            if (s == null) {
                return;
            }

            //第一行
            Recommend4TwoTopAdapter topAdapter = new Recommend4TwoTopAdapter(mContext);
            // A new adapter on every bind means the header and items from a previous row never
            // carry over when a holder is reused.
            mRecyclerViewTop.setAdapter(topAdapter);

            // Inflated with a null parent, so the fixed size must be set explicitly on the next
            // line.
            final View viewHeader = View.inflate(mContext, R.layout.view_recommend_header, null);
            viewHeader.setLayoutParams(params);
            viewHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext, "头部点击", Toast.LENGTH_SHORT).show();
                }
            });
            // The header is placed ahead of the images and simply returns the prebuilt view;
            // onBindView does nothing because the view needs no per-row data.
            topAdapter.addHeader(new ItemView() {
                @Override
                public View onCreateView(ViewGroup parent) {
                    return viewHeader;
                }

                @Override
                public void onBindView(View headerView) {

                }
            });

            // Eight items are added, alternating between two fixed image addresses, and
            // Recommend4TwoTopAdapter loads each one with Picasso.
            topAdapter.add("https://ws1.sinaimg.cn/large/0065oQSqly1fuh5fsvlqcj30sg10onjk.jpg");
            topAdapter.add("https://ww1.sinaimg.cn/large/0065oQSqly1ftf1snjrjuj30se10r1kx.jpg");
            topAdapter.add("https://ws1.sinaimg.cn/large/0065oQSqly1fuh5fsvlqcj30sg10onjk.jpg");
            topAdapter.add("https://ww1.sinaimg.cn/large/0065oQSqly1ftf1snjrjuj30se10r1kx.jpg");
            topAdapter.add("https://ws1.sinaimg.cn/large/0065oQSqly1fuh5fsvlqcj30sg10onjk.jpg");
            topAdapter.add("https://ww1.sinaimg.cn/large/0065oQSqly1ftf1snjrjuj30se10r1kx.jpg");
            topAdapter.add("https://ws1.sinaimg.cn/large/0065oQSqly1fuh5fsvlqcj30sg10onjk.jpg");
            topAdapter.add("https://ww1.sinaimg.cn/large/0065oQSqly1ftf1snjrjuj30se10r1kx.jpg");

            //第二行
            Recommend4TwoBottomAdapter bottomAdapter = new Recommend4TwoBottomAdapter(mContext);
            mRecyclerViewBottom.setAdapter(bottomAdapter);

            // A 3dp wide, full-height transparent view works as leading space before the first
            // product card.
            bottomAdapter.addHeader(new ItemView() {
                @Override
                public View onCreateView(ViewGroup parent) {
                    View view = new View(mContext);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dip2px(mContext, 3), ViewGroup.LayoutParams.MATCH_PARENT));
                    view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                    return view;
                }

                @Override
                public void onBindView(View headerView) {

                }
            });

            // Twelve empty strings give twelve cards; Recommend4TwoBottomAdapter only checks each
            // string for null, so every card shows the same fixed product.
            bottomAdapter.add("");
            bottomAdapter.add("");
            bottomAdapter.add("");
            bottomAdapter.add("");
            bottomAdapter.add("");
            bottomAdapter.add("");
            bottomAdapter.add("");
            bottomAdapter.add("");
            bottomAdapter.add("");
            bottomAdapter.add("");
            bottomAdapter.add("");
            bottomAdapter.add("");
        }
    }
}
