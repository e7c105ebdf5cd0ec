/*
 * Shows an order's location on a map and keeps it current by polling. A Timer fires every five
 * seconds and posts a message to a main-thread Handler, which calls onRefresh and then getData.
 * getData sends a signed order-detail request, and a "200" reply with data redraws the map with
 * one marker at the order's coordinates; the camera moves only on the first load. The MapView gets
 * the activity's lifecycle calls, and onDestroy stops the timer, clears queued messages and
 * unsubscribes the latest request.
 */
package com.cyveren.everydayattention.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.BindView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.OrderDetailModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MapDetailActivity extends BaseActivity {

    private static final String TAG = "MapDetailActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.map_view)
    MapView mMapView;

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    /**
     * Extra keys read in initIntent. The source type is passed to getUserType to choose the
     * user_type sent with each request.
     */
    public static final String M_ORDER_ID = "order_id";
    public static final String M_SOURCE_TYPE = "source_type";

    private String mOrderId = "";
    private int mOrderType = 0;

    /**
     * 定时器
     */
    private static final int _LOADING = 17;
    /**
     * startTimer creates the timer and the task together, and closeTimer sets both back to null.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * The Handler is created while the activity is built on the main thread. Its messages
     * therefore run onRefresh on the main thread, even though they are posted from the Timer's own
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case _LOADING:
                    onRefresh();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The null check on timerTask stops repeated calls from starting a second timer. The first
     * tick comes after 100 ms, then one every 5000 ms.
     */
    private void startTimer() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer task runs off the main thread, so it only posts a message and
                    // never touches views or the map.
                    Message msg = new Message();
                    msg.what = _LOADING;
                    handler.sendMessage(msg);
                }
            };

            timer = new Timer();
            timer.schedule(timerTask, 100, 5 * 1000);
        }
    }

    /**
     * Cancelling the Timer stops later ticks. Nulling both fields lets startTimer build a new pair
     * afterwards.
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
    }

    private AMap aMap;

    /**
     * 高德地图中心点图标位置信息
     */
    private double mLatCenter;
    private double mLngCenter;
    /**
     * Set to false after the first successful load, so later refreshes move the marker without
     * resetting the camera.
     */
    private boolean mFirst = true;
    private OrderDetailModel.Data item;
    /**
     * Holds only the most recent request; each getData call overwrites it.
     */
    private Subscription mSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_detail;
    }

    @Override
    public void initToolbar() {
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
        initIntent();
        // The MapView must get onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        // Polling starts once the map exists; the first request goes out about 100 ms later.
        startTimer();
    }

    private void initIntent() {
        mOrderId = getIntent().getStringExtra(M_ORDER_ID);
        mOrderType = getIntent().getIntExtra(M_SOURCE_TYPE, 0);
    }

    private void getData() {
        String mUserType = getUserType(mOrderType);

        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("order_id", mOrderId);
        map.put("user_type", mUserType);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // Uses the same signing scheme as the other requests: the timestamp sent is the one read
        // back from the signed map.
        mSubscription = Network.getApiInterface()
                .getOrderDetail(getUserId_2(), mOrderId, mUserType, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderDetailModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(OrderDetailModel result) {
                        // Replies that are not "200", replies with no data, and errors all leave
                        // the current marker as it is.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData() != null) {
                                item = result.getData();
                                initData(item);
                            }
                        }
                    }
                });
    }

    private void initData(OrderDetailModel.Data data) {
        try {
            mLatCenter = data.getLatitude();
            mLngCenter = data.getLongitude();

            CustomLog.i(TAG, "地图加载mLatCenter：" + mLatCenter);
            CustomLog.i(TAG, "地图加载mLngCenter：" + mLngCenter);

            LatLng latLng = new LatLng(mLatCenter, mLngCenter);

            // Removes the earlier marker, so each refresh leaves a single marker at the newest
            // coordinates.
            aMap.clear();

            if (mFirst) {
                mFirst = false;
                // Zoom level 15 is applied once. For example, the first reply centres the camera,
                // and later replies only move the marker.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }

            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_order_location)).draggable(false);// 设置Marker
            aMap.addMarker(markerOption);
        } catch (Exception e) {
            // Map errors are only logged; the timer keeps polling.
            e.printStackTrace();
            CustomLog.i(TAG, "地图加载：" + e);
        }

    }

    public void onRefresh() {
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        closeTimer();
        // Drops any _LOADING message already queued, so a pending tick cannot call onRefresh after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        if (mMapView != null) {
            mMapView.onDestroy();
            CustomLog.i(TAG, "执行代码：mMapView.onDestroy()");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
            CustomLog.i(TAG, "执行代码：mMapView.onResume()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
            CustomLog.i(TAG, "执行代码：mMapView.onPause()");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView write its own state into the same bundle.
        mMapView.onSaveInstanceState(outState);
    }
}
