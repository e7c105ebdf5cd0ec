/*
 * Lets the user pick a service dot for a shop and return it to the caller. It reads shop_id and
 * dot_id from the intent and requests Bluetooth and fine-location permissions. It then starts
 * location through LocationUtils, and once both coordinates are nonzero it stores them and calls
 * onRefresh. onRefresh clears the list and the selection and loads page 1 through
 * getServiceAddressList, which signs its parameter map with MD5Utils and calls the API; load-more
 * fetches later pages. Editing the search header refreshes with the text as the dot_name filter.
 * Tapping a row selects it; the confirm menu item returns dot_id and dot_name with RESULT_OK.
 */
package com.cyveren.everydayattention.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.DialogServiceAddressAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.ServiceAddressListModel;
import com.cyveren.everydayattention.utils.LocationUtils;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.utils.SystemUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 服务地址列表
 */
public class ServiceAddressListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Result extra key for the chosen dot id; the same string initIntent reads from the incoming
     * intent.
     */
    public static final String M_DOT_ID = "dot_id";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    private DialogServiceAddressAdapter mAdapter;

    private static final String TAG = ServiceAddressListActivity.class.getSimpleName();
    public static final String M_SHOP_ID = "shop_id";

    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;

    /**
     * Next page for load-more; stays 0 until the first onRefresh sets it to 2.
     */
    private int pageNumber;
    private String mShopId = "";
    private String mSelectDotId = "";//选中的dot_id
    private String mSelectDotName = "";
    /**
     * Coordinates as strings, empty until a valid fix arrives; they are sent with every list
     * request.
     */
    private String longitude = "";
    private String latitude = "";
    /**
     * Raw search text, untrimmed, sent as the dot_name filter.
     */
    private String mSearchStr = "";


    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar() {
        mTvTitle_Name.setText("选择网点");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //使用了menu选项
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_sure:
                // TextUtils.isEmpty also covers a null id (for example, no dot_id extra); the
                // screen then stays open and shows a snackbar.
                if (TextUtils.isEmpty(mSelectDotId)) {
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请选择服务网点");
                    return super.onOptionsItemSelected(item);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(M_DOT_ID, mSelectDotId);
                    // The name key is a literal, not a constant, so callers must use "dot_name".
                    intent.putExtra("dot_name", mSelectDotName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Order matters: mShopId must be read before any request, and locationUtils must exist
        // before initView calls startLoaction, which null-checks it and would otherwise skip
        // starting location.
        initIntent();

        initLocation();

        initView();
    }


    private LocationUtils locationUtils;
    /**
     * Region names from the latest fix; the list request itself takes its region from
     * getProvence/getCity/getDistrict.
     */
    private String province_name;
    private String city_name;
    private String district_name;

    private void initLocation() {

        locationUtils = new LocationUtils(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                double mLongitude = aMapLocation.getLongitude();
                double mLatitude = aMapLocation.getLatitude();

                // Stopping on the first callback makes each startLocation a one-shot fix.
                if (locationUtils != null) locationUtils.stopLocation();
                mAdapter.clear();
                // A zero longitude or latitude is treated as a failed fix: the progress dialog
                // opened in startLoaction is closed and the settings/retry dialog appears.
                if (mLongitude == 0 || mLatitude == 0) {
                    //地址权限没有获取到,定位失败
                    closeDialog();
                    showLocationFailDialog();
                } else {

                    longitude = mLongitude + "";
                    latitude = mLatitude + "";
                    province_name = aMapLocation.getProvince();
                    city_name = aMapLocation.getCity();
                    district_name = aMapLocation.getDistrict();

                    // The list is loaded only after a valid fix, so requests carry real
                    // coordinates.
                    onRefresh();
                }
            }
        });
        locationUtils.initLocation();

    }

    /**
     * 显示定位失败Dialog,跳转到设置打开定位权限
     */
    private void showLocationFailDialog() {

        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("位置信息获取失败，请检查定位权限是否打开")
                .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SystemUtils.toSetting(mContext);
                    }
                })
                .setNegativeButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry goes back through the permission request before starting location
                        // again.
                        startLoaction();
                    }
                })
                .show();
    }

    private void startLoaction() {

        // The callback's Boolean is the permission result; only when it is true is the progress
        // dialog shown and location started.
        RxPermissions.getInstance(mContext)
                .request(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                        if (aBoolean) {
                            showDialog();
                            if (locationUtils != null)
                                locationUtils.startLocation();
                        } else {
                            //申请权限被拒绝
                            new AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("您拒绝了权限申请，无法正常使用")
                                    .setPositiveButton("申请权限", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This button reopens the location-failure dialog
                                            // rather than requesting the permissions directly.
                                            showLocationFailDialog();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .show();
                        }
                    }
                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client when the activity is torn down.
        if (locationUtils != null)
            locationUtils.destoryLocation();

    }

    private void initIntent() {

        // getStringExtra returns null when the extra is absent; that null is then put into the
        // request map and call.
        mShopId = getIntent().getStringExtra("shop_id");
        // Preselected dot from the caller; onRefresh resets it to empty, so it only lasts until
        // the first list load.
        mSelectDotId = getIntent().getStringExtra("dot_id");
    }


    private EditText et_search;
    private View mViewHeader;

    private void initView() {

        // The header view is inflated once here and returned by the header's onCreateView, so it
        // must exist before dealWithAdapter registers the header.
        mViewHeader = View.inflate(mContext, R.layout.view_search_header, null);
        et_search = (EditText) mViewHeader.findViewById(R.id.et_search);
        et_search.setHint("请输入服务点名称搜索");
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mSearchStr = s.toString();
                // Each edit refreshes from page 1 and clears the selection; if no fix has arrived
                // yet, the request goes out with empty coordinates.
                onRefresh();
            }
        });


        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);//color,height,paddingleft,paddingright
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);


        mAdapter = new DialogServiceAddressAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        mAdapter.clear();

        // Starts the chain of permission, then location, then onRefresh; the list stays empty
        // until that chain reaches onRefresh.
        startLoaction();
    }

    //对adapter进行处理
    private void dealWithAdapter(final RecyclerArrayAdapter<ServiceAddressListModel.Data> adapter) {

        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme);
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Single selection: every row's flag is cleared, then the clicked row's flag
                    // is set. The click position indexes getAllData() directly, and an
                    // out-of-range position ends in the catch.
                    List<ServiceAddressListModel.Data> mList = adapter.getAllData();
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setSeleted(false);
                    }
                    mList.get(position).setSeleted(true);
                    ServiceAddressListModel.Data item = mList.get(position);
                    if (item != null) {
                        mSelectDotId = item.getDot_id();
                        mSelectDotName = item.getDot_name();
                    }
                    // Redraws all rows so the previously selected row loses its mark.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Adds the search box as a list header, so it scrolls with the rows.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return mViewHeader;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
    }

    @Override
    public void onRefresh() {
        mAdapter.clear();
        // Clearing here means any refresh, including a search edit, drops the current choice until
        // a row is tapped again.
        mSelectDotId = "";
        mSelectDotName = "";
        getServiceAddressList(1);
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {

        // Example: after a refresh pageNumber is 2, so the first load-more fetches page 2 and
        // leaves 3 for the next one.
        getServiceAddressList(pageNumber);
        pageNumber++;
    }

    /**
     * 获取地址网点数据
     *
     * @param page 页数
     */
    private void getServiceAddressList(final int page) {

        // Region names come from the base-activity getters; the same p, c and d values feed both
        // the signed map and the call.
        String p = getProvence();
        String c = getCity();
        String d = getDistrict();

        // Used only for the signature, so each value must equal the matching call argument; the
        // page size is "15" here and 15 in the call.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2()); // 用户id
        map.put("shop_id", mShopId); //商家id
        map.put("longitude", longitude);// 经度
        map.put("latitude", latitude);// 纬度
        map.put("province_name", p); //省
        map.put("city_name", c); //市
        map.put("district_name", d); //区
        map.put("dot_name", mSearchStr); //搜索关键字
        map.put("pageSize", "15");//分页信息
        map.put("pageNumber", page + "");
        //appid和timestamp和device_type也要传过去
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        //获取签名
        String signStr = MD5Utils.getSignStr(map);

        // The timestamp is read back from the map so the sent value is exactly the one that was
        // signed.
        Network.getApiInterface().getServiceAddressList(getUserId_2(), mShopId, longitude, latitude, p, c, d, mSearchStr, 15, page, "YOUR_APP_ID", map.get("timestamp"), "2", signStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ServiceAddressListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // A failure ends load-more for this list; pageNumber has already advanced
                        // past the failed page.
                        mAdapter.stopMore();
                    }

                    @Override
                    public void onNext(ServiceAddressListModel result) {
                        String code = result.getCode();
                        // A missing or non-200 code leaves the list unchanged.
                        if (TextUtils.isEmpty(code) || !code.equals("200")) {
                            return;
                        }

                        List<ServiceAddressListModel.Data> data = result.getData();
                        if (data != null && data.size() > 0) {
                            mAdapter.addAll(data);
                        } else {
                            // An empty or null page marks the end of results.
                            mAdapter.stopMore();
                        }
                    }
                });
    }
}
