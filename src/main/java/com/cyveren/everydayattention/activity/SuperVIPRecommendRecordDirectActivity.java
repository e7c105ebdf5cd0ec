/*
 * Shows the signed-in user's direct recommendation records as a list loaded ten rows per page,
 * with pull-to-refresh and load-more. initView prepares the list and calls onRefresh, which clears
 * the adapter and asks for page 1; onLoadMore then asks for each later page. Tapping a row that
 * has a mobile number opens SuperVIPRecommendMoney2Activity for that number. Unlike that screen,
 * this one keeps no handle on its requests, so a refresh does not cancel a page that is still
 * loading. Paging ends as soon as a response is not "200" or holds no rows.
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
import com.cyveren.everydayattention.adapter.SuperVIPRecommendRecord1Adapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.SuperVIPRecommendRecord1Model;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Desc: 超级会员直推记录
 */

public class SuperVIPRecommendRecordDirectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private static final String TAG = "SuperVIPRecommendRecordDirectActivity";
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;

    /**
     * Receives the rows of each page in order, and is cleared on every refresh.
     */
    private SuperVIPRecommendRecord1Adapter mAdapter;

    /**
     * Next page for load-more. It is 2 after a refresh, goes up by one per load-more, and is set
     * back to the failed page in onError.
     */
    private int pageNumber;
    /**
     * Rows per page. It is sent both as an argument and as a signed parameter.
     */
    private int pageSize = 10;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar() {
        mTvTitle_Name.setText("推荐记录");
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
        // There is no intent data to read, so setup goes straight to building the list.
        initView();
    }

    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        //添加自定义分割线
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        //是否绘制最后一条分割线  默认不绘制
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new SuperVIPRecommendRecord1Adapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        // Triggers the page-1 load once the adapter and refresh listener are wired.
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<SuperVIPRecommendRecord1Model.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // Makes this activity the load-more listener. Its onLoadMore runs when the footer comes
        // into view.
        adapter.setMore(R.layout.view_no_more_layout, this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Any exception from looking up the row or starting the screen is printed and
                // swallowed, so the tap handler does not propagate it.
                try {
                    SuperVIPRecommendRecord1Model.Data item = adapter.getItem(position);
                    // Rows without a mobile number are ignored, because the detail screen filters
                    // its request by that number.
                    if (item != null && !TextUtils.isEmpty(item.getMobile())) {
                        Intent intent = new Intent(mContext, SuperVIPRecommendMoney2Activity.class);
                        // Uses the detail screen's own key constant, so both screens agree on
                        // where the number travels.
                        intent.putExtra(SuperVIPRecommendMoney2Activity.RECOMMEND_PHONE, item.getMobile());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        // Signed parameters: user id, page size, page number, app id, timestamp and device type.
        // The request sends the same values, with the timestamp read back from this map.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("pageSize", "" + pageSize);
        map.put("pageNumber", "" + pageNumber);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getSuperVipRecommend1(getUserId_2(), pageSize, pageNumber,
                "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SuperVIPRecommendRecord1Model>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Rewinds the counter to the page that failed, so the next load-more
                        // retries it instead of skipping it.
                        SuperVIPRecommendRecordDirectActivity.this.pageNumber = pageNumber;
                        mRecyclerViewMain.setRefreshing(false);
                        // Pauses the footer instead of stopping it, so paging can continue after
                        // an error.
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(SuperVIPRecommendRecord1Model result) {
                        // Rows are appended only for code "200" with a non-empty data list.
                        // Otherwise paging ends.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                            } else {
                                mAdapter.stopMore();
                            }
                        } else {
                            mAdapter.stopMore();
                        }
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Clears existing rows first, so page 1 replaces the list instead of being appended after
        // old data.
        mAdapter.clear();
        getData(1);
        // Set after the asynchronous page-1 request starts; if page 1 fails, onError sets the
        // counter back to 1.
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        getData(pageNumber);
        // Advances right away. For example, 2 is requested, the counter becomes 3, and a failure
        // of page 2 sets it back to 2.
        pageNumber++;
    }

}
