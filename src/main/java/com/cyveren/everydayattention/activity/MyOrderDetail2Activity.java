/*
 * Shows one order's detail screen and lets the current party act on it. The order id and a source
 * type (0–3) come from the launching intent. getData sends a signed request, and initData fills
 * the product list, the key/value rows, the map marker and one action button. That button's label
 * comes from updateButtonUI1–4 and its click goes to mHandleBtn1–4; most actions first pass a
 * confirmation dialog (doMarkOrderTip), then send a signed request. On success the request
 * broadcasts event 4 and either reloads the order through onRefresh or, for cancel, finishes.
 */
package com.cyveren.everydayattention.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.OrderDetail2Adapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.entity.EvaluateCommitEntity;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.FillOrderCommitModel;
import com.cyveren.everydayattention.model.OrderDetailModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.view.MyListView;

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
 * Lifecycle order matters here: initViews sets up the list adapter and map before the first load,
 * and the MapView must be forwarded every lifecycle callback in the overrides at the end of the
 * class.
 */
public class MyOrderDetail2Activity extends BaseActivity{
    /**
     * These two keys are read back in initIntent and also reused as the extra keys when the map is
     * tapped and MapDetailActivity is opened.
     */
    public final static String M_ORDER_ID = "order_id";
    public final static String M_SOURCE_TYPE = "source_type";
    private static final String TAG = "MyOrderDetailActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.recycler_view_main)
    MyListView mRecyclerViewMain;
    @BindView(R.id.map_view)
    MapView mMapView;
    //订单id
    private String mOrderId = "";
    @BindView(R.id.llayout_other_root)
    LinearLayout mLlayoutOtherRoot;

