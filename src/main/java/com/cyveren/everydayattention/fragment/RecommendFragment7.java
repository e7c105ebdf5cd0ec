/*
 * Shows location-based recommendations as a vertical list of category rows, with a horizontal
 * strip pinned over it that mirrors whichever row is first visible. onCreateView binds the views,
 * then wires the toolbar and lists; initViewRecyle ends by calling onRefresh, which clears the
 * rows and loads them through a signed request in getData. Scrolling moves mCurrentPosition and
 * redraws the strip through updateSuspensionBar. Tapping a row header, or the pinned strip's
 * header, toggles that row's check flag: unchecked clears its products, checked fetches them
 * through getOrdinaryProductData. A QR scan started from the toolbar comes back through
 * onActivityResult under request code 100.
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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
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
import com.cyveren.everydayattention.adapter.Recommend7OneAdapter;
import com.cyveren.everydayattention.adapter.Recommend7TwoTopAdapter;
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
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.view.MyRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class RecommendFragment7 extends BaseLocationFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseLocationFragment.OnSelectListener {

    private static final String TAG = "RecommendFragment7";
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tv_title_name)
    TextView mTitleName;
    @BindView(R.id.recycler_view_top)
    EasyRecyclerView mRecyclerViewTop;
    @BindView(R.id.recycler_view_main)
    MyRecyclerView mRecyclerViewMain;

    @BindView(R.id.fab)
    FloatingActionButton floatingActionButton;

    private Recommend7OneAdapter mAdapter;

    private Recommend7TwoTopAdapter adapterTop;
    /**
     * Adapter index of the row mirrored by the pinned strip, taken from
     * findFirstVisibleItemPosition. It may be -1 (RecyclerView.NO_POSITION) when nothing is
     * visible, which is why readers check for -1. Index 0 hides the strip.
     */
    private int mCurrentPosition = 0;
    private ImageView imageView;
    private ImageView imageViewLabel;
    /**
     * Strip height in pixels, recomputed from mDefaultHeight on every scroll state change. It is 0
     * until the first state change, so before then the push-up effect starts only once the next
     * row reaches the very top.
     */
    private int mSuspensionHeight;
    /**
     * Height in dp shared by the strip's header view and the push-up threshold, so the two stay
     * the same size.
     */
    private int mDefaultHeight = 160;
    private View viewHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout params from the XML are not applied
        // here.
        View mView = inflater.inflate(R.layout.fragment_recommend_7, null);
        // Binding must run before initToolBar and initViewRecyle, because both use the bound
        // fields right away.
        ButterKnife.bind(this, mView);
        initToolBar();
        initViewRecyle();
        return mView;
    }

    private void initToolBar() {
        mTitleName.setText(getDistrict());
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.color_theme));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Registers this fragment with the base class so address selections call back into click.
        setOnSelectListener(this);

        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
        mToolbar.inflateMenu(R.menu.menu_push_message);

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_scan_code:
                        //打开扫码界面
                        Intent openCameraIntent = new Intent(mContext, CaptureActivity.class);
                        // Request code 100 is the only case onActivityResult handles, so the two
                        // values must stay equal.
                        startActivityForResult(openCameraIntent, 100);
                        break;
                    case R.id.action_message:
                        // The message centre needs a login; when logged out the user is sent to
                        // the login screen instead.
                        if (!getCheckLoged()) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                        } else {
                            startActivity(new Intent(mContext, NewsCenterActivity.class));
                        }
                        break;
                }
                return false;
            }
        });


        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps the main list to its first row. The strip's state then follows whatever
                // scroll callbacks RecyclerView delivers.
                mRecyclerViewMain.scrollToPosition(0);
            }
        });
    }

    private void initViewRecyle() {
        //顶部悬浮 list
        LinearLayoutManager layoutManagerTop = new LinearLayoutManager(mContext);
        layoutManagerTop.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向排列
        mRecyclerViewTop.setLayoutManager(layoutManagerTop);
        // Transparent 5dp gaps between strip items. setDrawLastItem also leaves a gap after the
        // last product.
        DividerDecoration dividerDecorationTop = new DividerDecoration(ContextCompat.getColor(mContext, R.color.transparent),
                ScreenUtils.dip2px(mContext, 5), 0, 0);
        dividerDecorationTop.setDrawLastItem(true);
        mRecyclerViewTop.addItemDecoration(dividerDecorationTop);
        adapterTop = new Recommend7TwoTopAdapter(mContext);
        adapterTop.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        mRecyclerViewTop.setAdapter(adapterTop);

        // One header view, built once and reused by the strip adapter. updateSuspensionBar
        // rewrites its background image and arrow for the pinned row.
        viewHeader = View.inflate(mContext, R.layout.view_recommend_header, null);
        imageView = (ImageView) viewHeader.findViewById(R.id.img_header_bg);
        imageViewLabel = (ImageView) viewHeader.findViewById(R.id.img_arrow_label);

        // Fixed 83dp by mDefaultHeight dp, so the header matches the height used for
        // mSuspensionHeight.
        viewHeader.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.dip2px(mContext, 83), ScreenUtils.dip2px(mContext, mDefaultHeight)));

        viewHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This acts on whichever item is pinned at click time. It flips that item's flag,
                // then clears or requests its products to match the new flag.
                if (mCurrentPosition != -1) {
                    // In practice this runs only while mCurrentPosition is above 0, because
                    // position 0 hides the strip and its header.
                    Recommend5Model.Data mData = mAdapter.getItem(mCurrentPosition);
                    mData.setCheck(!mData.isCheck());
                    if (!mData.isCheck()) {
                        // Passing null empties the row's product list in the main adapter.
                        mAdapter.setItemList(null, mCurrentPosition);
                    } else {
                        getOrdinaryProductData(mData.getSort_id(), mCurrentPosition);
                    }
                    // Redraws the arrow and strip at once. When products are requested, the strip
                    // is redrawn again once they arrive, provided the row is still pinned.
                    updateSuspensionBar();
                }
            }
        });

        // As a header, this view always comes first in the strip, ahead of the pinned row's
        // products.
        adapterTop.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return viewHeader;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });


        //主页 list
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerViewMain.setLayoutManager(linearLayoutManager);
        mAdapter = new Recommend7OneAdapter(mContext);
        // Row headers inside the main list report the row's new flag here. Unlike the pinned
        // header, the flag is flipped by the adapter, not by this fragment.
        mAdapter.setOnClickHeaderListener(new Recommend7OneAdapter.OnClickHeaderListener() {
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
                // Converts mDefaultHeight dp to pixels on each state change, so mSuspensionHeight
                // is ready before the scroll deltas that follow.
                mSuspensionHeight = ScreenUtils.dip2px(mContext, mDefaultHeight);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The row just below the pinned one pushes the strip up as its top enters the
                // strip's height. Example: with mSuspensionHeight 320 and that row's top at 200,
                // the strip moves to Y = -120; at top 400 it stays at 0.
                View view = linearLayoutManager.findViewByPosition(mCurrentPosition + 1);
                if (view != null) {
                    if (view.getTop() <= mSuspensionHeight) {
                        mRecyclerViewTop.setY(-(mSuspensionHeight - view.getTop()));
                    } else {
                        mRecyclerViewTop.setY(0);
                    }
                }
                // When the first visible row changes, the strip takes on the new row's content and
                // snaps back to Y = 0.
                if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    updateSuspensionBar();
                    mRecyclerViewTop.setY(0);
                }
            }
        });
        // Runs last so that mAdapter, which onRefresh clears, already exists.
        onRefresh();
    }

    //更新浮动的 item
    private void updateSuspensionBar() {
        if (mCurrentPosition != -1) {
            // Row 0 at the top is shown by the list itself, so the strip is hidden.
            if (mCurrentPosition == 0) {
                mRecyclerViewTop.setVisibility(View.GONE);
            } else {
                mRecyclerViewTop.setVisibility(View.VISIBLE);
                Recommend5Model.Data mData = mAdapter.getItem(mCurrentPosition);
                // The arrow shows up when the row is checked (products shown) and down otherwise.
                Glide.with(mContext).load(mData.isCheck() ? R.drawable.icon_up_gif : R.drawable.icon_down_gif).into(imageViewLabel);
                // Picasso throws on an empty path, so an empty image URL is swapped for the
                // literal "null", which just fails to load.
                Picasso.with(mContext).load(TextUtils.isEmpty(mData.getImage_url()) ? "null" : mData.getImage_url()).into(imageView);
                // Cleared first so products from the previously pinned row never stay in the
                // strip.
                adapterTop.clear();
                if (mData.getMember_product() != null && mData.getMember_product().size() > 0) {
                    adapterTop.addAll(mData.getMember_product());
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is shown here and stopped in either onCompleted or onError.
        mSwipeRefreshLayout.setRefreshing(true);
        // Rows are added with addAll when the response lands, so clearing first keeps a refresh
        // from duplicating them.
        mAdapter.clear();
        getData();
    }

    private void getData() {
        // The map holds every query value so MD5Utils.getSignStr can sign them. The timestamp is
        // read back from the map so the value sent matches the value signed.
        Map<String, String> map = new HashMap<>();
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());
        map.put("user_id", getUserId());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getRecommendData(getProvence(), getCity(), getDistrict(), getUserId(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Recommend5Model>() {
                    @Override
                    public void onCompleted() {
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
                        // Only code "200" adds rows. Any other code leaves the list empty, but
                        // onCompleted still stops the spinner.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            mAdapter.addAll(result.getData());
                            // Resetting to 0 hides the strip until the user scrolls.
                            mCurrentPosition = 0;
                            updateSuspensionBar();
                        }
                    }
                });
    }

    //查询普通商品数据
    private void getOrdinaryProductData(String sortId, final int position) {
        // The sort id is logged on each request.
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
        // Signed the same way as getData, with sort_id added to both the map and the call.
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
                        // Failures are only logged; the row keeps its checked flag and gets no
                        // products.
                        CustomLog.i("RecommendFragment7", "获取推荐报错" + e);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Recommend5TwoModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            mAdapter.setItemList(result.getData(), position);
                            // Only redraws the strip if the requesting row is still the pinned
                            // one.
                            if (position == mCurrentPosition) {
                                updateSuspensionBar();
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.tv_title_name, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_title_name:
                // Opens the base class's address picker, whose choice comes back through the
                // OnSelectListener registration.
                selectAddress();
                break;
            case R.id.tv_search:
                //跳转搜索
                startActivity(new Intent(mContext, SearchListActivity.class));
                break;
        }
    }

    @Override
    public void click(String province, String city, String district) {


    }

    /**
     * Shows the new district and stores all three parts under the LOCATION_ keys. It does not
     * reload the recommendations.
     */
    public void updateAddress(String province, String city, String district) {
        mTitleName.setText(district);
        Preference.putString("LOCATION_PROVINCE", province);
        Preference.putString("LOCATION_CITY", city);
        Preference.putString("LOCATION_DISTRICT", district);
    }

    /**
     * mPvAddress belongs to the base class and may be null before the picker is first built, hence
     * the check.
     */
    public void dismiss() {
        if (mPvAddress != null && mPvAddress.isShowing()) {
            mPvAddress.dismiss();
        }
    }

    /**
     * Returns false when the picker has not been created.
     */
    public boolean isShowing() {
        if (mPvAddress != null) {
            return mPvAddress.isShowing();
        } else {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CustomLog.i("TAG", "onActivityResult方法执行了onActivityResult方法执行了");

        // Cancelled scans, or any other non-OK result, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 处理扫描结果
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    CustomLog.e("TAG", "扫描到的内容:" + scanResult);
                    if (!TextUtils.isEmpty(scanResult)) {
                        // The scanned text is parsed as JSON with search_type and search_id
                        // fields.
                        JsonData jsonData = JsonData.create(scanResult);

                        String search_type = jsonData.optString("search_type");

                        if (!TextUtils.isEmpty(search_type)) {
                            // Only search_type "1" is acted on: its search_id is passed as shop_id
                            // to the shop detail screen. Other types do nothing.
                            if (search_type.equals("1")) {  //1是商铺
                                //跳转到商铺的页面
                                String search_id = jsonData.optString("search_id");
                                Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                                intent.putExtra("shop_id", search_id);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // An empty scan shows a snackbar on the host's parent view. The cast
                        // requires this fragment to be hosted by MainActivity.
                        SnackbarUtil.showSnackbarShort(((MainActivity) getActivity()).getParentView(), "无效二维码");
                    }

                    break;
            }
        }
    }
}
