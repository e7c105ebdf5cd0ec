/*
 * Drives a home screen made of a location-driven header (a banner, circular and square activity
 * entries and a horizontal row of category tabs) above a paged two-column product grid.
 * getHomeInfo fetches the header data and rebuilds the tabs, banner and entry lists.
 * getProductList clears the grid and requests page 1, after which the grid's load-more callback
 * asks for later pages through getShopListData; all of these share mOrderType, mSysSortId and
 * pageNumber. Both requests are signed with MD5Utils.getSignStr over a map that mirrors the
 * request arguments, and RxJava delivers their results on the main thread. onCreateView must run
 * before any refresh path (pull-to-refresh, the EventBus event, tab or sort clicks,
 * updateAddress), because it binds the views and builds the adapters those paths use.
 */
package com.cyveren.everydayattention.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.CaptureActivity;
import com.cyveren.everydayattention.activity.GoodsDetail3Activity;
import com.cyveren.everydayattention.activity.H5DetailActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.V2_HuiGouShopListActivity;
import com.cyveren.everydayattention.activity.V2_LargerMoney2Activity;
import com.cyveren.everydayattention.activity.V2_SearchRootActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.activity.V2_TabRootNewsActivity;
import com.cyveren.everydayattention.activity.V2_VipRootActivity;
import com.cyveren.everydayattention.adapter.V2_MainListAdapter;
import com.cyveren.everydayattention.adapter.V2_MainType2Adapter;
import com.cyveren.everydayattention.adapter.V2_MainTypeTopAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseLocationFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.V2_MainInfoModel;
import com.cyveren.everydayattention.model.V2_MainProductModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.JsonData;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the load-more listener for the product grid and as the select listener for
 * BaseLocationFragment's address picker, whose callback is click().
 */
