/*
 * Shows the shop's own orders as a paged list with pull-to-refresh, load-more and a
 * mark-as-shipped action. initViewRecyle builds the adapter and calls onRefresh; onRefresh and
 * onLoadMore share pageNumber and both go through getData, whose signed request appends each page
 * to the adapter. Each refresh bumps requestGeneration, and replies from requests started before
 * that refresh are dropped. Marking an order shipped asks for confirmation first and, on success,
 * updates that row locally instead of reloading.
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
import com.cyveren.everydayattention.activity.MyOrderDetail2Activity;
import com.cyveren.everydayattention.adapter.OrderListByShopOneAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.OrderListModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商家 我的订单 列表
 */
public class OrderListShopFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private static final String TAG = "OrderListFragment";
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;


    private OrderListByShopOneAdapter mAdapter;

    /**
     * The next page that load-more will request: 2 after a refresh, one higher after each
     * load-more, and set back to a failed page.
     */
    private int pageNumber;
    /**
     * Set only by getInstance and not saved in the arguments, so an instance rebuilt through the
     * empty constructor has it null.
     */
    private String mOrderSattus;
    private int pageSize = 10;
    /**
     * Counts refreshes; getData captures its value, and a callback whose captured value differs
     * belongs to a list that has since been cleared.
     */
    private int requestGeneration;

    public OrderListShopFragment() {
    }

    public static OrderListShopFragment getInstance(String typeSuccess) {
        OrderListShopFragment f = new OrderListShopFragment();
        f.mOrderSattus = typeSuccess;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recyclerview_center_grey_unfocus, null);
        ButterKnife.bind(this, mView);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initViewRecyle();
        return mView;
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.EVENT_TYPE) {
            Integer type = event.getExtraData();
            // Only an extra value of 4 triggers a reload.
            if (type == 4) {
                CustomLog.i("TAG", "收到EventBus的消息，刷新页面");
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg),
                ScreenUtils.dip2px(mContext, 10), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        // Must exist before onRefresh runs at the end of this method, since onRefresh clears it.
        mAdapter = new OrderListByShopOneAdapter(mContext);
        mAdapter.setOnMyItemClickListener(new OrderListByShopOneAdapter.OnMyItemClickListener() {
            @Override
            public void onItemClick(OrderListModel.Data item) {
                startOrderDetail(item);
            }

            @Override
            public void cancelOrder(OrderListModel.Data item) {

            }

            @Override
            public void clickOrder(OrderListModel.Data item) {
                // Only order_type 2 opens the ship confirmation; other types ignore the button.
                if (item.getOrder_type() == 2) {
                    //点击去发货
                    doMarkOrderTip(item);
                }
            }
        });
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();
    }


    private void startOrderDetail(OrderListModel.Data item) {
        Intent intent = new Intent(mContext, MyOrderDetail2Activity.class);
        intent.putExtra("order_id", item.getOrder_id());
        // 1 marks the shop list; the service point list sends 3 to the same detail screen.
        intent.putExtra("source_type", 1);
        startActivity(intent);
    }

    //展示提示框
    private void doMarkOrderTip(final OrderListModel.Data item) {
        // Nothing is sent until the positive button is pressed; the negative button only dismisses
        // the dialog.
        new AlertDialog.Builder(mContext).setTitle("提示")
                .setMessage("是否确认已经发货")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doMarkOrder(item);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * The signed map carries order_id, appid, timestamp and device_type, the same values passed to
     * updateShopOrder; the timestamp is read back from the map so both match.
     */
    private void doMarkOrder(final OrderListModel.Data item) {
        // Closed again by onCompleted or onError.
        showDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", item.getOrder_id());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .updateShopOrder(item.getOrder_id(),
                        "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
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
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "发货失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            // On success the row is switched to order_type 3 in memory and redrawn
                            // without a server reload; a later refresh replaces it with whatever
                            // the server returns.
                            item.setOrder_type(3);
                            mAdapter.notifyDataSetChanged();
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "已发货");
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "发货失败，请重试");
                        }
                    }
                });

    }


    @Override
    public void onRefresh() {
        // The list is cleared and pageNumber reset before the reply arrives; replies to
        // earlier requests are ignored.
        requestGeneration++;
        mAdapter.clear();
        getData(1);
        // Set after the call, which works because callbacks arrive later on the main thread and
        // getData takes its page from the argument.
        pageNumber = 2;

    }

    @Override
    public void onLoadMore() {
        // Example: pageNumber 3 requests page 3 and leaves 4; a failure of that request sets it
        // back to 3.
        getData(pageNumber);
        pageNumber++;
    }

    private void getData(final int page) {
        // Captured now so the callbacks can tell whether a refresh happened while this request was
        // in flight.
        final int generation = requestGeneration;
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", getUserId());
        map.put("pageSize", "" + pageSize);
        map.put("pageNumber", "" + page);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getOrderShopList(getUserId(),
                        pageSize, page,
                        "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is closed before the generation check, so stale replies still
                        // end it.
                        closeDialog();
                        if (generation != requestGeneration) {
                            return;
                        }
                        // Any failure, page 1 included, sets pageNumber back and pauses load-more;
                        // no full-list error view is shown. Example: page 1 fails after a refresh,
                        // so pageNumber goes from 2 back to 1.
                        pageNumber = page;
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(OrderListModel result) {
                        // Example: a page-2 request starts in generation 1, the user refreshes to
                        // generation 2, and the late page-2 reply is dropped instead of landing in
                        // the new list.
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            // A 200 reply with a null or empty list ends load-more; a non-200 code
                            // changes nothing.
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
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);

        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // Registers this fragment as the load-more listener and uses the same layout for the
        // loading footer as for the no-more footer.
        adapter.setMore(R.layout.view_no_more_layout, this);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Row taps open the detail screen, just as the adapter's own onItemClick callback
                // does.
                startOrderDetail(adapter.getItem(position));
            }
        });

        // A 10dp transparent spacer with no data above the first order.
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
