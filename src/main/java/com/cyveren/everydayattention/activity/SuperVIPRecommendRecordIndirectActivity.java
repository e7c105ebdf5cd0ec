/*
 * Shows the signed-in user's indirect recommendation records in a single request, with no paging.
 * initView sets up the list and calls onRefresh. onRefresh clears the adapter and calls getData,
 * which fetches the whole list with a signed request and appends it. Tapping a row that has a
 * mobile number opens SuperVIPRecommendMoney2Activity for that number. Only pull-to-refresh is
 * handled; no load-more listener is registered.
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
import com.cyveren.everydayattention.adapter.SuperVIPRecommendRecord2Adapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.SuperVIPRecommendRecord2Model;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Desc: 超级会员间推记录
 */

public class SuperVIPRecommendRecordIndirectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "SuperVIPRecommendRecordIndirectActivity";
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;

    /**
     * Filled by one response per refresh, and cleared before each new request.
     */
    private SuperVIPRecommendRecord2Adapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar() {
        mTvTitle_Name.setText("间推记录");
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
        initView();
    }

    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        //添加自定义分割线
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        //是否绘制最后一条分割线  默认不绘制
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new SuperVIPRecommendRecord2Adapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        // Starts the first load once the adapter is attached and the refresh listener is set.
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<SuperVIPRecommendRecord2Model.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        // Only the error and no-more layouts are set. Without setMore the adapter has no load-more
        // footer or listener.
        adapter.setNoMore(R.layout.view_no_more_layout);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Any exception from the lookup or the launch is caught and printed, so the
                    // tap handler does not propagate it.
                    SuperVIPRecommendRecord2Model.Data item = adapter.getItem(position);
                    // Only rows with a non-empty mobile number open the detail screen, which
                    // filters its records by that number.
                    if (item != null && !TextUtils.isEmpty(item.getMobile())) {
                        Intent intent = new Intent(mContext, SuperVIPRecommendMoney2Activity.class);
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


    private void getData() {
        // Only four values are signed: user id, app id, timestamp and device type. There are no
        // page parameters because the whole list comes back at once.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // The timestamp is taken from the map, so the sent value matches the signed one.
        Network.getApiInterface().getSuperVipRecommend2(getUserId_2(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SuperVIPRecommendRecord2Model>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // The adapter's load-more state is paused, since no footer is registered
                        // for this screen.
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(SuperVIPRecommendRecord2Model result) {
                        // Rows are appended only for code "200" with a non-empty data list. Any
                        // other response leaves the cleared list empty.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                            }
                        }
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Clearing first means each refresh replaces the list instead of adding a second copy of
        // the same records.
        mAdapter.clear();
        getData();
    }

}