public class V2_MainFragment extends BaseLocationFragment implements RecyclerArrayAdapter.OnLoadMoreListener, BaseLocationFragment.OnSelectListener {
    private static final String TAG = "V2_MainFragment";
    @BindView(R.id.tv_title_name)
    TextView mTitleName;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.appbar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.banner_recommend)
    BGABanner mBannerRecommend;
    @BindView(R.id.tv_menutext_one)
    TextView mTvMenutextOne;
    @BindView(R.id.tv_label_one)
    TextView tv_label_one;
    @BindView(R.id.tv_menutext_two)
    TextView mTvMenutextTwo;
    @BindView(R.id.tv_label_two)
    TextView tv_label_two;
    @BindView(R.id.tv_menutext_three)
    TextView mTvMenutextThree;
    @BindView(R.id.tv_label_three)
    TextView tv_label_three;
    @BindView(R.id.tv_menutext_four)
    TextView mTvMenutextFour;
    @BindView(R.id.tv_label_four)
    TextView tv_label_four;

    @BindView(R.id.msg_push_count)
    MsgView mMsgPushCount;
    @BindView(R.id.llayout_tab_root)
    LinearLayout llayout_tab_root;
    @BindView(R.id.horizontalScrollView)
    HorizontalScrollView horizontalScrollView;
    /**
     * Coordinates are kept as strings and start at "0" until updateAddress supplies real ones;
     * they are passed unchanged as extras to the shop-list and activity screens.
     */
    private String mLongitude = "0";
    private String mLatitude = "0";
    /**
     * Index of the selected category tab. Index 0 is the home tab that initTablayout inserts, and
     * the value survives a tab rebuild so the same position is highlighted again.
     */
    private int mDefaultPosition = 0;
    /**
     * Measured on the first tab click and cached; 0 means not yet measured, so a read taken before
     * layout is simply retried on the next call.
     */
    private int scrllViewWidth = 0, scrollViewMiddle = 0;
    private V2_MainType2Adapter mainTypeAdapter;
    private V2_MainTypeTopAdapter mainTypeTopAdapter;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;

    private V2_MainListAdapter mAdapter;
    /**
     * getProductList loads page 1 and sets this to 2. Each onLoadMore requests this page and then
     * increments it, and a failed request sets it back to the failed page so the next load-more
     * asks for that page again.
     */
    private int pageNumber;// 下一次加载的页码
    /**
     * Sent both in the signed map and as the request argument, so both must come from this one
     * value.
     */
    private int pageSize = 10;
    /**
     * Holds only the most recent product request, so that getProductList and onDestroy can cancel
     * it while it is still in flight.
     */
    private Subscription mProductSubscription;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.pageView)
    PageView pageView;
    @BindView(R.id.view_circle_label)
    View view_circle_label;
    @BindView(R.id.view_square_label)
    View view_square_label;
    /**
     * Sort order sent as order_type. switchUI sets it to a value from "0" to "3", and it is kept
     * across category-tab changes.
     */
    private String mOrderType = "0";
    /**
     * Id of the selected category tab. It is empty for the inserted home tab; in that case
     * sys_sort_id is left out of the signed map and null is passed to the request.
     */
    private String mSysSortId = "";
    //消息推送数量
    private int mUnReadMessageCount = 0;

    /**
     * Acts only on EVENT_TYPE events whose extra data is 5. It starts the refresh layout's auto
     * refresh, which runs the onRefresh listener from initToolBar and therefore reloads both the
     * header and the product list.
     */
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.EVENT_TYPE) {
            if (event.getExtraData() == 5) {
                CustomLog.i("V2_MainFragment", "收到EventBus的消息");
                mSmartRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Cancels the pending product request so its observer no longer touches the adapter, and
     * unregisters from EventBus to match the registration in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProductSubscription != null) {
            mProductSubscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The order matters: views are bound first because every init method reads bound fields, and
     * initViewRecyle creates the adapters that getHomeInfo and getProductList later use. No
     * network request is started here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout params are not resolved against
        // the container.
        View mView = inflater.inflate(R.layout.v2_fragment_main, null);
        ButterKnife.bind(this, mView);
        EventBus.getDefault().register(this);
        initToolBar();
        initView();
        initViewRecyle();
        updatePushCount(mUnReadMessageCount); // a count that came before the views
        return mView;
    }

    /**
     * Rebuilds the tab row from scratch. A home item with an empty id is inserted at index 0 of
     * the given list, which shifts the server items by one so that tab view id i always equals
     * list index i. For example, a server list [A, B] becomes [home, A, B], and clicking the tab
     * with id 2 sets mSysSortId to B's id.
     */
    private void initTablayout(final List<V2_MainInfoModel.Data.SortList> mListTitle) {
        llayout_tab_root.removeAllViews();
        V2_MainInfoModel.Data.SortList item = new V2_MainInfoModel.Data.SortList();
        item.setId("");
        item.setTitle("首页");
        mListTitle.add(0, item);
        // With zero margins the tabs sit flush, and the spacing between them comes only from the
        // 10dp horizontal padding.
        int marginsLeft = 0;
        int padding = ScreenUtils.dip2px(mContext, 10);
        for (int i = 0; i < mListTitle.size(); i++) {
            TextView textView = getTabView(marginsLeft, padding, i, mListTitle.get(i).getTitle());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a click the tab is highlighted, scrolled toward the centre, stored as the
                    // current category, and the grid is reloaded from page 1.
                    changeTextColor(v.getId());
                    changeTextLocation(v);
                    mSysSortId = mListTitle.get(v.getId()).getId();
                    mDefaultPosition = v.getId();
                    getProductList();
                }
            });
            llayout_tab_root.addView(textView);
        }
        // Re-highlights the previously selected position after a rebuild. If the new row is
        // shorter, changeTextColor falls back to the home tab; only the highlight changes here,
        // and mSysSortId keeps its earlier value.
        changeTextColor(mDefaultPosition);
    }

    /**
     * 选项卡标题title
     *
     * @param marginsLeft
     * @param padding
     * @param id
     * @param tetx
     * @return
     */
    private TextView getTabView(int marginsLeft, int padding, int id, String tetx) {

        // Each tab is 30dp high, and its view id is set to its list index. The click listener and
        // changeTextColor both rely on that id, so ids here are small integers starting at 0.
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtils.dip2px(mContext, 30));
        params.setMargins(marginsLeft, 0, marginsLeft, 0);
        textView.setLayoutParams(params);
        textView.setPadding(padding, 0, padding, 0);
        textView.setSelected(false);
        textView.setId(id);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        // The tab's selected state picks the selector background; the text colour is set
        // separately in changeTextColor.
        textView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.v2_main_tab_selector));
        textView.setText(StringUtils.checkNull(tetx));
        return textView;
    }

    /**
     * 选中标签改变颜色
     *
     * @param position
     */
    private void changeTextColor(int position) {
        // Every tab other than position is deselected and given dark text, then position is
        // selected with white text. -1 leaves every tab deselected, and an index past the end
        // falls back to 0; for example, position 5 with 3 tabs highlights the home tab.
        // initTablayout always adds the home tab, so index 0 exists when it calls this method.
        int size = llayout_tab_root.getChildCount();
        for (int i = 0; i < size; i++) {
            if (i != position) {
                TextView textView = (TextView) llayout_tab_root.getChildAt(i);
                textView.setSelected(false);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_33));
            }
        }
        if (position != -1) {
            if (position >= size) {
                position = 0;
            }
            TextView textView = (TextView) llayout_tab_root.getChildAt(position);
            textView.setSelected(true);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
        }
    }

    /**
     * 选项卡改变位置
     *
     * @param view
     */
    private void changeTextLocation(View view) {
        // Centres the clicked tab using x = tab left − half the viewport + half the tab width. For
        // example, a 1000px viewport (half is 500) and a tab at left 1200 with width 200 give x =
        // 1200 − 500 + 100 = 800, which puts the tab's centre at 1300 in the middle of the view.
        // Negative x for the first tabs is clamped by the scroll view.
        int x = (view.getLeft() - getScrollViewMiddle()) + (getViewWidth(view) / 2);
        horizontalScrollView.smoothScrollTo(x, 0);

        // The app bar is expanded only when the home tab (id 0) is clicked; any other tab
        // collapses it.
        mAppBarLayout.setExpanded(view.getId() == 0);
    }

    /**
     * 获取 可视范围的一半
     *
     * @return
     */
    private int getScrollViewMiddle() {
        // Half of the cached scroll-view width, which is the offset changeTextLocation subtracts
        // to centre a tab.
        if (scrollViewMiddle == 0) {
            scrollViewMiddle = getScrollViewWidth() / 2;
        }
        return scrollViewMiddle;
    }

    /**
     * 获取 scrollview的宽度
     *
     * @return
     */
    private int getScrollViewWidth() {

        // Uses the laid-out bounds. Once the result is non-zero it is not recomputed.
        if (scrllViewWidth == 0) {
            scrllViewWidth = horizontalScrollView.getRight() - horizontalScrollView.getLeft();
        }
        return scrllViewWidth;
    }

    /**
     * 获取 view的宽度
     *
     * @param view
     * @return
     */
    private int getViewWidth(View view) {

        // Laid-out width, which is 0 before layout.
        return view.getRight() - view.getLeft();
    }

    @OnClick({R.id.tv_title_name, R.id.img_scan_code, R.id.rlayout_menu_one, R.id.rlayout_menu_two,
            R.id.rlayout_menu_three, R.id.tv_search, R.id.img_push_news, R.id.rlayout_menu_four})
    public void onViewClicked(View view) {
        // The title opens the address picker, whose choice comes back through click(). The scan
        // icon's result is handled in onActivityResult, and the first three menus change the sort
        // order. The fourth menu leaves the sort order unchanged and opens the shop list with the
        // current coordinates.
        switch (view.getId()) {
            case R.id.tv_title_name:
                selectAddress();
                break;
            case R.id.img_scan_code:
                Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
                // Request code 100 is the value onActivityResult matches for scan results.
                startActivityForResult(openCameraIntent, 100);
                break;
            case R.id.rlayout_menu_one:
                // clearUI runs before switchUI so that exactly one sort menu ends up highlighted.
                clearUI();
                switchUI(0);
                break;
            case R.id.rlayout_menu_two:
                clearUI();
                switchUI(1);
                break;
            case R.id.rlayout_menu_three:
                clearUI();
                switchUI(2);
                break;
            case R.id.tv_search:
                // The search screen receives sys_act_id "1", the same value the product request
                // sends.
                startActivity(new Intent(mContext, V2_SearchRootActivity.class).putExtra("sys_act_id", "1"));
                break;
            case R.id.img_push_news:
                startActivity(new Intent(mContext, V2_TabRootNewsActivity.class));
                break;
            case R.id.rlayout_menu_four:
                Intent intent = new Intent(mContext, V2_HuiGouShopListActivity.class);
                intent.putExtra("longitude", mLongitude);
                intent.putExtra("latitude", mLatitude);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Resets all four sort menus to grey text and removes their label backgrounds; switchUI then
     * repaints the chosen one.
     */
    private void clearUI() {
        mTvMenutextOne.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_44));
        mTvMenutextTwo.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_44));
        mTvMenutextThree.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_44));
        mTvMenutextFour.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_44));

        tv_label_one.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_44));
        tv_label_two.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_44));
        tv_label_three.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_44));
        tv_label_four.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_44));
        tv_label_one.setBackground(null);
        tv_label_two.setBackground(null);
        tv_label_three.setBackground(null);
        tv_label_four.setBackground(null);
    }

    private void switchUI(int position) {
        // Collapses the app bar, records the order type that matches position, highlights that
        // menu and reloads from page 1 with the current category. A position outside 0–3 leaves
        // mOrderType unchanged but still reloads.
        mAppBarLayout.setExpanded(false);
        switch (position) {
            case 0:
                mOrderType = "0";
                mTvMenutextOne.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
                tv_label_one.setBackgroundResource(R.drawable.btn_theme_selector_360dp);
                tv_label_one.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
                break;
            case 1:
                mOrderType = "1";
                mTvMenutextTwo.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
                tv_label_two.setBackgroundResource(R.drawable.btn_theme_selector_360dp);
                tv_label_two.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
                break;
            case 2:
                mOrderType = "2";
                mTvMenutextThree.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
                tv_label_three.setBackgroundResource(R.drawable.btn_theme_selector_360dp);
                tv_label_three.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));

                break;
            case 3:
                mOrderType = "3";
                mTvMenutextFour.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
                tv_label_four.setBackgroundResource(R.drawable.btn_theme_selector_360dp);
                tv_label_four.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
                break;

        }
        getProductList();
    }


    private void getShopListData(final int page) {
        // The map holds the same values as the call arguments, and the signature is computed over
        // it, so any parameter added to the call must also be added here with the same value.
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", getUserId());
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("order_type", mOrderType);
        // When no category is selected the key stays out of the map and null is passed below,
        // which keeps the signed set and the sent set consistent.
        if (!TextUtils.isEmpty(mSysSortId)) {
            map.put("sys_sort_id", mSysSortId);
        }
        map.put("sys_sort_type", "1");
        map.put("sys_act_id", "1");
        map.put("pageSize", "" + pageSize);
        map.put("pageNumber", "" + page);
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is taken once and read back through map.get, so the signed value and the
        // sent value are identical.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // Stored so that a later getProductList or onDestroy can cancel this request.
        mProductSubscription = Network.getApiInterface().getMainTypeProductData(
                getUserId(),
                getProvence(),
                getCity(),
                getDistrict(),
                mOrderType,
                TextUtils.isEmpty(mSysSortId) ? null : mSysSortId,
                "1",
                "1",
                pageSize,
                page,
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_MainProductModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Sets pageNumber back to the page that failed. Because onLoadMore has
                        // already incremented it, the next load-more repeats that page; for
                        // example, if page 3 fails while pageNumber is 4, it returns to 3.
                        // pauseMore halts load-more.
                        closeDialog();
                        pageNumber = page;
                        mAdapter.pauseMore();
                    }

                    @Override
                    public void onNext(V2_MainProductModel result) {
                        // A response whose code is not "200" leaves the adapter and the load-more
                        // state untouched.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                            } else {
                                // A missing or empty page is treated as the end of the list, and
                                // further loading stops.
                                mAdapter.stopMore();
                            }
                        }
                    }
                });
    }

    private void initToolBar() {
        // The title is cleared because the title text view shows the district instead.
        // Pull-to-refresh reloads both the header and the products, and finishRefresh(2000) ends
        // the animation after 2000 ms whether or not the requests have finished.
        mToolbar.setTitle("");
        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                getHomeInfo();
                getProductList();
            }
        });
    }

    private void initViewRecyle() {
        // Creates three adapters: the circular-entry adapter, which getHomeInfo hands to pageView;
        // the square-entry adapter in a four-column grid; and the product adapter in a two-column
        // grid.
        mainTypeTopAdapter = new V2_MainTypeTopAdapter(mContext);
        mainTypeTopAdapter.setOnClickListener(new V2_MainTypeTopAdapter.OnClickListener() {
            @Override
            public void clcik(V2_MainInfoModel.Data.CircularActList item) {
                startActicity(0, item.getId(), item.getTitle());
            }
        });

        // Four columns with 5dp spacing, including the outer edges.
        GridLayoutManager gridLayoutManagerType = new GridLayoutManager(mContext, 4);
        recycler_view.setLayoutManager(gridLayoutManagerType);
        SpaceDecoration itemDecorationType = new SpaceDecoration(ScreenUtils.dip2px(mContext, 5));
        itemDecorationType.setPaddingEdgeSide(true);
        itemDecorationType.setPaddingStart(true);
        recycler_view.addItemDecoration(itemDecorationType);
        mainTypeAdapter = new V2_MainType2Adapter(mContext);
        mainTypeAdapter.setOnClickListener(new V2_MainType2Adapter.OnClickListener() {
            @Override
            public void clcik(V2_MainInfoModel.Data.QuareActList item) {
                startActicity(1, item.getId(), item.getTitle());
            }
        });
        recycler_view.setAdapter(mainTypeAdapter);

        mAdapter = new V2_MainListAdapter(mContext);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        // The span lookup lets header, footer and load-more rows take both columns instead of one.
        gridLayoutManager.setSpanSizeLookup(mAdapter.obtainGridSpanSizeLookUp(2));
        mRecyclerViewMain.setLayoutManager(gridLayoutManager);
        SpaceDecoration itemDecoration = new SpaceDecoration(ScreenUtils.dip2px(mContext, 10));
        itemDecoration.setPaddingEdgeSide(true);
        itemDecoration.setPaddingStart(true);
        itemDecoration.setPaddingHeaderFooter(false);
        mRecyclerViewMain.addItemDecoration(itemDecoration);
        dealWithAdapter(mAdapter);
    }

    private void startActicity(int type, String sys_act_id, String sys_act_name) {
        // Routes by activity id, and an empty id does nothing. Ids "9" and "17" open
        // V2_LargerMoney2Activity when the user is logged in and the login screen otherwise. Any
        // other id opens V2_VipRootActivity with the id, name, coordinates and unread count.
        if (!TextUtils.isEmpty(sys_act_id)) {
            if (sys_act_id.equals("9") || sys_act_id.equals("17")) {
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    Intent intent = new Intent(mContext, V2_LargerMoney2Activity.class);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(mContext, V2_VipRootActivity.class);
                intent.putExtra("sys_act_id", sys_act_id);
                intent.putExtra("sys_act_name", sys_act_name);
                intent.putExtra("longitude", mLongitude);
                intent.putExtra("latitude", mLatitude);
                intent.putExtra("message_count", mUnReadMessageCount);
                mContext.startActivity(intent);
            }
        }
    }


    private void dealWithAdapter(final RecyclerArrayAdapter<V2_MainProductModel.Data> adapter) {
        // Shows a progress view until the first data arrives. The error and no-more layouts are
        // the footers shown by pauseMore and stopMore in getShopListData.
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme, R.color.color_theme, R.color.color_theme);
        // Passing this makes onLoadMore the callback when the load-more footer is reached.
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens goods detail with the clicked product's id.
                V2_MainProductModel.Data item = adapter.getItem(position);
                Intent intent = new Intent(mContext, GoodsDetail3Activity.class);
                intent.putExtra("goods_id", item.getId());
                mContext.startActivity(intent);
            }
        });
    }

    private void initView() {
        // The title shows the district held by the base class, and this fragment registers as the
        // address-select listener so that click() receives picker results.
        mTitleName.setText(getDistrict());
        setOnSelectListener(this);
        // The banner height is the screen width divided by 2.2 and truncated; a 1080px-wide screen
        // gives 1080 / 2.2 = 490.9, so 490px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) ((double) ScreenUtils.getScreenWidth(mContext) / 2.2));
        mBannerRecommend.setLayoutParams(layoutParams);
        mBannerRecommend.setAdapter(new BGABanner.Adapter<ImageView, V2_MainInfoModel.Data.SlideList>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, V2_MainInfoModel.Data.SlideList model, int position) {
                Glide.with(mContext).load(TextUtils.isEmpty(model.getImage_url()) ? "null" : model.getImage_url()).into(itemView);
            }
        });
        mBannerRecommend.setDelegate(new BGABanner.Delegate<ImageView, V2_MainInfoModel.Data.SlideList>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, V2_MainInfoModel.Data.SlideList item, int position) {
                // Dispatches on click_type: 0 opens a shop, 1 opens goods detail, 2 opens a web
                // page and 3 opens an image viewer; any other type and any empty id or url do
                // nothing. Exceptions are caught and printed so that a malformed item does not
                // crash the click.
                try {
                    int click_type = item.getClick_type();
                    CustomLog.i(TAG, "click_type：" + click_type);
                    CustomLog.i(TAG, "\nitem：" + item.toString());
                    if (click_type == 0) {
                        String shop_id = item.getShop_id();
                        if (!TextUtils.isEmpty(shop_id)) {
                            Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                            intent.putExtra("shop_id", shop_id);
                            startActivity(intent);
                        }
                    } else if (click_type == 1) {
                        String commodity_id = item.getCommodity_id();
                        if (!TextUtils.isEmpty(commodity_id)) {
                            Intent intent = new Intent(mContext, GoodsDetail3Activity.class);
                            intent.putExtra("goods_id", commodity_id);
                            startActivity(intent);
                        }
                    } else if (click_type == 2) {
                        String is_need_token = item.getIs_need_token();
                        String click_url = item.getClick_url();
                        if (!TextUtils.isEmpty(click_url)) {
                            String mH5Url = "";
                            // When is_need_token is "1", "?token=" and the user's token are
                            // appended to click_url; otherwise the url is used as given.
                            if (!TextUtils.isEmpty(is_need_token) && is_need_token.equals("1")) {
                                mH5Url = click_url + "?token=" + getToken();
                            } else {
                                mH5Url = click_url;
                            }
                            // the token is kept out of the log
                            CustomLog.i(TAG, "mH5Url:" + click_url);
                            Intent intent = new Intent(mContext, H5DetailActivity.class);
                            intent.putExtra("h5_title_name", "");
                            intent.putExtra("h5_url", mH5Url);
                            startActivity(intent);
                        }
                    } else if (click_type == 3) {
                        String image_url = item.getImage_url();
                        if (!TextUtils.isEmpty(image_url)) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(image_url);

                            // Opens a viewer for the single banner image, with the number
                            // indicator and downloading turned off.
                            PictureConfig config = new PictureConfig.Builder()
                                    .setListData(list)
                                    .setPosition(position)
                                    .setDownloadPath("天天关注")
                                    .setIsShowNumber(false)
                                    .needDownload(false)
                                    .setPlacrHolder(R.drawable.icon_header_default)
                                    .build();
                            ImagePagerActivity.startActivity(mContext, config);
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
        // Autoplay is tied to onStart and onStop, so the banner rotates only while the fragment is
        // started.
        mBannerRecommend.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBannerRecommend.stopAutoPlay();
    }

    private void getProductList() {
        // The in-flight request is cancelled before the grid is cleared, so a late response for
        // the previous category or sort cannot be appended to the new list. pageNumber is set to 2
        // right after page 1 is requested.
        if (mProductSubscription != null) {
            mProductSubscription.unsubscribe();
        }
        mAdapter.clear();
        getShopListData(1);
        pageNumber = 2;
    }

    private void getHomeInfo() {
        // Page values here are the literals 10 and 1 rather than pageSize, and the signed map must
        // carry the same literals as the arguments. Unlike product requests, this subscription is
        // not stored.
        CustomLog.e(TAG, "省市区: " + getProvence() + getCity() + getDistrict());
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_id", getUserId());
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("pageSize", "10");
        map.put("pageNumber", "1");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getMainData(
                getUserId(),
                getProvence(),
                getCity(),
                getDistrict(),
                10,
                1,
                "YOUR_APP_ID",
                map.get("timestamp"),
                "2",
                MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_MainInfoModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(V2_MainInfoModel result) {
                        // A response with a code other than "200", or with null data, leaves the
                        // header as it was, and errors only close the dialog.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData() != null) {
                                if (result.getData().getSort_list() != null) {
                                    // A null tab list is replaced with an empty one, so the row
                                    // always ends up with at least the home tab.
                                    initTablayout(result.getData().getSort_list());
                                } else {
                                    List<V2_MainInfoModel.Data.SortList> lists = new ArrayList<>();
                                    initTablayout(lists);
                                }
                                if (result.getData().getSlide_list() != null) {
                                    mBannerRecommend.setData(result.getData().getSlide_list(), null);
                                }
                                if (result.getData().getCircular_act_list() != null) {
                                    if (result.getData().getCircular_act_list().size() > 0) {
                                        view_circle_label.setVisibility(View.VISIBLE);
                                        pageView.setVisibility(View.VISIBLE);
                                        // pageView receives 2 as its second argument when there
                                        // are more than four circular entries and 1 otherwise; an
                                        // empty or null list hides both the entries and their
                                        // label.
                                        if (result.getData().getCircular_act_list().size() > 4) {
                                            pageView.setAdapter(mainTypeTopAdapter, 2);
                                            pageView.updateAll(result.getData().getCircular_act_list());
                                        } else {
                                            pageView.setAdapter(mainTypeTopAdapter, 1);
                                            pageView.updateAll(result.getData().getCircular_act_list());
                                        }
                                    } else {
                                        view_circle_label.setVisibility(View.GONE);
                                        pageView.setVisibility(View.GONE);
                                    }
                                } else {
                                    view_circle_label.setVisibility(View.GONE);
                                    pageView.setVisibility(View.GONE);
                                }
                                // Cleared before refilling so that repeated refreshes do not
                                // duplicate the square entries; an empty or null list hides the
                                // grid and its label.
                                mainTypeAdapter.clear();
                                if (result.getData().getQuare_act_list() != null && result.getData().getQuare_act_list().size() > 0) {
                                    recycler_view.setVisibility(View.VISIBLE);
                                    view_square_label.setVisibility(View.VISIBLE);
                                    mainTypeAdapter.addAll(result.getData().getQuare_act_list());
                                } else {
                                    recycler_view.setVisibility(View.GONE);
                                    view_square_label.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Requests the page stored in pageNumber and advances it. After getProductList that page
        // is 2, and this call moves pageNumber to 3.
        getShopListData(pageNumber);
        pageNumber++;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CustomLog.i("TAG", "onActivityResult方法执行了onActivityResult方法执行了");
        // Handles only successful results for request 100. The scanned text is parsed as JSON, and
        // only search_type "1" is acted on: it opens shop detail with search_id and
        // show_pay_dialog set to true. An empty scan shows a snackbar through MainActivity, so the
        // host must be a MainActivity for the cast to succeed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    String result = data.getExtras().getString("result");
                    CustomLog.e("TAG", "扫描到的内容:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        JsonData jsonData = JsonData.create(result);
                        String search_type = jsonData.optString("search_type");
                        if (!TextUtils.isEmpty(search_type)) {
                            if (search_type.equals("1")) {
                                String search_id = jsonData.optString("search_id");
                                Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                                intent.putExtra("shop_id", search_id);
                                intent.putExtra("show_pay_dialog", true);
                                startActivity(intent);
                            }
                        }
                    } else {
                        SnackbarUtil.showSnackbarShort(((MainActivity) getActivity()).getParentView(), "无效二维码");
                    }
                    break;
            }
        }
    }


    /**
     * Address-picker callback. It forwards the chosen region to the host MainActivity's
     * updateCityText with "0" for both coordinates.
     */
    @Override
    public void click(String province, String city, String district) {
        ((MainActivity) getActivity()).updateCityText(province, city, district, "0", "0");
    }

    /**
     * Stores the coordinates, passes them to the circular-entry adapter, shows the district, saves
     * the region under the LOCATION_* preference keys, then reloads the header and the products.
     * It needs onCreateView to have run, because it uses the adapters and bound views.
     */
    public void updateAddress(String province, String city, String district, String mLng, String mLat) {
        mLongitude = mLng;
        mLatitude = mLat;
        mainTypeTopAdapter.setLocationData(mLongitude, mLatitude);
        mTitleName.setText(district);

        Preference.putString("LOCATION_PROVINCE", province);
        Preference.putString("LOCATION_CITY", city);
        Preference.putString("LOCATION_DISTRICT", district);
        getHomeInfo();
        getProductList();
    }

    /**
     * The count is stored even before the views exist. If the badge is not bound yet, nothing is
     * drawn, and onCreateView applies the stored value later. A count of 0 hides the badge; any
     * other count is shown on it.
     */
    public void updatePushCount(int count) {
        mUnReadMessageCount = count;
        CustomLog.e(TAG, "更新未读消息-总数量：" + count);
        try {
            if (mMsgPushCount != null) {
                if (count == 0) {
                    mMsgPushCount.setVisibility(View.GONE);
                } else {
                    UnreadMsgUtils.show(mMsgPushCount, count);
                    mMsgPushCount.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the inherited mPvAddress only when it exists and is currently showing.
     */
    public void dismiss() {
        if (mPvAddress != null) {
            if (mPvAddress.isShowing()) {
                mPvAddress.dismiss();
            }
        }
    }

    /**
     * Reports false when mPvAddress has not been created.
     */
    public boolean isShowing() {
        if (mPvAddress != null) {
            return mPvAddress.isShowing();
        }
        return false;
    }
}
