/*
 * Shows a service point's orders as a paged list, optionally narrowed to one shop or one order id,
 * with pull-to-refresh, load-more and a confirm-receipt action. onCreateView reads the filters,
 * then initViewRecyle builds the adapter and calls onRefresh, which needs that adapter to exist.
 * onRefresh and onLoadMore share pageNumber and mDataSubscription, and both go through getData,
 * whose signed request appends each returned page to the adapter. A successful receipt
 * confirmation, or an EventBus event carrying 4, reloads the list from page 1.
 */
package com.cyveren.everydayattention.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.cyveren.everydayattention.adapter.OrderListByServicePointOneAdapter;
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
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 服务站 我的订单 列表
 */
public class OrderListServicePointFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private static final String TAG = "OrderListServicePointFragment";
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;


    /**
     * Created in initViewRecyle; onRefresh, onLoadMore and the request callbacks all use it, so
     * none of them may run before that.
     */
    private OrderListByServicePointOneAdapter mAdapter;

    /**
     * The next page that load-more will request: set to 2 after a refresh, raised by one per
     * load-more request, and set back to a failed page so the retry asks for that page again.
     */
    private int pageNumber;
    private String mOrderSattus = "";
    /**
     * An empty or null filter is left out of both the signed map and the request arguments.
     */
    private String mSearchShopId = "";
    private String mSearchOrderId = "";
    /**
     * Sent both as a request argument and in the signed map, so the two carry the same number.
     */
    private int pageSize = 10;
    /**
     * Only the latest getData subscription is kept; each call overwrites it, so onRefresh can
     * cancel just the most recent request.
     */
    private Subscription mDataSubscription;

    public OrderListServicePointFragment() {
    }

    /**
     * The values are stored in fields and in the arguments Bundle. An instance rebuilt through the
     * empty constructor reads them back from the arguments in onCreateView.
     */
    public static OrderListServicePointFragment getInstance(String typeSuccess, String mSearchShopId, String mSearchOrderId) {
        OrderListServicePointFragment f = new OrderListServicePointFragment();
        f.mOrderSattus = typeSuccess;
        f.mSearchShopId = mSearchShopId;
        f.mSearchOrderId = mSearchOrderId;
        Bundle args = new Bundle();
        args.putString("typeSuccess", typeSuccess);
        args.putString("mSearchShopId", mSearchShopId);
        args.putString("mSearchOrderId", mSearchOrderId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recyclerview_center_grey_unfocus, null);
        ButterKnife.bind(this, mView);
        // Paired with the unregister in onDestroy rather than with a view callback.
        EventBus.getDefault().register(this);
        // Argument values replace the fields set by getInstance; through getInstance they are the
        // same values, and after recreation the arguments are the only source.
        if (getArguments() != null) {
            mOrderSattus = getArguments().getString("typeSuccess");
            mSearchShopId = getArguments().getString("mSearchShopId");
            mSearchOrderId = getArguments().getString("mSearchOrderId");
        }
        // Must follow ButterKnife.bind because it uses the bound recycler view, and it triggers
        // the first load.
        initViewRecyle();
        return mView;
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.EVENT_TYPE) {
            Integer type = event.getExtraData();
            // Only an extra value of 4 reloads the list; any other value of this event type is
            // ignored.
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
        // Adds a 10dp gap in the window background colour between rows, and setDrawLastItem adds
        // the gap below the last row too.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg),
                ScreenUtils.dip2px(mContext, 10), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        mAdapter = new OrderListByServicePointOneAdapter(mContext);
        mAdapter.setOnMyItemClickListener(new OrderListByServicePointOneAdapter.OnMyItemClickListener() {
            @Override
            public void onItemClick(OrderListModel.Data item) {
                startOrderDetail(item);
            }

            @Override
            public void cancelOrder(OrderListModel.Data item) {
            }

            @Override
            public void clickOrder(OrderListModel.Data item) {
                // The action button does something only for order_type 6; for other types the
                // click is ignored.
                if (item.getOrder_type() == 6) {
                    //点击确认收货
                    updateServerOrder(item.getOrder_id());
                }
            }
        });
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();
    }


    /**
     * Confirms receipt of one order; the progress dialog opened here is closed by onCompleted or
     * onError.
     */
    private void updateServerOrder(String mOrderId) {
        showDialog();
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", getUserId());
        map.put("order_id", mOrderId);
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is read back from the map for the request, so the signed value and the
        // sent value are identical.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface()
                .updateServerOrder(getUserId(), mOrderId, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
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
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "确认收货失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "已确认收货");
                            // Reloads the whole list from page 1 instead of editing the one item.
                            onRefresh();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "确认收货失败，请重试");
                        }
                    }
                });
    }

    private void startOrderDetail(OrderListModel.Data item) {
        Intent intent = new Intent(mContext, MyOrderDetail2Activity.class);
        intent.putExtra("order_id", item.getOrder_id());
        // 3 marks the service point list; the shop list sends 1 to the same detail screen.
        intent.putExtra("source_type", 3);
        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        // The list is cleared and pageNumber reset before any response arrives; a pending
        // load-more request is cancelled first so its reply cannot append to the fresh list.
        if (mDataSubscription != null) {
            mDataSubscription.unsubscribe();
        }
        mAdapter.clear();
        // pageNumber can be set after the call because the reply is delivered later on the main
        // thread, after this method returns.
        getData(1);
        pageNumber = 2;

    }

    @Override
    public void onLoadMore() {
        // Example: after a refresh pageNumber is 2, so this requests page 2 and leaves 3; if page
        // 2 then fails, onError sets pageNumber back to 2.
        getData(pageNumber);
        pageNumber++;
    }

    private void getData(final int page) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", getUserId());
        // shop_id and order_id enter the signed map under the same emptiness test that decides
        // whether null is sent for them below, keeping the signature and the request in step.
        if (!TextUtils.isEmpty(mSearchShopId)) {
            map.put("shop_id", mSearchShopId);
        }
        if (!TextUtils.isEmpty(mSearchOrderId)) {
            map.put("order_id", mSearchOrderId);
        }
        map.put("pageSize", "" + pageSize);
        map.put("pageNumber", "" + page);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        mDataSubscription = Network.getApiInterface()
                .getServiceOrder(TextUtils.isEmpty(mSearchOrderId)?null:mSearchOrderId, getUserId(), !TextUtils.isEmpty(mSearchShopId)?mSearchShopId:null, pageSize, page,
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
                        closeDialog();
                        // A failed first page shows the error view for the whole list; a failed
                        // later page sets pageNumber back and pauses load-more, leaving the loaded
                        // rows in place.
                        if (page == 1) {
                            mRecyclerViewMain.showError();
                        } else {
                            pageNumber = page;
                            mAdapter.pauseMore();
                        }
                    }

                    @Override
                    public void onNext(OrderListModel result) {
                        // A code other than 200 changes nothing on screen; a 200 reply with a null
                        // or empty list ends load-more.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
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
        // Registers this fragment as the load-more listener, so onLoadMore runs when the list
        // reaches its footer.
        adapter.setMore(R.layout.view_no_more_layout, this);

        // Row taps open the same detail screen as the adapter's own onItemClick callback.
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                startOrderDetail(adapter.getItem(position));
            }
        });

        // The header is a 10dp transparent spacer above the first order; it holds no data, so
        // onBindView does nothing.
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
