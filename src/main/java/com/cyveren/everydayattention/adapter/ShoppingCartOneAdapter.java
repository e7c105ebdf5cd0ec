/*
 * Shows the shopping cart grouped by shop: each outer row holds a shop name and a nested list of
 * that shop's goods, run by a ShoppingCartTwoAdapter. Callbacks from the nested adapter are passed
 * up through this adapter's own OnClickChildListener, and tapping a nested item opens
 * GoodsDetail3Activity for that product.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.model.ShoppingCartListModel;
import com.cyveren.everydayattention.utils.StringUtils;

public class ShoppingCartOneAdapter extends RecyclerArrayAdapter<ShoppingCartListModel.Data> {

    private Context mContext;
    public ShoppingCartOneAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public void setOnClickChildListener(OnClickChildListener onClickChildListener) {
        this.onClickChildListener = onClickChildListener;
    }

    private OnClickChildListener onClickChildListener;

    /**
     * Mirrors ShoppingCartTwoAdapter's callbacks, so the owner gets events from every shop's
     * nested list through one listener.
     */
    public interface OnClickChildListener {
        void clickCount(ShoppingCartListModel.Data.GoodList item);
        void click();
    }

    class ViewHolder extends BaseViewHolder<ShoppingCartListModel.Data> {
        private TextView mTvShopName = $(R.id.tv_shope_name);
        private EasyRecyclerView mRecyclerViewCartTwo = $(R.id.recycler_view_cart_two);
        public ViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.item_shopping_cart_one);
            // The layout manager is set once per holder, as the same nested RecyclerView is reused
            // across binds.
            mRecyclerViewCartTwo.setLayoutManager(new LinearLayoutManager(mContext));
        }

        @Override
        public void setData(final ShoppingCartListModel.Data item) {
            super.setData(item);
            mTvShopName.setText(StringUtils.checkNull(item.getShop_name()));
            // A shop with a null or empty product list has its nested list hidden, and no nested
            // adapter is built.
            if (item.getProduct_list() != null && item.getProduct_list().size() > 0) {
                mRecyclerViewCartTwo.setVisibility(View.VISIBLE);
                // A fresh nested adapter is made on every bind, so a recycled holder never shows
                // goods from the shop it bound before.
                ShoppingCartTwoAdapter adapter = new ShoppingCartTwoAdapter(mContext);
                // The outer listener is read at click time, so one set after binding still gets
                // events.
                adapter.setOnClickChildListener(new ShoppingCartTwoAdapter.OnClickChildListener() {
                    @Override
                    public void clickCount(ShoppingCartListModel.Data.GoodList item) {
                        if (onClickChildListener != null) {
                            onClickChildListener.clickCount(item);
                        }
                    }

                    @Override
                    public void click() {
                        if (onClickChildListener != null) {
                            onClickChildListener.click();
                        }
                    }
                });
                // position indexes item.getProduct_list(), the same list passed to addAll below,
                // so it points at the tapped product.
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, GoodsDetail3Activity.class);
                        intent.putExtra("goods_id", item.getProduct_list().get(position).getProduct_id());
                        mContext.startActivity(intent);
                    }
                });
                mRecyclerViewCartTwo.setAdapter(adapter);
                // Items are added after the adapter is attached, and addAll is what triggers the
                // nested list to draw them.
                adapter.addAll(item.getProduct_list());
            }
            else {
                mRecyclerViewCartTwo.setVisibility(View.GONE);
            }
        }
    }
}
