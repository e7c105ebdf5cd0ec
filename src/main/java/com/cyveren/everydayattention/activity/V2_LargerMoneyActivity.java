/*
 * Older, deprecated version of the referral-earnings page, built as a pull-to-refresh list. Its
 * header row opens the withdrawal screen. initViews builds the header first, then the list, and
 * the list setup ends by calling onRefresh. Each refresh clears the adapter, and getData refills
 * it with three empty placeholder items and ends paging. The toolbar's home button finishes the
 * activity.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.V2_LargerMoneyOneAdapter;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class V2_LargerMoneyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener{

    private static final String TAG = V2_LargerMoneyActivity.class.getSimpleName();
    private static final String APP_ID = "YOUR_APP_ID";

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    private View mViewHeader;
    private V2_LargerMoneyOneAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_larger_money;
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
        // initHeader must run first: the adapter's header callback returns mViewHeader, and
        // initView already triggers the first refresh, which needs the header and adapter in
        // place.
        initHeader();
        initView();
    }

    private void initHeader() {
        mViewHeader = View.inflate(mContext, R.layout.v2_view_larger_money_header, null);
        RelativeLayout rlayout_putout_root = (RelativeLayout) mViewHeader.findViewById(R.id.rlayout_putout_root);
        rlayout_putout_root.setOnClickListener(new MyOnClickListener());
    }

    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // Adds a 10dp transparent gap between rows. setDrawLastItem adds the same gap after the
        // last row too.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.transparent),
                ScreenUtils.dip2px(mContext, 10), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        mAdapter = new V2_LargerMoneyOneAdapter(mContext);
        dealWithAdapter(mAdapter);

        mRecyclerViewMain.setRefreshListener(this);
        // The first load is started here directly rather than waiting for a pull gesture.
        onRefresh();
    }

    private void dealWithAdapter(RecyclerArrayAdapter<String> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme,
                R.color.color_theme, R.color.color_theme);
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // 添加header
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            // The same inflated mViewHeader is returned each time. Headers are held apart from the
            // data items, so clear() in onRefresh leaves the header and its click listener in
            // place.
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
        // Clearing first keeps the list at exactly three placeholder items no matter how often the
        // user pulls to refresh.
        mAdapter.clear();
        getData();
    }

    /**
     * Nothing to page in: getData calls stopMore after filling the list, so no further page is
     * requested.
     */
    @Override
    public void onLoadMore() {
    }

    private void getData() {
        // The three empty strings only give the adapter three rows to draw; the strings carry no
        // content.
        mAdapter.add("");mAdapter.add("");mAdapter.add("");
        mAdapter.stopMore();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", APP_ID);
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
    }

    /**
     * Handles clicks for the header only; its sole case, the withdrawal row, opens
     * V2_PutOutActivity.
     */
    private class MyOnClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rlayout_putout_root:  // 提取金额
                    startActivity(new Intent(mContext, V2_PutOutActivity.class));
                    break;
            }
        }
    }
}
