/*
 * Shows a paged, pull-to-refresh list of rider orders and lets the rider act on an order from it.
 * initViews sets up the EasyRecyclerView and adapter, then calls onRefresh, which clears the
 * adapter and requests page 1; onLoadMore requests later pages using the shared pageNumber
 * counter. Each request builds a parameter map, signs it with MD5Utils.getSignStr and sends the
 * same values through the Network API on an IO thread, handling the result on the main thread.
 * Tapping an order opens MyOrderDetail2Activity, and the action button on a type-3 order sends
 * updateRiderOrder and reloads the list on success.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements both the refresh and load-more listeners, so the recycler view and adapter call back
 * into this activity directly.
 */
@Deprecated
public class MyOrderListByRiderActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private static final String TAG = "MyOrderListByRiderActivity";

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.tv_title_name)
    TextView mTvTitleName;

    private OrderListByRiderOneAdapter mAdapter;
    /**
     * Next page to request: onRefresh sets it to 2 after asking for page 1, onLoadMore advances
     * it, and a failed load rewinds it.
     */
    private int pageNumber;
    /**
     * Sent both as a request argument and, as a string, in the signed map.
     */
    private int pageSize = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar() {
        mTvTitleName.setText("骑手订单");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initViewRecyle();
    }

    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 10), 0, 0);//divider color, divider height, left padding, right padding
        itemDecoration.setDrawLastItem(true);//also draw the divider after the last item
        mRecyclerViewMain.addItemDecoration(itemDecoration);
        // These callbacks handle the item's own controls; opening the detail screen is also wired
        // through the generic item click in dealWithAdapter.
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
                // Only orders whose order_type is 3 trigger the request; any other type is ignored
                // here.
                if (item.getOrder_type() == 3){
                    updateRiderOrder(item.getOrder_id());
                }
            }
        });
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        // The first load runs only after the adapter exists, because onRefresh calls
        // mAdapter.clear() and would fail on a null adapter.
        onRefresh();
    }

    private void updateRiderOrder(String mOrderId) {
        // The dialog opened here is closed in onCompleted or onError, whichever ends the stream.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("order_id", mOrderId);
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is read back from the map below, so the signed value and the sent value
        // are the same; a second getTimeStamp call could differ.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().updateRiderOrder(
                getUserId_2(),
                mOrderId,
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map))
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
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "接单失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // Only code "200" counts as success; on success the list reloads from page
                        // 1 so it reflects the server after the change.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "接单成功");
                            onRefresh();
                        }else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "接单失败，请重试");
                        }
                    }
                });
    }

    private void startOrderDetail(OrderListModel.Data item) {
        Intent intent = new Intent(mContext, MyOrderDetail2Activity.class);
        intent.putExtra("order_id", item.getOrder_id());
        intent.putExtra("source_type", 2);
        startActivity(intent);
    }

    /**
     * Clears the shown items and asks for page 1, then sets pageNumber to 2 so that the first
     * load-more asks for page 2.
     */
    @Override
    public void onRefresh() {
        mAdapter.clear();
        getData(1);
        pageNumber = 2;
    }

    /**
     * Requests the current page and then advances the counter; for example, right after a refresh
     * this fetches page 2 and leaves pageNumber at 3.
     */
    @Override
    public void onLoadMore() {
        getData(pageNumber);
        pageNumber++;
    }

    /**
     * Requests one page of orders. The two null arguments are not in the map, so the signature
     * covers only the six entries that are put into it.
     */
    private void getData(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("pageSize", pageSize + "");
        map.put("pageNumber", page + "");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getOrderRiderList(
                null,
                getUserId_2(),
                null,
                pageSize,
                page,
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        mRecyclerViewMain.setRefreshing(false);
                        // With nothing shown, the list switches to its error view. Otherwise
                        // pageNumber is rewound to the failed page and load-more pauses, so a
                        // retry asks for the same page. For example, onLoadMore sent page 3 and
                        // set pageNumber to 4; this error sets it back to 3.
                        if (mAdapter.getCount() == 0) {
                            mRecyclerViewMain.showError();
                        } else {
                            pageNumber = page;
                            mAdapter.pauseMore();
                        }
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "加载失败，请重试");
                    }

                    @Override
                    public void onNext(OrderListModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            // A successful response with no items ends paging through stopMore; a
                            // non-200 code adds nothing and leaves the paging state unchanged.
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                            } else {
                                mAdapter.stopMore();
                            }
                        }
                    }
                });
    }

    /**
     * Configures the recycler view and adapter: a progress view until the first data arrives,
     * theme-colored refresh spinner, error, no-more and more footers, item clicks and a top
     * header.
     */
    private void dealWithAdapter(final RecyclerArrayAdapter<OrderListModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // Registers this activity as the load-more listener, so onLoadMore runs when the list
        // reaches its end footer.
        adapter.setMore(R.layout.view_no_more_layout, this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                startOrderDetail(adapter.getItem(position));
            }
        });
        // Adds a 10dp transparent header as top spacing; onBindView has nothing to update.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {

            @Override
            public View onCreateView(ViewGroup parent) {
                View view = new View(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent));
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }
}
