/*
 * Builds a location-based shop screen: a toolbar with the district name and an unread badge, an
 * auto-playing banner, a category pager and a paged shop list sorted by one of three order types.
 * onCreateView binds the views and runs initToolBar, initView and initViewRecyle in turn; the last
 * of these ends in onRefresh, which starts the category, banner and shop-list requests. Each
 * request signs its parameter map with MD5Utils and handles its reply on the main thread. The sort
 * menu and updateAddress change mOrderType or the coordinates and then reload only the list
 * through onRefreshList.
 */
package com.cyveren.everydayattention.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.bumptech.glide.Glide;
import com.soldevel.pageview.view.PageView;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.CaptureActivity;
import com.cyveren.everydayattention.activity.H5DetailActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.SearchListActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.adapter.HuiGou2Adapter;
import com.cyveren.everydayattention.adapter.HuiGouShopListAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseLocationFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.HomeBannerModel;
import com.cyveren.everydayattention.model.HuiGouShopListModel;
import com.cyveren.everydayattention.model.TypeListModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.JsonData;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 惠购 - 旧样式
 */
@Deprecated
public class HuiGou2Fragment extends BaseLocationFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener, BaseLocationFragment.OnSelectListener {

    private static final String TAG = "HuiGou2Fragment";
    @BindView(R.id.appbar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.msg_push_count)
    MsgView mMsgPushCount;
    @BindView(R.id.tv_menutext_one)
    TextView mTvMenutextOne;
    @BindView(R.id.tv_menutext_two)
    TextView mTvMenutextTwo;
    @BindView(R.id.tv_menutext_three)
    TextView mTvMenutextThree;
    @BindView(R.id.banner_recommend)
    BGABanner mBannerRecommend;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.tv_title_name)
    TextView mTitleName;
    private HuiGouShopListAdapter mAdapter;
    private HuiGou2Adapter huiGou2Adapter;
    @BindView(R.id.pageView)
    PageView pageView;

    /**
     * Coordinates sent with the shop-list request. They stay "0" until updateAddress receives both
     * a non-empty longitude and a non-empty latitude.
     */
    private String mLongitude = "0";//经度
    private String mLatitude = "0";//纬度
    /**
     * Number of shops per request. It is sent and signed alongside the page number.
     */
    private int pageSize = 10;
    /**
     * Next page onLoadMore will request. It is set to 2 whenever page 1 is reloaded.
     */
    private int pageNumber;
    /**
     * Order type sent with the shop list. The three sort entries in onViewClicked set it to "1",
     * "2" or "3"; it starts at "1".
     */
    private String mOrderType = "1";//排序类型

    /**
     * 获取分类列表
     */
    private void getTypeList() {
        // Only appid, timestamp and device_type are signed here. The timestamp is read back from
        // the map for the request so the signed and sent values match.
        Map<String, String> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getHomeShopSortData("YOUR_APP_ID",map.get("timestamp"), "2" ,MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TypeListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(TypeListModel result) {
                        if(!TextUtils.isEmpty(result.getCode())){
                            if(result.getCode().equals("200")){//返回成功
                                // An empty or missing category list leaves the pager with whatever
                                // it showed before.
                                if (result.getData() != null && result.getData().size() > 0) {
                                    pageView.updateAll(result.getData());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获取商户列表
     */
    private void getShopListData(final int page) {
        // The location names from getProvence, getCity and getDistrict are signed and sent
        // together with the coordinates and the current order type. The call below passes the same
        // values in order.
        Map<String, String> map = new HashMap<>();
        map.put("longitude", mLongitude);
        map.put("latitude", mLatitude);
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("orderType", mOrderType);
        map.put("sort_id", "");
        map.put("pageSize", pageSize+"");
        map.put("pageNumber", page+"");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getHomeShopListData(mLongitude,mLatitude,getProvence(),getCity(),getDistrict(),mOrderType,null,pageSize,page,"YOUR_APP_ID",map.get("timestamp"), "2" ,MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HuiGouShopListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Sets the page counter back so the failed page is retried, and stops the
                        // swipe-refresh spinner. pauseMore then shows the error footer.
                        pageNumber = page;
                        mRecyclerViewMain.setRefreshing(false);
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(HuiGouShopListModel result) {
                        if(!TextUtils.isEmpty(result.getCode())){
                            if(result.getCode().equals("200")){//返回成功
                                // A non-"200" or empty code does nothing. A successful but empty
                                // page calls stopMore, which shows the no-more footer.
                                if (result.getData() != null && result.getData().size() > 0) {
                                    mAdapter.addAll(result.getData());
                                } else {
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
        View mView = inflater.inflate(R.layout.fragment_huigou_2, null);
        //绑定初始化 插件
        ButterKnife.bind(this, mView);
        // initViewRecyle runs last because it creates both adapters and then calls onRefresh,
        // whose replies go to the pager, the banner and the list.
        initToolBar();
        initView();
        initViewRecyle();
        return mView;
    }

    /**
     * 获取轮播图数据
     */
    private void getBannerData() {
        Map<String, String> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getHomeSlideData("YOUR_APP_ID",map.get("timestamp"), "2" ,MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeBannerModel>() {
                    @Override
                    public void onCompleted() {
                       // Each of the three requests started by onRefresh closes the dialog when it
                       // completes or fails.
                       closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(HomeBannerModel result) {
                        if(!TextUtils.isEmpty(result.getCode())){
                            if(result.getCode().equals("200")){//返回成功
                                // If the banner data is empty or missing, the banner keeps its
                                // current slides.
                                if (result.getData() != null && result.getData().size() > 0) {
                                    /** 设置数据 */
                                    mBannerRecommend.setData(result.getData(), null);
                                }
                            }
                        }
                    }
                });
    }

    private void initToolBar() {
        mToolbar.setTitle("");
        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
    }

    private void initViewRecyle(){
        huiGou2Adapter = new HuiGou2Adapter(mContext);
        // The pager adapter must be attached before onRefresh runs, because getTypeList hands its
        // result to pageView.updateAll.
        pageView.setAdapter(huiGou2Adapter);

        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        dividerDecoration.setDrawLastItem(true);//最后一条显示 线条
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        // The list adapter is created before dealWithAdapter and onRefresh, since both use
        // mAdapter.
        mAdapter = new HuiGouShopListAdapter(mContext);
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
        onRefresh();
    }

    private void dealWithAdapter(final RecyclerArrayAdapter<HuiGouShopListModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        /**刷新的颜色*/
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme,R.color.color_theme, R.color.color_theme);

        // Registers this fragment as the load-more listener. The error and no-more layouts below
        // are what pauseMore and stopMore display.
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HuiGouShopListModel.Data item = adapter.getItem(position);
                Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                // The detail screen receives only the shop_id of the tapped row.
                intent.putExtra("shop_id",item.getShop_id());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mTitleName.setText(getDistrict());
        // Registers this fragment for the address-selection callback, which arrives in click.
        setOnSelectListener(this);

        /** 设置轮播图 */
        int height= (int) (ScreenUtils.getScreenWidth(mContext)/2.2);
        mBannerRecommend.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        mBannerRecommend.setAdapter(new BGABanner.Adapter<ImageView, HomeBannerModel.Data>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, HomeBannerModel.Data model, int position) {
                // When an item has an empty image URL, the literal text "null" is passed to Glide
                // instead of the empty string.
                Glide.with(mContext)
                        .load(TextUtils.isEmpty(model.getImage_url()) ? "null" : model.getImage_url())
                        .into(itemView);
            }
        });
        mBannerRecommend.setDelegate(new BGABanner.Delegate<ImageView, HomeBannerModel.Data>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, HomeBannerModel.Data item, int position) {
                try{
                    // If click_type is null, the equals calls below throw. The catch at the end
                    // swallows the exception, so the tap does nothing.
                    String click_type = item.getClick_type();
                    //点击banner  0商户 1商品 2热门H5活动 3运营图片
                    CustomLog.i(TAG, "click_type：" + click_type);
                    CustomLog.i(TAG, "\nitem：" + item.toString());

                    if(click_type.equals("0")){
                        //跳转商铺详情
                        String shop_id = item.getShop_id();
                        // Type "0" opens the shop detail only when the item carries a non-empty
                        // shop_id.
                        if(!TextUtils.isEmpty(shop_id)){
                            Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                            intent.putExtra("shop_id", shop_id);
                            startActivity(intent);
                        }
                    }else if(click_type.equals("1")){
                        String commodity_id = item.getCommodity_id();
                        if(!TextUtils.isEmpty(commodity_id)){

                        }
                    }else if(click_type.equals("2")){
                        //跳转App上H5页面
                        String is_need_token = item.getIs_need_token();//是否需要Token 1为是 其他为否
                        String click_url = item.getClick_url();
                        // An H5 banner needs both a URL and the token flag. When the flag is "1",
                        // the token is appended as a query parameter, so "/act" becomes
                        // "/act?token=" followed by getToken(). Any other flag value opens the URL
                        // unchanged.
                        if(!TextUtils.isEmpty(click_url) && !TextUtils.isEmpty(is_need_token)){
                            if(is_need_token.equals("1")){
                                //拼接Token
                                click_url = click_url+"?token="+getToken();
                            }
                            CustomLog.i(TAG,"mH5Url:"+item.getClick_url());
                            Intent intent = new Intent(mContext, H5DetailActivity.class);
                            intent.putExtra("h5_title_name", "");
                            intent.putExtra("h5_url", click_url);
                            startActivity(intent);
                        }
                    }else if(click_type.equals("3")){
                        String image_url = item.getImage_url();
                        if(!TextUtils.isEmpty(image_url)){
                            // ImagePager图片浏览器
                            ArrayList<String> list = new ArrayList<>();
                            list.add(image_url);
                            PictureConfig config = new PictureConfig.Builder()
                                    .setListData(list)
                                    .setPosition(position)
                                    .setDownloadPath("天天关注")
                                    .setIsShowNumber(false)
                                    .needDownload(false)
                                    .setPlacrHolder(R.drawable.icon_header_default)//默认
                                    .build();
                            ImagePagerActivity.Companion.startActivity(mContext, config);

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner auto-plays only between onStart and onStop, so it does not cycle while the
        // fragment is not visible.
        mBannerRecommend.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBannerRecommend.stopAutoPlay();
    }


    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the categories and the banner as well as the list.
        // onRefreshList below reloads only the list.
        getTypeList();
        getBannerData();
        mAdapter.clear();
        getShopListData(1);
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        getShopListData(pageNumber);
        pageNumber++;
    }

    /**
     * Used when only the sort order or the location changed. It clears the list and restarts from
     * page 1, with load-more continuing from page 2.
     */
    private void onRefreshList(){
        mAdapter.clear();
        getShopListData(1);
        pageNumber = 2;
    }

    @OnClick({R.id.tv_title_name, R.id.img_scan_code, R.id.rlayout_menu_one, R.id.rlayout_menu_two, R.id.rlayout_menu_three, R.id.tv_search, R.id.img_push_news})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_name:
                //选择省市区
                selectAddress();
                break;
            case R.id.tv_search:
                startActivity(new Intent(mContext, SearchListActivity.class));
                break;
            case R.id.img_scan_code:
                Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
                // Request code 100 is the one onActivityResult checks to read the scan result.
                startActivityForResult(openCameraIntent, 100);
                break;
            case R.id.rlayout_menu_one:
                // Each sort entry collapses the app bar, resets all three labels to the default
                // colour through clearUI, highlights its own label, stores its order type and
                // reloads the list from page 1.
                mAppBarLayout.setExpanded(false);
                clearUI();
                mTvMenutextOne.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
                mOrderType = "1";
                onRefreshList();
                break;
            case R.id.rlayout_menu_two:
                mAppBarLayout.setExpanded(false);
                clearUI();
                mTvMenutextTwo.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
                mOrderType = "2";
                onRefreshList();
                break;
            case R.id.rlayout_menu_three:
                mAppBarLayout.setExpanded(false);
                clearUI();
                mTvMenutextThree.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
                mOrderType = "3";
                onRefreshList();
                break;
            case R.id.img_push_news:
                // A user who is already logged in gets no action from this button here.
                if(!getCheckLoged()){
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
        }
    }

    private void clearUI() {
        mTvMenutextOne.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_44));
        mTvMenutextTwo.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_44));
        mTvMenutextThree.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_44));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CustomLog.i("TAG", "onActivityResult方法执行了" + "onActivityResult方法执行了");
        // Only a successful result for request code 100 is handled. The scanner's "result" extra
        // is parsed as JSON.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 处理扫描结果
                    String result = data.getExtras().getString("result");
                    CustomLog.e("TAG", "扫描到的内容:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        // search_type	int	查询类型：1.商户 ，2.分享媒体，3.地址,4.H5消息,5.用户标识 6 技能
                        // search_id	string	搜索内容
                        JsonData jsonData = JsonData.create(result);
                        final String search_type = jsonData.optString("search_type");
                        if (!TextUtils.isEmpty(search_type)) {
                            // Only search_type "1" is acted on. It opens the shop detail for
                            // search_id with show_pay_dialog set, and other types are ignored
                            // silently.
                            if (search_type.equals("1")) {
                                //商户 弹窗  search_id
                                final String search_id = jsonData.optString("search_id");
                                Intent intent = new Intent(mContext,V2_ShopDetailActivity.class);
                                intent.putExtra("shop_id",search_id);
                                intent.putExtra("show_pay_dialog",true);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // An empty scan result shows a snackbar on the host's parent view. The
                        // cast requires the host activity to be MainActivity.
                        SnackbarUtil.showSnackbarShort(((MainActivity)getActivity()).getParentView(), "无效二维码");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void click(String province, String city, String district) {
        //选择完省市区,使用接口,告知主要更新信息,
        ((MainActivity)getActivity()).updateCityText(province,city,district,"","");
    }
    public void updateAddress(String province,String city,String district,String mLng,String mLat){
        // Coordinates are replaced, passed to the pager adapter and the list reloaded only when
        // both are non-empty. A call with empty coordinates updates just the title and the saved
        // names.
        if(!TextUtils.isEmpty(mLng) && !TextUtils.isEmpty(mLat)){
            this.mLongitude = mLng;//经度
            this.mLatitude = mLat;//纬度
            huiGou2Adapter.setLocationData(mLongitude,mLatitude);
            onRefreshList();
        }
        mTitleName.setText(district);
        // The chosen province, city and district are stored under fixed Preference keys, whether
        // or not coordinates were given.
        Preference.putString("LOCATION_PROVINCE",province);
        Preference.putString("LOCATION_CITY",city);
        Preference.putString("LOCATION_DISTRICT",district);
    }

    public void updatePushCount(int count){
        try {
            // mMsgPushCount is null until ButterKnife binds the views in onCreateView, so a count
            // that arrives earlier is dropped.
            if(mMsgPushCount != null){
                // A count of 0 hides the badge. Any other value is drawn by UnreadMsgUtils and the
                // badge is made visible.
                if (count == 0) {
                    mMsgPushCount.setVisibility(View.GONE);
                } else {
                    UnreadMsgUtils.show(mMsgPushCount, count);
                    mMsgPushCount.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dismiss(){
        // Closes mPvAddress only when it exists and is showing, so calling this at any time does
        // nothing otherwise.
        if(mPvAddress != null && mPvAddress.isShowing()){
            mPvAddress.dismiss();
        }
    }
    public boolean isShowing(){
        // Reports false when mPvAddress was never created.
        if(mPvAddress != null){
            return mPvAddress.isShowing();
        }else return false;
    }

}
