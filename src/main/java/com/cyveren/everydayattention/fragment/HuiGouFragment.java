/*
 * Builds a screen with a rotating banner, a grid of shop categories and a paged, pull-to-refresh
 * list of shops, all loaded from signed network requests. onCreateView binds the views, sets up
 * the toolbar, banner and adapters, and ends by calling onRefresh. onRefresh fires the category,
 * banner and first-page shop requests on the io scheduler and handles their results on the main
 * thread. The three sort tabs change mOrderType and reload only the shop list, while pageNumber
 * tracks which page load-more asks for next. Taps on the banner, grid, list and toolbar open other
 * activities, and a scan result comes back through onActivityResult.
 */
package com.cyveren.everydayattention.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.CaptureActivity;
import com.cyveren.everydayattention.activity.GoodsDetailActivity;
import com.cyveren.everydayattention.activity.H5DetailActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.SearchListActivity;
import com.cyveren.everydayattention.activity.ShopListActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.adapter.HuiGouHeaderAdapter;
import com.cyveren.everydayattention.adapter.HuiGouShopListAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseLocationFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.HomeBannerModel;
import com.cyveren.everydayattention.model.HuiGouShopListModel;
import com.cyveren.everydayattention.model.TypeListModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.view.MyGridView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static android.app.Activity.RESULT_OK;

/**
 * @DESC 惠购Fragmentui
 */
@Deprecated
public class HuiGouFragment extends BaseLocationFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener, BaseLocationFragment.OnSelectListener {

