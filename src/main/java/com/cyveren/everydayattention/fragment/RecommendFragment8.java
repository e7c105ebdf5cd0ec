/*
 * Deprecated recommend screen that shows a vertical list of category rows and, above it, a pinned
 * bar that mirrors whichever row is first visible: its name, image, arrow and a horizontal strip
 * of its member products. onCreateView binds the views, sizes the pinned bar, wires both lists,
 * then calls onRefresh. onRefresh clears the rows and calls getData, whose completion resets
 * mCurrentPosition to 0 and rebuilds the bar through updateSuspensionBar. While the list scrolls,
 * the bar is rebound to the new first row and pushed up as the next row slides under it. Tapping a
 * row header or the pinned bar either collapses that row or loads its products through
 * getOrdinaryProductData; toolbar clicks, QR scan results and address or badge updates from the
 * host activity are handled at the end.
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
import android.widget.RelativeLayout;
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
import com.cyveren.everydayattention.adapter.Recommend8OneAdapter;
import com.cyveren.everydayattention.adapter.Recommend8TwoTopAdapter;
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

@Deprecated
public class RecommendFragment8 extends BaseLocationFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseLocationFragment.OnSelectListener {
    private static final String TAG = "RecommendFragment8";
    @BindView(R.id.tv_title_name)
    TextView mTitleName;
    @BindView(R.id.msg_push_count)
    MsgView mMsgPushCount;
    @BindView(R.id.recycler_view_main)
    MyRecyclerView mRecyclerViewMain;
    @BindView(R.id.swipe_layout)
    VpSwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_top)
    EasyRecyclerView mRecyclerViewTop;
    @BindView(R.id.fab)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.img_header_bg)
    ImageView imageView;
    @BindView(R.id.img_arrow_label)
    ImageView imageViewLabel;
    @BindView(R.id.llayout_top_root)
    LinearLayout llayout_top_root;
    @BindView(R.id.rlayout_header_root)
    RelativeLayout rlayout_header_root;
    @BindView(R.id.tv_sort_name)
    TextView tv_sort_name;
    /**
     * mSuspensionHeight is the pinned bar's height in pixels and is set once in initView;
     * mCurrentPosition is the adapter index of the row the bar mirrors, and -1 means no row.
     */
    private int mSuspensionHeight, mCurrentPosition = 0;//当前置顶条目的位置
    private Recommend8TwoTopAdapter adapterTop;
    private Recommend8OneAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recommend_8, null);
        ButterKnife.bind(this, mView);
        // ButterKnife.bind must run first because every init method uses bound views;
        // initViewRecyle runs last because it ends with onRefresh, which needs mAdapter and the
        // refresh layout already set up.
        initToolBar();
        initView();
        initViewRecyle();
        return mView;
    }

    private void initView() {
        int width = (int) mContext.getResources().getDimension(R.dimen.recommend_width_header);//置顶商品的宽度
        // Example: with a 1080px screen, dip2px(5) giving 15 and a header width of 300, restWidth
        // = 1080 - 15 - 300 = 765.
        int restWidth = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 5) - width;
        // Dividing by 2.5 fits two and a half product cards in the remaining width, so the third
        // card is cut off; continuing the example, 765 / 2.5 = 306 and 306 - 15 = 291.
        int productWidth = (int) (restWidth / 2.5f) - ScreenUtils.dip2px(mContext, 5);//置顶商品小图的宽度
        int productBottomHeight = (int) mContext.getResources().getDimension(R.dimen.recommend_product_bottom_height);//置顶商品相关信息的高度（相关描述）
        int productHeight = productBottomHeight + productWidth;//商品的高度
        // Continuing the example with a bottom info height of 90: productHeight = 291 + 90 = 381
        // and mSuspensionHeight = 381 + 15 = 396. This value drives the push-up offset in
        // onScrolled.
        mSuspensionHeight = productHeight + ScreenUtils.dip2px(mContext, 5);//置顶条目的高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, productHeight);
        // The header block gets the same height as a product card, so it lines up with the strip
        // beside it.
        rlayout_header_root.setLayoutParams(layoutParams);
        //重新设置条目的大小和相对于RECYCLEVIEW中心的位置
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, productHeight + ScreenUtils.dip2px(mContext, 10));
        params.leftMargin = ScreenUtils.dip2px(mContext, 5);
        mRecyclerViewTop.setLayoutParams(params);
    }

    private void initToolBar() {
        mTitleName.setText(getDistrict());
        //设置刷新颜色
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Registering this fragment makes the address picker in the base class report its choice
        // to click() below.
        setOnSelectListener(this);
        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerViewMain.scrollToPosition(0);
            }
        });
    }

    private void initViewRecyle() {
        //置顶
        LinearLayoutManager layoutManagerTop = new LinearLayoutManager(mContext);
        layoutManagerTop.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewTop.setLayoutManager(layoutManagerTop);
        // A transparent divider of dip2px(5) pixels only adds spacing between the horizontal
        // cards; setDrawLastItem also adds that gap after the final card.
        DividerDecoration dividerDecorationTop = new DividerDecoration(ContextCompat.getColor(mContext, R.color.transparent), ScreenUtils.dip2px(mContext, 5), 0, 0);
        dividerDecorationTop.setDrawLastItem(true);//是否绘制最后一个Divider
        mRecyclerViewTop.addItemDecoration(dividerDecorationTop);
        adapterTop = new Recommend8TwoTopAdapter(mContext);
        adapterTop.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        mRecyclerViewTop.setAdapter(adapterTop);
        linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewMain.setLayoutManager(linearLayoutManager);
        mAdapter = new Recommend8OneAdapter(mContext);
        mAdapter.setOnClickHeaderListener(new Recommend8OneAdapter.OnClickHeaderListener() {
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
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Swipe-to-refresh is enabled only while the list is at its top (distance <= 0),
                // so downward scroll gestures inside the list are not taken over as a refresh.
                int distance = getScollYDistance();
                CustomLog.i(TAG, "滚动的距离," + "distance:" + distance);
                //判断滑动的距离是否超过了一定的距离
                if (distance <= 0) {
                    //处理RecycleView 和SwipeFresh的滑动事件冲突
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
                // The row just after the mirrored one pushes the pinned bar upward once its top
                // enters the bar's height. Example: with mSuspensionHeight 396 and that row's top
                // at 300, the bar moves to y = -96; with the top at 400 it stays at 0.
                View view = linearLayoutManager.findViewByPosition(mCurrentPosition + 1);
                if (view != null) {//RecycleView N个父条目
                    if (view.getTop() <= mSuspensionHeight) {
                        llayout_top_root.setY(-(mSuspensionHeight - view.getTop()));
                    } else {
                        llayout_top_root.setY(0);
                    }
                }
                // When the first visible row changes, the bar is rebound to the new row and its
                // offset is reset. findFirstVisibleItemPosition returns -1 (NO_POSITION) when
                // nothing is laid out, and updateSuspensionBar skips that value.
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
     * Estimates the vertical scroll offset by assuming every row has the height of the first
     * visible one. Example: position 2, height 400 and top -50 give 2 * 400 + 50 = 850. If the
     * view lookup fails, for instance on an empty list, the exception is caught and 0 is returned,
     * which keeps refresh enabled.
     */
    public int getScollYDistance() {
        int position = 0;
        int distance = 0;
        try {
            //滑动距离
            position = linearLayoutManager.findFirstVisibleItemPosition();//获取第一个item
            View firstVisiableChildView = linearLayoutManager.findViewByPosition(position);
            int itemHeight = firstVisiableChildView.getHeight();
            distance = (position) * itemHeight - firstVisiableChildView.getTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distance;
    }

    //每次滚动过程中刷新list
    private void updateSuspensionBar() {
        // Copies the mirrored row's state into the pinned bar: the arrow follows the row's check
        // flag, then the name, header image and product strip are set.
        if (mCurrentPosition != -1) {
            Recommend5Model.Data item = mAdapter.getItem(mCurrentPosition);
            if (item != null) {
                //设置标题箭头
                Glide.with(mContext)
                        .load(item.isCheck() ? R.drawable.icon_up_gif : R.drawable.icon_down_gif)
                        .into(imageViewLabel);
                tv_sort_name.setText(StringUtils.checkNull(item.getSort_name()));
                // An empty URL is replaced with a non-empty string because Picasso rejects an
                // empty path; the failed load simply leaves the image unset.
                Picasso.with(mContext).load(TextUtils.isEmpty(item.getImage_url()) ? "null" : item.getImage_url()).into(imageView);
                // The strip is always cleared first and refilled only when the row has products,
                // so a category without products shows an empty strip instead of the previous
                // row's items.
                adapterTop.clear();
                if (item.getMember_product() != null && item.getMember_product().size() > 0) {
                    adapterTop.addAll(item.getMember_product());
                }
            }
        }
    }


    @Override
    public void onRefresh() {
        // Shows the spinner and empties the rows before fetching. This also serves as the first
        // load, called from initViewRecyle.
        mSwipeRefreshLayout.setRefreshing(true);
        mAdapter.clear();
        getData();
    }

    /**
     * 获取推荐商品和商家
     */
    private void getData() {
        // The same values go both into this map and into the call arguments. The signature is
        // computed from the map, and the timestamp is read back from the map so that the signed
        // and the sent values are identical.
        Map<String, String> map = new HashMap<>();
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("user_id", getUserId());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // The request runs on the io scheduler and the callbacks run on the main thread, which
        // allows views to be touched inside them.
        Network.getApiInterface()
                .getRecommendData(getProvence(), getCity(), getDistrict(), getUserId(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Recommend5Model>() {
                    @Override
                    public void onCompleted() {
                        // Only a successful stream ends here, so the bar is rebuilt from row 0 of
                        // the freshly loaded data. On error, RxJava does not call onCompleted, and
                        // the bar keeps its previous content.
                        closeDialog();
                        mCurrentPosition = 0;
                        updateSuspensionBar();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(Recommend5Model result) {
                        // Only code "200" is accepted. When data is present, the rows are added
                        // and the bar is shown; an empty list hides the bar. Any other code leaves
                        // the list empty, because onRefresh already cleared it.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                                llayout_top_root.setVisibility(View.VISIBLE);
                            } else {
                                llayout_top_root.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 获取商品
     */
    private void getOrdinaryProductData(String sortId, int position) {
        // position is captured by the observer so the response is written back into the row that
        // asked for it.
        CustomLog.i(TAG, "sortId==========" + sortId);
        Map<String, String> map = new HashMap<>();
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("user_id", getUserId());
        // sort_id is part of the signed map because it is also sent as a parameter.
        map.put("sort_id", sortId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface()
                .getOrdinaryProductData(getProvence(), getCity(), getDistrict(), getUserId(), sortId, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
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
                            // A non-200 response is ignored, so the row keeps its current product
                            // list.
                            mAdapter.setItemList(result.getData(), position);
                        }
                    }
                });
    }

    @OnClick({R.id.tv_title_name, R.id.img_scan_code, R.id.tv_search, R.id.img_push_news,R.id.rlayout_header_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_name:
                selectAddress();
                break;
            case R.id.img_scan_code:
                //扫描二维码
                Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
                // Request code 100 must match the case handled in onActivityResult.
                startActivityForResult(openCameraIntent, 100);
                break;
            case R.id.tv_search:
                startActivity(new Intent(mContext, SearchListActivity.class));
                break;
            case R.id.img_push_news:
                // Logged-out users are sent to login instead of the message center.
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, NewsCenterActivity.class));
                }
                break;
            case R.id.rlayout_header_root:
                // A tap on the pinned bar flips the check flag of the mirrored row's item
                // directly, then collapses the row or loads its products, like the row header
                // listener does.
                if (mCurrentPosition != -1) {
                    Recommend5Model.Data item = mAdapter.getItem(mCurrentPosition);
                    if (item != null) {
                        item.setCheck(!item.isCheck());
                        if (!item.isCheck()) {
                            mAdapter.setItemList(null, mCurrentPosition);
                        } else {
                            getOrdinaryProductData(item.getSort_id(), mCurrentPosition);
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
     * Updates the title and stores the address under the LOCATION_* preference keys; no new data
     * is fetched here.
     */
    public void updateAddress(String province, String city, String district) {
        mTitleName.setText(district);
        Preference.putString("LOCATION_PROVINCE", province);
        Preference.putString("LOCATION_CITY", city);
        Preference.putString("LOCATION_DISTRICT", district);
    }

    /**
     * 接受消息
     */
    public void updatePushCount(int count) {
        // The null check covers calls made before the views are bound. A count of 0 hides the
        // badge; any other count is drawn by UnreadMsgUtils and made visible.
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
     * mPvAddress comes from the base class; both methods treat a null picker as not showing.
     */
    public void dismiss() {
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
        CustomLog.i("TAG", "onActivityResult方法执行了" + "onActivityResult方法执行了");
        // Only successful results for request 100 (the QR scan) are handled; everything else is
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    //处理扫描结果
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    CustomLog.e("TAG", "扫描到的内容:" + scanResult);
                    if (!TextUtils.isEmpty(scanResult)) {
                        JsonData scanJson = JsonData.create(scanResult);
                        String searchType = scanJson.optString("search_type");
                        if (!TextUtils.isEmpty(searchType) && searchType.equals("1")) {
                            String shopId = scanJson.optString("search_id");
                            Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                            intent.putExtra("shop_id", shopId);
                            startActivity(intent);
                        }
                    } else {
                        // An empty scan result shows a short snackbar on the MainActivity parent
                        // view.
                        SnackbarUtil.showSnackbarShort(((MainActivity) getActivity()).getParentView(), "无效二维码");
                    }
                    break;
            }
        }
    }
}
