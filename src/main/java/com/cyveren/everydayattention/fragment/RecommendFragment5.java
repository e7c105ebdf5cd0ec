/*
 * Shows a recommendation list that is driven by a single adapter. The first view creation and each
 * pull-to-refresh clear the adapter, send a signed request for top-level data using the stored
 * province, city, district and user id, and append the returned rows when the response code is
 * "200". Tapping a header in the adapter sends a second signed request keyed by that header's sort
 * id, and the result goes back to the adapter along with the header's position. The toolbar opens
 * a code scanner, whose result returns through onActivityResult with request code 100 and can open
 * a shop page, and a message list that requires login. Location values and the address picker come
 * from BaseLocationFragment.
 */
package com.cyveren.everydayattention.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.CaptureActivity;
import com.cyveren.everydayattention.activity.IMChatUserListActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.SearchListActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.adapter.Recommend5OneAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseLocationFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.Recommend5Model;
import com.cyveren.everydayattention.model.Recommend5TwoModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.JsonData;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.view.MyRecyclerView;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Recommend5OneAdapter（一级标题，二级标题总适配器）方式的实现
 */
@Deprecated
public class RecommendFragment5 extends BaseLocationFragment implements SwipeRefreshLayout.OnRefreshListener, BaseLocationFragment.OnSelectListener {
    /**
     * Log tag used when a header's sort id is requested.
     */
    private static final String TAG = "RecommendFragment5";

    /**
     * 标题栏父布局
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * 地理位置
     */
    @BindView(R.id.tv_title_name)
    TextView mTitleName;

    /**
     * 刷新控件
     */
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * 主列表
     */
    @BindView(R.id.recycler_view_main)
    MyRecyclerView mRecyclerViewMain;

    /**
     * 回到顶部
     */
    @BindView(R.id.fab)
    FloatingActionButton floatingActionButton;

    /**
     * Created in initViewRecyle before its first onRefresh call, because onRefresh clears it and
     * the response handlers fill it.
     */
    private Recommend5OneAdapter mAdapter;

