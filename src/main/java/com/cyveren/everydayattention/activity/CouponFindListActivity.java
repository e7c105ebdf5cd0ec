/*
 * Lists coupons the user can claim, optionally narrowed to one shop, with pull-to-refresh, 10 rows
 * per page and a claim action on each row. The shop id comes from the launching intent, and the
 * user id is sent only when the user is logged in, so guests can still browse. onRefresh clears
 * the list and loads page 1, onLoadMore loads the page in pageNumber and then advances it, and an
 * EventBus event with extra data 5 triggers a fresh refresh. A claim either opens LoginActivity or
 * posts a signed form through getCoupon, which marks the row as held on success and redraws the
 * list.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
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
import com.cyveren.everydayattention.adapter.CouponListFindAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.CouponListModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发现的优惠券
 */
public class CouponFindListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {

    private static final String TAG = "CouponFindListActivity";
    /**
     * Intent extra key for the shop id. When the extra is absent or empty, shop_id is left out of
     * the signature map.
     */
    public static final String _M_SHOP_ID = "shop_id";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;

    private CouponListFindAdapter mAdapter;

    /**
     * Next page for onLoadMore. It stays at 0 only until the onRefresh call in initView sets it to
     * 2.
     */
    private int pageNumber;
    private String mShopId = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar()
    {
        mTvTitle_Name.setText("优惠券");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // Only EVENT_TYPE events carrying extra data 5 reload the list; all other events are
        // ignored.
        if (event.getEventType() == EventType.EVENT_TYPE) {
            if (event.getExtraData() == 5) {
                CustomLog.i("TAG", "收到公共EventBus的消息，开始更新");
                onRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        // Pairs with the unregister in onDestroy, so the bus delivers events only while this
        // activity is alive.
        EventBus.getDefault().register(this);
        mShopId = getIntent().getStringExtra(CouponFindListActivity._M_SHOP_ID);
        CustomLog.i(TAG, "接收传值mShopId:"+mShopId);
        initView();
    }

    private void initView(){
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CouponListFindAdapter(mContext);
        mAdapter.setOnGetCouponListener(new CouponListFindAdapter.OnGetCouponListener() {
            @Override
            public void click(CouponListModel.Data item) {
                // Claiming needs a user id, so a guest, or a logged-in state with an empty id, is
                // sent to LoginActivity instead of making the call.
                if(getCheckLoged() && !TextUtils.isEmpty(getUserId_2())){
                    getCoupon(item);
                }else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        // Called only after mAdapter is built and attached, since onRefresh clears it and the
        // observer fills it.
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<CouponListModel.Data> adapter){
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme);

        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);

    }

    private void getData(int pageNumber_){
        Map<String, String> map = new HashMap<>();
        String userId = null;
        // user_id and shop_id are put in the signature map only when they have values. userId,
        // which may be null, and mShopId are still passed to the API call, so the sign covers just
        // the parameters that are present.
        if(getCheckLoged() && !TextUtils.isEmpty(getUserId_2())){
            userId = getUserId_2();
            map.put("user_id", userId);
        }
        if( !TextUtils.isEmpty(mShopId)){
            map.put("shop_id", mShopId);
        }
        map.put("pageSize", "10");
        map.put("pageNumber", pageNumber_+"");
        map.put("appid", "YOUR_APP_ID");
        // Read once and reused through map.get, so the signed and sent timestamps match.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface().getCouponAllList(userId,mShopId,10,pageNumber_,"YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // A failed page shows the no-more footer and ends load-more, so that page
                        // is not requested again until the next refresh.
                        mAdapter.stopMore();
                    }

                    @Override
                    public void onNext(CouponListModel result) {
                        if(!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")){
                            if(result.getData() != null && result.getData().size() > 0){
                                mAdapter.addAll(result.getData());
                            }else {
                                // A null or empty page means the list is exhausted, so load-more
                                // stops here.
                                mAdapter.stopMore();
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh(){
        mAdapter.clear();
        getData(1);
        // onRefresh loads page 1 itself, so the next load-more must start at 2.
        pageNumber = 2;
    }

    @Override
    public void onLoadMore(){
        getData(pageNumber);
        // After a refresh pageNumber is 2. The first onLoadMore requests page 2 and leaves 3, and
        // the second requests page 3.
        pageNumber ++;
    }

    //领取优惠券
    private void getCoupon(final CouponListModel.Data item){
        // The dialog opened here is closed by whichever of onCompleted or onError ends the call.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("coupon_id", item.getCoupon_id());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // The form repeats each signed field with the same values and then adds the sign computed
        // over them, so the sign field is not part of what it signs.
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId_2());
        params.add("coupon_id", item.getCoupon_id());
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));

        Network.getApiInterface().getCoupon(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if(!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")){
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "领取成功");
                            // Updates the row object in place and redraws, so the claimed state
                            // shows without reloading the page.
                            item.setIs_have_coupon(1);
                            mAdapter.notifyDataSetChanged();
                        }else {
                            // On any non-200 code, passes both the server message and a generic
                            // failure text to SnackbarUtil; the row stays unclaimed.
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "领取失败，请重试");
                        }
                    }
                });
    }
}
