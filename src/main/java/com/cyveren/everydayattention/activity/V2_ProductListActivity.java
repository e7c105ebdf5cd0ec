/*
 * Shows a pull-to-refresh, load-more product list in an EasyRecyclerView. initViews builds the
 * list, wires the adapter's footers and item clicks, then calls onRefresh once, so the first rows
 * appear without a pull gesture. onRefresh and onLoadMore share mPageNumber. A refresh clears the
 * adapter, loads page 1 and sets the counter to 2, and each load-more requests the counter's page
 * before advancing it. getData appends three empty-string rows per call, whatever page it is
 * given.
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
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.V2_ProductListAdapter;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

/**
 * 商品列表
 */

public class V2_ProductListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener{

    private static final String TAG = "V2_ProductListActivity";

    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    /**
     * Next page for onLoadMore to request. onRefresh resets it to 2 after loading page 1.
     */
    private int mPageNumber = 1;
    private int mPageSize = 10;

    private V2_ProductListAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
    }

    @Override
    public void initToolbar() {
        mTvTitle_Name.setText("商品列表");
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

    private void initView() {
        //设置布局管理器
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        //添加分隔线
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor
                (mContext, R
                        .color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        // Draws the 1dp divider, in the window background color, after the last row as well.
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        //初始化适配器
        mAdapter = new V2_ProductListAdapter(mContext);
        dealWithAdapter(mAdapter);

        //下拉刷新
        mRecyclerViewMain.setRefreshListener(this);
        // Calls the refresh directly for the first load, because the refresh listener only runs on
        // a pull gesture.
        onRefresh();

    }

    /**
     * 适配器相关方法
     */
    private void dealWithAdapter(RecyclerArrayAdapter<String> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme,
                R.color.color_theme, R.color.color_theme);
        // Passing this activity as the load-more listener makes the adapter call onLoadMore when
        // the load-more footer is reached. The error and no-more layouts are the footers it shows
        // for those states.
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Exceptions from starting the detail screen are caught and printed, so a
                    // failed launch leaves the list open.
                    startActivity(new Intent(mContext, GoodsDetail3Activity.class).putExtra("goods_id", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void getData(int page) {
        mAdapter.add("");
        mAdapter.add("");
        mAdapter.add("");
    }

    private void getMainType(String sys_act_id) {
    }

    @Override
    public void onRefresh() {
        // Clearing first makes a refresh replace the rows instead of appending to them.
        mAdapter.clear();
        getData(1);
        mPageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        getData(mPageNumber);
        // The counter advances after the request, so a refresh followed by two load-mores requests
        // pages 1, 2 and 3.
        mPageNumber++;
    }

}
