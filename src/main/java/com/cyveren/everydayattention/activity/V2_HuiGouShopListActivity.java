/*
 * Lists shops for one category near a location, a page at a time. Coordinates and the category id
 * come from intent extras, and missing coordinates become "0". onRefresh clears the adapter,
 * requests page 1 and sets the next page to 2; onLoadMore waits 500 ms, then requests mPageNumber
 * and increments it. Each request passes its parameters both as call arguments and in a map signed
 * by MD5Utils.getSignStr, so the two must carry the same values.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.HuiGouShopListAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.HuiGouShopListModel;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 商铺列表
 */
public class V2_HuiGouShopListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    /**
     * Extra keys under which a caller passes the coordinates to this screen.
     */
    public static final String M_LOCATION_LNG = "longitude";
    public static final String M_LOCATION_LAT = "latitude";

    private static final String TAG = "V2_HuiGouShopListActivity";
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;

    /**
     * Coordinates stay strings because they are sent as-is; "0" stands in when the extra is
     * missing or empty.
     */
    private String mLongitude = "0";
    private String mLatitude = "0";
    /**
     * Delays load-more requests; onRefresh drops any pending one so a delayed page is not appended
     * after the list is cleared.
     */
    private Handler handler = new Handler();
    private HuiGouShopListAdapter mAdapter;
    /**
     * Next page to request: 2 right after a refresh, and moved back to a failed page on error.
     */
    private int mPageNumber = 1;
    private int mPageSize = 10;
    private String mOrderType = "1";
    private String mSortId;
    /**
     * Holds the most recently started request, which onRefresh cancels before reloading.
     */
    private Subscription mSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar() {

        // ShopListActivity opens this screen for one category, named by "sort_name".
        String sortName = getIntent().getStringExtra("sort_name");
        // Falls back to a fixed title when no category name was passed.
        mTvTitle_Name.setText(TextUtils.isEmpty(sortName) ? "店铺" : sortName);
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
        // The intent must be read first because initView ends with onRefresh, which sends the
        // coordinates and category id.
        initIntent();
        initView();
    }

    private void initIntent() {
        mLongitude = getIntent().getStringExtra(M_LOCATION_LNG);
        mLatitude = getIntent().getStringExtra(M_LOCATION_LAT);
        mSortId = getIntent().getStringExtra("sort_id");

        if (TextUtils.isEmpty(mLongitude)) {
            mLongitude = "0";
        }
        if (TextUtils.isEmpty(mLatitude)) {
            mLatitude = "0";
        }
    }

    private void initView() {

        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // Draws a 1dp divider in the window background color, and also draws it after the last
        // row.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        mAdapter = new HuiGouShopListAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);

        onRefresh();

    }

    private void dealWithAdapter(RecyclerArrayAdapter<HuiGouShopListModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        // Registers this activity as the load-more listener; the no-more layout appears once
        // stopMore is called.
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // A null item or an exception from the lookup or the launch opens nothing;
                    // exceptions are only printed.
                    HuiGouShopListModel.Data item = adapter.getItem(position);
                    if (item != null) {
                        Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                        intent.putExtra("shop_id", item.getShop_id());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void getData(final int pageNumber) {

        Map<String, String> mContentMap = new HashMap<String, String>();
        mContentMap.put("longitude", mLongitude);
        mContentMap.put("latitude", mLatitude);
        mContentMap.put("province_name", getProvence());
        mContentMap.put("city_name", getCity());
        mContentMap.put("district_name", getDistrict());
        mContentMap.put("orderType", mOrderType);
        // An empty category id goes into the signed map as "" but reaches the call as null.
        mContentMap.put("sort_id", TextUtils.isEmpty(mSortId) ? "" : mSortId);
        mContentMap.put("pageSize", mPageSize + "");
        mContentMap.put("pageNumber", pageNumber + "");
        mContentMap.put("appid", "YOUR_APP_ID");
        // The timestamp is read once and taken back from the map for the call, so the signed value
        // and the sent value match.
        mContentMap.put("timestamp", getTimeStamp());
        mContentMap.put("device_type", "2");

        // The request runs on the IO scheduler and its callbacks run on the main thread, so they
        // can touch the adapter.
        mSubscription = Network.getApiInterface().getHomeShopListData(mLongitude,mLatitude,getProvence(),getCity(),getDistrict(),mOrderType,TextUtils.isEmpty(mSortId) ? null : mSortId,mPageSize,pageNumber,"YOUR_APP_ID",mContentMap.get("timestamp"),"2",MD5Utils.getSignStr(mContentMap))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HuiGouShopListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Rolls the counter back to the page that failed so the next load-more
                        // retries it; for example, loading page 3 set the counter to 4, and a
                        // failure sets it back to 3.
                        mPageNumber = pageNumber;
                        mAdapter.pauseMore();

                    }

                    @Override
                    public void onNext(HuiGouShopListModel result) {
                        // Only code "200" changes the list. Other codes leave it as it is and
                        // just close the dialog; an error pauses loading more.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {

                            // A successful page with no rows means the end of the list, so loading
                            // more stops.
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                            } else {
                                mAdapter.stopMore();
                            }
                        }

                    }
                });

    }

    @Override
    public void onRefresh() {
        // Order matters here: drop delayed load-more, cancel the running request, clear the list,
        // then fetch page 1.
        handler.removeCallbacksAndMessages(null);
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mAdapter.clear();
        getData(1);
        // Setting the counter after the call is harmless because getData only writes it back in
        // onError, which runs later on the main thread.
        mPageNumber = 2;

    }

    @Override
    public void onLoadMore() {
        // The counter is incremented when the runnable runs, not when it is scheduled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(mPageNumber);
                mPageNumber++;
            }
        }, 500L);
    }

}
