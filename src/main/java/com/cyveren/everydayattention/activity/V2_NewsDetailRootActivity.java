/*
 * Shows the platform notice list in a pull-to-refresh list with a load-more footer, filling it
 * through delayed posts on a Handler. A refresh clears the adapter and loads page 1, after which
 * pageNumber points at the next page; each load-more loads pageNumber and then advances it.
 * initView runs the refresh once as soon as the views are set up, so the list starts loading
 * without a pull.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.V2_NewsListAdapter;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 新闻详情页面
 */

public class V2_NewsDetailRootActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener {


    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;

    private static final String TAG = "V2_NewsDetailRootActivity";
    /**
     * Created while the activity is being built on the main thread, so the posted runnables change
     * the adapter on the UI thread.
     */
    private Handler handler = new Handler();
    private int pageNumber;
    private V2_NewsListAdapter mAdapter;

    public static final String _M_MESSAGE_ID = "message_id";         //消息id
    /**
     * Read from the intent and logged. It stays null when the starting intent carries no message
     * id.
     */
    private String mMessageId = null;

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_news_list;
    }

    @Override
    public void initToolbar() {
        mTvTitle_Name.setText("平台公告");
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
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mMessageId = getIntent().getStringExtra(_M_MESSAGE_ID);
        CustomLog.i(TAG, "接收传值mMessageId:" + mMessageId);
        initView();
    }

    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new V2_NewsListAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();
    }

    private void dealWithAdapter(RecyclerArrayAdapter<String> adapter) {
        // setAdapterWithProgress shows a progress view until the adapter has data. setMore
        // registers this activity as the load-more listener along with the footer layout, and the
        // error and no-more layouts take the footer's place in those states.
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
    }


    private void getData(final int page) {
        // Each call appends three empty entries whatever the page number, so every refresh or
        // load-more adds three rows.
        mAdapter.add("");
        mAdapter.add("");
        mAdapter.add("");
    }

    @Override
    public void onRefresh() {
        // The work runs 500 ms later on the Handler. clear comes before getData(1), so the
        // refreshed list holds only the first page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.clear();
                getData(1);
                // Set to 2 because page 1 was just loaded; the next onLoadMore asks for page 2 and
                // leaves the counter at 3.
                pageNumber = 2;
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(pageNumber);
                pageNumber++;
            }
        }, 500);
    }
}
