/*
 * Lists the current user's invite records, ten per page, optionally filtered by a phone number
 * typed into the search box. A search action or Enter stores the trimmed text and calls onRefresh,
 * which clears the list, requests page 1 and sets the next page to 2; load-more requests the
 * current page right away and increments it. Every request cancels the one before it, and
 * onDestroy cancels the last. Parameters are passed both as call arguments and in a map signed by
 * MD5Utils.getSignStr, so both must hold the same values.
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
import com.cyveren.everydayattention.adapter.V2_InviteWechatRecommendMoneyAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.V2_PutOutRecordModel;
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
 * 微信邀请记录列表
 */
public class V2_InviteWechatRecommendMoneyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private static final String TAG = "V2_InviteWechatRecommendMoneyActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.et_search)
    EditText mEtSearch;

    private V2_InviteWechatRecommendMoneyAdapter mAdapter;
    /**
     * Next page to load; it is 0 until the first onRefresh sets it to 2.
     */
    private int pageNumber;
    /**
     * An empty string means no phone filter.
     */
    private String mSrarchPhone = "";
    private int pageSize = 10;
    private Subscription mSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_invite_wechat_record;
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

                // The event can be null for IME actions, so it is checked before its key code is
                // read.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Searching with empty text clears the filter and reloads the full list.
                    mSrarchPhone = mEtSearch.getText().toString().trim();
                    CustomLog.i(TAG, "开始搜索了：" + mSrarchPhone);
                    onRefresh();
                    return true;
                }
                return false;
            }
        });

        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        mAdapter = new V2_InviteWechatRecommendMoneyAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);

        onRefresh();

    }

    private void dealWithAdapter(RecyclerArrayAdapter<V2_PutOutRecordModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        adapter.setMore(R.layout.view_no_more_layout, this);
        // Adds a 10dp spacer in the window background color above the list; it has nothing to
        // bind.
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

    private void getData(final int pageNumber) {

        Map<String, String> mContentMap = new HashMap<String, String>();
        mContentMap.put("user_id", getUserId_2());
        // The phone number is signed only when set, matching the null passed to the call when it
        // is empty.
        if (!TextUtils.isEmpty(mSrarchPhone)) {
            mContentMap.put("mobile", mSrarchPhone);
        }
        // Source value "6" must be the same in the signed map and in the call argument.
        mContentMap.put("source_info", "6");
        mContentMap.put("pageSize", pageSize + "");
        mContentMap.put("pageNumber", pageNumber + "");
        mContentMap.put("appid", "YOUR_APP_ID");
        mContentMap.put("timestamp", getTimeStamp());
        mContentMap.put("device_type", "2");

        // Cancelling first means a refresh discards any page still loading, so stale rows are not
        // appended to the cleared list.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = Network.getApiInterface().getPutOutRecordData(getUserId_2(),TextUtils.isEmpty(mSrarchPhone) ? null:mSrarchPhone,"6",pageSize,pageNumber,"YOUR_APP_ID",mContentMap.get("timestamp"),"2",MD5Utils.getSignStr(mContentMap))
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
                        // The field is named explicitly because the parameter shadows it; it is
                        // set back to the failed page so load-more retries it.
                        V2_InviteWechatRecommendMoneyActivity.this.pageNumber = pageNumber;
                        mAdapter.pauseMore();
                        // The full-screen error view appears only when nothing has loaded;
                        // otherwise the rows already shown stay.
                        if (mAdapter.getCount() == 0) {
                            mRecyclerViewMain.showError();
                        }
                    }

                    @Override
                    public void onNext(V2_PutOutRecordModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {

                            // An empty successful page ends paging with the no-more footer.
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
        mAdapter.clear();
        getData(1);
        // After a refresh the next load-more requests page 2.
        pageNumber = 2;

    }

    @Override
    public void onLoadMore() {

        // The request is sent at once, with no delay, and the counter is incremented right after.
        getData(pageNumber);
        pageNumber++;
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps callbacks from updating views after the activity is destroyed.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
