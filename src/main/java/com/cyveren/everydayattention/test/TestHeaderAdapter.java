package com.cyveren.everydayattention.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.utils.StringUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * All products of all categories as one flat list, with a sticky header per category (the header
 * id is the category index). Test copy of ShopDetailTeamsAndHeaderAdapter for TestHeaderModel.
 */
public class TestHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<TestHeaderModel.SortList> categoryList;
    private List<TestHeaderModel.SortList.ProductList> teamList = new ArrayList<>();

    public TestHeaderAdapter(Context context, List<TestHeaderModel.SortList> categoryList) {
        mContext = context;
        setCategoryList(categoryList);
    }

    /**
     * Flattens the products of each category, in order. The category list is kept by reference;
     * a category without a product list adds no rows.
     */
    public void setCategoryList(List<TestHeaderModel.SortList> categories) {
        this.categoryList = categories;
        teamList.clear();
        for (int i = 0; i < categoryList.size(); i++) {
            List<TestHeaderModel.SortList.ProductList> products = categoryList.get(i).getProduct_list();
            if (products != null) {
                teamList.addAll(products);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return teamList.size();
    }

    @Override
    public long getHeaderId(int position) {
        return getSortType(position);
    }

    /**
     * Index of the category whose products contain the flat position: with category sizes
     * [3, 2, 4], positions 0-2 give 0, 3-4 give 1 and 5-8 give 2.
     */
    private int getSortType(int position) {
        int sum = 0;
        for (int i = 0; i < categoryList.size(); i++) {
            List<TestHeaderModel.SortList.ProductList> products = categoryList.get(i).getProduct_list();
            sum += products == null ? 0 : products.size();
            if (position < sum) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopdetail_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        int sortType = getSortType(position);
        textView.setText(sortType < 0 ? "" : StringUtils.checkNull(categoryList.get(sortType).getSort_name()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.test_item_header_product, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentViewHolder viewHolder = (ContentViewHolder) holder;
        // The test data leaves product_name null.
        viewHolder.tv_product_name.setText(StringUtils.checkNull(teamList.get(position).getProduct_name()));
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_product_name;

        ContentViewHolder(View itemView) {
            super(itemView);
            tv_product_name = (TextView) itemView.findViewById(R.id.tv_product_name);
        }
    }
}