    /**
     * Only the top-level request is kept here, so onDestroyView can cancel it.
     */
    private Subscription mRecommendSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recommend_5, null);
        // Binding has to run before initToolBar and initViewRecyle, because both use the bound
        // views.
        ButterKnife.bind(this, mView);

        initToolBar();
        initViewRecyle();

        return mView;
    }

    private void initToolBar() {
        // Every "市" is removed from the city name, so "杭州市" is shown as "杭州".
        mTitleName.setText(getCity().replace("市", ""));
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Registers this fragment with the base class as its select listener; the click callback
        // below has an empty body.
        setOnSelectListener(this);

        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
        mToolbar.inflateMenu(R.menu.menu_push_message);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_scan_code://扫码操作
                        //跳转到二维码扫描activity
                        Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
                        // Request code 100 is the case that onActivityResult handles for the scan
                        // result.
                        startActivityForResult(openCameraIntent, 100);
                        break;

                    case R.id.action_message://Im消息操作

                        // A user who is not logged in is sent to the login screen and the chat
                        // list is not opened.
                        if (!getCheckLoged()) {//先检查是否登录
                            startActivity(new Intent(mContext, LoginActivity.class));
                            return false;
                        }

                        startActivity(new Intent(mContext, IMChatUserListActivity.class));
                        break;
                }

                // Returning false reports the menu click as not consumed.
                return false;
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the first row without a smooth scroll.
                mRecyclerViewMain.scrollToPosition(0);

            }
        });
    }

    private void initViewRecyle() {

        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new Recommend5OneAdapter(mContext);
        // The ischeck flag is ignored; the sort id and the header's adapter position are forwarded
        // so the products can be matched to that header.
        mAdapter.setOnClickHeaderListener(new Recommend5OneAdapter.OnClickHeaderListener() {
            @Override
            public void click(boolean ischeck, String sortId, int position) {
                getOrdinaryProductData(sortId, position);
            }
        });
        mRecyclerViewMain.setAdapter(mAdapter);

        // The initial load starts as soon as the list is wired, so each new view fetches fresh
        // data.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The spinner is also turned on for the programmatic first load, and it is turned off only
        // in onCompleted or onError.
        mSwipeRefreshLayout.setRefreshing(true);
        // Clearing first makes addAll in onNext replace the old rows instead of appending to them;
        // the list stays empty until the response arrives.
        mAdapter.clear();
        getData();

    }

    /**
     * 网络请求
     */
    private void getData() {

        // This map exists only to compute the signature. The timestamp is read back from the map
        // for the query, so the signed value and the sent value are the same single call to
        // getTimeStamp.
        Map<String, String> map = new HashMap<>();
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("user_id", getUserId());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // The request runs on the IO scheduler and its callbacks are delivered on the main thread,
        // where they update the spinner and the adapter.
        mRecommendSubscription = Network.getApiInterface().getRecommendData(getProvence(), getCity(), getDistrict(), getUserId(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<Recommend5Model>() {
                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks close the dialog and stop the spinner, so the UI
                        // leaves the loading state after success and after failure.
                        closeDialog();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(Recommend5Model result) {
                        // Rows are added only for code "200"; any other code completes with no
                        // rows and no message.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            mAdapter.addAll(result.getData());
                        }

                    }
                });

    }


    /**
     * position is final so the anonymous observer can capture it and use it when the response
     * arrives.
     */
    private void getOrdinaryProductData(String sortId, final int position) {

        CustomLog.i(TAG, "sortId==========" + sortId);

        Map<String, String> map = new HashMap<>();
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("user_id", getUserId());
        map.put("sort_id", sortId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // The signed fields match getData plus sort_id. This subscription is not stored, so
        // onDestroyView cancels only the top-level request.
        Network.getApiInterface().getOrdinaryProductData(getProvence(), getCity(), getDistrict(), getUserId(), sortId, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.Observer<Recommend5TwoModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(Recommend5TwoModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            // The product list and the position of the tapped header are passed to
                            // the adapter together.
                            mAdapter.setItemList(result.getData(),position);
                        }

                    }
                });

    }


    @Override
    public void onDestroyView() {
        // Unsubscribing the stored request while the views are torn down stops its callbacks from
        // reaching the unbound views.
        if (mRecommendSubscription != null && !mRecommendSubscription.isUnsubscribed()) {
            mRecommendSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void click(String province, String city, String district) {

    }


    /**
     * The title shows the district here, whereas initToolBar shows the trimmed city. The three
     * location parts are written to preferences under separate keys.
     */
    public void updateAddress(String province, String city, String district) {
        mTitleName.setText(district);
        Preference.putString("LOCATION_PROVINCE", province);
        Preference.putString("LOCATION_CITY", city);
        Preference.putString("LOCATION_DISTRICT", district);

    }

    //关闭弹窗
    public void dismiss() {
        // mPvAddress belongs to the base class and is null-checked before it is dismissed.
        if (mPvAddress != null && mPvAddress.isShowing()) {
            mPvAddress.dismiss();
        }
    }

    //是否显示
    public boolean isShowing() {
        // Reports false when no address picker exists.
        return mPvAddress != null ? mPvAddress.isShowing() : false;
    }


    /**
     * ButterKnife routes clicks on both the title and the search view to this method.
     */
    @OnClick({R.id.tv_title_name, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_name://选择地址
                selectAddress();
                break;

            case R.id.tv_search://跳转到搜索商店界面
                startActivity(new Intent(mContext, SearchListActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        CustomLog.i("TAG", "onActivityResult方法执行了onActivityResult方法执行了");
        // Cancelled or failed scans are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The scanner returns its text in the "result" extra.
                    String result = data.getExtras().getString("result");//从二维码扫描页面回传数据
                    CustomLog.e("TAG", "扫描到的内容:" + result);
                    // Non-empty text is parsed as JSON. Only search_type "1" opens the shop
                    // detail, with search_id passed as shop_id; other types do nothing.
                    if (!TextUtils.isEmpty(result)) {
                        JsonData jsonData = JsonData.create(result);
                        String search_type = jsonData.optString("search_type");// 1-店铺
                        if (!TextUtils.isEmpty(search_type) && search_type.equals("1")) {
                            String search_id = jsonData.optString("search_id");
                            Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                            intent.putExtra("shop_id", search_id);
                            startActivity(intent);
                        }

                    } else {
                        // An empty scan shows a snackbar; the cast requires the host activity to
                        // be MainActivity.
                        SnackbarUtil.showSnackbarShort(((MainActivity) getActivity()).getParentView(), "无效二维码");
                    }
                    break;

                default:
                    break;
            }
        }
    }


}
