/*
 * Shows a rider's order list with pull-to-refresh and paging, and lets the rider filter it by shop
 * or search it by order id. Picking a shop, searching, and any successful order action all end in
 * onRefresh, which clears the adapter and fetches page 1 again. getData reads the shared filter
 * fields mSelectShopId and mSearchOrderId, and it keeps pageNumber in step with onLoadMore. Each
 * request signs its parameter map with MD5Utils and sends the same values as call arguments.
 * mAdapter must exist before onRefresh runs, which is why initViewRecyle creates it first and only
 * then triggers the first load.
 */
package com.cyveren.everydayattention.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.OrderListByRiderOneAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.OrderListModel;
import com.cyveren.everydayattention.model.SearchShopModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.PopupWindowUtils;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 骑手配送接单列表
 */

public class MyOrderListByRider2Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.tv_search_name)
    TextView mTvSearchName;
    @BindView(R.id.view_bg)
    View view_bg;
    @BindView(R.id.et_search_id)
    EditText mEtSearchId;

    private static final String TAG = "MyOrderListByRider2Activity";
    /**
     * An empty string means no shop filter. In that case getData leaves shop_id out of the signed
     * map and passes null to the API.
     */
    private String mSelectShopId = "";//选择的门店id（“”为全部门店）
    private String mSearchOrderId = "";//搜索的订单id
    /**
     * Every list request asks for 10 rows.
     */
    private int pageSize = 10;
    /**
     * Holds the next page onLoadMore will request. onRefresh sets it to 2, and a failed request
     * rolls it back.
     */
    private int pageNumber;
    private OrderListByRiderOneAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_by_rider;
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // The home arrow shown here is handled in onOptionsItemSelected, which finishes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
        initViewRecyle();
    }

    private void initView() {
        mTvSearchName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取门店列表
                getShopListData();

            }
        });

        mEtSearchId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action can arrive with a null KeyEvent, so the null check
                // comes before reading the key code. A hardware Enter key goes down the same path.
                // Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A blank, trimmed entry clears the order-id filter, so the refresh that
                    // follows lists all orders again.
                    mSearchOrderId = mEtSearchId.getText().toString().trim();
                    CustomLog.i(TAG, "开始搜索了订单id：" + mSearchOrderId);
                    onRefresh();
                    return true;
                }
                return false;
            }
        });

    }

    private void getShopListData() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // The timestamp is read back from the map so the signature and the request carry the very
        // same value.
        Network.getApiInterface()
                .getShopListDataByRider(getUserId_2(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchShopModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(SearchShopModel result) {
                        // The shop popup opens only when the code is "200" and the list has at
                        // least one shop. Otherwise a snackbar is shown, built from the server
                        // message and a retry text.
                        if (!TextUtils.isEmpty(result.getCode())
                                && result.getCode().equals("200") &&
                                result.getData() != null && result.getData().size() > 0) {
                            switchTitle(result.getData());
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "获取数据失败，请重试");
                        }
                    }
                });
    }

    /**
     * Marks the earlier choice as checked before the picker opens. The loop never runs while the
     * selection is empty (all shops). It stops at the first match.
     */
    private void switchTitle(final List<SearchShopModel.Data> data) {
        // 找到已选的门店id时停止查找
        for (int i = 0; i < data.size() && !TextUtils.isEmpty(mSelectShopId); i++) {
            if (mSelectShopId.equals(data.get(i).getShop_id())) {//证明选择过了
                data.get(i).setCheck(true);
                break;
            }
        }
        // The popup hangs from the toolbar over view_bg. Picking a row stores that shop's id as
        // the filter, shows its name in the search bar and reloads from page 1.
        PopupWindowUtils.showWindowSearch(mToolbar, view_bg, mContext, data, new PopupWindowUtils.OnMyItemClick() {
            @Override
            public void itemClick(int position) {
                String mTitleNme = data.get(position).getShop_name();
                mSelectShopId = data.get(position).getShop_id();
                mTvSearchName.setText(mTitleNme);

                onRefresh();
            }
        });
    }

    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // Rows are separated by a 10dp gap in the window background colour, and a gap is drawn
        // after the last row as well.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 10), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        mAdapter = new OrderListByRiderOneAdapter(mContext);
        mAdapter.setOnMyItemClickListener(new OrderListByRiderOneAdapter.OnMyItemClickListener() {
            @Override
            public void onItemClick(OrderListModel.Data item) {
                startOrderDetail(item);
            }

            @Override
            public void cancelOrder(OrderListModel.Data item) {
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "取消订单");
            }

            @Override
            public void clickOrder(OrderListModel.Data item) {
                // The action depends on order_type. Type 3 sends the delivery confirmation at
                // once, type 8 first asks in a dialog, and any other type does nothing.
                int orderType = item.getOrder_type();
                if (orderType == 3) {
                    updateRiderOrder(item.getOrder_id());
                } else if (orderType == 8) {//标记订单转单给第三方
                    doMarkOrderTip("是否确认转单", 3, item.getOrder_id());
                }
            }
        });
        dealWithAdapter(mAdapter);

        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();//自动刷新界面
    }

    //标记订单转单给第三方,提示
    private void doMarkOrderTip(String message, final int type, final String mOrderId) {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == 3) {//转单给第三方
                            if (!TextUtils.isEmpty(mOrderId)) {
                                updateOrderRider(mOrderId);
                            }
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    //标记订单确认送达
    private void updateRiderOrder(String mOrderId) {
        // The progress dialog opened here is closed in onCompleted or onError.
        showDialog();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("order_id", mOrderId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // The signed map holds user_id, order_id, appid, timestamp and device_type, and the call
        // sends those same values.
        Network.getApiInterface().updateRiderOrder2(getUserId_2(), mOrderId, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "确认送达失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // On success the list reloads from page 1 so the changed order shows its
                        // new state.
                        if (!TextUtils.isEmpty(result.getCode())
                                && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "确认送达成功");
                            //刷新重新请求数据
                            onRefresh();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "确认送达失败，请重试");
                        }
                    }
                });
    }

    //标记订单转单给第三方
    private void updateOrderRider(String mOrderId) {
        showDialog();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("order_id", mOrderId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // The request is signed the same way as updateRiderOrder, but it goes to a different
        // endpoint. A failure here closes the dialog without a message.
        Network.getApiInterface().updateOrderRider(getUserId_2(), mOrderId, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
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
                        if (!TextUtils.isEmpty(result.getCode())
                                && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "转单成功");
                            //刷新重新请求数据
                            onRefresh();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "转单失败，请重试");
                        }
                    }
                });
    }

    private void startOrderDetail(OrderListModel.Data item) {
        Intent intent = new Intent(mContext, MyOrderDetail2Activity.class);
        intent.putExtra("order_id", item.getOrder_id());
        intent.putExtra("source_type", 2);//区别当前页面传值
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // Asks for the current page, then advances the counter. After a refresh this requests page
        // 2 and leaves pageNumber at 3, and if that request fails onError sets it back to 2.
        getData(pageNumber);
        pageNumber++;
    }

    @Override
    public void onRefresh() {
        // The list is cleared before page 1 is fetched, so a refresh never mixes rows from the old
        // and new filters.
        mAdapter.clear();
        getData(1);
        pageNumber = 2;
    }

    private void getData(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("pageSize", "" + pageSize);
        map.put("pageNumber", "" + page);
        // The filters are captured at send time so that a reply arriving after the user changes
        // them can be recognised and dropped.
        final String shopId = mSelectShopId;
        final String orderId = mSearchOrderId;
        // Empty filters are left out of the signed map and passed as null, so the signature covers
        // only the parameters that are actually sent.
        if (!TextUtils.isEmpty(mSelectShopId)) {
            map.put("shop_id", mSelectShopId);
        }
        if (!TextUtils.isEmpty(mSearchOrderId)) {
            map.put("order_id", mSearchOrderId);
        }
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getOrderRiderList(TextUtils.isEmpty(mSearchOrderId) ? null : mSearchOrderId,
                        getUserId_2(),
                        TextUtils.isEmpty(mSelectShopId) ? null : mSelectShopId,
                        pageSize, page, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderListModel>() {
                    /** The filters were changed after this request was sent. */
                    private boolean isForAnotherFilter() {
                        // TextUtils.equals treats two nulls as equal. For example, if a page 2
                        // request for all shops is in flight and the user picks a shop, the late
                        // reply is ignored instead of being added to the new list.
                        return !TextUtils.equals(shopId, mSelectShopId)
                                || !TextUtils.equals(orderId, mSearchOrderId);
                    }

                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        if (isForAnotherFilter()) {
                            return;
                        }
                        // Stops the spinner and rewinds pageNumber to the failed page, so the next
                        // load-more retries that page. pauseMore shows the error footer.
                        mRecyclerViewMain.setRefreshing(false);
                        pageNumber = page;
                        mAdapter.pauseMore();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "获取数据失败，请重试");
                    }

                    @Override
                    public void onNext(OrderListModel result) {
                        if (isForAnotherFilter()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(result.getCode())
                                && result.getCode().equals("200")) {
                            // An empty page calls stopMore, which shows the no-more footer. A
                            // non-200 code adds nothing and changes no footer.
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                            } else {
                                mAdapter.stopMore();
                            }
                        }
                    }
                });
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<OrderListModel.Data> adapter) {
        // Shows a progress view until the adapter first gets data.
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme,
                R.color.color_theme, R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // The load-more footer uses the same layout as the no-more footer. Passing this makes the
        // adapter call onLoadMore when that footer is reached.
        adapter.setMore(R.layout.view_no_more_layout, this);

        // Tapping a row opens its detail screen, just as the adapter's own onItemClick callback
        // does.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                startOrderDetail(adapter.getItem(position));
            }
        });

        // Adds a transparent 10dp spacer as a header above the first order.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View decorView = new View(mContext);
                decorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
                decorView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                return decorView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }
}
