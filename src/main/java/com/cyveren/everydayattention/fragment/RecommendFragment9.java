/*
 * Shows a location-based home recommendation screen: a vertical list of category sections, plus a
 * header bar that floats over the list and mirrors the section at the top. onCreateView binds the
 * views, sets up the toolbar and header, builds both lists and ends by calling onRefresh, which
 * clears the section adapter and calls getData. When that request completes, mCurrentPosition is
 * reset to 0 and updateSuspensionBar fills the floating bar. Expanding a section, from a list
 * header or from the floating bar, fetches its products with getOrdinaryProductData and passes
 * them to the adapter at that position; collapsing passes null instead. mCurrentPosition is shared
 * by the scroll listener, the floating-bar click and updateSuspensionBar.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.CaptureActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.NewsCenterActivity;
import com.cyveren.everydayattention.activity.SearchListActivity;
import com.cyveren.everydayattention.activity.V2_ShopDetailActivity;
import com.cyveren.everydayattention.adapter.Recommend9OneAdapter;
import com.cyveren.everydayattention.adapter.Recommend9TwoTopAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseLocationFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.Recommend5Model;
import com.cyveren.everydayattention.model.Recommend5TwoModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.JsonData;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.view.MyRecyclerView;
import com.cyveren.everydayattention.view.VpSwipeRefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * des:首页推荐Fragment
 */
@Deprecated
public class RecommendFragment9 extends BaseLocationFragment implements SwipeRefreshLayout.OnRefreshListener, BaseLocationFragment.OnSelectListener {

