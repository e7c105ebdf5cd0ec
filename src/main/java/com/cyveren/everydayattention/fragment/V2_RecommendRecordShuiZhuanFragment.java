/*
 * Shows the signed-in user's indirect referral list, optionally filtered by a phone number, and
 * opens a detail screen when a row with a phone number is tapped. Each refresh clears the adapter
 * and sends one signed request on an IO thread; the result is added on the main thread. The two
 * values set by getInstance choose the request's type and filter, and the source code passed on to
 * the detail screen.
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
import com.cyveren.everydayattention.adapter.V2_RecommendRecordShuiZhuanAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.V2_ShuiZhuanRecommendRecordModel;
import com.cyveren.everydayattention.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 推荐-间推记录 (the indirect referrals; the list is not paged)
 */

public class V2_RecommendRecordShuiZhuanFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    private V2_RecommendRecordShuiZhuanAdapter mAdapter;
    /**
     * The phone filter. Empty means no filter, and then the mobile parameter is left out of both
     * the request and the signature.
     */
    private String mSrarchPhone = "";
    /**
     * Sent as the request type. It also chooses the source_info given to the detail screen: 1
     * gives "8", and any other value gives "10".
     */
    private int mSourceType = 0;

    /**
     * Sets the fields before the fragment is attached; the first request in onCreateView reads
     * them.
     */
    public static V2_RecommendRecordShuiZhuanFragment getInstance(int sourceType, String str) {
        V2_RecommendRecordShuiZhuanFragment fragment = new V2_RecommendRecordShuiZhuanFragment();
        fragment.mSrarchPhone = str;
        fragment.mSourceType = sourceType;
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recyclerview_center_white, null);
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // Draws a 1 dp divider in the window background colour with no side padding;
        // setDrawLastItem also draws one under the last row.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        mAdapter = new V2_RecommendRecordShuiZhuanAdapter(mContext);
        // setAdapterWithProgress shows the progress view until the adapter receives data.
        mRecyclerViewMain.setAdapterWithProgress(mAdapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme,
                R.color.color_theme, R.color.color_theme);
        mAdapter.setError(R.layout.view_error_layout);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                V2_ShuiZhuanRecommendRecordModel.Data entity = mAdapter.getItem(position);
                // Rows without a phone number do nothing when tapped, since the detail screen is
                // opened by that number.
                if (entity != null && !TextUtils.isEmpty(entity.getMobile())) {
                    Intent intent = new Intent(mContext, V2_RecommendMingXiDetailActivity.class);
                    intent.putExtra("recommend_phone", entity.getMobile());
                    intent.putExtra("source_info", mSourceType == 1 ? "8" : "10");
                    startActivity(intent);
                }
            }
        });
        mRecyclerViewMain.setRefreshListener(this);
        // Loads the first data as soon as the view is built, without waiting for a pull.
        onRefresh();
    }

    private void getData() {
        // Holds exactly the values sent, so the signature covers them; "sign" itself is never put
        // in the map.
        Map<String, String> map = new HashMap();
        map.put("user_id", getUserId());
        if (!TextUtils.isEmpty(mSrarchPhone)) {
            map.put("mobile", mSrarchPhone);
        }
        map.put("type", mSourceType + "");
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is stored in the map and the same string is read back for the call, so the
        // signed value and the sent value match.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // Passes null when the filter is empty, matching the map, which has no mobile entry in
        // that case.
        Network.getApiInterface().getIndirectInvationData(getUserId(), TextUtils.isEmpty(mSrarchPhone) ? null : mSrarchPhone,
                mSourceType, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_ShuiZhuanRecommendRecordModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network or parse failure the adapter goes into its paused state,
                        // and the list stays as onRefresh left it: empty.
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(V2_ShuiZhuanRecommendRecordModel result) {
                        // The code is compared as text. Any other code, or a missing data list,
                        // leaves the list empty with no message.
                        if ("200".equals(result.getCode()) && result.getData() != null) {
                            mAdapter.addAll(result.getData());
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clearing first means a pull refresh replaces the rows instead of appending a second copy
        // of them.
        mAdapter.clear();
        getData();
    }
}
