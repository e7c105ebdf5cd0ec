/*
 * Shows one order's detail screen with a product list, key/value rows, a status-dependent action
 * button and a map marker. initViews reads the order id and status from the intent, builds the
 * list and its adapter, starts the map view and then calls onRefresh. onRefresh clears the adapter
 * and starts a network request on the IO scheduler, with the results handled on the main thread. A
 * result with code "200" goes to initData, which fills the views. The activity lifecycle callbacks
 * are passed on to the map view, and onDestroy cancels the request that is still running.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.OrderDetailAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.entity.EvaluateCommitEntity;
import com.cyveren.everydayattention.model.OrderDetailModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单详情
 */
@Deprecated
public class MyOrderDetailActivity extends BaseActivity{
    private static final String TAG = "MyOrderDetailActivity";
    /**
     * Intent extra keys that the caller must set before it starts this activity.
     */
    public static final String M_ORDER_ID = "order_id";
    public static final String M_ORDER_STATUS = "order_status";
    /**
     * getStringExtra replaces this initial value and returns null when the caller set no extra.
     */
    private String mOrderId = "";

    private AMap aMap;

    /**
     * Coordinates of the last loaded order, written by initData just before the marker is placed.
     */
    private double mLatCenter;
    private double mLngCenter;

    /**
     * Status from the intent, or 0 when it is missing; initData chooses the button state from
     * values 1 to 5.
     */
    private int mOrderStatus;

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.btn_text)
    Button mBtnText;
    @BindView(R.id.map_view)
    MapView mMapView;
    @BindView(R.id.llayout_other_root)
    LinearLayout mLlayoutOtherRoot;

    private OrderDetailAdapter mAdapter;

    /**
     * Kept so onDestroy can cancel a detail request that is still running.
     */
    private Subscription mSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initToolbar() {
        // The empty title stops the action bar from showing its default title over the toolbar.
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
                // The up arrow closes the screen; the item is still passed to super afterwards.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Order matters: the intent values must be read before onRefresh sends mOrderId, and
        // initView must create mAdapter before onRefresh calls mAdapter.clear().
        initIntent();
        initView();
        // The map view gets the saved state before getMap is called, so any map state stored in
        // onSaveInstanceState comes back on recreation.
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.getUiSettings().setZoomGesturesEnabled(false);//是否可触摸进行缩放
        onRefresh();
    }

    private void initIntent() {
        mOrderId = getIntent().getStringExtra(M_ORDER_ID);
        mOrderStatus = getIntent().getIntExtra(M_ORDER_STATUS,0);
    }

    @OnClick({R.id.btn_text})
    public void onViewClicked(View view) {
        // Only btn_text is wired to this method by its annotation, so the default branch is not
        // reached by a bound click.
        switch (view.getId()) {
            case R.id.btn_text:
                // Each adapter row is copied field by field into an
                // EvaluateCommitEntity.ProductList in adapter order; an empty or null list copies
                // nothing.
                List<OrderDetailModel.Data.ProductList> productLists = mAdapter.getAllData();
                int i;
                if (productLists != null && productLists.size() > 0) {
                    ArrayList<EvaluateCommitEntity.ProductList> mList = new ArrayList<>();
                    for (i = 0; i < productLists.size(); i++) {
                        OrderDetailModel.Data.ProductList item = productLists.get(i);
                        EvaluateCommitEntity.ProductList entity = new EvaluateCommitEntity.ProductList();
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
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // Divider one dip high in the window background color; setDrawLastItem(false) leaves no
        // line under the last product.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1),0, 0);
        dividerDecoration.setDrawLastItem(false);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new OrderDetailAdapter(mContext);
        dealWithAdapter(mAdapter);
    }

    /**
     * The parameter is typed as RecyclerArrayAdapter of products so the click listener can read a
     * row with getItem.
     */
    private void dealWithAdapter(final RecyclerArrayAdapter<OrderDetailModel.Data.ProductList> adapter) {
        mRecyclerViewMain.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any exception from reading the clicked row is printed and swallowed, so a bad
                // position does not crash the screen.
                try {
                    OrderDetailModel.Data.ProductList item = adapter.getItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData() {
        // The request carries the user id, the order id from the intent, an empty argument, an app
        // key, a timestamp, the fixed value "2" and an MD5 string; subscribeOn runs it off the
        // main thread, and observeOn delivers the callbacks on the main thread so initData can
        // change views.
        mSubscription = Network.getApiInterface()
                .getOrderDetail(
                        getUserId_2(),
                        mOrderId,
                        "",
                        "APP_KEY_PLACEHOLDER",
                        getTimeStamp(),
                        "2",
                        MD5Utils.getMD5Str("abc"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderDetailModel>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is closed both on completion and on error, so a failed
                        // request does not leave it open; no error is shown to the user.
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(OrderDetailModel result) {
                        // The code is compared as the string "200"; isEmpty guards against a null
                        // code, and any other code is ignored without changing the screen.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData()!=null) {
                                initData(result.getData());
                            }
                        }
                    }
                });

    }

    private void initData(OrderDetailModel.Data data) {
        int i;
        OrderDetailModel.Data.KeyList item;
        TextView mTvKey,mTvValue;
        if (data.getOrder_product_list()!=null && data.getOrder_product_list().size()>0){
            // The list height is set to 90 dip per product, converted to pixels; at density 2,
            // three products give 180 × 3 = 540 px.
            mRecyclerViewMain.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,ScreenUtils.dip2px(mContext,90)*data.getOrder_product_list().size()));
            // addAll appends, so duplicate rows are avoided only because onRefresh clears the
            // adapter before each request.
            mAdapter.addAll(data.getOrder_product_list());
        }
        if (data.getKey_list()!=null &&data.getKey_list().size()>0){
            // Old rows are removed first so that loading again does not stack a second set of
            // key/value rows.
            mLlayoutOtherRoot.removeAllViews();
            for (i = 0;i<data.getKey_list().size();i++){
                item = data.getKey_list().get(i);
                // Each KeyList entry is inflated without a parent, filled with its name and value
                // and then added, giving one footer row per entry in list order.
                View view = View.inflate(mContext, R.layout.view_order_detail_footer_item, null);
                mTvKey = (TextView) view.findViewById(R.id.tv_other_key);
                mTvValue = (TextView) view.findViewById(R.id.tv_other_value);
                mTvKey.setText(item.getName());
                mTvValue.setText(item.getValue());
                mLlayoutOtherRoot.addView(view);
            }
        }

        // 1 hides the button; 3, 4 and 5 show it as confirm receipt, go evaluate and buy again; 2,
        // 0 and any other value leave the button as it already is.
        if (mOrderStatus == 1){
            mBtnText.setVisibility(View.GONE);
        }else if (mOrderStatus ==2){

        }else if (mOrderStatus == 3){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("确认收货");
        }else if (mOrderStatus == 4){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("去评价");
        }else if (mOrderStatus == 5){
            mBtnText.setVisibility(View.VISIBLE);
            mBtnText.setText("再次购买");
        }


        // Placing the marker sits in its own try block, so a failure here is only logged and the
        // list and rows filled above stay in place.
        try{
            mLatCenter = data.getLatitude();
            mLngCenter = data.getLongitude();
            CustomLog.i(TAG,"地图加载mLatCenter："+mLatCenter);
            CustomLog.i(TAG,"地图加载mLngCenter："+mLngCenter);
            LatLng latLng = new LatLng(mLatCenter,mLngCenter);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(latLng);
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_order_location)).draggable(true);
            // A marker is added on each load and none is removed, so the map keeps the markers
            // from earlier loads too.
            aMap.addMarker(markerOption);
        }catch (Exception e){
            e.printStackTrace();
            CustomLog.i(TAG,"地图加载："+e);
        }

    }


    /**
     * Clears the current products and then requests the detail again; it needs mAdapter, which
     * initView creates.
     */
    public void onRefresh() {
        mAdapter.clear();
        getData();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super stops a late response from reaching initData after the
        // activity is destroyed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
        if (mMapView!=null){
            mMapView.onDestroy();
            CustomLog.i(TAG,"执行代码：mMapView.onDestroy()");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView!=null){
            mMapView.onResume();
            CustomLog.i(TAG,"执行代码：mMapView.onResume()");
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView!=null){
            mMapView.onPause();
            CustomLog.i(TAG,"执行代码：mMapView.onPause()");
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state goes into the same bundle that initViews later passes to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }
}
