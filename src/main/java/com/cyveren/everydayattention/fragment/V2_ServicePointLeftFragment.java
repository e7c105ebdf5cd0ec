/*
 * Shows the current user's direct records for a service point as a paged list with
 * pull-to-refresh, optionally filtered by a phone number. onCreateView binds the view, restores
 * the filter from the arguments and then calls initView, whose onRefresh clears the list and loads
 * page 1. onLoadMore loads the page in pageNumber and then advances it. getData sends signed
 * parameters without a type and handles the result on the main thread. When a later page fails or
 * returns a code other than "200", the page counter is stepped back so the same page is retried.
 * Tapping a row with a mobile number opens the detail activity with source_info "12".
 */
package com.cyveren.everydayattention.fragment;

import android.content.Intent;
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
import com.cyveren.everydayattention.activity.V2_RecommendMingXiDetailActivity;
import com.cyveren.everydayattention.adapter.V2_RecommendRecordTangZhuanAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.V2_TangZhuanRecommendRecordModel;
import com.cyveren.everydayattention.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 服务网点-左边直推
 */

public class V2_ServicePointLeftFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private static final String TAG = "V2_ServicePointLeftFragment";

    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    private V2_RecommendRecordTangZhuanAdapter mAdapter;
    /**
     * Next page for onLoadMore. It is set to 2 after each refresh and incremented after every
     * load-more request.
     */
    private int pageNumber;//页码
    /**
     * An empty value means no filter: "mobile" is left out of the signed map and null is passed to
     * the API.
     */
    private String mSrarchPhone = "";
    private int pageSize = 10;

    /**
     * The value is stored in both the field and the arguments, and onCreateView restores it from
     * the arguments when the fragment is recreated.
     */
    public static V2_ServicePointLeftFragment getInstance(String str) {
        V2_ServicePointLeftFragment fragment = new V2_ServicePointLeftFragment();
        fragment.mSrarchPhone = str;
        Bundle args = new Bundle();
        args.putString("search_phone", str);
        fragment.setArguments(args);
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recyclerview_center_white, null);
        ButterKnife.bind(this, mView);
        if (getArguments() != null) {
            // The "" default means a missing key leaves an empty filter rather than null.
            mSrarchPhone = getArguments().getString("search_phone", "");
        }
        initView();
        return mView;
    }

    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new V2_RecommendRecordTangZhuanAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<V2_TangZhuanRecommendRecordModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme,
                R.color.color_theme, R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // Registers this fragment as the load-more listener. The footer reuses the no-more layout.
        adapter.setMore(R.layout.view_no_more_layout, this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Failures while reading the row or starting the activity are printed and
                // swallowed.
                try {
                    V2_TangZhuanRecommendRecordModel.Data entity = adapter.getItem(position);
                    if (entity != null && !TextUtils.isEmpty(entity.getMobile())) {
                        Intent intent = new Intent(mContext, V2_RecommendMingXiDetailActivity.class);
                        intent.putExtra("recommend_phone", entity.getMobile());
                        // Unlike the records screen, the source_info extra here is always "12".
                        intent.putExtra("source_info", "12");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = new View(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10)));
                view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_window_bg));
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    /**
     * The page number is final so the observer below can tell a first load from a later one. The
     * timestamp is read once, so the signed value and the sent value match.
     */
    private void getData(final int page) {
        Map<String, String> map = new HashMap();
        map.put("user_id", getUserId());
        if (!TextUtils.isEmpty(mSrarchPhone)) {
            map.put("mobile", mSrarchPhone);
        }
        map.put("pageSize", pageSize + "");
        map.put("pageNumber", page + "");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getDirectDotInvationData(getUserId(), TextUtils.isEmpty(mSrarchPhone) ? null : mSrarchPhone,
                pageSize, page, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_TangZhuanRecommendRecordModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Only a failed later page rolls the counter back and pauses loading more.
                        // A failure on page 1 leaves the list as it is, with no error layout.
                        if (page > 1) {
                            pageNumber--;
                            mAdapter.pauseMore();
                        }
                    }

                    @Override
                    public void onNext(V2_TangZhuanRecommendRecordModel result) {
                        // Writing the constant first means a null code simply fails the check.
                        if ("200".equals(result.getCode())) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                            } else {
                                mAdapter.stopMore();
                            }
                        } else if (page > 1) {
                            pageNumber--;
                            mAdapter.pauseMore();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clearing first makes the new page 1 replace the old rows.
        mAdapter.clear();
        getData(1);
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        // The request uses the current value, and the increment prepares the next page.
        getData(pageNumber);
        pageNumber++;
    }
}
