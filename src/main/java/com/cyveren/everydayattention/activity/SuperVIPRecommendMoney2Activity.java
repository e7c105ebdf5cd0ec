/*
 * Shows a paged list of detail records for one mobile number that another screen passes in through
 * the RECOMMEND_PHONE extra. initViews reads the number and the title, and initView sets up the
 * list and adapter before calling onRefresh to load page 1. After that, onLoadMore asks for each
 * following page. pageNumber holds the next page to request. mSubscription holds the request in
 * flight so that a refresh can cancel it. Every request sends its parameters twice: once as plain
 * arguments and once inside a map that MD5Utils turns into the sign value.
 */
package com.cyveren.everydayattention.activity;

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
import com.cyveren.everydayattention.adapter.SuperVIPDetailedListAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.SuperVIPDetailedModel;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Desc: 超级会员推广费明细
 */

public class SuperVIPRecommendMoney2Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private static final String TAG = "SuperVIPRecommendMoney2Activity";
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;

    /**
     * Holds every loaded row. onRefresh empties it and each successful response appends to it, so
     * rows from later pages pile up below earlier ones.
     */
    private SuperVIPDetailedListAdapter mAdapter;

    /**
     * Mobile number whose records are listed. It comes from the intent extra and is null if the
     * caller supplied none. It is sent as the mobile parameter and signed with the rest.
     */
    private String mSrarchPhone = "";
    private String mTitleText = "";

    /**
     * Next page to request on load-more. onRefresh sets it to 2 after asking for page 1,
     * onLoadMore advances it, and onError rewinds it to the page that failed.
     */
    private int pageNumber;
    private int pageSize = 10;
    /**
     * Latest request. onRefresh unsubscribes it before clearing the list, so a page still on its
     * way cannot be appended to the fresh list.
     */
    private Subscription mSubscription;

    /**
     * Extra key under which both recommend-record screens put the tapped row's mobile number when
     * they open this screen.
     */
    public static final String RECOMMEND_PHONE = "recommend_phone";

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar() {
        mTvTitle_Name.setText(mTitleText);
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
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Must run before initView, because the first request in onRefresh reads mSrarchPhone.
        mSrarchPhone = getIntent().getStringExtra(RECOMMEND_PHONE);
        mTitleText = "推广费明细";
        initView();
    }

    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        //添加自定义分割线
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        //是否绘制最后一条分割线  默认不绘制
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new SuperVIPDetailedListAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        // Starts the first load only after the adapter exists, because onRefresh clears mAdapter
        // and getData appends to it.
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<SuperVIPDetailedModel.Data> adapter) {
        // Shows the list's progress view until the adapter first gets data.
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // Registers this activity as the load-more listener. The no-more layout is reused as the
        // footer shown while a further page loads.
        adapter.setMore(R.layout.view_no_more_layout, this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        //添加顶部间隔
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {

            @Override
            public View onCreateView(ViewGroup parent) {
                View view = new View(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_window_bg));
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }


    private void getData(final int pageNumber) {
        // Collects every request parameter so the sign is computed over the same values that are
        // sent.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("mobile", mSrarchPhone);
        map.put("pageSize", "" + pageSize);
        map.put("pageNumber", "" + pageNumber);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // The timestamp is read back from the map, so the value sent is exactly the one that was
        // signed.
        mSubscription = Network.getApiInterface().getSuperVipDetailedData(getUserId_2(), mSrarchPhone, pageSize, pageNumber,
                "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SuperVIPDetailedModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Rewinds the shared counter to the page that failed so the next load-more
                        // asks for it again. For example, after refresh the counter is 2,
                        // load-more requests 2 and moves it to 3, and a failure sets it back to 2.
                        SuperVIPRecommendMoney2Activity.this.pageNumber = pageNumber;
                        mRecyclerViewMain.setRefreshing(false);
                        // Pauses the load-more footer rather than ending paging, so more pages can
                        // still be requested later.
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(SuperVIPDetailedModel result) {
                        // Rows are added only when the code is "200" and data is present.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")
                                && result.getData() != null) {
                            mAdapter.addAll(result.getData());
                        } else {
                            // Otherwise an empty list is still passed to addAll, so the adapter
                            // gets an add call even when no rows arrive.
                            mAdapter.addAll(new ArrayList<SuperVIPDetailedModel.Data>());
                        }
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Cancels any earlier page request so its result cannot land after the list is cleared
        // below.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mAdapter.clear();
        getData(1);
        // Set right after the page-1 request starts. The request is asynchronous, so an onError
        // for page 1 can later overwrite this with 1.
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        getData(pageNumber);
        // The counter advances as soon as the request is sent, not when it returns. The onError
        // rewind is what undoes this for a failed page.
        pageNumber++;
    }

}
