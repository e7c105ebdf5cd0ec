/*
 * Lets the user pick one coupon usable at a given shop and hands its id back to the calling
 * activity as a result. The shop id arrives in the intent, and onRefresh clears the list and
 * fetches all coupons for that shop in one signed request, with no paging. Tapping a row makes it
 * the only checked item. The menu action returns the checked coupon's id, or an empty id when none
 * is checked, with RESULT_OK and then closes the screen.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.CouponListShopAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.CouponListShopModel;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 店铺的优惠券选择
 */
public class CouponShopListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "CouponUserListActivity";
    public static final String M_SHOP_ID = "shop_id";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvTitle_Name;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;

    private CouponListShopAdapter mAdapter;
    /**
     * Filled from the intent in initViews before the first request. It is used both in the
     * signature map and as a call argument.
     */
    private String mShopId = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    public void initToolbar()
    {
        mTvTitle_Name.setText("可用优惠券");
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_coupon, menu);
        // Returning true shows the inflated menu, which holds action_coupon_add.
        return true;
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
            case R.id.action_coupon_add:
                try {
                    // Scans for the first checked row. The item click handler keeps at most one
                    // row checked, so this finds the selection if there is one.
                    boolean mIsSelect = false;
                    int position = 0;
                    List<CouponListShopModel.Data> mListAll = mAdapter.getAllData();
                    for(int i=0; i<mListAll.size(); i++){
                        boolean check = mListAll.get(i).isCheck();
                        if(check){
                            mIsSelect = true;
                            position = i;
                            break;
                        }
                    }
                    // Both branches return RESULT_OK, so the caller can tell "no coupon" apart
                    // only by the empty coupon_id.
                    if(mIsSelect){
                        CouponListShopModel.Data itemData = mAdapter.getItem(position);
                        Intent intent = new Intent();
                        intent.putExtra("coupon_id", itemData.getCoupon_id());
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("coupon_id", "");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }catch (Exception e){
                    // An exception is only printed, leaving the screen open with no result set.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        mShopId = getIntent().getStringExtra(CouponShopListActivity.M_SHOP_ID);
        initView();
    }

    private void initView(){
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CouponListShopAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<CouponListShopModel.Data> adapter){
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);

        // There is no setMore here because the whole list comes in one request, so there is no
        // load-more footer and no onLoadMore.
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // position indexes straight into the data list because no header is added to
                    // this adapter.
                    List<CouponListShopModel.Data> mListAll = adapter.getAllData();
                    // Clearing every flag before setting the tapped one keeps the selection
                    // single. For example, tapping row 2 after row 0 leaves only row 2 checked.
                    // notifyDataSetChanged then redraws every row, since any of them may have
                    // changed.
                    for(int i=0; i<mListAll.size(); i++){
                        mListAll.get(i).setCheck(false);
                    }
                    mListAll.get(position).setCheck(true);
                    adapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void getData(){
        Map<String, String> map = new HashMap<>();
        // These map entries and the separate call arguments carry the same values, with the
        // timestamp read once from the map, so the sign matches what is sent.
        map.put("user_id", getUserId_2());
        map.put("shop_id", mShopId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface().getCouponList(getUserId_2(), mShopId, "YOUR_APP_ID", map.get("timestamp"),"2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponListShopModel>() {
                    @Override
                    public void onCompleted() {
                        // Runs once the single response has been handled and shows the no-more
                        // footer, since there is never a further page.
                        mAdapter.stopMore();
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(CouponListShopModel result) {
                        // A non-200 code or an empty list leaves the adapter empty.
                        if(!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")){
                            if(result.getData() != null && result.getData().size() > 0){
                                mAdapter.addAll(result.getData());
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh(){
        // Clearing first makes the new response replace the old rows instead of being appended to
        // them.
        mAdapter.clear();
        getData();
    }
}
