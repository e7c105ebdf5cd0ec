/*
 * Shows a pull-to-refresh, load-more list of promotion fee records filtered by a phone number and
 * source info passed in intent extras. onRefresh clears the adapter, requests page 1 and sets
 * pageNumber to 2, and each onLoadMore requests pageNumber and then advances it. Each request
 * sends its fields together with an MD5 sign over a map of the same values and the same timestamp.
 * A response with code "200" appends rows or, when its data is empty, stops loading more. An error
 * pauses loading and rewinds pageNumber to the failed page.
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
import com.cyveren.everydayattention.adapter.V2_RecommendMingXiDetailAdapter;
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

/**
 * Describe:推广单详情
 */
public class V2_RecommendMingXiDetailActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private static final String TAG = "V2_RecommendMingXiDetailActivity";
    /**
     * Intent extra key for the phone number, read in initViews and sent as mobile.
     */
    public final static String RECOMMEND_PHONE = "recommend_phone";
    /**
     * Intent extra key for the value sent as source_info.
     */
    public final static String _SOURCE_INFO = "source_info";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    /**
     * The "" default is replaced in initViews by getStringExtra, which returns null when the extra
     * is absent.
     */
    private String mSrarchPhone = "";
    private String mSourceInfo = "";
    private V2_RecommendMingXiDetailAdapter mAdapter;
    /**
     * Rows requested per page, sent as pageSize.
     */
    private int pageSize = 10;
    /**
     * Next page that onLoadMore will request; set by onRefresh and onLoadMore, and rewound by
     * onError.
     */
    private int pageNumber;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar() {

        mTvTitle_Name.setText("推广费明细");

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
        mSrarchPhone = getIntent().getStringExtra(RECOMMEND_PHONE);
        mSourceInfo = getIntent().getStringExtra(_SOURCE_INFO);
        initView();
    }

    private void initView() {

        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // A 1dp divider in the window background colour with no side insets; setDrawLastItem also
        // draws it under the last row.
        DividerDecoration dividerDecoration = new DividerDecoration(
                ContextCompat.getColor(mContext, R.color.color_window_bg),
                ScreenUtils.dip2px(mContext, 1), 0, 0);// color and height
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        mAdapter = new V2_RecommendMingXiDetailAdapter(mContext);
        // Must run before onRefresh, which clears and fills mAdapter.
        dealWithAdapter(mAdapter);

        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();
    }

    private void dealWithAdapter(RecyclerArrayAdapter<V2_PutOutRecordModel.Data> adapter) {

        mRecyclerViewMain.setAdapterWithProgress(adapter);

        mRecyclerViewMain.setRefreshingColorResources(
                R.color.color_theme,
                R.color.color_theme,
                R.color.color_theme,
                R.color.color_theme
        );
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // Registers this activity as the load-more listener, and the more footer reuses the
        // no-more layout.
        adapter.setMore(R.layout.view_no_more_layout, this);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });

        //HeaderView
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {

                View view = new View(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ScreenUtils.dip2px(mContext, 10)));

                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_window_bg));
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });

    }

    private void getData(final int page) {

        // Mirrors the call arguments as strings for signing, so page 3 is signed as "3".
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("mobile", mSrarchPhone);
        map.put("source_info", mSourceInfo);
        map.put("pageSize", "" + pageSize);
        map.put("pageNumber", "" + page);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // The request runs on an IO thread and its callbacks run on the main thread, where they
        // touch the adapter and dialog.
        Network.getApiInterface().getPutOutRecordData(getUserId_2(), mSrarchPhone,
                mSourceInfo, pageSize, page,
                "YOUR_APP_ID", map.get("timestamp"),
                "2", MD5Utils.getSignStr(map))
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
                        // Rewinds the counter so the next load-more asks for the failed page
                        // again, for example page 3 after pageNumber had already reached 4.
                        pageNumber = page;
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(V2_PutOutRecordModel result) {
                        // A missing or non-"200" code neither appends nor stops loading more.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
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
        // pageNumber is set to 2 as soon as page 1 is requested, before its response arrives.
        mAdapter.clear();
        getData(1);
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        // Advances right after issuing the request, so requests go 2, 3, 4 in order unless onError
        // rewinds the counter.
        getData(pageNumber);
        pageNumber++;
    }
}
