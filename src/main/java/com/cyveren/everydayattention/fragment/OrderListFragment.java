/*
 * Shows one status's orders for the current user in a pull-to-refresh, load-more list and lets the
 * user act on each order. The status from getInstance becomes order_type on every list request,
 * and onRefresh and onLoadMore share pageNumber to walk through pages of pageSize rows, appending
 * results to mAdapter on the main thread. Row callbacks open the detail, payment or evaluation
 * screens, or send signed cancel, delete and confirm-receipt requests that remove the row when the
 * reply code is "200". An EventBus message with extra data 4 forces a full reload, and a confirmed
 * receipt also notifies the host activity.
 */
package com.cyveren.everydayattention.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.EvaluateCommit2Activity;
import com.cyveren.everydayattention.activity.MyOrderDetail2Activity;
import com.cyveren.everydayattention.activity.MyOrderListActivity;
import com.cyveren.everydayattention.activity.PayOrderActivity;
import com.cyveren.everydayattention.adapter.OrderListOneAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.entity.EvaluateCommitEntity;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.FillOrderCommitModel;
import com.cyveren.everydayattention.model.OrderListModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单列表fragment
 */
public class OrderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Holds the loaded orders. It is created in initViewRecyle, so getAllData and refreshData need
     * onCreateView to have run first.
     */
    private OrderListOneAdapter mAdapter;
    private static final String TAG = "OrderListFragment";
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    /**
     * Sent as order_type on every list request. It is reread from the arguments in onCreateView,
     * so the value set in getInstance is not the only source.
     */
    private String mOrderSattus;//订单状态
    /**
     * Rows asked for per page. The same value goes into the signed map and into the request.
     */
    private int pageSize = 10;
    /**
     * The next page for onLoadMore. onRefresh sets it to 2 once page 1 has been requested, and a
     * failed load-more rolls it back.
     */
    private int pageNumber;

    /**
     * The status is stored in the field and the arguments and sent as order_type on every list request.
     */
    public static OrderListFragment getInstance(String status){
        OrderListFragment f = new OrderListFragment();
        f.mOrderSattus = status;
        // The arguments keep the status when the system rebuilds the fragment through its
        // no-argument constructor, which loses the direct field assignment above.
        Bundle args = new Bundle();
        args.putString("status", status);
        f.setArguments(args);
        return f;
    }

    public List<OrderListModel.Data> getAllData() {
        return mAdapter.getAllData();
    }

    public void refreshData() {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so refresh events stop reaching a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recyclerview_center_grey_unfocus, null);
        ButterKnife.bind(this, mView);
        // Registration happens before initViewRecyle, so a refresh event that arrives while the
        // first page is still loading already reaches this fragment.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            mOrderSattus = getArguments().getString("status");
        }
        initViewRecyle();
        return mView;
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // Reacts only to EVENT_TYPE events whose extra data is 4. Every other event posted on the
        // default bus is ignored here.
        if (event.getEventType() == EventType.EVENT_TYPE && event.getExtraData() == 4) {
            CustomLog.i("TAG", "收到EventBus的消息，刷新页面");
            onRefresh();
        }
    }

    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // Draws a 10dp gap between rows in the window background colour, and also after the last
        // row.
        DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg),
                ScreenUtils.dip2px(mContext, 10), 0, 0);
        itemDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(itemDecoration);
        mAdapter = new OrderListOneAdapter(mContext);
        mAdapter.setOnMyItemClickListener(new OrderListOneAdapter.OnMyItemClickListener() {
            @Override
            public void onItemClick(OrderListModel.Data item) {
                startOrderDetail(item);
            }

            @Override
            public void cancelOrder(OrderListModel.Data item) {
                doCancelOrder(item);
            }

            @Override
            public void deleteOrder(OrderListModel.Data item) {
                deleteOrderRequest(item);
            }

            @Override
            public void clickOrder(OrderListModel.Data item) {
                //根据订单状态进行不同操作
                int orderType = item.getOrder_type();
                // The order's type chooses the action. 1 opens payment, 3, 6 and 7 ask to confirm
                // receipt, and 4 opens evaluation. 2, 5 and any other value do nothing.
                switch (orderType) {
                    case 1://去付款
                        // Copies the order's price fields into the model PayOrderActivity expects.
                        // The freight value is turned into a string by concatenation.
                        FillOrderCommitModel.Data data = new FillOrderCommitModel.Data();
                        data.setAll_price(item.getOrder_all_price());
                        data.setAll_product_freight(item.getAll_product_freight() + "");
                        data.setDiscount_price(item.getDiscount_price());
                        data.setOrder_id(item.getOrder_id());
                        data.setOrder_real_price(item.getOrder_real_price());
                        // Shop id and name come from the first product only. An order with no
                        // products is sent to payment without shop fields, and no coupon is ever
                        // set here.
                        if (item.getOrder_product_list() != null
                                && item.getOrder_product_list().size() > 0) {
                            OrderListModel.Data.ProductList itemProduc = item.getOrder_product_list().get(0);
                            data.setCoupon_id(null);
                            data.setShop_id(itemProduc.getShop_id());
                            data.setShop_name(itemProduc.getShop_name());
                        }
                        //进入支付界面进行支付操作
                        Intent intent = new Intent(mContext, PayOrderActivity.class);
                        intent.putExtra("order_data", data);
                        // The flag is true only when the order's product_type is 2.
                        intent.putExtra("_M_IS_HAVE_VIP_PRODUCT", item.getProduct_type() == 2); //判断是否是会员产品
                        startActivity(intent);
                        break;
                    case 2:
                        break;
                    case 3://确认收货
                        doMarkOrderTip(item, mAdapter.getPosition(item));
                        break;
                    case 4://去评价
                        startEvaluateCommit(item.getOrder_product_list(), item.getOrder_id());
                        break;
                    case 5:
                        break;
                    case 6:
                    case 7:
                        doMarkOrderTip(item, mAdapter.getPosition(item));
                        break;
                }
            }
        });
        //适配器处理
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        // Loads page 1 as soon as the list and adapter are set up.
        onRefresh();
    }

    /**
     * 取消订单
     */
    private void doCancelOrder(final OrderListModel.Data item) {
        // The progress dialog opened here is closed in onCompleted or in onError.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", item.getOrder_id());
        map.put("user_id", getUserId());
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is read once into the map, and the request reuses map.get("timestamp"), so
        // the signed value and the sent value are the same.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // The network call runs on the io scheduler and the callbacks run on the main thread, so
        // the adapter and the snackbars can be touched inside them.
        Network.getApiInterface()
                .cancelOrder(item.getOrder_id(), getUserId(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() { // 在主线程 响应
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "取消订单失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // Only the code "200" counts as success. On success the row is removed
                        // locally with no reload. On any other code the server message is shown,
                        // with the fixed text as the second argument.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "订单已取消");
                            mAdapter.remove(item);
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "取消订单失败，请重试");
                        }
                    }
                });
    }

    /**
     * 跳转到评论界面
     */
    private void startEvaluateCommit(List<OrderListModel.Data.ProductList> productLists, String mOrderId) {
        // Nothing happens when the order has no products. Otherwise each product is copied field
        // by field into an EvaluateCommitEntity.ProductList, so the whole list can travel as an
        // ArrayList extra.
        if (productLists != null && productLists.size() > 0) {
            ArrayList<EvaluateCommitEntity.ProductList> mList = new ArrayList<>();
            EvaluateCommitEntity.ProductList entity;
            for (int i = 0; i < productLists.size(); i++) {
                OrderListModel.Data.ProductList item = productLists.get(i);
                entity = new EvaluateCommitEntity.ProductList();
                entity.setShop_id(item.getShop_id());
                entity.setNum(item.getNum());
                entity.setProduct_id(item.getProduct_id());
                entity.setProduct_price(item.getProduct_price());
                entity.setProduct_name(item.getProduct_name());
                entity.setLabel_id(item.getLabel_id());
                entity.setBg_img_url(item.getBg_img_url());
                entity.setProduct_introduce(item.getProduct_introduce());
                entity.setShop_name(item.getShop_name());
                mList.add(entity);
            }
            Intent intent = new Intent();
            intent.setClass(mContext, EvaluateCommit2Activity.class);
            intent.putExtra("order_id", mOrderId);
            intent.putExtra("product_list", mList);
            startActivity(intent);
        }
    }

    /**
     * 进入详情界面
     */
    private void startOrderDetail(final OrderListModel.Data item) {
        Intent intentDetail = new Intent(mContext, MyOrderDetail2Activity.class);
        intentDetail.putExtra("order_id", item.getOrder_id());
        // Opens the detail screen with source_type 0.
        intentDetail.putExtra("source_type", 0);
        startActivity(intentDetail);
    }

    /**
     * 确认收货提示
     */
    private void doMarkOrderTip(final OrderListModel.Data item, final int pos) {
        // Nothing is sent until the user confirms. The cancel button's listener is empty, so
        // choosing it only closes the dialog.
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("是否确认收货")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doMarkOrder(item, pos);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * 标记订单为收货
     */
    private void doMarkOrder(final OrderListModel.Data item, final int pos) {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId());
        map.put("order_id", item.getOrder_id());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // Signs a map of user_id, order_id, appid, timestamp and device_type. Apart from the
        // signature, the request takes the same values in its own argument order.
        Network.getApiInterface()
                .doMakeOrder(getUserId(), item.getOrder_id(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() { // 在主线程 响应
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure here only closes the dialog and shows no message.
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // Success casts the host to MyOrderListActivity so the other status tabs
                        // can update. This fragment must therefore be hosted by that activity.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            ((MyOrderListActivity) getActivity()).updateAllOrderUI();
                            //更新当前界面UI
                            mAdapter.remove(item);
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "已收货");
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "收货失败，请重试");
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Shows the progress view and empties the adapter before page 1 is requested, so refreshed
        // rows never mix with old pages.
        mRecyclerViewMain.showProgress();
        mAdapter.clear();
        getData(1);
        // Example: after a refresh pageNumber is 2. The first load-more requests page 2 and leaves
        // it at 3.
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        // The page counter is increased right after the request is sent, without waiting for the
        // reply. onError in getData restores it when that page fails.
        getData(pageNumber);
        pageNumber++;
    }

    /**
     * 获取订单的列表数据
     */
    private void getData(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId());
        // The signed map holds order_type passed through StringUtils.checkNull, while the request
        // sends mOrderSattus as it is.
        map.put("order_type", StringUtils.checkNull(mOrderSattus));
        map.put("pageSize", "" + pageSize);
        map.put("pageNumber", "" + page);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getOrderList(getUserId(), mOrderSattus, pageSize, page, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderListModel>() { // 在主线程 响应
                    @Override
                    public void onCompleted() {
                        // Only the dialog is closed here. The list's progress view is left to
                        // onNext and onError.
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRecyclerViewMain.showRecycler();
                        // A failed page above 1 sets pageNumber back to that page and pauses
                        // load-more, so retrying asks for the same page. For example, if page 3
                        // fails after pageNumber has moved to 4, it goes back to 3. A failed page
                        // 1 only leaves the empty list showing.
                        if (page > 1) {
                            pageNumber = page;
                            mAdapter.pauseMore();
                        }
                        closeDialog();
                    }

                    @Override
                    public void onNext(OrderListModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            // A non-empty page is appended. An empty page stops load-more, so the
                            // adapter shows its no-more footer.
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                            } else {
                                mRecyclerViewMain.showRecycler();
                                mAdapter.stopMore();
                            }
                        } else {
                            // A code other than "200" shows the server message but leaves
                            // load-more as it was.
                            mRecyclerViewMain.showRecycler();
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "获取订单失败，请重试");
                        }
                    }
                });
    }

    /**
     * 适配器处理
     */
    private void dealWithAdapter(final RecyclerArrayAdapter<OrderListModel.Data> adapter) {
        // Lets the adapter drive the progress, empty and list states, which getData switches
        // between.
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // The same layout is used for the no-more and load-more footers. This fragment is the
        // load-more listener that calls onLoadMore.
        adapter.setMore(R.layout.view_no_more_layout, this);
        // A plain row tap opens the order detail, just like the custom onItemClick callback.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                OrderListModel.Data data = adapter.getItem(position);
                startOrderDetail(data);
            }
        });
        //顶部间隙
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {

            @Override
            public View onCreateView(ViewGroup parent) {
                View v = new View(mContext);
                v.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dip2px(mContext, 10)));
                v.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                return v;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    /**
     * 删除订单
     */
    private void deleteOrderRequest(final OrderListModel.Data item) {
        // Follows the same signed-request pattern as doCancelOrder. On code "200" the row is
        // removed locally, and on a network failure only the dialog is closed.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", item.getOrder_id());
        map.put("user_id", getUserId());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .deleteOrder(item.getOrder_id(), getUserId(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() { // 在主线程 响应
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "订单已删除");
                            mAdapter.remove(item);
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "删除订单失败，请重试");
                        }
                    }
                });
    }
}
