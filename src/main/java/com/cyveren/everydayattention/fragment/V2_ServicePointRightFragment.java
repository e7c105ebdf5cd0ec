/*
 * Shows a paged list of release-record entries, optionally filtered by a phone number, in a
 * pull-to-refresh recycler view. onCreateView binds the views and calls initView, which sets up
 * the adapter, its footers and header, then calls onRefresh to load the first page. onRefresh and
 * onLoadMore share the pageNumber counter and both go through getData. getData signs the request
 * parameters, runs the call on an IO thread and appends results to the adapter on the main thread.
 * An empty page makes the adapter stop offering further pages.
 */
package com.cyveren.everydayattention.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.V2_RecommendMingXiDetailAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.V2_PutOutRecordModel;
import com.cyveren.everydayattention.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 放出记录明细界面
 */

public class V2_ServicePointRightFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private static final String TAG = "V2_ServicePointRightFragment";
    /**
     * Rows requested per page; it is sent both as a call argument and inside the signed map.
     */
    private int pageSize = 10;
    /**
     * Next page that onLoadMore will request; onRefresh resets it to 2 after asking for page 1.
     */
    private int pageNumber;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    private V2_RecommendMingXiDetailAdapter mAdapter;
    /**
     * Empty means no mobile filter: getData then leaves mobile out of the signed map and passes
     * null to the call.
     */
    private String mSrarchPhone = "";


    /**
     * The phone is stored only in the field, not in fragment arguments, so an instance made with
     * the no-arg constructor keeps the empty default and lists records unfiltered.
     */
    public static V2_ServicePointRightFragment getInstance(String srarchPhone) {
        V2_ServicePointRightFragment fragment = new V2_ServicePointRightFragment();
        fragment.mSrarchPhone = srarchPhone;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recyclerview_center_white, null);
        // Binding must happen before initView, which dereferences mRecyclerViewMain.
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // The divider is 1dp high in the window background colour, and setDrawLastItem also draws
        // it under the final row.
        DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        itemDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(itemDecoration);
        // The adapter must exist before dealWithAdapter attaches it and before onRefresh clears
        // it.
        mAdapter = new V2_RecommendMingXiDetailAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        // Loads page 1 right away, so the list fills without a pull gesture.
        onRefresh();
    }

    /**
     * 处理adapter
     */
    private void dealWithAdapter(RecyclerArrayAdapter<V2_PutOutRecordModel.Data> adapter) {
        // setAdapterWithProgress shows a progress view until the adapter receives items.
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // Registers this fragment as the load-more listener, so reaching the footer calls
        // onLoadMore.
        adapter.setMore(R.layout.view_load_more_layout, this);
        // Adds a 10dp spacer header in the window background colour above the rows; it carries no
        // data, so onBindView is empty.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View headerView = new View(mContext);
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
                headerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_window_bg));
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    private void getData(int pageNumber) {
        Map<String, String> signParams = new HashMap<>();
        // Each entry here must match an argument of the call below, because MD5Utils.getSignStr
        // computes the signature over this map.
        signParams.put("user_id", getUserId());
        // mobile is signed only when it is non-empty, matching the null passed to the call in that
        // case, so the signed and sent parameters agree.
        if (!TextUtils.isEmpty(mSrarchPhone)) {
            signParams.put("mobile", mSrarchPhone);
        }
        signParams.put("source_info", "11");
        signParams.put("pageSize", pageSize + "");
        signParams.put("pageNumber", pageNumber + "");
        signParams.put("appid", "YOUR_APP_ID");
        // The call reads the timestamp back from the map, so the signed value and the transmitted
        // value are the same single getTimeStamp result.
        signParams.put("timestamp", getTimeStamp());
        signParams.put("device_type", "2");
        // The request runs on the IO scheduler and its callbacks on the main thread, because
        // onNext touches the adapter.
        Network.getApiInterface().getPutOutRecordData(getUserId(), TextUtils.isEmpty(mSrarchPhone) ? null : mSrarchPhone, "11"
                , pageSize, pageNumber, "YOUR_APP_ID", signParams.get("timestamp"), "2", MD5Utils.getSignStr(signParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_PutOutRecordModel>() {
                    // closeDialog runs on both completion and error, so a loading dialog closes
                    // either way; errors are not otherwise shown.
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(V2_PutOutRecordModel result) {
                        // Only code "200" is handled; any other code leaves the list untouched and
                        // does not stop load-more.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            // Only a null or empty page counts as the end, and stopMore then shows
                            // the no-more footer. For example, with 23 records and pageSize 10,
                            // page 3 adds 3 rows and page 4 returns none and stops loading.
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                            } else {
                                //没有更多数据了
                                mAdapter.stopMore();
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clearing first discards the old rows, so page 1 replaces them instead of being appended.
        mAdapter.clear();
        getData(1);
        // Set to 2 because page 1 was just requested, so the first onLoadMore asks for page 2.
        pageNumber = 2;
    }


    @Override
    public void onLoadMore() {
        // Requests the current page and advances the counter without waiting for the response. For
        // example, pageNumber 2 calls getData(2) and the counter becomes 3.
        getData(pageNumber);
        pageNumber++;
    }
}
