/*
 * Shows the products that match a search text and an activity id as a paged list with
 * pull-to-refresh, and tapping a product opens its goods detail by id. getInstance puts both
 * values only into the arguments, and onCreateView copies them into fields before it binds the
 * view and sets up the list. onRefresh clears the list and loads page 1, and onLoadMore loads the
 * page in pageNumber and then advances it. Each request also carries the user's province, city and
 * district, and is signed over the same values it sends.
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
import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.adapter.V2_SearchDetailListAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.V2_SearchProductModel;
import com.cyveren.everydayattention.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class V2_SearchDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private static final String TAG = "V2_SearchDetailFragment";

    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    private V2_SearchDetailListAdapter mAdapter;
    /**
     * Next page for onLoadMore. It is set to 2 after each refresh and incremented after every
     * load-more request.
     */
    private int pageNumber;//页码
    /**
     * Sent as "product_name" in both the signed map and the call.
     */
    private String mTextStr = "";
    /**
     * Sent as "sys_act_id" in both the signed map and the call.
     */
    private String mSysActId = "";
    private int pageSize = 10;

    /**
     * Nothing is set on the fields here, so they keep their "" defaults until onCreateView reads
     * the arguments.
     */
    public static V2_SearchDetailFragment getInstance(String textStr, String sysactid) {
        V2_SearchDetailFragment fragment = new V2_SearchDetailFragment();
        Bundle args = new Bundle();
        args.putString("textStr", textStr);
        args.putString("sysactid", sysactid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Values come only from the arguments, so a fragment built without getInstance keeps
            // the empty defaults. getString may also return null when a null was stored.
            mTextStr = getArguments().getString("textStr");
            mSysActId = getArguments().getString("sysactid");
        }
        View mView = inflater.inflate(R.layout.fragment_recyclerview_center_white, null);
        ButterKnife.bind(this, mView);
        initViewRecyle();
        return mView;
    }

    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new V2_SearchDetailListAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<V2_SearchProductModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme,
                R.color.color_theme, R.color.color_theme);
        // Here the load-more footer uses its own loading layout, and this fragment receives
        // onLoadMore.
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // If getItem returns null, calling getId throws. The exception is caught and
                // printed, and nothing opens.
                try {
                    V2_SearchProductModel.Data entity = adapter.getItem(position);
                    startActivity(new Intent(mContext, GoodsDetail3Activity.class)
                            .putExtra("goods_id", entity.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取搜索商品列表
     */
    private void getShopListData(final int page) {
        // Each location getter is called twice, once for the map and once for the call. The
        // timestamp is read once and reused through map.get, so the signature covers the exact
        // value that is sent.
        Map<String, String> map = new HashMap();
        map.put("user_id", getUserId());
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("sys_act_id", mSysActId);
        map.put("product_name", mTextStr);
        map.put("pageSize", pageSize + "");
        map.put("pageNumber", page + "");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getSearchProductData(getUserId(), getProvence(), getCity(), getDistrict(),
                mSysActId, mTextStr, pageSize, page, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_SearchProductModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // When a later page fails, pageNumber is set back to that page. If page 3
                        // fails while pageNumber is 4, it becomes 3, so the next load more retries
                        // page 3. A failure on page 1 shows the full error layout instead.
                        if (page > 1) {
                            pageNumber = page;
                            mAdapter.pauseMore();
                        } else {
                            mRecyclerViewMain.showError();
                        }
                    }

                    @Override
                    public void onNext(V2_SearchProductModel result) {
                        // Only code "200" changes the list. An empty data list ends paging with
                        // the no-more footer.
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
        // Clearing first makes the new page 1 replace the old rows.
        mAdapter.clear();
        getShopListData(1);
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        // The request uses the current value, and the increment prepares the next page.
        getShopListData(pageNumber);
        pageNumber++;
    }
}
