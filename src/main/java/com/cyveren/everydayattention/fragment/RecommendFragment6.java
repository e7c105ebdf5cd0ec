/*
 * Shows a recommendation list built with Recommend6Adapter and a sticky-header decoration; the
 * toolbar scan flow and the location handling follow the same steps as RecommendFragment5. On the
 * first view creation and on each pull-to-refresh, a signed request loads categories for the
 * stored location. On code "200", each category is given a product list holding one blank entry
 * before the list is handed to the adapter. Tapping a sticky header only shows a toast. The
 * toolbar handles only the scan action, whose result returns with request code 100 and may open a
 * shop page.
 */
package com.cyveren.everydayattention.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.CaptureActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.SearchListActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.adapter.Recommend6Adapter;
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
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *Recommend6Adapter（一级标题，二级标题正常处理分别独立的适配器）+StickyRecyclerHeadersAdapter（粘性头部）
 * 方式的实现
 */
@Deprecated
public class RecommendFragment6 extends BaseLocationFragment implements SwipeRefreshLayout.OnRefreshListener, BaseLocationFragment.OnSelectListener{

    /**
     * Log tag used when a sort id is requested.
     */
    private static final String TAG = "RecommendFragment6";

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
    RecyclerView mRecyclerViewMain;

    /**
     * 回到顶部
     */
    @BindView(R.id.fab)
    FloatingActionButton floatingActionButton;

