/*
 * Shows the current user's shop browse history as a paged list with pull-to-refresh and load-more.
 * onCreateView binds the views and calls initViewRecyle, which sets up the EasyRecyclerView, wires
 * the adapter through dealWithAdapter and then calls onRefresh for the first page. onRefresh and
 * onLoadMore both go through getShopListData, which signs its parameters, runs the request on an
 * IO thread and handles the result on the main thread. The three methods share pageNumber, which
 * names the next page load-more will ask for; a failed request sets it back to the page that
 * failed.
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
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.adapter.HistoryRecordShopListAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.HistoryRecordShopListModel;
import com.cyveren.everydayattention.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HistoryRecordShopFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private static final String TAG = "HistoryRecordShopFragment";
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    private HistoryRecordShopListAdapter mAdapter;
    /**
     * Number of shops asked for per request. It is both sent and signed, so both uses read this
     * one field.
     */
    private int pageSize = 10;
    /**
     * Next page onLoadMore will request. onRefresh loads page 1 itself, so after a refresh this is
     * 2.
     */
    private int pageNumber;


    /**
     * 获取商户列表
     */
    private void getShopListData(final int page) {
        // Every query value goes into this map so MD5Utils.getSignStr can sign the whole set. The
        // request then reuses map.get("timestamp") instead of calling getTimeStamp() again, so the
        // timestamp sent is the one that was signed.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId());
        map.put("pageSize", pageSize+"");
        map.put("pageNumber", page+"");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getShopBrowseList(getUserId(),pageSize,page,"YOUR_APP_ID",map.get("timestamp"), "2" ,MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HistoryRecordShopListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Takes back the increment onLoadMore already made, so the failed page is
                        // asked for again. After loading page 2, pageNumber is 3; a failure sets
                        // it back to 2, and pauseMore shows the error footer set in
                        // dealWithAdapter.
                        pageNumber = page;
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(HistoryRecordShopListModel result) {
                        // A response whose code is empty or not "200" leaves the adapter
                        // untouched.
                        if(!TextUtils.isEmpty(result.getCode())){
                            if(result.getCode().equals("200")){//返回成功
                                if (result.getData() != null && result.getData().size() > 0) {
                                    mAdapter.addAll(result.getData());
                                } else {
                                    // An empty or missing page means the history has no more
                                    // entries, so stopMore switches the footer to the no-more
                                    // layout.
                                    mAdapter.stopMore();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View mView = inflater.inflate(R.layout.fragment_recyclerview_center_white, null);
        //绑定初始化 插件
        ButterKnife.bind(this, mView);
        initViewRecyle();
        return mView;
    }

    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        dividerDecoration.setDrawLastItem(true);//最后一条显示 线条
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new HistoryRecordShopListAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        // mAdapter must already exist at this point, because onRefresh clears it before fetching
        // page 1.
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<HistoryRecordShopListModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        /**刷新的颜色*/
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);

        // Makes this fragment the load-more listener. The error and no-more layouts registered
        // below are the footers that pauseMore and stopMore display.
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HistoryRecordShopListModel.Data item = adapter.getItem(position);
                Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                intent.putExtra("shop_id",item.getShop_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        mAdapter.clear();
        // The request finishes asynchronously, so pageNumber is set to 2 right away rather than
        // waiting for the result.
        getShopListData(1);
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        getShopListData(pageNumber);
        // The counter is incremented after the request is issued. If that request later fails,
        // onError sets pageNumber back to the page it asked for.
        pageNumber++;
    }

}
