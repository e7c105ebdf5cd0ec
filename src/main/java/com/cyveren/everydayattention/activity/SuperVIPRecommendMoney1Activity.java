/*
 * Shows a paged, searchable list of promotion-earning entries. The initial setup, pull-to-refresh
 * and a search sent from the keyboard all go through onRefresh, which clears the adapter and loads
 * page 1. Reaching the list end calls onLoadMore for the next page. pageNumber holds the next page
 * to request, and each new request cancels the previous subscription if it is still active. An
 * empty or non-"200" page ends paging, and a failed request pauses paging so the same page can be
 * retried.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.SuperVIPDetailedListAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.SuperVIPDetailedModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 推广明细-超级VIP
 */
public class SuperVIPRecommendMoney1Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {


    private static final String TAG = "SuperVIPRecommendMoney1Activity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    /**
     * Phone-number filter from the search box; empty means no filter. The filter applies to every
     * refresh and page load until a new search replaces it.
     */
    private String mSrarchPhone = "";
    /**
     * Next page to request: onRefresh sets it to 2, onLoadMore advances it, and onError rolls it
     * back.
     */
    private int pageNumber;
    private int pageSize = 10;
    private SuperVIPDetailedListAdapter mAdapter;
    /**
     * The latest list request, kept so a newer request or onDestroy can cancel it.
     */
    private Subscription mSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_super_vip_detailed_list;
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
        initView();
    }

    private void initView() {
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Runs for the keyboard search action or an Enter key event. Any other action
                // returns false, which leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The text is trimmed, so a query of only spaces clears the filter.
                    mSrarchPhone = mEtSearch.getText().toString().trim();
                    CustomLog.i(TAG, "开始搜索了：" + mSrarchPhone);
                    onRefresh();
                    flag = true;
                }
                return flag;
            }
        });
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration itemDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1.0F), 0, 0);
        itemDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(itemDecoration);

        mAdapter = new SuperVIPDetailedListAdapter(mContext);
        dealWithAdapter(mAdapter);

        mRecyclerViewMain.setRefreshListener(this);

        // The initial load must come after the adapter is created, because onRefresh calls
        // mAdapter.clear().
        onRefresh();
    }

    private void dealWithAdapter(RecyclerArrayAdapter<SuperVIPDetailedModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme,
                R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        // setMore registers this activity as the load-more listener, so reaching the list end
        // calls onLoadMore. setNoMore supplies the footer used after stopMore.
        adapter.setMore(R.layout.view_no_more_layout, this);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        // 列表顶部的间隔头部
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View headerView = new View(mContext);
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 10.0F)));
                headerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_window_bg));
                return headerView;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
    }

    private void getData(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        // mobile joins the signed map only when a filter is set, matching the null passed to the
        // API otherwise, so the signed fields match the ones sent.
        if (!TextUtils.isEmpty(mSrarchPhone)) {
            map.put("mobile", mSrarchPhone);
        }
        map.put("pageSize", pageSize + "");
        map.put("pageNumber", page + "");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // Cancelling the pending request stops a late response for an older page from being
        // appended after the list was cleared, for example page 3 arriving after a refresh.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = Network
                .getApiInterface()
                .getSuperVipDetailedData(
                        getUserId_2(),
                        TextUtils.isEmpty(mSrarchPhone) ? null : mSrarchPhone,
                        pageSize,
                        page,
                        "YOUR_APP_ID",
                        map.get("timestamp"),
                        "2",
                        MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SuperVIPDetailedModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Example: onLoadMore with pageNumber 3 requests page 3 and moves
                        // pageNumber to 4. If that request fails, pageNumber goes back to 3, and
                        // pauseMore lets the next load-more retry page 3.
                        pageNumber = page;
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(SuperVIPDetailedModel result) {
                        // A page with items is appended and paging continues; an empty page or a
                        // non-"200" code calls stopMore. Example with 23 entries: pages 1 to 3
                        // bring 10, 10 and 3 items, then page 4 is empty and ends paging.
                        if (!TextUtils.isEmpty(result.getCode())
                                &&
                                result.getCode().equals("200")
                                &&
                                result.getData() != null
                                && result.getData().size() > 0) {
                            mAdapter.addAll(result.getData());
                        } else {
                            mAdapter.stopMore();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here drops any response that would otherwise arrive after the activity is
        // gone.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The clear comes before the request, so the new page 1 replaces the list instead of
        // extending it. pageNumber is set to 2 right away, without waiting for the response.
        mAdapter.clear();
        getData(1);
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        // Requests the stored page and advances the counter at once; a failure in onError rolls
        // the counter back.
        getData(pageNumber);
        pageNumber++;
    }
}
