/*
 * Shows the signed-in user's coupons in a pull-to-refresh list. initViews sets up the list and
 * adapter with error and no-more layouts, then starts the first load through onRefresh. Each
 * refresh cancels any running request, empties the adapter and fetches again. The response is
 * delivered on the main thread. Data is added only when the code is "200" and the list is
 * non-empty. Completion marks the list as finished and an error pauses loading; both then call
 * closeDialog. The toolbar's up arrow closes the screen.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.CouponListUserAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.CouponListModel;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户自己的优惠卷界面
 */

public class CouponUserListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "CouponUserListActivity";
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;

    /**
     * Created once in initView. onRefresh clears it before every fetch, so it only ever holds the
     * latest response.
     */
    private CouponListUserAdapter mAdapter;
    /**
     * Holds the running request so a new refresh can cancel it. It is null until getData first
     * runs.
     */
    private Subscription mSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar() {
        mTvTitle_Name.setText("优惠券");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home (up) arrow finishes the activity. All other items go to the superclass.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
    }

    /**
     * The order matters: the adapter must exist before onRefresh runs, because onRefresh calls
     * mAdapter.clear().
     */
    private void initView() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CouponListUserAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this); //设置刷新监听
        onRefresh(); //RefreshListener的子方法，逻辑是一样的
    }

    private void dealWithAdapter(RecyclerArrayAdapter<CouponListModel.Data> adapter) {
        // Attaches the adapter with a progress view. The four refresh colors are all the theme
        // color, so the spinner shows one color.
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);

        //error_layout
        adapter.setError(R.layout.view_error_layout);
        //no_more_layout
        adapter.setNoMore(R.layout.view_no_more_layout);
    }

    private void getData() {
        //sign=,主要参数准备
        Map<String, String> map = new HashMap<>();
        // The map carries the same four values passed to getMyCouponList and is used only to
        // compute the sign. The timestamp is read back from it so the signed and sent values
        // match.
        map.put("user_id", getUserId_2());
        map.put("appid", "APP_ID_PLACEHOLDER");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        mSubscription = Network.getApiInterface()
                .getMyCouponList(getUserId_2(), "APP_ID_PLACEHOLDER", map.get("timestamp"), "2", MD5Utils.getSignStr(map)) //统一传值2
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponListModel>() {
                    @Override
                    public void onCompleted() {
                        // After the single response completes, stopMore marks the list as
                        // finished, which brings up the no-more layout set in dealWithAdapter.
                        mAdapter.stopMore();
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Nothing is added on error; the adapter shows its error layout instead.
                        mAdapter.pauseMore();
                        closeDialog();
                    }

                    @Override
                    public void onNext(CouponListModel result) {
                        // Items are added only when the code is "200" and the data list is
                        // non-empty. Otherwise the adapter stays empty after the clear in
                        // onRefresh.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200") && result.getData() != null && result.getData().size() > 0) {
                            mAdapter.addAll(result.getData());
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Cancelling the previous request first stops a slower earlier response from adding its
        // items after the list was cleared, which would show duplicate rows.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mAdapter.clear();
        getData();
    }
}
