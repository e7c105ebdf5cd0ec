/*
 * Binds the buyer's order list, where each row shows the status, the order number, a nested
 * product list and up to three buttons: action, cancel and delete. setData first hides delete,
 * then a branch on the order type sets the other two buttons, so a recycled row's state depends
 * only on its current order. The nested list gets a new OrderListTwoAdapter on each bind, and its
 * divider is swapped so that just one stays attached. Product taps and each button report the
 * whole order to their own callback on the single OnMyItemClickListener.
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

/**
 * 订单列表的第一层数据
 */
public class OrderListOneAdapter extends RecyclerArrayAdapter<OrderListModel.Data> {
    /**
     * Context for nested adapters, layout managers and color and dimension lookups.
     */
    private Context mContext;

    public OrderListOneAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    /**
     * One order row; mDividerDecoration remembers the divider now attached to its nested list, so
     * a rebind can remove it before adding the new one.
     */
    class ViewHolder extends BaseViewHolder<OrderListModel.Data> {
        private EasyRecyclerView mRecyclerViewMain;
        private TextView tv_order_no;
        private TextView tv_order_status;
        private Button btn_order_pay;
        private Button btn_order_cancel;
        private Button btn_order_delete;
        private DividerDecoration mDividerDecoration;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order_one);
            mRecyclerViewMain = $(R.id.recycler_view_main);
            btn_order_delete = $(R.id.btn_order_delete);
            btn_order_pay = $(R.id.btn_order_pay);
            btn_order_cancel = $(R.id.btn_order_cancel);
            tv_order_no = $(R.id.tv_order_no);
            tv_order_status = $(R.id.tv_order_status);
        }

        @Override
        public void setData(final OrderListModel.Data item) {
            super.setData(item);
            if (item != null) {
                //注意layout中的Visibility
                btn_order_delete.setVisibility(View.GONE);
                //订单状态
                //0:关闭订单 1:待付款 2:待发货 3:已发货，4 待评价，5已完成 6.取消 7.售后=Refuse Funds、处理中、已处理 ,8其他
                int orderType = item.getOrder_type();
                // Buyer-side status wording, which differs from the getOrderStatusTextByShop call
                // used by the shop adapter.
                tv_order_status.setText(OrderStatusUtils.getOrderStatusText(orderType));
                // Color.parseColor throws if getOrderStatusColor returns a string it cannot read,
                // for any type.
                tv_order_status.setTextColor(Color.parseColor(OrderStatusUtils.getOrderStatusColor(orderType)));

                // Type 1 is the only state with a cancel button, and its action button reads pay
                // now. Types 2 to 7 hide cancel and show the action button with a label for each
                // state; types 3, 6 and 7 share the confirm-receipt label, so a clickOrder
                // receiver has to branch on the type, not the label. Type 0, type 8 and unknown
                // types hide both buttons.
                if (orderType == 1) {
                    btn_order_cancel.setVisibility(View.VISIBLE);
                    btn_order_pay.setVisibility(View.VISIBLE);
                    btn_order_pay.setText("立即支付");
                } else if (orderType == 2) {
                    btn_order_cancel.setVisibility(View.GONE);
                    btn_order_pay.setVisibility(View.VISIBLE);
                    btn_order_pay.setText("待发货");
                } else if (orderType == 3) {
                    btn_order_cancel.setVisibility(View.GONE);
                    btn_order_pay.setVisibility(View.VISIBLE);
                    btn_order_pay.setText("确认收货");
                } else if (orderType == 4) {
                    btn_order_cancel.setVisibility(View.GONE);
                    btn_order_pay.setVisibility(View.VISIBLE);
                    btn_order_pay.setText("去评价");
                } else if (orderType == 5) {
                    btn_order_cancel.setVisibility(View.GONE);
                    btn_order_pay.setVisibility(View.VISIBLE);
                    btn_order_pay.setText("已完成");
                    // Only completed orders (type 5) offer deletion.
                    btn_order_delete.setVisibility(View.VISIBLE);
                } else if (orderType == 6) {
                    btn_order_cancel.setVisibility(View.GONE);
                    btn_order_pay.setVisibility(View.VISIBLE);
                    btn_order_pay.setText("确认收货");
                } else if (orderType == 7) {
                    btn_order_cancel.setVisibility(View.GONE);
                    btn_order_pay.setVisibility(View.VISIBLE);
                    btn_order_pay.setText("确认收货");
                } else {
                    btn_order_cancel.setVisibility(View.GONE);
                    btn_order_pay.setText("");
                    btn_order_pay.setVisibility(View.GONE);
                }
                // String concatenation prints a null order id as the text null rather than
                // failing.
                tv_order_no.setText("订单号：" + item.getOrder_id());


                if(item.getOrder_product_list()!=null && item.getOrder_product_list().size() > 0){
                    mRecyclerViewMain.setVisibility(View.VISIBLE);
                    mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
                    // A new divider is built on each bind, and the previous one is removed from
                    // the inner RecyclerView before the new one is added. Without that removal,
                    // decorations would pile up on a recycled holder; on its third bind it would
                    // draw three dividers between products.
                    DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), ScreenUtils.dip2px(mContext, 12), 0);//分割线
                    dividerDecoration.setDrawLastItem(false);
                    if (mDividerDecoration != null) {
                        mRecyclerViewMain.getRecyclerView().removeItemDecoration(mDividerDecoration);
                    }
                    mDividerDecoration = dividerDecoration;
                    mRecyclerViewMain.addItemDecoration(dividerDecoration);
                    OrderListTwoAdapter adapter = new OrderListTwoAdapter(mContext);
                    // The product position is ignored; the callback always reports the captured
                    // order.
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if(onItemClickListener!=null){
                                onItemClickListener.onItemClick(item);
                            }
                        }
                    });
                    mRecyclerViewMain.setAdapter(adapter);
                    adapter.addAll(item.getOrder_product_list());
                }else{
                    mRecyclerViewMain.setVisibility(View.GONE);
                }

                // All three button listeners are replaced on each bind so they capture this bind's
                // item, not an earlier order's.
                btn_order_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener!=null){
                            onItemClickListener.clickOrder(item);
                        }
                    }
                });
                btn_order_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener!=null){
                            onItemClickListener.cancelOrder(item);
                        }
                    }
                });
                // Set even while the button is hidden; the user can only reach it for type 5.
                btn_order_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener!=null){
                            onItemClickListener.deleteOrder(item);
                        }
                    }
                });
            }
        }
    }

    /**
     * Single listener for all rows; it is null until set, and each callback is skipped while it is
     * null.
     */
    private OnMyItemClickListener onItemClickListener;

    /**
     * 按钮的点击事件
     */
    public interface OnMyItemClickListener {
        /**
         * Receives the order when any of its product rows is tapped.
         */
        void onItemClick(OrderListModel.Data item);

        /**
         * Receives the order from the action button; its meaning depends on the order type.
         */
        void clickOrder(OrderListModel.Data item);

        /**
         * Receives the order from the cancel button, which is shown only for type 1.
         */
        void cancelOrder(OrderListModel.Data item);

        /**
         * Receives the order from the delete button, which is shown only for type 5.
         */
        void deleteOrder(OrderListModel.Data item);
    }

    public void setOnMyItemClickListener(OnMyItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
