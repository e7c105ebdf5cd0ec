/*
 * Shows a themed second-level product page for the activity id passed in the intent: a banner
 * carousel, a horizontal strip of category tabs, four sort or menu buttons, and a paged product
 * list. initViews reads the intent extras first, then sets up the list adapter, then starts three
 * signed network requests (banner, tabs, first product page) whose results are delivered on the
 * main thread. The tab choice (mSysSortId) and sort choice (mOrderType) are shared state read by
 * getShopListData. Every reload goes through getProductList, which bumps mListRequestId so late
 * answers from an earlier list request are dropped.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.V2_VipRootAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.HomeBannerModel;
import com.cyveren.everydayattention.model.V2_MainProductModel;
import com.cyveren.everydayattention.model.V2_VipTypeListModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;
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

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 更多子类，二级页面
 */
public class V2_VipRootActivity extends BaseActivity implements RecyclerArrayAdapter.OnLoadMoreListener {

	private static final String TAG = "V2_VipRootActivity";

	/**
	 * Intent extra keys; this screen reads them in initView and also uses them when starting the
	 * search and shop list screens.
	 */
	public static final String _M_SYS_ACT_ID = "sys_act_id";//主题ID
	public static final String _M_SYS_ACT_NAME = "sys_act_name";//主题名字
	public static final String M_LOCATION_LNG = "longitude";//经度
	public static final String M_LOCATION_LAT = "latitude";//纬度
	@BindView(R.id.tv_menutext_one)
	TextView mTvMenutextOne;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.msg_push_count)
	MsgView mMsgPushCount;
	@BindView(R.id.recycler_view_main)
	EasyRecyclerView mRecyclerViewMain;
	@BindView(R.id.refreshLayout)
	SmartRefreshLayout mSmartRefreshLayout;
	@BindView(R.id.tv_menutext_two)
	TextView mTvMenutextTwo;
	@BindView(R.id.tv_menutext_three)
	TextView mTvMenutextThree;
	@BindView(R.id.tv_menutext_four)
	TextView mTvMenutextFour;
	@BindView(R.id.tv_label_one)
	TextView tv_label_one;
	@BindView(R.id.tv_label_two)
	TextView tv_label_two;
	@BindView(R.id.tv_label_three)
	TextView tv_label_three;
	@BindView(R.id.tv_label_four)
	TextView tv_label_four;
	@BindView(R.id.banner_recommend)
	BGABanner mBannerRecommend;
	@BindView(R.id.tv_title_name)
	TextView mTvTitleName;
	@BindView(R.id.appbar_layout)
	AppBarLayout mAppBarLayout;
	@BindView(R.id.llayout_tab_root)
	LinearLayout llayout_tab_root;
	@BindView(R.id.horizontalScrollView)
	HorizontalScrollView horizontalScrollView;

	/**
	 * Category id of the selected tab; empty means the "全部" tab, in which case sys_sort_id is left
	 * out of the signature map and sent as null.
	 */
	private String mSysSortId = "";
	/**
	 * Index of the selected tab, kept so initTablayout can highlight the same index again after
	 * the tabs are rebuilt on pull-to-refresh.
	 */
	private int mDefaultPosition = 0;//默认栏目
	private int pageSize = 10;
	/**
	 * Next page to request on load-more. getProductList sets it to 2 after requesting page 1, and
	 * onLoadMore increments it after each request.
	 */
	private int pageNumber;
	/**
	 * Sort mode sent as order_type, set by switchUI to "0" through "3".
	 */
	private String mOrderType = "0";
	/**
	 * Generation counter for list requests. Each request captures the current value, and a
	 * response whose captured value no longer matches is ignored, so products from a replaced tab
	 * or sort never mix into the new list.
	 */
	private int mListRequestId = 0;

	private V2_VipRootAdapter mAdapter;

	private List<TextView> textViewList=new ArrayList<TextView>();
	private List<View> viewLineList=new ArrayList<View>();

	/**
	 * Coordinates default to "0" and are only forwarded to the shop list screen.
	 */
	private String mLongitude ="0";
	private String mLatitude ="0";
	private String mSysActId = "";
	private String mSysActName = "";
	/**
	 * Cached scroll view width and half-width; 0 means not measured yet, so they are recomputed
	 * until layout gives a non-zero width.
	 */
	private int scrllViewWidth=0;
	private int scrollViewMiddle=0;

	@Override
	public void initToolbar() {
		mTvTitleName.setText(mSysActName);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		SystemBarHelper.immersiveStatusBar(this);
		SystemBarHelper.setHeightAndPadding(this, mToolbar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getLayoutId() {
		return R.layout.v2_activity_vip_root;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		initView();
		initViewRecyle();
		//获取banner数据
		getBannerData();
		//获取栏目数据
		getTabData();
		//获取商品数据(默认)
		getProductList();
	}

	//获取栏目数据
	private void getTabData() {
		// The same values go into this map and into the API call, and the map is signed by
		// MD5Utils.getSignStr. The timestamp is read back from the map so the value sent is
		// exactly the one that was signed.
		Map<String, String> stringMap1 = new HashMap<String, String>();
		stringMap1.put("user_id", getUserId_2());
		stringMap1.put("province_name", getProvence());
		stringMap1.put("city_name", getCity());
		stringMap1.put("district_name", getDistrict());
		stringMap1.put("sys_act_id", mSysActId);
		stringMap1.put("appid", "YOUR_APP_ID");
		stringMap1.put("timestamp", getTimeStamp());
		stringMap1.put("device_type", "2");

		Network.getApiInterface().getMainType(getUserId_2(), getProvence(), getCity(), getDistrict(), mSysActId,
				"YOUR_APP_ID", stringMap1.get("timestamp"),"2", MD5Utils.getSignStr(stringMap1))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<V2_VipTypeListModel>() {
					@Override
					public void onCompleted() {
						closeDialog();
					}

					@Override
					public void onError(Throwable e) {
						closeDialog();
					}

					@Override
					public void onNext(V2_VipTypeListModel result) {
						// Only code "200" updates the tabs; any other code, or an empty one,
						// leaves the current tabs as they are. A null data list still rebuilds the
						// strip, leaving only the "全部" tab.
						if (TextUtils.isEmpty(result.getCode())) return;

						if (result.getCode().equals("200")) {
							if (result.getData()!=null) {
								initTablayout(result.getData());
							}else {
								List<V2_VipTypeListModel.Data> lists = new ArrayList<V2_VipTypeListModel.Data>();
								initTablayout(lists);
							}
						}
					}
				});
	}

	//初始化栏目
	private void initTablayout(final List<V2_VipTypeListModel.Data> mListTitle) {

		// The strip and both parallel lists are cleared together, so index i in textViewList and
		// viewLineList always matches child i of llayout_tab_root.
		llayout_tab_root.removeAllViews();
		textViewList.clear();
		viewLineList.clear();
		//添加"全部"栏目
		V2_VipTypeListModel.Data item = new V2_VipTypeListModel.Data();
		item.setId("");
		item.setTitle("全部");
		// The synthetic "全部" entry with an empty id is inserted into the caller's list at index 0,
		// shifting every server category by one. As a result, tab index equals list index.
		mListTitle.add(0,item);

		for (int i = 0; i < mListTitle.size(); i++) {
			View view = View.inflate(mContext, R.layout.v2_view_vip_tab, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_name);
			View viewline = (View) view.findViewById(R.id.view_line_2);

			// The view id is the tab index, and the click handler uses it to look up the category
			// and to highlight the tab. For example, the third server category gets id 3 because
			// "全部" is at 0.
			view.setId(i);
			textView.setText(StringUtils.checkNull(mListTitle.get(i).getTitle()));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeTextColor(v.getId());
					changeTextLocation(v);
					mSysSortId = mListTitle.get(v.getId()).getId();
					mDefaultPosition=v.getId();
					// Choosing a tab resets and reloads the list from page 1 with the new category
					// id.
					getProductList();
				}
			});
			textViewList.add(textView);
			viewLineList.add(viewline);
			llayout_tab_root.addView(view);
		}

		// This reapplies the previously selected index, so after a refresh the same position stays
		// highlighted and matches the mSysSortId still in use.
		changeTextColor(mDefaultPosition);

	}

	//选中时改变字体颜色
	private void  changeTextColor(int position){
		// Every tab except the selected one is turned gray with its underline hidden, and the
		// selected tab gets the theme color and a visible underline. The position must be below
		// the child count.
		int size=llayout_tab_root.getChildCount();

		for (int i = 0; i < size; i++) {
			if (i==position) continue;
			textViewList.get(i).setTextColor(ContextCompat.getColor(mContext, R.color.color_black_33));
			viewLineList.get(i).setVisibility(View.INVISIBLE);
		}

		textViewList.get(position).setTextColor(ContextCompat.getColor(mContext,R.color.color_theme));
		viewLineList.get(position).setVisibility(View.VISIBLE);

	}

	//滑动滚动条,让选中的位置处于中间
	private void changeTextLocation(View view){
		// This scrolls so the tab's centre lands in the middle of the scroll view. For example,
		// with a 720 px view (middle 360), a tab at left 500 and 120 wide gives x = 500 - 360 + 60
		// = 200, so the tab centre at 560 shows at 560 - 200 = 360.
		int x=view.getLeft()-getScrollViewMiddle()+getViewWidth(view)/2;
		horizontalScrollView.smoothScrollTo(x,0);  //参数为移动的坐标

	}

	private int getScrollViewMiddle(){
		if (scrollViewMiddle==0){
			scrollViewMiddle=getScrollViewWidth()/2;
		}
		return  scrollViewMiddle;
	}

	private int getScrollViewWidth(){
		if (scrllViewWidth==0) {
			scrllViewWidth = horizontalScrollView.getRight() - horizontalScrollView.getLeft();
		}
		return scrllViewWidth;
	}

	private int getViewWidth(View view){
		int width= view.getRight()-view.getLeft();
		return  width;
	}

	@OnClick({R.id.tv_title_name, R.id.rlayout_menu_one, R.id.rlayout_menu_two, R.id.rlayout_menu_three, R.id.tv_search, R.id.img_push_news, R.id.rlayout_menu_four})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_title_name:
				finish();
				break;
			case R.id.rlayout_menu_one:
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
				startActivity(new Intent(mContext, V2_SearchRootActivity.class)
						.putExtra(_M_SYS_ACT_ID, mSysActId));
				break;
			case R.id.img_push_news:
				startActivity(new Intent(mContext, V2_TabRootNewsActivity.class));
				break;
			case R.id.rlayout_menu_four:

				Intent intent = new Intent(mContext, V2_HuiGouShopListActivity.class);
				intent.putExtra(M_LOCATION_LNG, mLongitude);
				intent.putExtra(M_LOCATION_LAT, mLatitude);
				mContext.startActivity(intent);

				break;
		}
	}

	/**
	 * This resets all four menu texts and label chips to the unselected gray look before switchUI
	 * highlights one of them.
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
		// The app bar collapses, which moves the sort bar and list into view. The chosen order
		// type is set before getProductList, so the new request sends it.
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

	//获取产品数据
	private void getShopListData(int page) {
		Map<String, String> stringMap1 = new HashMap<String, String>();
		stringMap1.put("user_id", getUserId_2());
		stringMap1.put("province_name", getProvence());
		stringMap1.put("city_name", getCity());
		stringMap1.put("district_name", getDistrict());
		stringMap1.put("order_type", mOrderType);
		// sys_sort_id is added only when a category is chosen, matching the null value passed to
		// the API in that case. This keeps the signed parameters equal to the ones sent.
		if (!TextUtils.isEmpty(mSysSortId)) {
			stringMap1.put("sys_sort_id", mSysSortId);
		}
		// mSysActId is sent as both sys_sort_type and sys_act_id, and is signed under both keys.
		stringMap1.put("sys_sort_type", mSysActId);
		stringMap1.put("sys_act_id", mSysActId);
		stringMap1.put("pageSize", ""+pageSize);
		stringMap1.put("pageNumber", ""+page);
		// The generation is captured before the asynchronous call, so the callbacks can tell
		// whether this request is still the current one.
		final int requestId = mListRequestId;
		stringMap1.put("appid", "YOUR_APP_ID");
		stringMap1.put("timestamp", getTimeStamp());
		stringMap1.put("device_type", "2");


		Network.getApiInterface().getMainTypeProductData(getUserId_2(), getProvence(), getCity(), getDistrict(),
				mOrderType, TextUtils.isEmpty(mSysSortId)?null:mSysSortId,mSysActId, mSysActId, pageSize, page,
				"YOUR_APP_ID", stringMap1.get("timestamp"),"2", MD5Utils.getSignStr(stringMap1))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<V2_MainProductModel>() {
					@Override
					public void onCompleted() {
						closeDialog();
					}

					@Override
					public void onError(Throwable e) {
						closeDialog();
						// On failure of the current request, pageNumber is rolled back to the
						// failed page so the next load-more retries it, and pauseMore halts
						// automatic loading.
						if (requestId == mListRequestId) {
							pageNumber = page;
							mAdapter.pauseMore();
						}
					}

					@Override
					public void onNext(V2_MainProductModel result) {
						if (requestId != mListRequestId) return;
						if (TextUtils.isEmpty(result.getCode())) return;

						if (result.getCode().equals("200")) {
							// A page that returns "200" with no items ends paging through
							// stopMore. Non-200 codes are ignored without changing the adapter.
							if (result.getData() != null && result.getData().size() > 0) {
								mAdapter.addAll(result.getData());
							} else {
								//没有更多数据
								mAdapter.stopMore();
							}
						}
					}
				});
	}

	//获取主题banner数据
	private void getBannerData() {

		Map<String, String> stringMap1 = new HashMap<String, String>();
		stringMap1.put("user_id", getUserId_2());
		stringMap1.put("province_name", getProvence());
		stringMap1.put("city_name", getCity());
		stringMap1.put("district_name", getDistrict());
		stringMap1.put("sys_act_id", mSysActId);
		stringMap1.put("appid", "YOUR_APP_ID");
		stringMap1.put("timestamp", getTimeStamp());
		stringMap1.put("device_type", "2");

		Network.getApiInterface().getVipSlideBanner(getUserId_2(), getProvence(), getCity(), getDistrict(), mSysActId,
				"YOUR_APP_ID",stringMap1.get("timestamp"),"2", MD5Utils.getSignStr(stringMap1))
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
						if (TextUtils.isEmpty(result.getCode())) return;


						if (result.getCode().equals("200")) {
							// The banner keeps its old images unless the server returns at least
							// one item.
							if (result.getData() != null && result.getData().size() > 0) {
								mBannerRecommend.setData(result.getData(), null);
							}
						}
					}
				});
	}

	private void initViewRecyle() {
		mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
		// A transparent 10 dp divider also follows the last item, which gives spacing below it.
		DividerDecoration itemDecoration = new DividerDecoration(
				ContextCompat.getColor(mContext, R.color.transparent),
				ScreenUtils.dip2px(mContext, 10),
				0, 0);
		itemDecoration.setDrawLastItem(true);
		mRecyclerViewMain.addItemDecoration(itemDecoration);
		mAdapter = new V2_VipRootAdapter(mContext);
		dealWithAdapter(mAdapter);
	}

	private void dealWithAdapter(final RecyclerArrayAdapter<V2_MainProductModel.Data> adapter) {
		mRecyclerViewMain.setAdapterWithProgress(adapter);
		mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme, R.color.color_theme,
				R.color.color_theme, R.color.color_theme);
		// This activity is registered as the load-more listener, so reaching the list end calls
		// onLoadMore with the paging state kept here.
		adapter.setMore(R.layout.view_load_more_layout, this);
		adapter.setError(R.layout.view_error_layout);//当出错时显示出的布局
		adapter.setNoMore(R.layout.view_no_more_layout);
		adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// A tapped product opens the goods detail screen with its id.
				V2_MainProductModel.Data item = adapter.getItem(position);
				Intent intent = new Intent(mContext, GoodsDetail3Activity.class);
				intent.putExtra("goods_id", item.getId());
				mContext.startActivity(intent);
			}
		});
	}

	private void initView() {
		// A missing message_count extra defaults to 0, which hides the badge.
		int message_count = getIntent().getIntExtra("message_count", 0);
		updatePushCount(message_count);
		mSysActId = getIntent().getStringExtra(_M_SYS_ACT_ID);
		mSysActName = getIntent().getStringExtra(_M_SYS_ACT_NAME);
		//获取附近商超的经纬度
		mLongitude = getIntent().getStringExtra(M_LOCATION_LNG);
		mLatitude = getIntent().getStringExtra(M_LOCATION_LAT);
		// A missing or empty coordinate becomes "0", so the shop list always receives a string
		// value.
		if (TextUtils.isEmpty(mLongitude)) {
			mLongitude = "0";
		}

		if (TextUtils.isEmpty(mLatitude)) {
			mLatitude = "0";
		}


		// The banner height is screen width divided by 2.2, truncated. For example, a 1080 px wide
		// screen gives 490 px.
		int height = (int) (ScreenUtils.getScreenWidth(mContext) / 2.2);
		mBannerRecommend.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		mBannerRecommend.setAdapter(new BGABanner.Adapter<ImageView, HomeBannerModel.Data>() {
			@Override
			public void fillBannerItem(BGABanner banner, ImageView itemView, HomeBannerModel.Data model, int position) {
				// An empty image URL is replaced with the literal "null" instead of being passed
				// to Glide.
				Glide.with(mContext).load(TextUtils.isEmpty(model.getImage_url())?"null":model.getImage_url()).into(itemView);
			}
		});
		mBannerRecommend.setDelegate(new BGABanner.Delegate<ImageView, HomeBannerModel.Data>() {
			@Override
			public void onBannerItemClick(BGABanner banner, ImageView itemView, HomeBannerModel.Data item, int position) {
				// click_type picks the action: "0" shop detail, "1" goods detail, "2" web page,
				// "3" full-screen image. The try block catches any exception, such as a null
				// click_type, and only prints it.
				try {
					String click_type = item.getClick_type();
					CustomLog.i(TAG, "click_type：" + click_type);
					CustomLog.i(TAG, "\nitem：" + item.toString());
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
							Intent intent = new Intent(mContext, GoodsDetail3Activity.class);
							intent.putExtra("goods_id", commodity_id);
							startActivity(intent);
						}
					} else if (click_type.equals("2")) {
						String is_need_token = item.getIs_need_token();
						String click_url = item.getClick_url();
						if (!TextUtils.isEmpty(click_url) && !TextUtils.isEmpty(is_need_token)) {
							// When the item requires a token, the user token is appended as the
							// query string. Both the URL and the flag must be non-empty for the
							// page to open.
							if (is_need_token.equals("1")) {
								click_url = click_url + "?token=" + getToken();
							}
							CustomLog.i(TAG, "mH5Url:" + item.getClick_url());


							Intent intent = new Intent(mContext, H5DetailActivity.class);
							intent.putExtra("h5_title_name", "");
							intent.putExtra("h5_url", click_url);
							startActivity(intent);
						}
					} else if (click_type.equals("3")) {
						String image_url = item.getImage_url();
						if (!TextUtils.isEmpty(image_url)) {

							ArrayList<String> list = new ArrayList<>();
							list.add(image_url);
							// The viewer gets a one-image list but the banner's position as the
							// start index; downloading is disabled.
							PictureConfig pictureConfig = new PictureConfig.Builder()
									.setListData(list)
									.setPosition(position)
									.setDownloadPath("天天关注")
									.setIsShowNumber(false)
									.needDownload(false)
									.setPlacrHolder(R.drawable.icon_header_default)
									.build();
							ImagePagerActivity.startActivity(mContext, pictureConfig);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
		mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				// The header closes after a fixed 2000 ms no matter how the three requests end.
				// Refresh reloads the banner, rebuilds the tabs and restarts the list at page 1
				// with the current tab and sort.
				refreshLayout.finishRefresh(2000);
				getBannerData();
				getTabData();
				getProductList();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// Banner auto play runs only while the screen is started, and onStop stops it again.
		mBannerRecommend.startAutoPlay();

	}

	@Override
	public void onStop() {
		super.onStop();
		mBannerRecommend.stopAutoPlay();
	}

	//获取产品列表
	private void getProductList() {
		// Incrementing the generation first makes callbacks of any request still in flight drop
		// their results before the adapter is cleared and page 1 is requested.
		mListRequestId++;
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
	 * A count of 0 hides the badge and any other count is shown through UnreadMsgUtils. A null
	 * view is skipped, and exceptions are only printed.
	 */
	public void updatePushCount(int count) {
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
}
