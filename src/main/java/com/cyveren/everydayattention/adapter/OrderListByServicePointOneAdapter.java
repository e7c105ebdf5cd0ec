/*
 * Lists a service point's orders in an EasyRecyclerView, each row built from item_order_one with
 * an order number, a coloured status, one action button and a nested list of the order's products.
 * The RecyclerArrayAdapter base keeps the orders and calls setData for each row. setData chooses
 * the status text through OrderStatusUtils' service-point wording and the colour by order_type,
 * shows the action button only for one state, and fills the nested list with a new
 * OrderListTwoAdapter. Every tap hands the whole order to the OnMyItemClickListener given to
 * setOnMyItemClickListener.
 */
package com.cyveren.everydayattention.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.model.OrderListModel;
import com.cyveren.everydayattention.utils.OrderStatusUtils;
import com.cyveren.everydayattention.utils.ScreenUtils;

public class OrderListByServicePointOneAdapter extends RecyclerArrayAdapter<OrderListModel.Data> {

    private Context mContext;
    /**
     * Looked up at tap time rather than at bind time, so setting it after rows are shown still
     * works; when it is null, taps are ignored.
     */
    private OnMyItemClickListener onItemClickListener;

    public OrderListByServicePointOneAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<OrderListModel.Data> {

        private EasyRecyclerView mRecyclerViewMain;
        /**
         * Per-holder flag that keeps a reused row from adding a second divider decoration to its
         * nested list on each new bind.
         */
        private boolean dividerAdded;

        private Button btn_order_pay;
        private Button btn_order_cancel;
        private TextView tv_order_no;
        private TextView tv_order_status;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_one);
            mRecyclerViewMain = $(R.id.recycler_view_main);

            btn_order_pay = $(R.id.btn_order_pay);
            btn_order_cancel = $(R.id.btn_order_cancel);
            tv_order_no = $(R.id.tv_order_no);
            tv_order_status = $(R.id.tv_order_status);
        }

        @Override
        public void setData(final OrderListModel.Data item) {
            super.setData(item);
            // A null order leaves every view as it was, so a reused row keeps showing its previous
            // order.
            if (item != null) {
                int order_type = item.getOrder_type();
                tv_order_status.setText(OrderStatusUtils.getOrderStatusTextByServicePoint(order_type));
                tv_order_status.setTextColor(Color.parseColor(OrderStatusUtils.getOrderStatusColor(order_type)));

                // Only order_type 6, labelled "confirm receipt", shows the action button, which
                // then reports through clickOrder. Type 1 and any value outside 2 to 8 reach the
                // final else and are hidden with empty text, like the other listed types.
                if (order_type == 2) {
                    btn_order_pay.setText("");
                    btn_order_pay.setVisibility(View.GONE);
                } else if (order_type == 3) {
                    btn_order_pay.setText("");
                    btn_order_pay.setVisibility(View.GONE);
                } else if (order_type == 4) {
                    btn_order_pay.setText("");
                    btn_order_pay.setVisibility(View.GONE);
                } else if (order_type == 5) {
                    btn_order_pay.setText("");
                    btn_order_pay.setVisibility(View.GONE);
                } else if (order_type == 6) {
                    btn_order_pay.setText("确认收货");
                    btn_order_pay.setVisibility(View.VISIBLE);
                } else if (order_type == 7) {
                    btn_order_pay.setText("");
                    btn_order_pay.setVisibility(View.GONE);
                } else if (order_type == 8) {
                    btn_order_pay.setText("");
                    btn_order_pay.setVisibility(View.GONE);
                } else {
                    btn_order_pay.setText("");
                    btn_order_pay.setVisibility(View.GONE);
                }
                // The cancel button is hidden on every row, even though a click listener is
                // attached to it below.
                btn_order_cancel.setVisibility(View.GONE);
                tv_order_no.setText("订单号：" + item.getOrder_id());

                // When the product list is null or empty, the nested list is hidden, so no earlier
                // products remain on screen.
                if (item.getOrder_product_list() != null && item.getOrder_product_list().size() > 0) {
                    mRecyclerViewMain.setVisibility(View.VISIBLE);

                    // The layout manager and product adapter are rebuilt on each bind, so the
                    // nested list only ever holds this order's products.
                    mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
                    // The divider is drawn in color_window_bg, 1dp high, with a 12dp left inset
                    // and no right inset; no line is drawn below the last product.
                    DividerDecoration dividerDecoration = new DividerDecoration(
                            ContextCompat.getColor(mContext, R.color.color_window_bg),
                            ScreenUtils.dip2px(mContext, 1),
                            ScreenUtils.dip2px(mContext, 12), 0);
                    dividerDecoration.setDrawLastItem(false);
                    if (!dividerAdded) {
                        mRecyclerViewMain.addItemDecoration(dividerDecoration);
                        dividerAdded = true;
                    }
                    OrderListTwoAdapter orderListTwoAdapter = new OrderListTwoAdapter(mContext);
                    // Tapping any product reports the whole order via onItemClick; which product
                    // was tapped is not passed on.
                    orderListTwoAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(item);
                            }
                        }
                    });
                    mRecyclerViewMain.setAdapter(orderListTwoAdapter);
                    orderListTwoAdapter.addAll(item.getOrder_product_list());
                } else {
                    mRecyclerViewMain.setVisibility(View.GONE);
                }

                // Each bind replaces the button listeners with ones that capture the final item,
                // so a tap reports the order currently shown in the row.
                btn_order_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.clickOrder(item);
                        }
                    }
                });
                btn_order_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.cancelOrder(item);
                        }
                    }
                });
            }
        }
    }

    public void setOnMyItemClickListener(OnMyItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnMyItemClickListener {
        void onItemClick(OrderListModel.Data model);

        void clickOrder(OrderListModel.Data model);

        void cancelOrder(OrderListModel.Data model);
    }
}
