/*
 * Shows the products of every category as one flat list of rows, with a sticky header above each
 * category's run of rows. The rows come from teamList, which setCategoryList rebuilds by joining
 * each category's product list in order. getHeaderId maps a row back to its category index by
 * walking the running product counts, so all rows of one category share one header. Each header
 * holds a horizontal strip of that category's member products, led by an image view; tapping a
 * member product opens GoodsDetail2Activity with its product id.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.GoodsDetail2Activity;
import com.cyveren.everydayattention.model.Recommend5Model;
import com.cyveren.everydayattention.model.Recommend5TwoModel;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.squareup.picasso.Picasso;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the sticky-headers adapter, so headers are grouped by the id returned from
 * getHeaderId rather than being rows of their own.
 */
@Deprecated
public class Recommend6Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Recommend5Model.Data> categoryList;
    /**
     * Fixed 83dp by 150dp size given to every header image view built in onBindHeaderViewHolder.
     */
    private ViewGroup.LayoutParams params;
    /**
     * Flattened product rows; position N in the list is teamList index N, and its order must match
     * categoryList for getSortType to find the right header.
     */
    private List<Recommend5TwoModel.Data> teamList = new ArrayList<>();

    public Recommend6Adapter(Context context, List<Recommend5Model.Data> categoryList) {
        this.mContext = context;
        params = new ViewGroup.LayoutParams(ScreenUtils.dip2px(mContext, 83), ScreenUtils.dip2px(mContext, 150));
        setCategoryList(categoryList);
    }

    /**
     * Each category's product list must be non-null, because addAll throws on a null collection.
     */
    public void setCategoryList(List<Recommend5Model.Data> categoryList) {
        this.categoryList = categoryList;
        teamList.clear();
        for (int i = 0; i < categoryList.size(); i++) {
            if (teamList != null) {
                teamList.addAll(categoryList.get(i).getProduct_list());
            }
        }

        // A full refresh is needed because both the row count and the header grouping can change.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return teamList.size();
    }

    /**
     * The header library starts a new header whenever this id changes between adjacent rows, so
     * the id is simply the category index.
     */
    @Override
    public long getHeaderId(int position) {
        return getSortType(position);
    }

    //根据position判断是第几个category
    public int getSortType(int position) {
        // Example with category sizes 2 and 3: position 1 stops at i=1 since 1 < 2 and returns 0;
        // position 2 passes both checks (2 >= 0, then 2 >= 2) and returns 1. A category with no
        // products is stepped over, and an empty categoryList returns -1.
        int sort = -1;
        int sum = 0;
        //遍历categoryList
        for (int i = 0; i < categoryList.size(); i++) {
            //如果当前位置大于等于sum，表明这个位置属于i类型或其后的类型
            if (position >= sum) {
                sum += categoryList.get(i).getProduct_list().size();
                sort++;
            } else {
                // Once position is below the running total, the category holding it has already
                // been counted, so the later categories are not visited.
                break;
            }
        }
        return sort;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recommend_6_header, viewGroup, false);
        return new HeaderViewHolder(view);

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
        // The row position is turned into its category before the header is filled.
        final Recommend5Model.Data item = categoryList.get(getSortType(position));
        if (item != null) {
            // A new inner adapter is made on every bind, so member products from an earlier
            // category never stay in a recycled header.
            final Recommend5TwoTopAdapter adapterTop = new Recommend5TwoTopAdapter(mContext);
            adapterTop.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The inner click position indexes the inner adapter, not this adapter's rows.
                    Intent intentGoods = new Intent(mContext, GoodsDetail2Activity.class);
                    intentGoods.putExtra("goods_id", adapterTop.getItem(position).getProduct_id());
                    mContext.startActivity(intentGoods);
                }
            });
            holder.mRecyclerViewTop.setAdapter(adapterTop);

            // The image view is inflated without a parent, so it gets its size from params instead
            // of from layout attributes.
            View viewHeader = View.inflate(mContext, R.layout.view_recommend_header, null);
            ImageView imageView = (ImageView) viewHeader.findViewById(R.id.img_header_bg);
            ImageView imageViewLabel = (ImageView) viewHeader.findViewById(R.id.img_arrow_label);
            imageViewLabel.setImageResource((item.isCheck()) ? (R.drawable.icon_recommend_open) : (R.drawable.icon_recommend_close));
            // An empty URL is swapped for a placeholder string because Picasso rejects an empty
            // path.
            Picasso.with(mContext)
                    .load((TextUtils.isEmpty(item.getImage_url()) ? "null" : item.getImage_url()))
                    .into(imageView);
            viewHeader.setLayoutParams(params);
            viewHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mContext,"666",Toast.LENGTH_SHORT).show();
                    // Only the model flag flips; no notify call follows, so the arrow icon changes
                    // only when the header is bound again.
                    item.setCheck(!item.isCheck());

                }
            });
            // The same inflated view is returned each time, so the strip's first item is always
            // this category's image.
            adapterTop.addHeader(new RecyclerArrayAdapter.ItemView() {

                @Override
                public View onCreateView(ViewGroup parent) {

                    return viewHeader;

                }



                @Override

                public void onBindView(View headerView) {

                }

            });
            //如果有数据则开始绑定数据
            if (item.getMember_product() != null && item.getMember_product().size() > 0) {
                adapterTop.addAll(item.getMember_product());
            }

            if (item.isCheck()) {

            }


        }
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_5_two_bottom, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ContentViewHolder viewHolder = (ContentViewHolder) holder;
        // Rows index teamList directly; the category only matters for the header.
        final Recommend5TwoModel.Data item = teamList.get(position);
        if (item != null) {
            Picasso.with(mContext)
                    .load((TextUtils.isEmpty(item.getBg_img_url())) ? "null" : item.getBg_img_url())
                    .into(viewHolder.mImgProductPic);
            viewHolder.mTvProductName.setText(item.getProduct_name());
            // The price is shown as received, with only the ¥ sign added in front.
            viewHolder.mTvProductPriceNew.setText("¥" + item.getProduct_price());


        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImgProductPic;
        private TextView mTvProductName;
        private TextView mTvProductPriceNew;


        public ContentViewHolder(View itemView) {
            super(itemView);
            mImgProductPic = (ImageView) itemView.findViewById(R.id.img_product_pic);
            mTvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            mTvProductPriceNew = (TextView) itemView.findViewById(R.id.tv_product_price_new);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private EasyRecyclerView mRecyclerViewTop;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            mRecyclerViewTop = (EasyRecyclerView) itemView.findViewById(R.id.recycler_view_top);

            // The strip scrolls sideways, and the setup is done once per holder rather than on
            // every bind.
            LinearLayoutManager layoutManagerTop = new LinearLayoutManager(mContext);
            layoutManagerTop.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列
            mRecyclerViewTop.setLayoutManager(layoutManagerTop);

            // Transparent 5dp dividers, also drawn after the last item, act only as spacing
            // between member products.
            DividerDecoration dividerDecorationTop = new DividerDecoration(ContextCompat.getColor(mContext,R.color.transparent), ScreenUtils.dip2px(mContext, 5), 0, 0);
            dividerDecorationTop.setDrawLastItem(true);
            mRecyclerViewTop.addItemDecoration(dividerDecorationTop);
        }
    }


}
