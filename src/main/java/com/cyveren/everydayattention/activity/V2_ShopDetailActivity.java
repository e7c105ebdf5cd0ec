/*
 * Shows one shop's detail page: a header with the shop's info, a left list of product categories
 * and a right, paged list of that category's products, where the user can set quantities and pick
 * specifications before adding everything to the cart in one request. initViews reads the intent,
 * builds both lists and calls getShopDetailData; its result fills the header and the category
 * list, selects the first category and calls onRefresh, which loads page 1 of products, while
 * onLoadMore fetches later pages through mPageNumber. Category taps, pull-to-refresh and an
 * EventBus event all reload through the same methods and share mCurrentSortId, mPageNumber and
 * mIsCanClick. Each request puts its parameters into a map, signs it with MD5Utils.getSignStr, and
 * sends the same values, including the same timestamp, with the sign.
 */
package com.cyveren.everydayattention.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.V2_ShopDetailLeftAdapter;
import com.cyveren.everydayattention.adapter.V2_ShopDetailRightAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.dialog.InputDialog;
import com.cyveren.everydayattention.dialog.SpecifictionDialog2;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.entity.AddCartMoreEntity;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.cyveren.everydayattention.model.V2_ShopDetailProductListModel;
import com.cyveren.everydayattention.utils.BezierTypeEvaluator;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.ShareUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.squareup.picasso.Picasso;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the product list's pull-to-refresh listener and as its load-more listener through the
 * two interfaces it implements.
 */