    private Recommend6Adapter mAdapter;
    /**
     * Starts empty and is given to the adapter constructor. A successful load replaces this field
     * with the response list, which is then passed to setCategoryList.
     */
    private List<Recommend5Model.Data> categoryList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recommend_6, null);
        // Binding must come first, because the init methods use the bound views.
        ButterKnife.bind(this, mView);

        initToolBar();
        initViewRecyle();

        return mView;
    }

    private void initToolBar(){
        // Every "市" is removed, so "杭州市" is shown as "杭州".
        mTitleName.setText(getCity().replace("市",""));
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Registers this fragment as the base class's select listener; its click callback is
        // empty.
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
                        // Request code 100 matches the case that onActivityResult handles.
                        startActivityForResult(openCameraIntent, 100);
                        break;
                }
                // Returning false leaves the menu click unconsumed.
                return false;
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first row without animation.
                mRecyclerViewMain.scrollToPosition(0);

            }
        });
    }

    private void initViewRecyle(){

        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built with the initial empty categoryList and receives later data through
        // setCategoryList.
        mAdapter = new Recommend6Adapter(mContext,categoryList);
        mRecyclerViewMain.setAdapter(mAdapter);

        // headers使用装饰
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerViewMain.addItemDecoration(headersDecor);

        // touch事件拦截
        StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerViewMain, headersDecor);
        touchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {
                        // A header tap only shows its adapter position and header id in a short
                        // toast.
                        Toast.makeText(mContext, "Header position: " + position + ", id: " + headerId,
                                Toast.LENGTH_SHORT).show();
                    }
                });
        mRecyclerViewMain.addOnItemTouchListener(touchListener);

        // Starts the first load as soon as the list is wired.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Unlike RecommendFragment5, nothing is cleared first, so the old categories stay visible
        // if the request fails.
        mSwipeRefreshLayout.setRefreshing(true);
        getData();

    }

    /**
     * 网络请求
     */
    private void getData(){

        // The map is used only for the signature. The timestamp is read back from it so the signed
        // value and the sent value match.
        Map<String,String> map = new HashMap<>();
        map.put("province_name",getProvence());
        map.put("city_name",getCity());
        map.put("district_name",getDistrict());
        map.put("user_id",getUserId());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp",getTimeStamp());
        map.put("device_type","2");

        // The request runs on IO and its callbacks run on the main thread. The subscription is not
        // stored, and this class has no onDestroyView cancel.
        Network.getApiInterface().getRecommendData(getProvence(),getCity(),getDistrict(),getUserId(), "YOUR_APP_ID",map.get("timestamp"),"2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Recommend5Model>() {
                    @Override
                    public void onCompleted() {
                        // Both terminal callbacks close the dialog and stop the spinner, so
                        // loading ends after success and after failure.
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
                        // Only code "200" updates the list; other codes finish silently.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")){
                            categoryList = result.getData();

                            // Each category gets a fresh list with one blank product entry. For
                            // example, 3 categories give 3 lists of one item each, so no category
                            // reaches the adapter without a product list.
                            for (int i = 0; i <categoryList.size() ; i++) {
                                List<Recommend5TwoModel.Data> list = new ArrayList<>();
                                Recommend5TwoModel.Data data = new Recommend5TwoModel.Data();
                                list.add(data);
                                categoryList.get(i).setProduct_list(list);
                            }
                            // The filled list replaces the adapter's categories.
                            mAdapter.setCategoryList(categoryList);
                        }

                    }
                });

    }


    /**
     * Builds the same signed fields as getData plus sort_id. position is final so the observer can
     * capture it.
     */
    private void getOrdinaryProductData(String sortId, final int position) {

        CustomLog.i(TAG,"sortId=========="+sortId);

        Map<String,String> map = new HashMap<>();
        map.put("province_name",getProvence());
        map.put("city_name",getCity());
        map.put("district_name",getDistrict());
        map.put("user_id",getUserId());
        map.put("sort_id",sortId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp",getTimeStamp());
        map.put("device_type","2");

        // The sort id is sent both as a query parameter and inside the signed map.
        Network.getApiInterface().getOrdinaryProductData(getProvence(),getCity(),getDistrict(),getUserId(),sortId, "YOUR_APP_ID",map.get("timestamp"),"2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Recommend5TwoModel>() {
                    @Override
                    public void onCompleted() {
                        // Closing the dialog in both terminal callbacks ends any loading state.
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(Recommend5TwoModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")){

                        }

                    }
                });

    }


    @OnClick({R.id.tv_title_name, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_name://选择地址
                // The address picker is opened by the base class.
                selectAddress();
                break;

            case R.id.tv_search://跳转到搜索商店界面
                // Opens the shop search screen.
                startActivity(new Intent(mContext, SearchListActivity.class));
                break;
        }
    }

    @Override
    public void click(String province, String city, String district) {

    }


    public void updateAddress(String province, String city, String district){
        // The title shows the city with every "市" removed, matching initToolBar. All three parts
        // are saved to preferences under separate keys.
        mTitleName.setText(city.replace("市",""));
        Preference.putString("LOCATION_PROVINCE",province);
        Preference.putString("LOCATION_CITY",city);
        Preference.putString("LOCATION_DISTRICT",district);

    }

    //关闭弹窗
    public void dismiss(){
        // mPvAddress comes from the base class and is null-checked before it is dismissed.
        if(mPvAddress != null && mPvAddress.isShowing()){
            mPvAddress.dismiss();
        }
    }
    //是否显示
    public boolean isShowing(){
       // Reports false when no picker exists.
       return mPvAddress != null? mPvAddress.isShowing() : false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        CustomLog.i("TAG","onActivityResult方法执行了onActivityResult方法执行了");
        // Cancelled or failed scans are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The scanner puts its text in the "result" extra.
                    String result = data.getExtras().getString("result");//从二维码扫描页面回传数据
                    CustomLog.e("TAG", "扫描到的内容:" + result);
                    // Non-empty text is parsed as JSON. Only search_type "1" opens shop detail,
                    // with search_id sent as shop_id; other types do nothing.
                    if (!TextUtils.isEmpty(result)) {
                        JsonData jsonData = JsonData.create(result);
                        String search_type = jsonData.optString("search_type");// 1-店铺
                        if(!TextUtils.isEmpty(search_type) && search_type.equals("1")){
                            String search_id = jsonData.optString("search_id");
                            Intent intent = new Intent(mContext,V2_ShopDetailActivity.class);
                            intent.putExtra("shop_id",search_id);
                            startActivity(intent);
                        }

                    } else {
                        // An empty scan shows a snackbar; the cast requires the host to be
                        // MainActivity.
                        SnackbarUtil.showSnackbarShort(((MainActivity)getActivity()).getParentView(),"无效二维码");
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
