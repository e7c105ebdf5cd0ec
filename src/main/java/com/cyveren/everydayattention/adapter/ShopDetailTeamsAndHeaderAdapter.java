/*
 * Shows a shop's products as one flat list with sticky category headers. setCategoryList
 * concatenates every category's product list, in category order, into teamList, which drives
 * getItemCount and onBindViewHolder. getSortType maps a flat position back to its category index,
 * and that index serves as both the header id and the header lookup, so products of one category
 * share one sticky header. Clicks on a row are forwarded to an OnShopOnClickListtener that the
 * owner sets.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailTeamsAndHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * The categories as passed in; their product lists must stay in step with teamList, because
     * getSortType walks these sizes to find headers.
     */
    private List<ShopDetailModel.Data.SortList> categoryList;
    /**
     * Products of all categories laid end to end; a row's position is an index into this list.
     */
    private List<ShopDetailModel.Data.SortList.ProductList> teamList = new ArrayList<>();
    private Context mContext;
    public ShopDetailTeamsAndHeaderAdapter(Context context, List<ShopDetailModel.Data.SortList> categoryList) {
        this.mContext = context;
        setCategoryList(categoryList);
    }

    /**
     * Rebuilds teamList from scratch and then notifies, so a call replaces the whole content. Each
     * category's product list must be non-null.
     */
    public void setCategoryList(List<ShopDetailModel.Data.SortList> categories) {
        this.categoryList = categories;
        teamList.clear();
        for (int i = 0; i < categoryList.size(); i++) {
            if (teamList != null) {

                teamList.addAll(categories.get(i).getProduct_list());
            }
        }
        notifyDataSetChanged();
    }

    public List<ShopDetailModel.Data.SortList> getCategoryList() {
        return categoryList;
    }

    @Override
    public int getItemCount() {
        return teamList.size();
    }

    /**
     * Rows with the same category index get the same id, which groups them under one sticky
     * header.
     */
    @Override
    public long getHeaderId(int position) {
        return getSortType(position);
    }

    // index of the category whose products contain the given flat position
    public int getSortType(int position) {
        // sum is the first flat position of category i, and count is the last category whose start
        // is not past position. For sizes [2, 3]: position 1 returns 0, position 2 returns 1,
        // position 4 returns 1. With no categories the loop never runs and -1 is returned.
        int sum = 0;
        int count = -1;
        for (int i = 0; i < categoryList.size(); i++) {
            if (position < sum) {
                break;
            }
            else {
                count++;
            }
            sum += categoryList.get(i).getProduct_list().size();
        }
        return count;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopdetail_header, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * position is a content row position; the header text comes from the category that row belongs
     * to.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(categoryList.get(getSortType(position)).getSort_name());
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopdetail_team, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;

        final ShopDetailModel.Data.SortList.ProductList item = teamList.get(position);

        viewHolder.textView.setText(item.getProduct_name());
        viewHolder.mTvIntroduce.setText(item.getProduct_introduce());
        // Type "2" shows an old and new price pair and clears the single price; any other type
        // shows only the single price and blanks the pair.
        String mProductType = item.getType();
        if (!TextUtils.isEmpty(mProductType) && mProductType.equals("2")) {
            viewHolder.mTvGoodPrice.setText("");
            // With no original price the struck-through old price is hidden, so only the new price
            // appears.
            if (TextUtils.isEmpty(item.getOriginal_price())) {
                viewHolder.tv_good_price_old.setVisibility(View.GONE);
            }
            else {
                viewHolder.tv_good_price_old.setVisibility(View.VISIBLE);
                viewHolder.tv_good_price_old.setText("¥" + item.getOriginal_price());
            }
            viewHolder.tv_good_price_new.setText("¥" + item.getProduct_price());
        }
        else {
            viewHolder.mTvGoodPrice.setText("¥" + item.getProduct_price());
            viewHolder.tv_good_price_old.setText("");
            viewHolder.tv_good_price_new.setText("");
        }
        Glide.with(mContext).load(item.getBg_img_url()).into(viewHolder.imageViewTeam);
        // Rows with a label show the specification button instead of quantity controls; other rows
        // show quantity controls unless the type is "2".
        if (item.getIs_have_label() == 1) {
            //显示选择规格
            viewHolder.llayout_num_root.setVisibility(View.GONE);
            viewHolder.mRlayoutSpecifictionRoot.setVisibility(View.VISIBLE);
        }
        else {
            //显示数量
            if (!TextUtils.isEmpty(mProductType) && mProductType.equals("2")) {
                // Type "2" rows get neither quantity controls nor a specification button.
                viewHolder.llayout_num_root.setVisibility(View.GONE);
            }
            else {
                viewHolder.llayout_num_root.setVisibility(View.VISIBLE);
                int goodNum = item.getGood_num();
                // At zero the minus button and count are hidden, leaving only the add button.
                if (goodNum > 0) {
                    viewHolder.mImgReduceGoods.setVisibility(View.VISIBLE);
                    viewHolder.mTvGoodsNum.setVisibility(View.VISIBLE);
                    viewHolder.mTvGoodsNum.setText(goodNum + "");
                }
                else {
                    viewHolder.mImgReduceGoods.setVisibility(View.GONE);
                    viewHolder.mTvGoodsNum.setVisibility(View.GONE);
                }
            }
            viewHolder.mRlayoutSpecifictionRoot.setVisibility(View.GONE);
        }

        // Each handler captures the item and position of this bind, so the listener gets the
        // values for the row as last bound.
        viewHolder.mRlayoutSpecifictionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShopOnClickListtener != null) {
                    mShopOnClickListtener.clickSpecifiction(item, position);
                }
            }
        });

        viewHolder.rlayout_goods_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShopOnClickListtener != null) {
                    mShopOnClickListtener.clickGoods(item.getProduct_id());
                }
            }
        });

        viewHolder.mImgAddGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShopOnClickListtener != null) {
                    mShopOnClickListtener.add(v, item, position);
                }
            }
        });

        viewHolder.mImgReduceGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShopOnClickListtener != null) {
                    mShopOnClickListtener.remove(v, item, position);
                }
            }
        });
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView textView, mTvIntroduce, mTvGoodPrice, tv_good_price_old, tv_good_price_new;
        ImageView imageViewTeam;
        ImageView mImgAddGoods, mImgReduceGoods;
        LinearLayout rlayout_goods_root;
        LinearLayout llayout_num_root;
        TextView mRlayoutSpecifictionRoot;
        TextView mTvGoodsNum;

        public ContentViewHolder(View itemView) {
            super(itemView);
            rlayout_goods_root = (LinearLayout) itemView.findViewById(R.id.rlayout_goods_root);
            textView = (TextView) itemView.findViewById(R.id.textview_teamname);
            mTvIntroduce = (TextView) itemView.findViewById(R.id.tv_introduce);
            mTvGoodPrice = (TextView) itemView.findViewById(R.id.tv_good_price);
            tv_good_price_old = (TextView) itemView.findViewById(R.id.tv_good_price_old);
            tv_good_price_new = (TextView) itemView.findViewById(R.id.tv_good_price_new);
            imageViewTeam = (ImageView) itemView.findViewById(R.id.imageview_team);
            mImgAddGoods = (ImageView) itemView.findViewById(R.id.imageview_add_goods);
            mImgReduceGoods = (ImageView) itemView.findViewById(R.id.imageview_reduce_goods);
            llayout_num_root = (LinearLayout) itemView.findViewById(R.id.llayout_num_root);
            mRlayoutSpecifictionRoot = (TextView) itemView.findViewById(R.id.tv_specifiction_root);
            mTvGoodsNum = (TextView) itemView.findViewById(R.id.tv_goods_num);
            // setFlags replaces all paint flags with strike-through alone, so anti-alias has to be
            // set again after it.
            tv_good_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_good_price_old.getPaint().setAntiAlias(true);
        }
    }


    private OnShopOnClickListtener mShopOnClickListtener;

    public interface OnShopOnClickListtener {
        void add(View view, ShopDetailModel.Data.SortList.ProductList item, int position);
        void remove(View view, ShopDetailModel.Data.SortList.ProductList item, int position);

        void clickSpecifiction(ShopDetailModel.Data.SortList.ProductList item, int position);

        void clickGoods(String productId);
    }

    public void setShopOnClickListtener(OnShopOnClickListtener shopOnClickListtener) {
        this.mShopOnClickListtener = shopOnClickListtener;
    }
}
