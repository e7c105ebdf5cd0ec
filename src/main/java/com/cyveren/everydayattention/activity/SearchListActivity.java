/*
 * Runs a paged shop search. Each edit to the search box trims the text into mKeyWord and calls
 * onRefresh, which bumps mRequestId, clears the adapter and fetches page 1. The adapter's
 * load-more callback fetches later pages after a 500 ms delay. getData signs a parameter map with
 * MD5Utils.getSignStr, sends the same values to doSearchShop on an IO thread, and handles the
 * result on the main thread. Each response is dropped if a newer refresh has happened since it was
 * sent. Tapping a row opens V2_ShopDetailActivity with that row's shop_id.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.HuiGouShopListAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.HuiGouShopListModel;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private static final String TAG = SearchListActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.et_search)
    EditText mEtSearch;


    private HuiGouShopListAdapter mAdapter;

    //关键词
    private String mKeyWord = "";
    private Handler handler = new Handler();
    // Incremented on each refresh so responses for an earlier keyword can be ignored.
    private int mRequestId = 0;


    /**
     * Next page the load-more callback will request: onRefresh sets it to 2 after asking for page
     * 1, onLoadMore increments it, and onError rolls it back to the page that failed.
     */
    private int mPageNumber = 1;
    /**
     * Sent both in the signed map and as a call argument, so both copies come from this one field.
     */
    private int mPageSize = 10;
    private TextView mTvEmptyView;
    private View mEmptyView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_list;
    }

    @Override
    public void initToolbar() {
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
        // The empty view must exist before initView, because initView hands it to setEmptyView.
        initEmptyView();
        initView();
    }

    private void initEmptyView() {
        mEmptyView = View.inflate(mContext, R.layout.view_empty_layout, null);
        mTvEmptyView = (TextView) mEmptyView.findViewById(R.id.tv_empty_title);
    }


    private void initView() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit triggers a refresh; trimming makes whitespace-only input count as
                // empty, so getData then skips the network.
                mKeyWord = s.toString().trim();
                onRefresh();
            }
        });

        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // One-dp divider in the window background colour, with no side padding.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);//color,height,paddingleft,paddingright
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        mRecyclerViewMain.setEmptyView(mEmptyView);
        mAdapter = new HuiGouShopListAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);

    }

    //对adapter进行处理
    private void dealWithAdapter(final RecyclerArrayAdapter<HuiGouShopListModel.Data> adapter) {

        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme,
                R.color.color_theme, R.color.color_theme, R.color.color_theme);

        // Registers this activity as the load-more listener, so onLoadMore fires when the footer
        // is reached.
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    HuiGouShopListModel.Data item = adapter.getItem(position);
                    if (item != null) {
                        Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                        intent.putExtra("shop_id", item.getShop_id());
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 获取数据,请求服务器
     *
     * @param page 当前页码
     */
    private void getData(final int page) {

        // With no keyword, no request is sent; updateEmptyView then clears the empty text and
        // shows the (already cleared) list.
        if (TextUtils.isEmpty(mKeyWord)) {
            updateEmptyView(page);
            return;
        }

        // Captures the id current at send time; each callback compares it with mRequestId to drop
        // responses from an older refresh.
        final int requestId = mRequestId;
        // The map is used only to compute the signature, so its values must equal the arguments
        // passed to doSearchShop; the timestamp is read back from the map so the signed and sent
        // values match.
        Map<String, String> map = new HashMap<>();
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("keyword", mKeyWord);//关键词
        map.put("pageSize", mPageSize + "");
        map.put("pageNumber", page + "");
        //appid和timestamp和device_type也要传过去
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        //获取签名
        String signStr = MD5Utils.getSignStr(map);

        Network.getApiInterface().doSearchShop(getProvence(), getCity(), getDistrict(), mKeyWord, mPageSize, page, "YOUR_APP_ID", map.get("timestamp"), "2", signStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HuiGouShopListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                        if (requestId != mRequestId) {
                            return;
                        }
                        // Example: keyword "abc", page 1 returns an empty list, so onNext stops
                        // load-more, and here the adapter holds 0 rows on page 1, so the "not
                        // found" message appears.
                        updateEmptyView(page);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        if (requestId != mRequestId) {
                            return;
                        }
                        // Example: onLoadMore asked for page 3 and advanced mPageNumber to 4; this
                        // resets it to 3 so the next load-more retries the same page.
                        mPageNumber = page;
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(HuiGouShopListModel result) {
                        if (requestId != mRequestId) {
                            return;
                        }
                        String code = result.getCode();
                        // A non-200 code leaves the list unchanged and does not stop load-more.
                        if (TextUtils.isEmpty(code) || !code.equals("200")) {
                            return;
                        }

                        List<HuiGouShopListModel.Data> data = result.getData();
                        if (data != null && data.size() > 0) {
                            mAdapter.addAll(data);
                        } else {
                            // An empty or null page means no further results, so load-more ends
                            // with the no-more footer.
                            mAdapter.stopMore();
                        }
                    }
                });
    }

    private void updateEmptyView(int page) {

        // The empty message shows only for page 1 with no rows and a non-empty keyword; every
        // other case clears the text and shows the list.
        if (page == 1 && mAdapter.getAllData().size() == 0 && !TextUtils.isEmpty(mKeyWord)) {
            mRecyclerViewMain.showEmpty();
            String mStr = "抱歉，没有找到<font color=\"#F36347\">   “" + mKeyWord + "”</font> 相关的商家";
            mTvEmptyView.setText(Html.fromHtml(mStr));
        } else {
            mTvEmptyView.setText("");
            mRecyclerViewMain.showRecycler();
        }
    }

    @Override
    public void onRefresh() {
        // Incrementing before clearing makes any request still in flight fail the requestId check
        // in its callbacks.
        mRequestId++;
        mAdapter.clear();
        getData(1);
        // Safe to set after getData(1) because the request completes asynchronously, and page 1
        // has already been passed as an argument.
        mPageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        // 延迟请求下一页
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                getData(mPageNumber);
                mPageNumber++;

            }
        }, 500);
    }

}