    @BindView(R.id.btn_text)
    Button mBtnText;
    @BindView(R.id.tv_map_titleroot)
    TextView mTvMapTitleRoot;
    @BindView(R.id.btn_order_cancel)
    Button mBtnOrderCancel;
    private OrderDetail2Adapter mAdapter;
    /**
     * Source type taken from the intent; values 0–3 each select one updateButtonUI method and one
     * mHandleBtn method, while any other value leaves the action button as laid out and makes its
     * click a no-op.
     */
    private int mOrderType=0;
    /**
     * Order coordinates from the last load; they stay 0 until initData runs, and initData hides
     * the map when either one is 0.
     */
    private double mLatCenter;
    private double mLngCenter;
    /**
     * Obtained once from mMapView in initViews and reused by initData on every refresh to clear
     * and redraw the marker.
     */
    private AMap aMap;
    /**
     * Server order status copied in initData; it is 0 until the first successful load, and no
     * branch of any mHandleBtn method matches 0, so taps before data arrives do nothing.
     */
    private int mOrderStatus;
    //骑手用户id
    private String mRiderUserId="";
    /**
     * Last loaded order data; it is set in the same step that sets mOrderStatus, so the
     * status-dependent branches that read it (payment, shipping) only run after it is non-null.
     */
    private OrderDetailModel.Data item;
    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail_2;
    }

    @Override
    public void initToolbar() {
        // An empty title keeps the toolbar from showing the app name; the screen title comes from
        // the layout instead.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow enabled in initToolbar simply closes this screen; other items fall
        // through to the superclass.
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
        //初始化EventBus
        EventBus.getDefault().register(this);
        // initIntent must run before onRefresh because getData signs and sends mOrderId and picks
        // the user type from mOrderType.
        initIntent();
        // initView creates mAdapter, which onRefresh clears at the end of this method, so it has
        // to come first.
        initView();
        // The MapView needs onCreate before getMap returns a usable map, and aMap must exist
        // before the first load because initData calls aMap.clear and addMarker.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Zoom is locked so the map stays at the level set in initData; a tap on the map opens the
        // detail map instead.
        UiSettings mUiSettingsMap=aMap.getUiSettings();
        //禁用缩放手势
        mUiSettingsMap.setZoomGesturesEnabled(false);
        //去除缩放按钮
        mUiSettingsMap.setZoomControlsEnabled(false);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // The detail map screen receives the same order id and source type this screen was
                // opened with.
                Intent intent = new Intent(mContext, MapDetailActivity.class);
                intent.putExtra(M_ORDER_ID, mOrderId);
                intent.putExtra(M_SOURCE_TYPE, mOrderType);
                startActivity(intent);
            }
        });
        // The first load happens here; later loads come from successful actions and from
        // onActivityResult.
        onRefresh();
    }

    /**
     * 接收上个界面传递过来的数据
     */
    private void initIntent() {
        // A missing source type falls back to 0, and a missing order id leaves mOrderId null,
        // which is then sent as is.
        mOrderType = getIntent().getIntExtra(M_SOURCE_TYPE, 0);
        mOrderId = getIntent().getStringExtra(M_ORDER_ID);
        CustomLog.i(TAG, "订单类型mOrderType:" + mOrderType);
    }

    @OnClick({R.id.btn_text, R.id.btn_order_cancel})
    public void onViewClicked(View view) {
        // Both buttons dispatch on mOrderType; the action button is then decided by the loaded
        // status inside each handler.
        switch (view.getId()) {
            case R.id.btn_text:
                if (mOrderType==0){
                    mHandleBtn1();
                }else if (mOrderType==1){
                    mHandleBtn2();
                }else if (mOrderType==2){
                    mHandleBtn3();
                }else if (mOrderType==3){
                    mHandleBtn4();
                }
                break;
            case R.id.btn_order_cancel:
                // Cancel is only handled for source type 0, and initData only makes the cancel
                // button visible for type 0 with status 1.
                if (mOrderType==0){
                    doCancelOrder(mOrderId);
                }else if (mOrderType==1){

                }else if (mOrderType==2){

                }else if (mOrderType==3){

                }
                break;
        }
    }

    /**
     * 取消订单
     */
    private void doCancelOrder(String order_id) {
        // Every request in this class shows the progress dialog first and closes it in both
        // onCompleted and onError.
        showDialog();
        // The map holds exactly the parameters passed to the request so MD5Utils.getSignStr can
        // sign the same values that are sent.
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // The timestamp is read back from the map instead of calling getTimeStamp again, so the
        // signed and the sent values are the same.
        Network.getApiInterface().cancelOrder(
                order_id,
                getUserId_2(),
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
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // Success is only a non-empty code equal to "200"; anything else,
                        // including an empty code, takes the failure branch.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            // Event 4 is the value onEventMainThread in this class answers by
                            // finishing, so other screens listening for it can react as well.
                            EventFactory.sendEvent(4);
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "订单已取消");
                            finish();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "取消订单失败，请重试");
                        }
                    }
                });
    }
    /**
     * Action for source type 0; status 1 goes to payment, status 4 to the evaluation screen,
     * statuses 6 and 7 to a receipt confirmation, and statuses 2, 3 and 5 have no action.
     */
    private void mHandleBtn1() {
        if (mOrderStatus==1){
            //立即支付
            FillOrderCommitModel.Data data = new FillOrderCommitModel.Data();
            data.setAll_price(item.getOrder_all_price());
            data.setAll_product_freight(item.getAll_product_freight() + "");
            data.setDiscount_price(item.getDiscount_price());
            data.setOrder_id(item.getOrder_id());
            data.setOrder_real_price(item.getOrder_real_price());
            data.setCoupon_id(null);
            data.setShop_id(item.getShop_id());
            data.setShop_name(item.getShop_name());

            Intent intent = new Intent(mContext, PayOrderActivity.class);
            intent.putExtra("order_data", data);
            //传入是否包含vip商品的标识
            intent.putExtra("_M_IS_HAVE_VIP_PRODUCT", mIsHaveVipProduct);
            startActivity(intent);

        }else if (mOrderStatus==2 || mOrderStatus==3){
            //待发货/已发货
        }else if (mOrderStatus==4){
            //去评价，需要把商品的数据以及订单id传过去
            List<OrderDetailModel.Data.ProductList> productLists = mAdapter.getAllData();
            if (productLists != null && productLists.size() > 0) {
                // Each order product is copied field by field into an
                // EvaluateCommitEntity.ProductList; an ArrayList is used so the whole list can be
                // put into the intent as one extra.
                ArrayList<EvaluateCommitEntity.ProductList> mList = new ArrayList<>();
                for (int i = 0; i < productLists.size(); i++) {
                    OrderDetailModel.Data.ProductList productList = productLists.get(i);
                    EvaluateCommitEntity.ProductList item = new EvaluateCommitEntity.ProductList();
                    item.setShop_id(productList.getShop_id());
                    item.setNum(productList.getNum());
                    item.setProduct_id(productList.getProduct_id());
                    item.setProduct_price(productList.getProduct_price());
                    item.setProduct_name(productList.getProduct_name());
                    item.setLabel_id(productList.getLabel_id());
                    item.setBg_img_url(productList.getBg_img_url());
                    item.setProduct_introduce(productList.getProduct_introduce());
                    item.setShop_name(productList.getShop_name());
                    mList.add(item);
                }
                Intent intent = new Intent();
                intent.setClass(mContext, EvaluateCommit2Activity.class);
                intent.putExtra("order_id", mOrderId);
                //传递商品数据过去
                intent.putExtra("product_list", mList);
                startActivity(intent);
            } else {
                // An empty or null adapter list stops the evaluation step and only shows a
                // message.
                SnackbarUtil.showSnackbarShort(mContext, "商品信息不存在");
            }
        }else if (mOrderStatus==5){
            //已完成
        }else if (mOrderStatus==6 || mOrderStatus==7){
            //确认收货
            doMarkOrderTip("是否确认收货",0);
        }
    }
    /**
     * Action for source type 1; only status 2 does anything, asking to confirm shipment, which
     * leads to doMarkOrderShop.
     */
    private void mHandleBtn2() {
        if (mOrderStatus==1){
            //待付款
        }else if (mOrderStatus==2){
            //立即发货
            doMarkOrderTip("是否确认已经发货",2);
        }else if (mOrderStatus==3 || mOrderStatus==4 || mOrderStatus==5){

        }
    }
    /**
     * Action for source type 2; status 3 sends the delivery confirmation straight away without a
     * dialog.
     */
    private void mHandleBtn3() {
        if (mOrderStatus==3){
            //确认送达
            updateRiderOrder();
        }else if (mOrderStatus==8 && TextUtils.isEmpty(mRiderUserId) && mBtnText.getText().toString().equals("转单")){
            //转单
            zhuandan();
        }
    }
    /**
     * Action for source type 3; only status 6 does anything, confirming receipt through
     * updateServerOrder.
     */
    private void mHandleBtn4() {
        if (mOrderStatus==6){
            //确认收货
            doMarkOrderTip("是否确认收货",1);
        }else if (mOrderStatus==7){
            //待用户收货
        }
    }
    /**
     * 骑手确认送达
     */
    private void updateRiderOrder(){
        // Same signed-request pattern as doCancelOrder, but success reloads the order instead of
        // closing the screen.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("order_id", mOrderId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().updateRiderOrder2(
                getUserId_2(),
                mOrderId,
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map)
        )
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
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            EventFactory.sendEvent(4);
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "确认送达成功");
                            // Reloading refreshes the status, so the button label and the handler
                            // branch change together.
                            onRefresh();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "确认送达失败，请重试");
                        }
                    }
                });
    }
    /**
     * 确认收货
     */
    private void updateServerOrder(){
        // Reached only through doMarkOrderTip with type 1.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("order_id", mOrderId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().updateServerOrder(
                getUserId_2(),
                mOrderId,
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map)
        )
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
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            EventFactory.sendEvent(4);
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "已确认收货");
                            onRefresh();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "确认收货失败，请重试");
                        }
                    }
                });
    }
    /**
     * Goes through the confirmation dialog with type 3, which calls updateOrderRider.
     */
    private void zhuandan(){
        doMarkOrderTip("是否确认转单",3);
    }
    /**
     * 转单
     */
    private void updateOrderRider(){
        // Reached only through doMarkOrderTip with type 3; success reloads so updateButtonUI3 can
        // show the new label.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("order_id", mOrderId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().updateOrderRider(
                getUserId_2(),
                mOrderId,
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map)
        )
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
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            EventFactory.sendEvent(4);
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "转单成功");
                            onRefresh();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "转单失败，请重试");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 105 reloads the order; any other code or a
        // cancelled result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 105:
                    onRefresh();
                    break;
            }
        }
    }

    private void initView() {
        // The adapter lives for the whole screen; each refresh clears it and refills it rather
        // than creating a new one.
        mAdapter = new OrderDetail2Adapter(mContext);
        mRecyclerViewMain.setAdapter(mAdapter);
        mRecyclerViewMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    OrderDetailModel.Data.ProductList item = (OrderDetailModel.Data.ProductList) mAdapter.getItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData() {
        // The user type is derived from the source type, so the same order id can be fetched for
        // different viewers.
        String mUserType = getUserType(mOrderType);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("order_id", mOrderId);
        map.put("user_type", mUserType);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getOrderDetail(
                getUserId_2(),
                mOrderId,
                mUserType,
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderDetailModel>() {
                    @Override
                    public void onCompleted() {
                        // No dialog is shown by getData itself; closeDialog here also ends a
                        // dialog left open by the action that triggered the reload.
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Network failures show a generic message and leave the previously shown
                        // data in place.
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "获取数据失败，请重试");
                    }

                    @Override
                    public void onNext(OrderDetailModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            // A "200" answer with no data changes nothing on screen.
                            if (result.getData() != null) {
                                item = result.getData();
                                initData(item);
                            }
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "获取数据失败，请重试");
                        }
                    }
                });
    }

    //记录此订单是否包含vip商品
    private boolean mIsHaveVipProduct=false;
    /**
     * Rebuilds everything that depends on the order; it is called once per successful load.
     */
    private void initData(OrderDetailModel.Data item) {
        //商品类型
        if (item.getProduct_type()==2){
            mIsHaveVipProduct=true;
        }else {
            mIsHaveVipProduct=false;
        }

        if (item.getOrder_product_list()!=null && item.getOrder_product_list().size()>0){
            // The list gets a fixed height of 90dp per product, for example 3 products give 3 ×
            // dip2px(90) pixels, so every row is shown without its own scrolling.
            mRecyclerViewMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(mContext, 90) * item.getOrder_product_list().size()));
            mAdapter.addAll(item.getOrder_product_list());
        }
        if (item.getKey_list()!=null && item.getKey_list().size()>0){
            // Old rows are removed first so a reload does not append a second copy of the
            // key/value list.
            mLlayoutOtherRoot.removeAllViews();
            for (int i = 0; i < item.getKey_list().size(); i++) {
                OrderDetailModel.Data.KeyList keyList = item.getKey_list().get(i);
                View convertView = View.inflate(mContext, R.layout.view_order_detail_footer_item, null);
                TextView mTvKey = (TextView) convertView.findViewById(R.id.tv_other_key);
                TextView mTvValue = (TextView) convertView.findViewById(R.id.tv_other_value);
                mTvKey.setText(keyList.getName());
                mTvValue.setText(keyList.getValue());
                mLlayoutOtherRoot.addView(convertView);
            }
        }
        //默认隐藏取消订单按钮
        mBtnOrderCancel.setVisibility(View.GONE);

        // The status must be set before the updateButtonUI call below, which reads it.
        mOrderStatus = item.getOrder_type();
        if (mOrderType==0){
            updateButtonUI1();
        }else if (mOrderType==1){
            updateButtonUI2();
        }else if (mOrderType==2){
            // The rider id is read only for type 2, before updateButtonUI3, which uses it to
            // choose between the two transfer labels.
            mRiderUserId=item.getSecond_rider_user_id();
            updateButtonUI3();
        }else if (mOrderType==3){
            updateButtonUI4();
        }
        try {
            mLatCenter = item.getLatitude();
            mLngCenter = item.getLongitude();
            CustomLog.i(TAG, "地图加载mLatCenter：" + mLatCenter);
            CustomLog.i(TAG, "地图加载mLngCenter：" + mLngCenter);
            final LatLng latLng1 = new LatLng(mLatCenter, mLngCenter);
            // Clearing first removes the marker from the previous load so only one marker is
            // drawn.
            aMap.clear();
            // The camera centres on the order location at zoom level 15.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng1, 15f));
            //添加地图标点
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng1);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_order_location))
                    .draggable(false);
            aMap.addMarker(markerOption);
        } catch (Exception e) {
            e.printStackTrace();
            CustomLog.i(TAG, "地图加载：" + e);
        } finally {
            //判断如果lat,lng都为0,则隐藏地图
            if (mLatCenter != 0 && mLngCenter != 0) {
                mMapView.setVisibility(View.VISIBLE);
                mTvMapTitleRoot.setVisibility(View.VISIBLE);
            } else {
                mMapView.setVisibility(View.GONE);
                mTvMapTitleRoot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Labels for source type 0; each status 1–7 shows the button, status 1 also shows cancel, and
     * any other status hides it with empty text.
     */
    private void updateButtonUI1() {
        if (mOrderStatus==1){
            mBtnOrderCancel.setVisibility(View.VISIBLE);
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("立即支付");
        }else if (mOrderStatus==2){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("待发货");
        }else if (mOrderStatus==3){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("已发货");
        }else if (mOrderStatus==4){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("去评价");
        }else if (mOrderStatus==5){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("已完成");
        }else if (mOrderStatus==6 || mOrderStatus==7){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("确认收货");
        }else {
            mBtnText.setText("");
            mBtnText.setVisibility(View.GONE);
        }
    }
    /**
     * Labels for source type 1; statuses 1–7 show text, others hide the button.
     */
    private void updateButtonUI2() {
        if (mOrderStatus==1){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("待付款");
        }else if (mOrderStatus==2){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("立即发货");
        }else if (mOrderStatus==3){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("已发货");
        }else if (mOrderStatus==4){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("待用户评价");
        }else if (mOrderStatus==5){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("已完成");
        }else if (mOrderStatus==6){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("待服务点收货");
        }else if (mOrderStatus==7){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("待用户收货");
        }else {
            mBtnText.setText("");
            mBtnText.setVisibility(View.GONE);
        }
    }
    /**
     * Labels for source type 2; status 8 is only shown here and depends on mRiderUserId.
     */
    private void updateButtonUI3() {
        if (mOrderStatus==1){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("待支付");
        }else if (mOrderStatus==2){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("待商家发货");
        }else if (mOrderStatus==3){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("确认送达");
        }else if (mOrderStatus==4){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("待用户评价");
        }else if (mOrderStatus==5){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("已完成");
        }else if (mOrderStatus==6){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("待服务点收货");
        }else if (mOrderStatus==7){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("待用户收货");
        }else if (mOrderStatus==8){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("转单");
            // An empty rider id keeps "转单", which is the exact text mHandleBtn3 checks, while any
            // rider id shows a different label and so disables the transfer branch.
            if (TextUtils.isEmpty(mRiderUserId)){
                mBtnText.setText("转单");
            }else {
                mBtnText.setText("已转单");
            }
        }else {
            mBtnText.setText("");
            mBtnText.setVisibility(View.GONE);
        }
    }
    /**
     * Labels for source type 3; only status 6 has a matching handler branch in mHandleBtn4.
     */
    private void updateButtonUI4() {
        if (mOrderStatus==1){
            mBtnText.setText("待支付");
            mBtnText.setVisibility(View.VISIBLE);
        }else if (mOrderStatus==2){
            mBtnText.setText("待商家发货");
            mBtnText.setVisibility(View.VISIBLE);
        }else if (mOrderStatus==3){
            mBtnText.setText("商家已发货");
            mBtnText.setVisibility(View.VISIBLE);
        }else if (mOrderStatus==4){
            mBtnText.setText("待用户评价");
            mBtnText.setVisibility(View.VISIBLE);
        }else if (mOrderStatus==5){
            mBtnText.setText("已完成");
            mBtnText.setVisibility(View.VISIBLE);
        }else if (mOrderStatus==6){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("确认收货");
        }else if (mOrderStatus==7){
            mBtnText.setText("待用户收货");
            mBtnText.setVisibility(View.VISIBLE);
        }else {
            mBtnText.setText("");
            mBtnText.setVisibility(View.GONE);
        }
    }
    /**
     * Clearing before the request keeps initData's addAll from duplicating products; the list
     * stays empty until the response arrives or stays empty on failure.
     */
    public void onRefresh() {
        mAdapter.clear();
        getData();
    }

    /**
     * 点击发货
     */
    private void doMarkOrderShop(){
        // Unlike the other actions, no user id is signed or sent; the map signs mOrderId while the
        // request sends item.getOrder_id().
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", mOrderId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().updateShopOrder(
                item.getOrder_id(),
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map)
        )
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
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            EventFactory.sendEvent(4);
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "已发货");
                            onRefresh();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "发货失败，请重试");
                        }
                    }
                });
    }
    /**
     * 点击确认签收
     */
    private void doMarkOrder(){
        // Reached only through doMarkOrderTip with type 0, for source type 0 with status 6 or 7.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("order_id", mOrderId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().doMakeOrder(
                getUserId_2(),
                mOrderId,
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map)
        )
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
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            EventFactory.sendEvent(4);
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "已收货");
                            onRefresh();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "收货失败，请重试");
                        }
                    }
                });
    }

    /**
     * 提示对话框
     * @param message
     * @param type 0:确认签收,1:确认收货,2:发货,3:转单
     */
    private void doMarkOrderTip(String message, final int type){
        // The requested action runs only after the positive button; the negative button just
        // closes the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Type values map to doMarkOrder (0), updateServerOrder (1),
                        // doMarkOrderShop (2) and updateOrderRider (3); any other value does
                        // nothing.
                        if (type==0){
                            doMarkOrder();
                        }else if (type==1){
                            updateServerOrder();
                        }else if (type==2){
                            doMarkOrderShop();
                        }else if (type==3){
                            updateOrderRider();;
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.EVENT_TYPE) {
            //只关注此事件类型
            if (event.getExtraData().intValue() == 4) {
                CustomLog.i("TAG", "收到EventBus的消息，关闭页面");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁EventBus
        EventBus.getDefault().unregister(this);

        if (mMapView != null) {
            //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
            mMapView.onDestroy();
            CustomLog.i(TAG, "执行代码：mMapView.onDestroy()");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            //在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
            mMapView.onResume();
            CustomLog.i(TAG, "执行代码：mMapView.onResume()");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
            mMapView.onPause();
            CustomLog.i(TAG, "执行代码：mMapView.onPause()");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }
}