public class V2_ShopDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnLoadMoreListener {
    private static final String TAG = "V2_ShopDetailActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_shop_name)
    TextView mTvShopName;
    @BindView(R.id.tv_shop_notice)
    TextView mTvShopNotice;
    @BindView(R.id.img_shop_pic)
    ImageView mImgShopPic;
    @BindView(R.id.rating_bar_shop)
    ScaleRatingBar mRatingBarShop;
    @BindView(R.id.tv_shop_other_one)
    TextView mTvShopOtherOne;
    @BindView(R.id.tv_shop_other_two)
    TextView mTvShopOtherTwo;
    @BindView(R.id.tv_shop_other_three)
    TextView mTvShopOtherThree;
    @BindView(R.id.recycler_view_left)
    EasyRecyclerView mRecyclerViewLeft;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.img_shopcart_label)
    ImageView mImgShopCartLabel;
    @BindView(R.id.img_collection_label)
    ImageView mImgCollectionLabel;
    @BindView(R.id.coordinator_root)
    RelativeLayout mRlayoutRoot;
    /**
     * Read from the intent; sent with the detail and favorite requests, set as shop_id on every
     * cart entry and passed to the payment screen.
     */
    private String mShopId = "";
    private String mShopContact = "";//联系店铺的电话
    private String mShareUrl = "";//分享店铺的url
    //是否显示输入支付金额的弹窗
    public static final String M_SHOW_PAY_DIALOG = "show_pay_dialog";
    public static final String M_SHOP_ID = "shop_id";
    private boolean mIsShowPayDialog = false;
    /**
     * Category whose products fill the right list; empty until the detail request sets it to the
     * first category, then changed by left-list taps, and sent as sort_id.
     */
    private String mCurrentSortId = "";

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_shop_detail;
    }

    /**
     * Reacts only to events of EVENT_TYPE whose extra data is 5: the category list is cleared and
     * the detail is fetched with refreshTop true, so the header, the categories and page 1 of
     * products all reload.
     */
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.EVENT_TYPE && event.getExtraData() == 5) {
            CustomLog.i("TAG", "收到公共EventBus的消息，开始更新");
            mLeftAdapter.clear();
            getShopDetailData(true);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registered before any request starts and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initIntent();
        initRecyclerView();
        // The loading dialog opened here is closed by the request callbacks.
        showDialog();
        getShopDetailData(true);
    }

    /**
     * The left adapter holds categories and tracks the highlighted sort id; mAdapter holds the
     * product rows, whose counts and chosen labels are edited in place.
     */
    private V2_ShopDetailLeftAdapter mLeftAdapter;
    private V2_ShopDetailRightAdapter mAdapter;

    /**
     * Next page that load-more will request: onRefresh fetches page 1 and sets it to 2, and each
     * onLoadMore fetches the current value and then increments it, so refresh, load, load asks for
     * pages 1, 2, 3.
     */
    private int mPageNumber = 1;//加载更多的页数，起始值为1
    private int mPageSize = 10;//默认每一页有多少条数据

    private void initRecyclerView() {
        mRecyclerViewLeft.setLayoutManager(new LinearLayoutManager(mContext));
        mLeftAdapter = new V2_ShopDetailLeftAdapter(mContext);
        dealWithAdapterType(mLeftAdapter);
        // Pulling the category list clears it and refetches with refreshTop false, so header
        // fields keep their values while categories reload, the first one is reselected and
        // products reload from page 1.
        mRecyclerViewLeft.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLeftAdapter.clear();
                getShopDetailData(false);
            }
        });

        // The 12dp value is used as both side insets of the 1dp product divider, and a divider is
        // drawn after the last row too.
        int padding = ScreenUtils.dip2px(mContext, 12);
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), padding, padding);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new V2_ShopDetailRightAdapter(mContext);
        mAdapter.setShopOnClickListtener(new V2_ShopDetailRightAdapter.OnShopOnClickListtener() {
            @Override
            public void clickGoods(String goodId) {
                //点击商品跳转到商品详情页面
                Intent intent = new Intent(mContext, GoodsDetail3Activity.class);
                intent.putExtra("goods_id", goodId);
                startActivity(intent);
            }

            @Override
            public void clickSpecifiction(V2_ShopDetailProductListModel.Data item, int position) {
                // Opens the specification dialog only when the product has labels; an empty or
                // null list gives a snackbar instead.
                if (item.getLabel_list() != null && item.getLabel_list().size() != 0) {
                    //选择规格
                    selectSpecification(item, position, item.getType());
                } else {
                    SnackbarUtil.showSnackbarShort(mRlayoutRoot, "规格为空");
                }
            }

            @Override
            public void add(View view, V2_ShopDetailProductListModel.Data item, int position) {
                // Only the local count changes and nothing is sent; getSelectedProducts reads
                // good_num later, but only for products without labels.
                int goodNum = item.getGood_num();
                goodNum = goodNum + 1;
                item.setGood_num(goodNum);
                //添加购物车动画
                addGoodsToShopCart(view);
                mAdapter.notifyItemChanged(position);

            }

            @Override
            public void remove(View view, V2_ShopDetailProductListModel.Data item, int position) {
                int goodNum = item.getGood_num();
                // The count never drops below zero, so tapping remove at zero does nothing.
                if (goodNum > 0) {
                    goodNum = goodNum - 1;
                    item.setGood_num(goodNum);
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
        dealWithAdapter(mAdapter);
        mRecyclerViewMain.setRefreshListener(this);
    }

    //处理RecyclerView的类型
    private void dealWithAdapterType(final RecyclerArrayAdapter<ShopDetailModel.Data.SortList> adapter) {
        mRecyclerViewLeft.setAdapter(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme);
        adapter.setNoMore(R.layout.view_no_more_layout);
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // While a product request runs, mIsCanClick is false, so extra category taps are
                // ignored until that request completes or fails.
                if (mIsCanClick) {
                    mIsCanClick = false;
                    ShopDetailModel.Data.SortList item = adapter.getItem(position);
                    mCurrentSortId = item.getSort_id();
                    // The adapter gets the new id before the redraw so the tapped row is drawn as
                    // the current one.
                    mLeftAdapter.setmCurrentSortId(mCurrentSortId);
                    mLeftAdapter.notifyDataSetChanged();
                    onRefresh();
                }
            }
        });
    }

    /**
     * Cleared by a category tap and set true again in getData's onCompleted and onError.
     */
    private boolean mIsCanClick = true;

    private void dealWithAdapter(final RecyclerArrayAdapter<V2_ShopDetailProductListModel.Data> adapter) {
        // The progress view stays shown until data arrives or showRecycler is called; setMore
        // registers this activity as the load-more listener behind the footer layout.
        mRecyclerViewMain.setAdapterWithProgress(adapter);
        mRecyclerViewMain.setRefreshingColorResources(R.color.color_theme);
        adapter.setMore(R.layout.view_load_more_layout, this);
        adapter.setError(R.layout.view_error_layout);
        adapter.setNoMore(R.layout.view_no_more_layout);
    }

    @Override
    public void onRefresh() {
        mAdapter.clear();
        mRecyclerViewMain.showProgress();
        getData(1);
        mPageNumber = 2;
    }

    @Override
    public void onLoadMore() {
        getData(mPageNumber);
        mPageNumber++;
    }

    /**
     * page is the 1-based page sent as pageNumber; the timestamp is read back from the map so the
     * signed value and the sent value match.
     */
    private void getData(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("sort_id", mCurrentSortId);
        map.put("pageSize", mPageSize + "");//每页10条数据
        map.put("pageNumber", page + "");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");//安卓用户
        Network.getApiInterface().getShopDetailProductData(getUserId_2(), mCurrentSortId, mPageSize, page, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_ShopDetailProductListModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                        mIsCanClick = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the progress view is swapped for the list and the load-more
                        // footer stops, so the screen is not left spinning.
                        closeDialog();
                        mRecyclerViewMain.showRecycler();
                        mAdapter.stopMore();
                        mIsCanClick = true;
                    }

                    @Override
                    public void onNext(V2_ShopDetailProductListModel result) {
                        // Code "200" means success: a non-empty page is appended, and an empty
                        // page means no more data, so the footer stops; any other code stops
                        // paging too and shows the server message with a retry fallback.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            //获取数据成功
                            if (result.getData() != null && result.getData().size() > 0) {
                                mAdapter.addAll(result.getData());
                            } else {
                                //没有更多数据了
                                mRecyclerViewMain.showRecycler();
                                mAdapter.stopMore();
                            }
                        } else {
                            mRecyclerViewMain.showRecycler();
                            mAdapter.stopMore();
                            SnackbarUtil.showSnackbarShort(mRlayoutRoot, result.getMsg(), "获取数据失败，请重试");
                        }
                    }
                });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIsShowPayDialog && getCheckLoged()) {
            showInputDialog();
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        mShopId = intent.getStringExtra(M_SHOP_ID);
        mIsShowPayDialog = intent.getBooleanExtra(M_SHOW_PAY_DIALOG, false);
    }

    @Override
    public void initToolbar() {
        // The empty title keeps the toolbar blank; the immersive status bar is set before the
        // toolbar's height and padding are adjusted for it.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
    protected void onResume() {
        super.onResume();
        CustomLog.i(TAG, "商家详情的onResume方法执行了");
    }

    @Override
    protected void onPause() {
        super.onPause();
        CustomLog.i(TAG, "商家详情的onPause方法执行了");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the registration made in initViews so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        CustomLog.i(TAG, "商家详情的onDestroy方法执行了");
    }

    //查看规格
    private void selectSpecification(final V2_ShopDetailProductListModel.Data itemGood, final int position, String mProductType) {
        List<V2_ShopDetailProductListModel.Data.LabelList> label_list = itemGood.getLabel_list();//商品规格列表
        List<ShopDetailModel.Data.SortList.ProductList.LabelList> mList = new ArrayList<>();
        for (int i = 0; i < label_list.size(); i++) {
            ShopDetailModel.Data.SortList.ProductList.LabelList entity = new ShopDetailModel.Data.SortList.ProductList.LabelList();
            entity.setLabel_id(label_list.get(i).getLabel_id());
            entity.setLabel_name(label_list.get(i).getLabel_name());
            entity.setLabel_price(label_list.get(i).getLabel_price());
            entity.setLabel_stock_num(label_list.get(i).getLabel_stock_num());
            entity.setSeleted(label_list.get(i).isSeleted());
            entity.setSelectNum(label_list.get(i).getSelectNum() == 0 ? 1 : label_list.get(i).getSelectNum());
            mList.add(entity);
        }
        final SpecifictionDialog2 dialog = new SpecifictionDialog2(mContext, mProductType);
        dialog.setOnClickListener(new SpecifictionDialog2.OnClickListener() {
            @Override
            public void itemClick(ShopDetailModel.Data.SortList.ProductList.LabelList item) {
                // A null item or a zero count keeps the dialog open with a prompt.
                if (item == null || item.getSelectNum() == 0) {
                    SnackbarUtil.showSnackbarShort(mRlayoutRoot, "至少选择一个吧");
                } else {
                    // Single selection: the matching label takes the chosen count and is marked
                    // selected, and every other label is reset to 0 and unselected, e.g. labels A
                    // and B with B chosen at 3 end as A 0/off and B 3/on; the row then shows the
                    // label's name and price.
                    List<V2_ShopDetailProductListModel.Data.LabelList> mList = itemGood.getLabel_list();//商品规格列表
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getLabel_id().equals(item.getLabel_id())) {
                            mList.get(i).setSelectNum(item.getSelectNum());
                            mList.get(i).setSeleted(true);
                            itemGood.setProduct_name(StringUtils.checkNull(item.getLabel_name()));
                            itemGood.setProduct_price(item.getLabel_price());
                        } else {
                            mList.get(i).setSelectNum(0);
                            mList.get(i).setSeleted(false);
                        }
                    }
                    mAdapter.notifyItemChanged(position);
                    dialog.dismiss();
                }
            }
        });
        dialog.initView();
        dialog.setData(mList, itemGood.getProduct_name());
        dialog.show();
    }

    //添加至购物车的动画
    private void addGoodsToShopCart(View view) {
        //起始点
        int[] startPosition = new int[2];
        //结束点
        int[] endPosition = new int[2];
        //获取起始点和结束点的在屏幕上坐标
        view.getLocationOnScreen(startPosition);
        // Both points are screen coordinates; the Bezier control point takes the cart's x and the
        // tapped view's y.
        mImgShopCartLabel.getLocationOnScreen(endPosition);
        //起始点坐标
        final PointF startF = new PointF();
        //结束点坐标
        PointF endF = new PointF();
        //控制点坐标
        PointF controllF = new PointF();
        //起始点坐标
        startF.x = startPosition[0];
        startF.y = startPosition[1];
        //结束点坐标
        endF.x = endPosition[0];
        endF.y = endPosition[1];
        //控制点
        controllF.x = endF.x;
        controllF.y = startF.y;
        // A temporary 23dp image added to the root view; the end listener removes it so each tap
        // leaves no view behind.
        final ImageView imageView = new ImageView(this);
        mRlayoutRoot.addView(imageView);
        imageView.setImageResource(R.drawable.icon_animation_add);
        imageView.getLayoutParams().width = ScreenUtils.dip2px(mContext, 23);
        imageView.getLayoutParams().height = ScreenUtils.dip2px(mContext, 23);
        imageView.setX(startF.x);
        imageView.setY(startF.y);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierTypeEvaluator(controllF), startF, endF);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                imageView.setX(pointF.x);
                imageView.setY(pointF.y);
                Log.i("wangjtiao", "viewF:" + view.getX() + "," + view.getY());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRlayoutRoot.removeView(imageView);
            }
        });
        // The cart icon scales to 0.6 and back on both axes with acceleration.
        ObjectAnimator objectAnimatorX = new ObjectAnimator();
        objectAnimatorX = ObjectAnimator.ofFloat(mImgShopCartLabel, "scaleX", 1.0f, 0.6f, 1.0f);
        ObjectAnimator objectAnimatorY = new ObjectAnimator();
        objectAnimatorY = ObjectAnimator.ofFloat(mImgShopCartLabel, "scaleY", 1.0f, 0.6f, 1.0f);
        objectAnimatorX.setInterpolator(new AccelerateInterpolator());
        objectAnimatorY.setInterpolator(new AccelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        // The pulse starts only after the flight ends; setDuration on the set gives each child
        // 400ms, so the whole effect takes about 800ms.
        set.play(objectAnimatorX).with(objectAnimatorY).after(valueAnimator);
        set.setDuration(400);
        set.start();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @OnClick({R.id.rlayout_contact_shop_root, R.id.tv_buy_now, R.id.img_share_label, R.id.img_shopcart_label, R.id.img_collection_label, R.id.rlayout_pay_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlayout_contact_shop_root:
                callPhone(mRlayoutRoot, 1, mShopContact);
                break;
            case R.id.tv_buy_now:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    showInputDialog();
                }
                break;
            case R.id.img_share_label:
                if (!TextUtils.isEmpty(mShareUrl)) {
                    ShareUtils.showShareWithUrl(mContext, mShareUrl, mShopName, mShopInfo, mShopLogo);
                }
                break;
            case R.id.img_shopcart_label:
                startActivity(new Intent(mContext, V2_TabRootActivity.class));
                break;
            case R.id.img_collection_label:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    doAddCollection();
                }
                break;
            case R.id.rlayout_pay_root:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // The loading dialog opens before the selection is collected; it is closed
                    // here when nothing is chosen and by the cart request callbacks otherwise.
                    showDialog();
                    List<AddCartMoreEntity> mSelectList = getSelectedProducts();
                    if (mSelectList != null && mSelectList.size() != 0) {
                        //添加至购物车
                        doAddShopCartMore(mSelectList);
                    } else {
                        SnackbarUtil.showSnackbarShort(mRlayoutRoot, "未选择任何商品");
                        closeDialog();
                    }
                }
                break;
        }
    }

    /**
     * 显示输入金额的Dialog
     */
    private void showInputDialog() {
        final InputDialog dialog = new InputDialog(mContext);
        dialog.setOnClickTipDialogListener(new InputDialog.OnClickTipDialogListener() {
            @Override
            public void left() {
                dialog.dismiss();
            }

            @Override
            public void right(String text) {
                try {
                    if (TextUtils.isEmpty(text)) {
                        SnackbarUtil.showSnackbarShort(mRlayoutRoot, "请输入支付金额");
                    } else if (Double.parseDouble(text) == 0) {
                        SnackbarUtil.showSnackbarShort(mRlayoutRoot, "金额不能为0");
                    } else {
                        Intent intentDirect = new Intent(mContext, PayDirectActivity.class);
                        intentDirect.putExtra("shop_id", mShopId);
                        intentDirect.putExtra("shop_name", mShopName);
                        intentDirect.putExtra("total_price", text);
                        startActivity(intentDirect);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomLog.i(TAG, "金额转化错误" + e.toString());
                }
            }
        });
        dialog.show();
    }

    /**
     * Set from the detail response and flipped locally after each successful favorite request.
     */
    private int mIsCollection = 0;//店铺是否被收藏，0表示没有收藏，1表示已经收藏
    private String mShopName = "";//店铺的名称
    private String mShopInfo = "";//店铺的简介
    private String mShopLogo = "";//店铺的顶部图片

    /**
     * refreshTop chooses whether the header fields and the share and contact values are rewritten
     * or only the categories reload.
     */
    private void getShopDetailData(final boolean refreshTop) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("shop_id", mShopId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");//安卓用户
        Network.getApiInterface()
                .getHomeShopDetailData(getUserId_2(), mShopId, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShopDetailModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(ShopDetailModel result) {
                        initData(result, refreshTop);
                    }
                });
    }

    private void initData(ShopDetailModel result, boolean refreshTop) {
        // Only code "200" with non-null data is used; other codes show the server message.
        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
            ShopDetailModel.Data data = result.getData();
            if (data != null) {
                if (refreshTop) {
                    mShareUrl = data.getShare_url();
                    mShopName = data.getShop_name();
                    mShopInfo = data.getShop_notice();
                    mShopLogo = data.getTop_img_url();
                    mTvShopName.setText(StringUtils.checkNull(mShopName));
                    mTvShopNotice.setText(StringUtils.checkNull(mShopInfo));
                    // An empty logo is replaced by a non-empty placeholder path, since Picasso
                    // rejects an empty path.
                    Picasso.with(mContext).load(TextUtils.isEmpty(mShopLogo) ? "null" : mShopLogo).into(mImgShopPic);
                    mRatingBarShop.setRating(data.getShop_level());
                    mShopContact = data.getShop_contact();
                    mTvShopOtherOne.setText("服务内容及项目：" + StringUtils.checkNull(data.getService_content()));
                    mTvShopOtherTwo.setText("店铺地址：" + StringUtils.checkNull(data.getShop_address()));
                    mTvShopOtherThree.setText("服务电话：" + StringUtils.checkNull(mShopContact));
                    mIsCollection = data.getIs_collection();
                    if (mIsCollection == 1) {
                        mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_check);
                    } else {
                        mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_uncheck);
                    }
                }
                List<ShopDetailModel.Data.SortList> mSortList = data.getSort_list();
                // The first category becomes current and is highlighted, the list gets no
                // load-more footer, and products reload from page 1; an empty category list leaves
                // the products unloaded.
                if (mSortList != null && mSortList.size() > 0) {
                    mCurrentSortId = mSortList.get(0).getSort_id();
                    mLeftAdapter.setmCurrentSortId(mCurrentSortId);
                    mLeftAdapter.addAll(mSortList);
                    mLeftAdapter.stopMore();
                    //重新刷新右边RecyclerView列表
                    onRefresh();
                }
            }
        } else {
            SnackbarUtil.showSnackbarShort(mRlayoutRoot, result.getMsg(), "获取数据失败，请重试");
        }
    }

    /**
     * 添加多个商品到购物车
     */
    private void doAddShopCartMore(List<AddCartMoreEntity> products) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < products.size(); i++) {
                AddCartMoreEntity item = products.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("product_id", item.getProduct_id());
                int mIsHaveLabel = item.getIs_have_label();
                jsonObject.put("is_have_label", mIsHaveLabel + "");
                if (mIsHaveLabel == 1) {
                    jsonObject.put("label_id", item.getLabel_id());
                }
                jsonObject.put("shop_id", item.getShop_id());
                jsonObject.put("num", item.getNum());
                array.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            CustomLog.i(TAG, "打印的选商品的json信息：" + array.toString());
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("product_info", array.toString());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");//安卓用户
        // The form body repeats the signed map's values and adds the sign computed over that map,
        // so both must hold the same fields.
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId_2());
        params.add("product_info", array.toString());
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));
        Network.getApiInterface()
                .addShopCartMore(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                        // After the stream completes, event code 2 is posted through EventFactory.
                        EventFactory.sendEvent(2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SnackbarUtil.showSnackbarShort(mRlayoutRoot, "网络异常，请重试");
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mRlayoutRoot, "加入购物车成功");
                        } else {
                            SnackbarUtil.showSnackbarShort(mRlayoutRoot, result.getMsg(), "加入购物车失败，请重试");
                        }
                    }
                });
    }

    /**
     * Collects cart entries from the loaded product rows only: a product with is_have_label 0
     * gives one entry when good_num is above 0, and any other product gives one entry per label
     * that is selected and has a count above 0.
     */
    private List<AddCartMoreEntity> getSelectedProducts() {
        List<AddCartMoreEntity> products = new ArrayList<>();
        List<V2_ShopDetailProductListModel.Data> productLists = mAdapter.getAllData();
        if (productLists != null && productLists.size() > 0) {
            //遍历商品列表，并获取选中的数量
            for (int i1 = 0; i1 < productLists.size(); i1++) {
                V2_ShopDetailProductListModel.Data productInfo = productLists.get(i1);
                int isLabel = productInfo.getIs_have_label();//返回1的话表示有规格
                String productId = productInfo.getProduct_id();
                if (isLabel == 0) {
                    //没有标签的话直接添加商品
                    int num = productInfo.getGood_num();
                    if (num > 0) {
                        // Unlabeled entries carry is_have_label 0 and a null label id; e.g. a
                        // plain product at 2 and a labeled product with label B at 3 give two
                        // entries.
                        products.add(new AddCartMoreEntity(productId, 0, null, mShopId, num));
                    }
                } else {
                    List<V2_ShopDetailProductListModel.Data.LabelList> labelLists = productInfo.getLabel_list();
                    for (int i2 = 0; i2 < labelLists.size(); i2++) {
                        V2_ShopDetailProductListModel.Data.LabelList itemLabel = labelLists.get(i2);
                        int num = itemLabel.getSelectNum();
                        if (num > 0) {
                            if (itemLabel.isSeleted()) {
                                String labelId = itemLabel.getLabel_id();
                                products.add(new AddCartMoreEntity(productId, 1, labelId, mShopId, num));
                            }
                        }
                    }
                }
            }
        }
        return products;
    }

    //添加店铺收藏
    private void doAddCollection() {
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", mShopId);
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");//安卓用户
        Network.getApiInterface()
                .updateShopCollection(mShopId, getUserId_2(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (mIsCollection == 1) {
                                //由收藏变成未收藏
                                mIsCollection = 0;
                                mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_uncheck);
                                SnackbarUtil.showSnackbarShort(mRlayoutRoot, "已取消收藏");
                            } else {
                                //由未收藏变成收藏
                                mIsCollection = 1;
                                mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_check);
                                SnackbarUtil.showSnackbarShort(mRlayoutRoot, "收藏成功");
                            }
                        } else {
                            SnackbarUtil.showSnackbarShort(mRlayoutRoot, result.getMsg(), "操作失败");
                        }
                    }
                });
    }
}