    private static final String TAG = "RecommendFragment9";
    @BindView(R.id.fab)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTitleName;
    @BindView(R.id.msg_push_count)
    MsgView mMsgPushCount;
    @BindView(R.id.swipe_layout)
    VpSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.llayout_top_root)
    LinearLayout llayout_top_root;
    @BindView(R.id.recycler_view_main)
    MyRecyclerView mRecyclerViewMain;
    @BindView(R.id.rlayout_header_root)
    LinearLayout rlayout_header_root;
    @BindView(R.id.recycler_view_top)
    EasyRecyclerView mRecyclerViewTop;
    @BindView(R.id.img_header_bg)
    ImageView imageView;
    @BindView(R.id.tv_sort_name)
    TextView tv_sort_name;
    @BindView(R.id.img_arrow_label)
    ImageView imageViewLabel;
    /**
     * Holds the category sections; each item's isCheck flag records whether that section is
     * expanded.
     */
    private Recommend9OneAdapter mAdapter;
    private Recommend9TwoTopAdapter adapterTop;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Adapter position of the first visible section, which drives the floating bar's content. It
     * can become -1 when nothing is visible, which the readers check for.
     */
    private int mCurrentPosition = 0;
    /**
     * Threshold, in pixels, for pushing the floating bar upward. It stays 0 until the first
     * scroll-state change reads the top strip's height.
     */
    private int mSuspensionHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view's layout_ attributes from the XML are not applied.
        View mView = inflater.inflate(R.layout.fragment_recommend_9, null);
        // Binding must happen before the three init calls, since each one uses bound views;
        // initViewRecyle runs last because it ends with onRefresh, which needs the adapters it
        // creates.
        ButterKnife.bind(this, mView);
        initToolBar();
        initView();
        initViewRecyle();
        return mView;
    }

    private void initView() {
        // getDimension returns pixels as a float, truncated here. The header gets a fixed width,
        // full height and 5dp margins above and below.
        int px = (int) mContext.getResources().getDimension(R.dimen.recommend_width_header);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = ScreenUtils.dip2px(mContext, 5);
        layoutParams.bottomMargin = ScreenUtils.dip2px(mContext, 5);
        rlayout_header_root.setLayoutParams(layoutParams);
    }

    private void initToolBar() {
        mTitleName.setText(getDistrict());
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Registers this fragment as the address picker's callback, so a chosen address arrives in
        // click().
        setOnSelectListener(this);
        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerViewMain.scrollToPosition(0);//滚动到顶部
            }
        });
    }

    private void initViewRecyle() {
        //顶部切换的商品
        LinearLayoutManager layoutManagerTop = new LinearLayoutManager(mContext);
        layoutManagerTop.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewTop.setLayoutManager(layoutManagerTop);
        // Gives a transparent 5dp gap between horizontal items; setDrawLastItem also adds the gap
        // after the last item.
        DividerDecoration dividerDecorationTop = new DividerDecoration(ContextCompat.getColor(mContext, R.color.transparent), ScreenUtils.dip2px(mContext, 5), 0, 0);
        dividerDecorationTop.setDrawLastItem(true);
        mRecyclerViewTop.addItemDecoration(dividerDecorationTop);
        adapterTop = new Recommend9TwoTopAdapter(mContext);
        adapterTop.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        mRecyclerViewTop.setAdapter(adapterTop);

        //主界面recycle
        linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewMain.setLayoutManager(linearLayoutManager);
        mAdapter = new Recommend9OneAdapter(mContext);
        // ischeck is the section's new state: false collapses it by giving the adapter a null list
        // at that position, and true loads the section's products.
        mAdapter.setOnClickHeaderListener(new Recommend9OneAdapter.OnClickHeaderListener() {
            @Override
            public void click(boolean ischeck, String sortId, int position) {
                if (!ischeck) {
                    mAdapter.setItemList(null, position);
                } else {
                    getOrdinaryProductData(sortId, position);
                }
            }
        });
        mRecyclerViewMain.setAdapter(mAdapter);
        mRecyclerViewMain.setHasFixedSize(true);
        mRecyclerViewMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑动状态改变时
                mSuspensionHeight = mRecyclerViewTop.getHeight();
                CustomLog.i(TAG, "获取高度值：" + mSuspensionHeight);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //滑动时
                int distance = getScollYDistance();
                if (distance <= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }

                // Push-up effect: once the next section's top enters the bar's height, the bar
                // moves up by the overlap. For example, with mSuspensionHeight 200 and the next
                // view's top at 150, setY(-50); with the top at 250, setY(0).
                View view = linearLayoutManager.findViewByPosition(mCurrentPosition + 1);
                if (view != null) {
                    if (view.getTop() <= mSuspensionHeight) {
                        llayout_top_root.setY(- (mSuspensionHeight - view.getTop()));
                    } else {
                        llayout_top_root.setY(0);
                    }
                }

                // When a new section becomes first, the bar is refilled for it and moved back to
                // its resting position.
                if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    updateSuspensionBar();
                    llayout_top_root.setY(0);
                }
            }
        });

        onRefresh();
    }

    /**
     * 获取RecyclerView的垂直滚动距离
     */
    public int getScollYDistance() {
        // Estimates the scroll offset as if every item had the first visible child's height. For
        // example, position 2, height 300 and top -50 give 2*300+50 = 650. If no child is visible,
        // findViewByPosition returns null and the resulting exception makes this return 0, which
        // re-enables pull-to-refresh.
        int position = 0;
        try {
            position = linearLayoutManager.findFirstVisibleItemPosition();
            View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
            int itemHeight = firstVisiableChildView.getMeasuredHeight();
            return (position) * itemHeight - firstVisiableChildView.getTop();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 更新当前的RecyclerTitle
     */
    private void updateSuspensionBar() {
        CustomLog.i(TAG, "当前的mCurrentPosition：" + mCurrentPosition);
        // -1 is RecyclerView.NO_POSITION, returned when no item is visible.
        if (mCurrentPosition != -1) {
            Recommend5Model.Data data = mAdapter.getItem(mCurrentPosition);
            if (data != null) {
                // The arrow icon shows whether the current section is expanded.
                Glide.with(mContext).load(data.isCheck() ? R.drawable.icon_up_gif : R.drawable.icon_down_gif).into(imageViewLabel);
                tv_sort_name.setText(StringUtils.checkNull(data.getSort_name()));
                // An empty URL is replaced with the text "null", because Picasso rejects an empty
                // path with an exception instead of loading nothing.
                Picasso.with(mContext).load(TextUtils.isEmpty(data.getImage_url()) ? "null" : data.getImage_url()).into(imageView);
                // The strip is rebuilt for each section. When a section has no member products,
                // one blank item is added so the strip still shows a single cell.
                adapterTop.clear();
                if (data.getMember_product() != null && data.getMember_product().size() > 0) {
                    adapterTop.addAll(data.getMember_product());
                } else {
                    adapterTop.add(new Recommend5Model.Data.MemberProduct());
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The list is cleared before the request is made, so it stays empty until onNext adds the
        // new sections.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.clear();
        getData();
    }

    private void getData() {
        CustomLog.i(TAG, "========开始进行网络请求onStart==========");
        // This map mirrors the request parameters and is used only to compute the signature. The
        // timestamp is read back from it, so the signed value and the sent value come from one
        // getTimeStamp call and match.
        Map<String, String> map = new HashMap<>();
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("user_id", getUserId());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getRecommendData(getProvence(), getCity(), getDistrict(), getUserId(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Recommend5Model>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                        // Runs only on success, because RxJava calls either onCompleted or
                        // onError, never both. The bar is rebound to the first section only after
                        // new data has arrived.
                        mCurrentPosition = 0;
                        updateSuspensionBar();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        CustomLog.i(TAG, "========网络请求结束====异常=======" + e);
                        closeDialog();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(Recommend5Model result) {
                        // Only the code "200" is accepted. Any other code leaves the list empty
                        // and the bar's visibility unchanged.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                                llayout_top_root.setVisibility(View.VISIBLE);
                            } else {
                                // An empty result hides the floating bar completely, so it does
                                // not stay pinned at the top.
                                llayout_top_root.setVisibility(View.GONE);//当没有数据的时候不停留在顶部
                            }
                        }
                    }
                });
    }


    /**
     * 获取普通商品数据
     */
    private void getOrdinaryProductData(String sortId, final int position) {
        // position is final so the observer can use it. The returned products are inserted under
        // the section at that adapter position.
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
        // The same signing scheme as getData, with sort_id added to both the signed map and the
        // call.
        Network.getApiInterface().getOrdinaryProductData(getProvence(), getCity(), getDistrict(), getUserId(), sortId, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Recommend5TwoModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        CustomLog.i(TAG, "获取推荐报错" + e);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Recommend5TwoModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            mAdapter.setItemList(result.getData(), position);
                        }
                    }
                });
    }


    @OnClick({R.id.tv_title_name, R.id.img_scan_code, R.id.tv_search, R.id.img_push_news, R.id.rlayout_header_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_name:
                selectAddress();
                break;
            case R.id.img_scan_code:
                // Request code 100 is the one handled in onActivityResult.
                Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(openCameraIntent, 100);
                break;
            case R.id.tv_search:
                startActivity(new Intent(mContext, SearchListActivity.class));
                break;
            case R.id.img_push_news:
                // The news center needs a logged-in user; otherwise the login screen opens
                // instead.
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, NewsCenterActivity.class));
                }
                break;
            case R.id.rlayout_header_root:
                // The floating bar toggles the isCheck flag on the current section's model itself.
                // Collapsing clears its products and scrolls that section to the top with offset
                // 0; expanding fetches its products.
                if (mCurrentPosition != -1) {
                    Recommend5Model.Data data = mAdapter.getItem(mCurrentPosition);
                    if (data != null) {
                        boolean check = data.isCheck();
                        data.setCheck(!check);
                        if (!data.isCheck()) {
                            mAdapter.setItemList(null, mCurrentPosition);
                            ((LinearLayoutManager) mRecyclerViewMain.getLayoutManager()).scrollToPositionWithOffset(mCurrentPosition, 0);
                        } else {
                            getOrdinaryProductData(data.getSort_id(), mCurrentPosition);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void click(String province, String city, String district) {
        ((MainActivity) getActivity()).updateCityText(province, city, district, "", "");
    }

    /**
     * 更新地址信息
     */
    public void updateAddress(String province, String city, String district) {
        // Shows the district in the title and saves all three parts under the LOCATION_ keys. It
        // does not reload the list itself.
        mTitleName.setText(district);
        Preference.putString("LOCATION_PROVINCE", province);
        Preference.putString("LOCATION_CITY", city);
        Preference.putString("LOCATION_DISTRICT", district);
    }

    /**
     * 更新推送未读数量
     */
    public void updatePushCount(int count) {
        try {
            // The null check covers calls made before the views are bound. A count of 0 hides the
            // badge, and any other count is shown through UnreadMsgUtils.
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

    public void dismiss() {
        // mPvAddress is the base class's address picker; dismiss and isShowing let code outside
        // this fragment close it or ask whether it is open.
        if (mPvAddress != null && mPvAddress.isShowing()) {
            mPvAddress.dismiss();
        }
    }

    public boolean isShowing() {
        return mPvAddress != null ? mPvAddress.isShowing() : false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CustomLog.i("TAG", "onActivityResult方法执行了onActivityResult方法执行了");
        //处理扫描结果
        String result = null;
        // Cancelled scans are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The scan text is stored under the "result" extra and parsed as JSON. Only
                    // search_type "1" is handled: it opens shop detail with search_id as shop_id
                    // and asks that screen to show its pay dialog. Any other type does nothing.
                    Bundle bundle = data.getExtras();
                    result = bundle.getString("result");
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
                        // An empty scan result shows a short snackbar in MainActivity's parent
                        // view; like click(), this requires the host to be MainActivity.
                        SnackbarUtil.showSnackbarShort(((MainActivity) getActivity()).getParentView(), "无效二维码");
                    }
                    break;
            }
        }
    }

}
