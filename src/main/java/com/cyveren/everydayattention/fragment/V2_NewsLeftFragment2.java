/*
 * Shows the user's order messages in a paged, pull-to-refresh list and marks a message read when
 * it is tapped. onCreateView binds the view, registers with EventBus and builds the list, which
 * calls onRefresh at once. onRefresh and onLoadMore share pageNumber, and both go through getData,
 * which signs a paged request and appends each returned page. Tapping a row may open the order
 * detail screen, and an unread row is reported through getPushNewsCount, which flips the row to
 * read and sends event 7. An incoming event carrying 5 reloads the list from page 1, and the
 * EventBus registration lasts until onDestroy.
 */
package com.cyveren.everydayattention.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.MyOrderDetail2Activity;
import com.cyveren.everydayattention.adapter.V2_NewsLeftAdapter2;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.V2_OrderMessageModel;
import com.cyveren.everydayattention.utils.CustomLog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 消息
 */
public class V2_NewsLeftFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private static final String TAG = "V2_NewsLeftFragment2";
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    private V2_NewsLeftAdapter2 mAdapter;
    /**
     * Next page that onLoadMore will ask for. onRefresh sets it to 2, each load-more bumps it, and
     * onError in getData puts it back to the page that failed.
     */
    private int pageNumber;
    private int pageSize = 10;//每页默认10条数据

    /**
     * Only events of EventType.EVENT_TYPE whose extra data is 5 trigger a reload; other values are
     * ignored. No threadMode is given, so EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.EVENT_TYPE) {
            if (event.getExtraData() == 5) {
                CustomLog.i(TAG, "收到EventBus的消息，开始更新消息列表");
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so the bus stops delivering to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.v2_fragment_news_list, null);
        ButterKnife.bind(this, mView);
        EventBus.getDefault().register(this);

        initViewRecyle();

        return mView;
    }

    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter must exist before onRefresh runs below, because onRefresh clears it.
        mAdapter = new V2_NewsLeftAdapter2(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        //自动获取数据
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<V2_OrderMessageModel.Data> adapter) {
        // setAdapterWithProgress shows progress until items arrive. setMore makes reaching the
        // footer call onLoadMore. The error and no-more layouts are the footers for pauseMore and
        // stopMore.
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setMore(R.layout.view_load_more_layout, V2_NewsLeftFragment2.this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // 点击事件
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                V2_OrderMessageModel.Data item = adapter.getItem(position);
                try {
                    //订单消息  1

                    int type = item.getType();

                    // Only type 1 rows open a screen. Other types only go through the read-marking
                    // in finally.
                    if (type == 1) {
                        //订单消息
                        Intent intent = new Intent(mContext, MyOrderDetail2Activity.class);
                        intent.putExtra("order_id", item.getOrder_id());

                        // user_type "1" to "4" maps to source_type 0 to 3; for example "3" gives
                        // 2. Any other value leaves source_type out of the intent. A null
                        // user_type throws here and is caught below.
                        String user_type = item.getUser_type();
                        if (user_type.equals("1")) {
                            intent.putExtra("source_type", 0);
                        } else if (user_type.equals("2")) {
                            intent.putExtra("source_type", 1);
                        } else if (user_type.equals("3")) {
                            intent.putExtra("source_type", 2);
                        } else if (user_type.equals("4")) {
                            intent.putExtra("source_type", 3);
                        }

                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    //处理红点数量
                    int is_read = item.getIs_read();
                    if (is_read == 0) {
                        //去改变未读消息数量
                        getPushNewsCount(item, position);
                    }
                }
            }
        });
    }

    private void getPushNewsCount(final V2_OrderMessageModel.Data item, final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId());
        map.put("push_id", item.getId());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        //产生的签名
        String signStr = MD5Utils.getSignStr(map);


        // The signed map and the call carry the same values. The timestamp is read back from the
        // map so both use one string.
        Network.getApiInterface()
                .doUpdatePushStatus(getUserId(), item.getId(), "YOUR_APP_ID", map.get("timestamp"),
                        "2", signStr)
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
                        // On a "200" reply the item is changed in place, only its row is redrawn,
                        // and event 7 is then sent through EventFactory. Any other code, or an
                        // error, leaves the row unread, so tapping it again reports it again.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            //1.改变这个消息
                            item.setIs_read(1);
                            mAdapter.notifyItemChanged(position);
                            //2.去刷新
                            EventFactory.sendEvent(7);
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clears the rows, asks for page 1 and sets the next page to 2, so the first load-more
        // asks for page 2.
        mAdapter.clear();
        getData(1);
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        getData(pageNumber);
        pageNumber++;
    }

    //获取订单消息数据
    private void getData(final int page) {
        // page is final so the error callback can restore it into pageNumber.
        final Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId());
        map.put("pageSize", pageSize + "");
        map.put("pageNumber", page + "");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        //产生的签名
        String signStr = MD5Utils.getSignStr(map);
        //开始请求
        Network.getApiInterface()
                .getOrderMessageData(getUserId(), pageSize, page, "YOUR_APP_ID", map.get("timestamp"), "2", signStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_OrderMessageModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Restores the failed page so the next load-more retries it. For example,
                        // loading page 3 leaves pageNumber at 4, and an error here puts it back to
                        // 3. An empty list gets the full-screen error view; otherwise pauseMore
                        // shows the error footer and keeps the rows.
                        pageNumber = page;
                        if (mAdapter.getCount() == 0) {
                            mRecyclerViewMain.showError();
                        } else {
                            mAdapter.pauseMore();
                        }
                    }

                    @Override
                    public void onNext(V2_OrderMessageModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            // A non-empty page is appended. An empty or missing page stops paging
                            // with the no-more footer. A code other than "200" changes nothing.
                            if (result.getData() != null && result.getData().size() > 0) {
                                //有数据啊
                                mAdapter.addAll(result.getData());
                            } else {
                                mAdapter.stopMore();
                            }
                        }
                    }
                });
    }
}
