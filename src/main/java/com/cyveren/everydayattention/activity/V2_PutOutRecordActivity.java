/*
 * Lists the user's gold records in pages of 15 in a pull-to-refresh EasyRecyclerView. initViews
 * configures the list and calls onRefresh once for the first load. onRefresh, onLoadMore and
 * getData share the page field. The counter advances as soon as a request is sent, and a failed
 * request sets it back, so the next load-more retries that page. An empty successful page stops
 * load-more and shows the no-more footer.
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
import com.cyveren.everydayattention.adapter.V2_PutOutRecordAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.V2_PutOutRecordModel;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class V2_PutOutRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnLoadMoreListener{

    private static final String TAG = "V2_PutOutRecordActivity";

    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    private V2_PutOutRecordAdapter mAdapter;
    private int pageSize = 15;
    /**
     * Next page to request. It starts at 1 and is set to 2 after each refresh.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar() {
        mTvTitle_Name.setText("金币明细");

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
        initView();
    }



    private void initView(){

        //设置布局管理器
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        //添加分隔线
        DividerDecoration dividerDecoration =  new DividerDecoration(ContextCompat.getColor
                (mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1),0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        //初始化适配器
        mAdapter = new V2_PutOutRecordAdapter(mContext);
        dealWithAdapter(mAdapter);

        //下拉刷新
        mRecyclerViewMain.setRefreshListener(this);
        // Starts the first load. setAdapterWithProgress shows its progress view until rows arrive
        // or the error view replaces it.
        onRefresh();
    }

    /**
     * 适配器相关方法
     */
    private void dealWithAdapter(RecyclerArrayAdapter<V2_PutOutRecordModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme,
                R.color.color_theme, R.color.color_theme);
        // The error layout is the footer shown when pauseMore runs after a failed page, and the
        // no-more layout appears after stopMore.
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });

        adapter.setOnItemLongClickListener(new RecyclerArrayAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int i) {
                return false;
            }
        });

        // Adds a 10dp spacer header in the window background color above the first record. It has
        // nothing to bind.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = new View(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color
                        .color_window_bg));
                return view;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
    }


    /**
     * The page parameter shadows the field, so onError uses the qualified this.page to write back
     * the page that failed.
     */
    private void getData(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("pageSize", pageSize + "");
        map.put("pageNumber", page + "");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // pageSize and page are sent as ints and also go into the signed map as strings. The
        // timestamp is read back from the map so the signed and sent values match.
        Network.getApiInterface()
                .getPutOutRecordData(getUserId_2(),
                        pageSize,
                        page,
                        "YOUR_APP_ID",
                        map.get("timestamp"),
                        "2",
                        MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_PutOutRecordModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Sets the counter back to the page that failed. For example, onLoadMore
                        // for page 3 leaves the field at 4; if that request fails it becomes 3
                        // again, and the next load-more asks for page 3 rather than skipping it.
                        V2_PutOutRecordActivity.this.page = page;
                        mRecyclerViewMain.setRefreshing(false);
                        // pauseMore shows the error footer. If the list has no rows at all, the
                        // whole view shows the error layout instead.
                        mAdapter.pauseMore();
                        if (mAdapter.getCount() == 0) {
                            mRecyclerViewMain.showError();
                        }
                    }

                    @Override
                    public void onNext(V2_PutOutRecordModel result) {
                        // A code other than "200" changes nothing: no rows are added and load-more
                        // is not stopped.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")){
                            if (result.getData()!= null && result.getData().size()>0){
                                mAdapter.addAll(result.getData());
                            } else {
                                // A null or empty page means there are no more records, so
                                // stopMore shows the no-more footer.
                                mAdapter.stopMore();
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clearing before page 1 makes a refresh replace the list rather than extend it.
        mAdapter.clear();
        getData(1);
        page = 2;

    }

    @Override
    public void onLoadMore() {
        getData(page);
        // The counter is incremented right after the request is sent, so it already points past
        // the requested page while that page loads.
        page ++;
    }
}
