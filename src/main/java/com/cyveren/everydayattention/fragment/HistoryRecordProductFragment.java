/*
 * Lists the products the user has browsed as a paged list with pull-to-refresh and load-more.
 * onCreateView binds the list and sets it up, then calls onRefresh to clear the adapter and load
 * page 1. Each request is signed, sent on an IO thread and handled on the main thread, which adds
 * rows or shows the no-more footer. onRefresh, onLoadMore and onError share pageNumber as the next
 * page to request. Tapping a row opens that product's detail screen.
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
import com.cyveren.everydayattention.adapter.HistoryRecordProductListAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.HistoryRecordProductListModel;
import com.cyveren.everydayattention.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HistoryRecordProductFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private static final String TAG = "HistoryRecordProductFragment";

    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;

    private int pageSize = 10;
    /**
     * The next page to request. onRefresh sets it to 2, each load-more raises it by one, and a
     * failure puts it back.
     */
    private int pageNumber;
    private HistoryRecordProductListAdapter mAdapter;


    /**
     * 获取浏览过的商品列表
     * @param pageNumber
     */
    private void getShopListData(final int pageNumber) {
        // These parameters are fed to MD5Utils.getSignStr. Reading the timestamp back from the map
        // keeps the signed value and the sent value identical.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId());
        map.put("pageSize", "" + pageSize);
        map.put("pageNumber", "" + pageNumber);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getProductBrowseList(getUserId(), pageSize, pageNumber, "YOUR_APP_ID", map.get("timestamp")
                , "2", MD5Utils.getSignStr(map)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<HistoryRecordProductListModel>() {
            @Override
            public void onCompleted() {
                closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Errors close the dialog, stop refreshing, show the error footer and step the page
                // back so the failed page is requested again.
                closeDialog();
                // Example: after page 2 fails, onLoadMore has already made the field 3. It goes
                // back to 2, so the retry asks for page 2.
                HistoryRecordProductFragment.this.pageNumber = pageNumber;
                mRecyclerViewMain.setRefreshing(false);
                mAdapter.pauseMore();
            }


            @Override
            public void onNext(HistoryRecordProductListModel result) {
                // Nothing happens unless the code is exactly "200". A 200 with null or empty data
                // ends paging, which shows the no-more footer instead of the loader.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recyclerview_center_white, null);
        ButterKnife.bind(this, mView);

        initViewRecyle();

        return mView;
    }

    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // The divider is 1dp in the window background color and is drawn under the last item too.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new HistoryRecordProductListAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);

        // This comes after mAdapter is assigned because onRefresh calls mAdapter.clear(). It
        // starts the first load.
        onRefresh();
    }

    //处理Adapter
    private void dealWithAdapter(final RecyclerArrayAdapter<HistoryRecordProductListModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);

        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        // Load-more requests call back into this fragment. The error layout shows on pauseMore and
        // the no-more layout shows on stopMore.
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HistoryRecordProductListModel.Data item = adapter.getItem(position);
                Intent intent = new Intent(mContext,GoodsDetail3Activity.class);
                // The product id is passed as goods_id.
                intent.putExtra("goods_id",item.getProduct_id());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Old rows are removed before page 1 is fetched, so a refresh does not stack on top of
        // earlier pages.
        mAdapter.clear();
        getShopListData(1);
        // Once page 1 is requested, the first load-more fetches page 2.
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        getShopListData(pageNumber);
        // Incremented right after the request is sent. onError restores the failed page if the
        // request does not succeed.
        pageNumber++;
    }


}