    private static final String TAG = "HuiGouFragment";
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.banner_recommend)
    BGABanner mBannerRecommend;
    @BindView(R.id.grid_view_header)
    MyGridView mGridViewHeader;
    private HuiGouHeaderAdapter mHeaderAdapter;
    private HuiGouShopListAdapter mAdapter;
    /**
     * Next page that onLoadMore will request. Each reload from page 1 sets it to 2, and onError
     * rolls it back to the page that failed.
     */
    private int pageNumber;
    /**
     * Shops per page, sent both as a request argument and inside the signed parameter map.
     */
    private int pageSize = 10;
    /**
     * Sort order sent with the shop list request. The tabs set "1", "2" or "3", and the default
     * matches the first tab.
     */
    private String mOrderType = "1";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.appbar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.tv_title_name)
    TextView mTitleName;
    @OnClick({R.id.tv_title_name,R.id.rlayout_menu_one,R.id.rlayout_menu_two,R.id.rlayout_menu_three})
    public void onViewClicked(View view) {
        MainActivity activity = (MainActivity) getActivity();
        View mParentUI = activity.getParentView();
        switch (view.getId()) {
            case R.id.tv_title_name:
                // 选择地址信息
                selectAddress();
                break;
            case R.id.rlayout_menu_one:
                mAppBarLayout.setExpanded(false);
                clearUI();
                mTvMenutextOne.setTextColor(ContextCompat.getColor(mContext,R.color.color_theme));
                mOrderType = "1";
                onRefreshList();
                break;
            case R.id.rlayout_menu_two:
                mAppBarLayout.setExpanded(false);
                clearUI();
                mTvMenutextTwo.setTextColor(ContextCompat.getColor(mContext,R.color.color_theme));
                mOrderType = "2";
                onRefreshList();
                break;
            case R.id.rlayout_menu_three:
                mAppBarLayout.setExpanded(false);
                clearUI();
                mTvMenutextThree.setTextColor(ContextCompat.getColor(mContext,R.color.color_theme));
                mOrderType = "3";
                onRefreshList();
                break;
        }
    }

    @BindView(R.id.tv_menutext_one)
    TextView mTvMenutextOne;
    @BindView(R.id.tv_menutext_two)
    TextView mTvMenutextTwo;
    @BindView(R.id.tv_menutext_three)
    TextView mTvMenutextThree;

    /**
     * Puts all three tab labels back to the neutral colour, so only the label highlighted
     * afterwards stands out.
     */
    private void clearUI() {
        mTvMenutextOne.setTextColor(ContextCompat.getColor(mContext,R.color.color_black_44));
        mTvMenutextTwo.setTextColor(ContextCompat.getColor(mContext,R.color.color_black_44));
        mTvMenutextThree.setTextColor(ContextCompat.getColor(mContext,R.color.color_black_44));
    }

    private void getTypeList() {
        // Builds the parameter map that MD5Utils.getSignStr signs. The timestamp is read back from
        // the map, so the value sent is the same value that was signed.
        Map<String, String> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface()
                .getHomeShopSortData("YOUR_APP_ID", map.get("timestamp"),
                        "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TypeListModel>() {
                    // The progress dialog is closed on both completion and error, so it never
                    // stays open after the request ends.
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
                        // Categories are appended only for a "200" code with a non-empty list; any
                        // other response leaves the grid unchanged.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                mHeaderAdapter.addAll(result.getData());
                            }
                        }
                    }
                });
    }


    private void getShopListData(final int page) {
        // The signed map mirrors the arguments passed to getHomeShopListData. Coordinates are
        // fixed at "0", and the region comes from getProvence, getCity and getDistrict.
        Map<String, String> map = new HashMap<>();
        map.put("longitude", "0");
        map.put("latitude", "0");
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("orderType", mOrderType);
        map.put("sort_id", "");
        map.put("pageSize", pageSize + "");
        map.put("pageNumber", page + "");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getHomeShopListData("0", "0", getProvence(), getCity(),
                        getDistrict(), mOrderType, null, pageSize, page,
                        "YOUR_APP_ID", map.get("timestamp"),
                        "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HuiGouShopListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops the refresh spinner and pauses load-more, then sets pageNumber
                        // back to the failed page. onLoadMore has already advanced it, so without
                        // this a retry would skip a page. Example: a failure on page 3 leaves
                        // pageNumber at 3 instead of 4.
                        closeDialog();
                        mRecyclerViewMain.setRefreshing(false);
                        mAdapter.pauseMore();
                        pageNumber = page;
                    }

                    @Override
                    public void onNext(HuiGouShopListModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) &&
                                result.getCode().equals("200")) {
                            // A non-empty page is appended. An empty page marks the end of the
                            // list, so stopMore shows the no-more footer.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_huigou, null);
        // The call order matters. initView installs the banner adapter, and initViewRecyle creates
        // both list adapters before calling onRefresh, whose responses write into them.
        ButterKnife.bind(this, mView);
        initToolBar();
        initView();
        initViewRecyle();
        return mView;
    }

    private void getBannerData() {

        // Signed the same way as getTypeList. A "200" response with slides hands them to the
        // banner, which renders each slide through the Picasso adapter set in initView.
        Map<String, String> map = new HashMap<>();
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getHomeSlideData("YOUR_APP_ID", map.get("timestamp"),
                        "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomeBannerModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(HomeBannerModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) &&
                                result.getCode().equals("200")) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                mBannerRecommend.setData(result.getData(), null);
                            }
                        }
                    }
                });
    }

    private void initToolBar() {
        mToolbar.setTitle("");
        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
        // The menu supplies search and scan actions. Scan starts with request code 100, the code
        // onActivityResult matches.
        mToolbar.inflateMenu(R.menu.menu_huigou);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_search:
                        startActivity(new Intent(mContext, SearchListActivity.class));
                        break;
                    case R.id.action_scan_code:
                        Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
                        startActivityForResult(openCameraIntent, 100);
                        break;
                }
                // Reports the click as not handled, even when an activity was started.
                return false;
            }
        });
    }

    private void initViewRecyle() {
        mHeaderAdapter = new HuiGouHeaderAdapter(mContext);
        mGridViewHeader.setAdapter(mHeaderAdapter);
        mGridViewHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any failure, such as a failed cast, is printed and the tap is ignored. Otherwise
                // the category's sort_id is passed to ShopListActivity.
                try {
                    TypeListModel.Data item = (TypeListModel.Data) mHeaderAdapter.getItem(position);
                    Intent intent = new Intent(mContext, ShopListActivity.class);
                    intent.putExtra("sort_id", item.getSort_id());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // A 1dp divider in the window background colour with no side padding, also drawn under the
        // last row.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        mAdapter = new HuiGouShopListAdapter(mContext);
        dealWithAdapter(mAdapter);
        // Pull-to-refresh calls onRefresh. The first load is also started here, after both
        // adapters exist.
        mRecyclerViewMain.setRefreshListener(this);

        onRefresh();
    }


    /**
     * Attaches the adapter with a progress view and sets the footers. The load-more footer calls
     * back onLoadMore, and the error and no-more layouts are the ones pauseMore and stopMore show.
     */
    private void dealWithAdapter(final RecyclerArrayAdapter<HuiGouShopListModel.Data> adapter) {
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The tapped row's shop_id is passed to V2_ShopDetailActivity.
                HuiGouShopListModel.Data item = adapter.getItem(position);
                Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                intent.putExtra("shop_id", item.getShop_id());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // Removes every 市 character from the value getCity returns before showing it as the title;
        // updateAddress trims the same way.
        mTitleName.setText(getCity().replace("市", ""));
        setOnSelectListener(this);

        mBannerRecommend.setAdapter(new BGABanner.Adapter<ImageView, HomeBannerModel.Data>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, HomeBannerModel.Data model, int position) {
                Picasso.with(mContext).load(model.getImage_url()).into(itemView);
            }
        });

        mBannerRecommend.setDelegate(new BGABanner.Delegate<ImageView, HomeBannerModel.Data>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, HomeBannerModel.Data item, int position) {
                try {
                    // click_type "0" opens a shop, "1" opens a goods detail and "2" opens a web
                    // page. Any other value, or an empty id or URL, does nothing, and exceptions
                    // such as a null click_type are caught and printed.
                    String click_type = item.getClick_type();
                    CustomLog.i(TAG, "item：" + item.toString());
                    if (click_type.equals("0")) {
                        String shop_id = item.getShop_id();
                        if (!TextUtils.isEmpty(shop_id)) {
                            Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                            intent.putExtra("shop_id", shop_id);
                            startActivity(intent);
                        }
                    } else if (click_type.equals("1")) {
                        String commodity_id = item.getCommodity_id();
                        if (!TextUtils.isEmpty(commodity_id)) {
                            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                            intent.putExtra("goods_id", commodity_id);
                            startActivity(intent);
                        }
                    }
                    else if (click_type.equals("2")){
                        final String is_need_token = item.getIs_need_token();
                        String click_url = item.getClick_url();
                        if (!TextUtils.isEmpty(click_url) && !TextUtils.isEmpty(is_need_token)) {
                            // When is_need_token is "1", the value from getToken is appended to
                            // the URL as the token query parameter.
                            if (is_need_token.equals("1")) {
                                click_url = click_url + "?token=" + getToken();
                            }
                            // log the URL without the token
                            CustomLog.i(TAG, "mH5Url:" + item.getClick_url());
                            Intent intent = new Intent(mContext, H5DetailActivity.class);
                            // The web page is opened with an empty title.
                            intent.putExtra("h5_title_name", "");
                            intent.putExtra("h5_url", click_url);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        mBannerRecommend.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        mBannerRecommend.stopAutoPlay();
    }

    @Override
    public void onRefresh() {
        getTypeList();
        getBannerData();
        mAdapter.clear();
        getShopListData(1);
        pageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        // Requests the current page and then advances the counter. The request is asynchronous, so
        // onError may later roll pageNumber back. Example: with pageNumber 2 this asks for page 2
        // and leaves 3.
        getShopListData(pageNumber);
        //加载更多
        pageNumber++;
    }

    /**
     * Same list reset as onRefresh but without reloading categories or banner; the sort tabs use
     * it.
     */
    private void onRefreshList() {
        mAdapter.clear();
        getShopListData(1);
        pageNumber = 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CustomLog.i("TAG", "onActivityResult方法执行了onActivityResult方法执行了");
        // Only a successful result for request code 100 is handled. Its "result" extra is shown in
        // a short snackbar on the main activity's parent view.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    String result = data.getExtras().getString("result");
                    CustomLog.e("TAG", "扫描到的内容:" + result);
                    MainActivity activity = (MainActivity) getActivity();
                    View mParentUI = activity.getParentView();
                    SnackbarUtil.showSnackbarShort(mParentUI, result);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void click(String province, String city, String district) {

    }

    public void updateAddress(String province, String city, String district) {
        // Shows the new city in the title and stores all three parts in Preference under the
        // LOCATION_ keys. It does not reload the shop list itself.
        mTitleName.setText(city.replace("市", ""));
        Preference.putString("LOCATION_PROVINCE",province);
        Preference.putString("LOCATION_CITY",city);
        Preference.putString("LOCATION_DISTRICT",district);
    }

    public void dismiss() {
        // Closes the address picker only when it exists and is visible.
        if (mPvAddress != null && mPvAddress.isShowing()) {
            mPvAddress.dismiss();
        }
    }

    public boolean isShowing() {
        // Reports false when the address picker has not been created.
        if (mPvAddress != null) {
            return mPvAddress.isShowing();
        } else {
            return false;
        }
    }
}
