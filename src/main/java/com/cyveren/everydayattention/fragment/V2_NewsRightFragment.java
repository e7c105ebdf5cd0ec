/*
 * Shows a paged, pull-to-refresh list of placeholder rows, each of which opens the news detail
 * screen when tapped. onCreateView binds the view and builds the list, which calls onRefresh at
 * once. onRefresh and onLoadMore share pageNumber, and both go through getShopListData, which
 * appends three empty-string rows and then sends a signed paged request. The reply only decides
 * whether paging stops. A failed request puts pageNumber back, so the same page is asked for
 * again.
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
import com.cyveren.everydayattention.activity.V2_NewsDetailRootActivity;
import com.cyveren.everydayattention.adapter.V2_NewsRightAdapter;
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

/**
 * 消息
 */
@Deprecated
public class V2_NewsRightFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private static final String TAG = "V2_NewsLeftFragment";
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    private V2_NewsRightAdapter mAdapter;
    /**
     * Next page for onLoadMore. onRefresh sets it to 2, each load-more bumps it, and onError
     * restores the failed page.
     */
    private int pageNumber;
    private int pageSize = 10;//每页默认10条数据

    //获取购买记录数据
    private void getShopListData(final int page) {
        // Three empty-string rows are appended on every call before the request. A refresh shows
        // three rows, and each load-more adds three more, whatever the reply holds.
        mAdapter.add("");
        mAdapter.add("");
        mAdapter.add("");
        // Parameters go into the map for MD5Utils to sign. The timestamp is read back from the map
        // below, so the signed and the sent values match.
        final Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId());
        map.put("pageSize", pageSize + "");
        map.put("pageNumber", page + "");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        //产生的签名
        String signStr = MD5Utils.getSignStr(map);
        //开始请求
        Network.getApiInterface()
                .getShopCollectionList(getUserId(), pageSize, page, "YOUR_APP_ID", map.get("timestamp"), "2", signStr)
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
                        // Puts back the failed page. For example, a load-more of page 2 leaves
                        // pageNumber at 3, and this resets it to 2. pauseMore then shows the error
                        // footer set in dealWithAdapter.
                        pageNumber = page;
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(HistoryRecordShopListModel result) {
                        // Only a "200" code with a null or empty list has an effect, ending paging
                        // through stopMore. Non-empty pages and other codes change nothing.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            //没有更多数据
                            if (result.getData() == null || result.getData().size() <= 0) {
                                mAdapter.stopMore();
                            }
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.v2_fragment_news_list, null);
        ButterKnife.bind(this, mView);

        initViewRecyle();

        return mView;
    }

    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // Divider in the window background colour, 1dp converted to pixels, with no side padding.
        // setDrawLastItem also draws it under the last row.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg),
                ScreenUtils.dip2px(mContext, 1),//这里是分隔线的高度
                0, 0);

        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        // The adapter must exist before onRefresh runs below, because onRefresh clears it.
        mAdapter = new V2_NewsRightAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        //自动获取数据
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<String> adapter) {
        // setAdapterWithProgress shows progress until items arrive. setMore makes reaching the
        // footer call onLoadMore. The error and no-more layouts are the footers for pauseMore and
        // stopMore.
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setMore(R.layout.view_load_more_layout, V2_NewsRightFragment.this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // 点击事件
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String item = adapter.getItem(position);

                // Every row opens V2_NewsDetailRootActivity with no extras, whichever row was
                // tapped.
                startActivity(new Intent(mContext, V2_NewsDetailRootActivity.class));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clears the rows, requests page 1 and sets the next page to 2. A later load-more then
        // asks for page 2 and leaves pageNumber at 3.
        mAdapter.clear();
        getShopListData(1);
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        getShopListData(pageNumber);
        pageNumber++;
    }
}
