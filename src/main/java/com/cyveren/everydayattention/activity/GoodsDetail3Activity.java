/*
 * Shows one product's detail page and the buy, cart, collect and share actions on it. initViews
 * reads the product id and optional share key from the Intent and builds a header view that
 * becomes the header row of a comment list. It then fires three independent signed requests:
 * detail, comments and a browsing reward. The detail response fills the header and the shared
 * fields mLabelList, mIsHaveLabel, mProductType, mShopId and mShareUrl, so the later actions only
 * behave correctly once it has arrived. Buying either opens a specification dialog or goes
 * straight to a server check that opens the order-filling screen. Adding to cart posts either a
 * single product or the selected specification entries.
 */
package com.cyveren.everydayattention.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.ProductEvaluateOneAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.dialog.SpecifictionDialog2;
import com.cyveren.everydayattention.dialog.V2_GetMoneySuccessDialog;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.ProductCommentModel;
import com.cyveren.everydayattention.model.ProductDetailModel;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.cyveren.everydayattention.model.ShoppingCartListModel;
import com.cyveren.everydayattention.model.V2_CheckProductModel;
import com.cyveren.everydayattention.model.V2_GetFrameInfoModel;
import com.cyveren.everydayattention.model.V2_GetShareKeyModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.ShareUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.squareup.picasso.Picasso;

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
 * Every request here is built the same way: a map of the request fields is signed with
 * MD5Utils.getSignStr, and the same values plus the signature are sent as query parameters or a
 * form body, so a field added to one side must be added to the other.
 */
public class GoodsDetail3Activity extends BaseActivity {

    /**
     * Tag used for every CustomLog call in this activity.
     */
    private static final String TAG = "GoodsDetailActivity";

    /**
     * Intent extra carrying the product id; when it is missing or empty, initIntent shows a dialog
     * that closes the page.
     */
    public static final String M_GOODS_ID = "goods_id";
    /**
     * Intent extra carrying an optional share key; the same key name is reused when forwarding it
     * to FillInOrderActivity in startNext.
     */
    public static final String _M_SHARE_KEY = "SHARE_KEY";

    /**
     * Product type from the detail response ("2" or "1" per the comments in initData); initV2Need
     * can overwrite it with "2", and it is handed to the specification dialog.
     */
    private String mProductType = "";
    private String mShopUserId = "";
    private String mShopContact = "";
    private String mCustomerNo = "";
    private String mShopLogo = "";
    private String mProductName = "";
    private String mProductInfo = "";
    /**
     * Specification entries of the product, replaced wholesale on each detail load, so a reload
     * drops any earlier selection. Besides server data, each entry holds the selection state
     * (seleted flag and selectNum) written by the dialog callback and read by both getProductList
     * and getSelectedProducts. It starts empty, so opening the dialog before the detail arrives
     * only shows the "empty" snackbar.
     */
    private List<ProductDetailModel.Data.Label> mLabelList = new ArrayList<>();
    private String mProductId = "";
    /**
     * Shop id from the detail response; it stays empty until then and is sent with coupon, shop,
     * order and cart actions.
     */
    private String mShopId = "";
    /**
     * Share link from the detail response; while it is empty the share button does nothing.
     */
    private String mShareUrl = "";

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.img_share_label)
    ImageView mImgShareLabel;
    @BindView(R.id.img_collection_label)
    ImageView mImgCollectionLabel;
    @BindView(R.id.tv_add_cart)
    TextView tv_add_cart;
    /**
     * Inflated once in initHeader and returned by the adapter's header item, so the widget fields
     * found in initHeader keep pointing at the displayed views.
     */
    private View mHeaderView;
    private BGABanner mBannerRecommend;
    private TextView mTvProductName, tv_product_cuxiao, mTvProductInfo, tv_product_express, mTvStatusCheck, mTvSaleCount, mTvStockCount, mTvProductOldPrice;
    private TextView mTvProductPrice, mTvEvaluateCount, mTvShopName, mTvShopIntroduce;
    private ProductEvaluateOneAdapter mAdapter;
    private ImageView mImgShopPic;
    private RelativeLayout mBtnSelectSpcifications;
    /**
     * 1 means the product has specifications; this decides whether buy and add-to-cart open the
     * dialog or use the plain quantity counter.
     */
    private int mIsHaveLabel = 0;
    /**
     * Null when the Intent has no share key; all checks on it use TextUtils.isEmpty, which treats
     * null as empty.
     */
    private String share_key = "";
    /**
     * Cleared by initV2Need for activity ids 2, 10, 3 and 11; when false, the plus button does
     * nothing and the dialog is told counts cannot change.
     */
    private boolean mIsChangeCount = true;
    private boolean mIsOnlyAddress = false;
    private LinearLayout llayout_num_root;
    private ImageView imageview_reduce_goods, imageview_add_goods;
    private TextView tv_goods_num;
    /**
     * Quantity for products without specifications; it starts at 1 and the minus button stops at
     * 1.
     */
    private int mSelectCount = 1;
    /**
     * 1 when the user has collected the product; loaded from the detail response and flipped
     * locally after each successful toggle.
     */
    private int mIsCollection = 0;

    /**
     * Converts every Label into the LabelList type that SpecifictionDialog2 expects, carrying the
     * id, name, price, stock and current selection. type is passed through: 0 only records a
     * choice, 1 buys and 2 adds to cart once the user confirms.
     */
    private synchronized void showLable(int type) {
        if (mLabelList != null && mLabelList.size() > 0) {
            List<ShopDetailModel.Data.SortList.ProductList.LabelList> mList = new ArrayList<>();
            for (int i = 0; i < mLabelList.size(); i++) {
                ShopDetailModel.Data.SortList.ProductList.LabelList entity = new ShopDetailModel.Data.SortList.ProductList.LabelList();
                entity.setLabel_id(mLabelList.get(i).getLabel_id());
                entity.setLabel_name(mLabelList.get(i).getLabel_name());
                entity.setLabel_price(mLabelList.get(i).getLabel_price());
                entity.setLabel_stock_num(mLabelList.get(i).getLabel_stock_num());
                entity.setSeleted(mLabelList.get(i).isSeleted());
                // A stored count of 0 is shown as 1, so the dialog never starts at zero. For
                // example, labels A (selectNum 0) and B (selectNum 3) reach the dialog as A with 1
                // and B with 3.
                entity.setSelectNum(mLabelList.get(i).getSelectNum() == 0 ? 1 : mLabelList.get(i).getSelectNum());
                mList.add(entity);
            }
            // The name comes from the on-screen title, which the dialog callback replaces with the
            // chosen label's name, so after one choice the dialog receives that label name.
            selectSpecification(mList, mTvProductName.getText().toString(), mProductType, type);
        } else {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "规格为空");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail_2;
    }

    //EventBus 接收公共消息，开始更新主界面
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // Only public events of EVENT_TYPE whose extra data is 5 reload the detail; other values,
        // including the 2 this activity sends after cart changes, are ignored here.
        if (event.getEventType() == EventType.EVENT_TYPE) {
            if (event.getExtraData() == 5) {
                CustomLog.i("TAG", "收到公共EventBus的消息，开始更新");
                getProductDetailData();
            }
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registration is paired with unregister in onDestroy, so events stop reaching the
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
        // The order matters: the product id must be set before getData builds requests, and
        // initHeader must create the banner and header view before initView and initViewRecyle use
        // them. initIntent only shows a dialog on a missing id and does not stop the calls after
        // it.
        initIntent();
        initHeader();
        initView();
        initViewRecyle();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initIntent() {
        mProductId = getIntent().getStringExtra(M_GOODS_ID);
        share_key = getIntent().getStringExtra(_M_SHARE_KEY);
        // With no product id, an alert is shown, and every way it can close (button, back key or
        // outside touch) ends in onDismiss, which finishes the activity.
        if (TextUtils.isEmpty(mProductId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示").setMessage("商品信息不存在")
                    .setCancelable(false).setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = builder.create();
            // These calls on the built dialog replace the builder's setCancelable(false), so back
            // and outside touches also dismiss it.
            alert.setCancelable(true);
            alert.setCanceledOnTouchOutside(true);
            alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            alert.show();
        }
    }

    private void initHeader() {
        mHeaderView = View.inflate(mContext, R.layout.view_goods_detail_header_3, null);
        mBannerRecommend = (BGABanner) mHeaderView.findViewById(R.id.banner_goods);
        // The banner height is set to the screen width in pixels, which makes the slide area
        // square on any device.
        mBannerRecommend.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(mContext)));
        mTvProductName = (TextView) mHeaderView.findViewById(R.id.tv_product_name);
        tv_product_cuxiao = (TextView) mHeaderView.findViewById(R.id.tv_product_cuxiao);
        mTvProductInfo = (TextView) mHeaderView.findViewById(R.id.tv_product_info);
        tv_product_express = (TextView) mHeaderView.findViewById(R.id.tv_product_express);
        mTvStatusCheck = (TextView) mHeaderView.findViewById(R.id.tv_status_chek);
        mTvSaleCount = (TextView) mHeaderView.findViewById(R.id.tv_sale_count);
        mTvStockCount = (TextView) mHeaderView.findViewById(R.id.tv_stock_count);
        mTvProductOldPrice = (TextView) mHeaderView.findViewById(R.id.tv_product_old_price);
        mTvProductPrice = (TextView) mHeaderView.findViewById(R.id.tv_product_price);
        mTvEvaluateCount = (TextView) mHeaderView.findViewById(R.id.tv_evaluate_count);
        mBtnSelectSpcifications = (RelativeLayout) mHeaderView.findViewById(R.id.rlayout_specifiction_root);
        llayout_num_root = (LinearLayout) mHeaderView.findViewById(R.id.llayout_num_root);
        imageview_reduce_goods = (ImageView) mHeaderView.findViewById(R.id.imageview_reduce_goods);
        tv_goods_num = (TextView) mHeaderView.findViewById(R.id.tv_goods_num);
        imageview_add_goods = (ImageView) mHeaderView.findViewById(R.id.imageview_add_goods);
        mImgShopPic = (ImageView) mHeaderView.findViewById(R.id.img_shop_pic);
        mTvShopName = (TextView) mHeaderView.findViewById(R.id.tv_shop_name);
        mTvShopIntroduce = (TextView) mHeaderView.findViewById(R.id.tv_shop_introduce);
        RelativeLayout mRlayoutShopDetailRoot = (RelativeLayout) mHeaderView.findViewById(R.id.rlayout_shop_detail_root);
        // The old price is drawn with a strike-through to set it apart from the current price.
        mTvProductOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTvProductOldPrice.getPaint().setAntiAlias(true);//抗锯齿

        // Each header view gets its own listener instance, but all of them share one switch on the
        // view id.
        mRlayoutShopDetailRoot.setOnClickListener(new MyOnClickListener());
        mBtnSelectSpcifications.setOnClickListener(new MyOnClickListener());
        imageview_reduce_goods.setOnClickListener(new MyOnClickListener());
        imageview_add_goods.setOnClickListener(new MyOnClickListener());
        mTvStatusCheck.setOnClickListener(new MyOnClickListener());
    }

    /**
     * Handles taps on header widgets; the cases here cover only the ids registered in initHeader.
     */
    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_status_chek:
                    Intent intentCoupon = new Intent();
                    intentCoupon.setClass(mContext, CouponFindListActivity.class);
                    intentCoupon.putExtra("shop_id", mShopId);
                    startActivity(intentCoupon);
                    break;
                case R.id.rlayout_specifiction_root:
                    showLable(0);
                    break;
                case R.id.imageview_reduce_goods:
                    // Decrements only above 1, so the quantity never drops below one.
                    if (mSelectCount != 1) {
                        mSelectCount--;
                        tv_goods_num.setText("" + mSelectCount);
                    }
                    break;
                case R.id.imageview_add_goods:
                    // Increments only while quantity changes are allowed; no stock limit is
                    // checked here.
                    if (mIsChangeCount) {
                        mSelectCount++;
                        CustomLog.i(TAG, "增mSelectCount:" + mSelectCount);
                        tv_goods_num.setText("" + mSelectCount);
                    }
                    break;
                case R.id.rlayout_shop_detail_root:
                    Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                    intent.putExtra("shop_id", mShopId);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Opens the specification dialog and, when the user confirms, makes the chosen label the only
     * selected entry in mLabelList. It also shows that label's name and price in the header, then
     * continues according to type.
     */
    private void selectSpecification(List<ShopDetailModel.Data.SortList.ProductList.LabelList> mList, String mProductName, String mProductType, final int type) {
        final SpecifictionDialog2 dialog = new SpecifictionDialog2(mContext, mProductType);
        dialog.setOnClickListener(new SpecifictionDialog2.OnClickListener() {
            @Override
            public void itemClick(ShopDetailModel.Data.SortList.ProductList.LabelList item) {
                // A null item or a count of 0 keeps the dialog open and asks the user to pick at
                // least one.
                if (item != null && item.getSelectNum() != 0) {
                    CustomLog.i(TAG, "item" + item.toString());
                    for (int i = 0; i < mLabelList.size(); i++) {
                        // Labels are matched by id string. The matching entry takes the confirmed
                        // count; every other entry is reset to 0 and unselected, so at most one
                        // label carries a count afterwards.
                        if (mLabelList.get(i).getLabel_id().equals(item.getLabel_id())) {
                            mLabelList.get(i).setSelectNum(item.getSelectNum());
                            mLabelList.get(i).setSeleted(true);
                            mTvProductName.setText(StringUtils.checkNull(item.getLabel_name()));
                            mTvProductPrice.setText("¥" + item.getLabel_price());
                        } else {
                            mLabelList.get(i).setSelectNum(0);
                            mLabelList.get(i).setSeleted(false);
                        }
                    }
                    // The dialog is closed before the follow-up request starts, so that request's
                    // loading dialog appears over the page.
                    dialog.dismiss();
                    // type 1 checks the order with the list built from mLabelList, and type 2 adds
                    // the selected labels to the cart; type 0 keeps only the stored selection.
                    if (type == 1) {
                        judeageCreateOrder(mShopId, getProductList());
                    } else if (type == 2) {
                        doAddShopCartMore();
                    }

                } else {
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "至少选择一个吧");
                }
            }
        });
        dialog.initView();
        // Passes the current activity rule (true means counts can be increased and decreased) into
        // the dialog.
        dialog.setmIsChangeCount(mIsChangeCount);//true-可以加减
        dialog.setData(mList, mProductName);
        dialog.show();
    }

    /**
     * Sets up the comment list with the pre-built product header above the comments and a blank
     * spacer row below them.
     */
    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // The divider uses the window background colour, is 1dp high and starts 12dp from the left
        // edge with no right inset.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg),
                ScreenUtils.dip2px(mContext, 1), ScreenUtils.dip2px(mContext, 12), 0);
        dividerDecoration.setDrawLastItem(false);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new ProductEvaluateOneAdapter(mContext);
        mRecyclerViewMain.setAdapter(mAdapter);
        // The header always returns the same inflated view, and onBindView is empty because
        // initData writes to the header widgets directly.
        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup viewGroup) {
                return mHeaderView;
            }

            @Override
            public void onBindView(View view) {
            }
        });

        // The footer is a 60dp empty view that leaves room after the last comment.
        mAdapter.addFooter(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view = new View(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext, 60)));
                return view;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner auto-play follows the visible lifecycle: it starts in onStart and stops in
        // onStop.
        mBannerRecommend.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mBannerRecommend.stopAutoPlay();
    }

    private void initView() {
        // Binds each slide of the detail response to an image view in the banner; the slides
        // themselves are supplied later by initData.
        mBannerRecommend.setAdapter(new BGABanner.Adapter<ImageView, ProductDetailModel.Data.Slide>() {

            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, ProductDetailModel.Data.Slide model, int position) {
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // An empty or null image URL is replaced by the text "null", so load never
                // receives an empty value.
                Glide.with(mContext)
                        .load(TextUtils.isEmpty(model.getImage_url()) ? "null" : model.getImage_url())
                        .into(itemView);
            }
        });
    }

    /**
     * The three requests run independently and in no fixed order; each callback closes the loading
     * dialog on its own.
     */
    private void getData() {
        getProductDetailData();
        getProductCommentData();
        getFrameInfoByProduct();
    }

    //商品详情
    private void getProductDetailData() {
        // The signed map holds exactly the fields sent as query parameters, because the server
        // checks the signature against them.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("product_id", mProductId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // The timestamp is read back from the map rather than generated again, so the sent value
        // matches the signed one.
        Network.getApiInterface().getProductDetailData(getUserId_2(), mProductId, "YOUR_APP_ID", map.get("timestamp"), "2",
                MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductDetailModel>() {

                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        CustomLog.i(TAG, "获取商品详情异常:" + e);
                    }

                    @Override
                    public void onNext(ProductDetailModel result) {
                        // Runs on the main thread because of observeOn, so initData may touch
                        // views directly.
                        initData(result);
                    }
                });
    }

    /**
     * Applies a detail response only when the code is "200" and data is present; other codes show
     * the server message with a retry text. Any exception while filling the page is logged,
     * leaving the widgets set so far, and the finally block still runs.
     */
    private void initData(ProductDetailModel result) {
        if (!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")) {
            if (result.getData() != null) {
                ProductDetailModel.Data data = result.getData();
                try {
                    // The label list replaces the earlier one, including any selection made before
                    // a reload.
                    mLabelList = data.getLabel_list();
                    //type 2-印花产品1-普通产品(本地数据)
                    List<ProductDetailModel.Data.Slide> slideList = data.getSlide_list();
                    mBannerRecommend.setData(slideList, null);
                    mIsHaveLabel = data.getIs_have_label();
                    //is_have_label 0-无规格1-有规格
                    if (mIsHaveLabel == 1) {
                        mBtnSelectSpcifications.setVisibility(View.VISIBLE);
                        llayout_num_root.setVisibility(View.GONE);
                    } else {
                        mBtnSelectSpcifications.setVisibility(View.GONE);
                        llayout_num_root.setVisibility(View.VISIBLE);
                    }
                    mBtnSelectSpcifications.setVisibility(View.GONE);
                    // Only type "2" hides the coupon entry; any other value, including an empty
                    // one, shows it.
                    mProductType = data.getType();
                    //2-印花产品1-普通产品(本地数据)
                    if (!TextUtils.isEmpty(mProductType) && mProductType.equals("2")) {
                        //印花产品
                        tv_add_cart.setVisibility(View.VISIBLE);
                        mTvStatusCheck.setVisibility(View.GONE);
                    } else {
                        //普通产品 可以领券
                        tv_add_cart.setVisibility(View.VISIBLE);
                        mTvStatusCheck.setVisibility(View.VISIBLE);
                    }
                    mTvShopName.setText(StringUtils.checkNull(data.getShop_name()));
                    mTvShopIntroduce.setText(StringUtils.checkNull(data.getShop_notice()));
                    // These values are kept for later actions: the shop id for orders, cart and
                    // navigation; the share link, logo, name and info for sharing; the contact
                    // numbers for the call buttons.
                    mShopUserId = data.getUser_id();
                    mShopId = data.getShop_id();
                    mShareUrl = data.getShare_url();
                    mShopLogo = data.getShop_logo();
                    mProductName = StringUtils.checkNull(data.getProduct_name());
                    mShopContact = StringUtils.checkNull(data.getShop_contact());
                    mCustomerNo = StringUtils.checkNull(data.getCustomer_no());
                    mProductInfo = StringUtils.checkNull(data.getProduct_info());
                    // An empty logo becomes the text "null" so Picasso is never given an empty
                    // path.
                    Picasso.with(mContext).load(TextUtils.isEmpty(mShopLogo) ? "null" : mShopLogo).into(mImgShopPic);
                    mTvProductName.setText(mProductName);
                    mTvProductInfo.setText(mProductInfo);
                    // Missing promotion or freight text is replaced by a placeholder message
                    // instead of leaving the line blank.
                    tv_product_cuxiao.setText(TextUtils.isEmpty(data.getPromotion()) ? "暂无促销信息" : data.getPromotion());
                    tv_product_express.setText(TextUtils.isEmpty(data.getProduct_freight()) ? "暂无运费信息" : data.getProduct_freight());
                    mTvSaleCount.setText("销量 " + data.getSale_count());
                    mTvStockCount.setText("库存 " + data.getStock_num());
                    // The struck-through old price is hidden entirely when the server sends none.
                    if (TextUtils.isEmpty(data.getOriginal_price())) {
                        mTvProductOldPrice.setVisibility(View.GONE);
                    } else {
                        mTvProductOldPrice.setVisibility(View.VISIBLE);
                        mTvProductOldPrice.setText("¥" + data.getOriginal_price());
                    }
                    mTvProductPrice.setText("¥" + data.getProduct_price());
                    mIsCollection = data.getIs_collection();
                    // The heart icon reflects the server's collection state; doAddCollection later
                    // flips it locally.
                    if (mIsCollection == 1) {
                        mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_check);
                    } else {
                        mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_uncheck);
                    }
                    // Redraws the list so the header row shows the updated widgets.
                    mAdapter.notifyDataSetChanged();
                    // The activity id is applied last, so its visibility and type overrides win
                    // over the values set above.
                    String id = data.getSys_act_id();
                    if (!TextUtils.isEmpty(id)) {
                        initV2Need(id);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CustomLog.i(TAG, "获取商品详情catch异常:" + e);
                } finally {
                    // Runs even after an exception: when the page was opened with a share key,
                    // add-to-cart is always hidden.
                    if (!TextUtils.isEmpty(share_key)) {
                        tv_add_cart.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "获取数据失败，请重试");
        }
    }

    /**
     * 根据活动ID不同加以变化
     *
     * @param id 活动ID
     */
    private void initV2Need(String id) {
        // Adjusts the page for an activity id. Ids 2, 10, 3 and 11 hide add-to-cart and lock the
        // quantity; 7 and 15 set the address-only flag; 12 and 4 force the product type to "2".
        // Any other id changes nothing. For example, id "10" hides the cart button, makes the plus
        // button inert and tells the dialog that counts cannot change.
        switch (id) {
            case "2":
            case "10":
                tv_add_cart.setVisibility(View.GONE);
                mIsChangeCount = false;
                break;
            case "3":
            case "11":
                tv_add_cart.setVisibility(View.GONE);
                mIsChangeCount = false;
                break;
            case "7":
            case "15":
                mIsOnlyAddress = true;
                break;
            case "12"://自制产品
            case "4"://印花产品
                // The coupon entry was already set from the server type before this runs, so this
                // override only reaches later readers of mProductType, such as the specification
                // dialog.
                mProductType = "2";
                break;
        }
    }

    //评论列表
    private void getProductCommentData() {
        // Fetches the comment list and total count for the product, signed like the detail request
        // but without the user id.
        Map<String, String> map = new HashMap<>();
        map.put("product_id", mProductId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getProductEvaluateData(mProductId, "YOUR_APP_ID", map.get("timestamp"), "2",
                MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductCommentModel>() {

                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(ProductCommentModel result) {
                        if (!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")) {
                            if (result.getData() != null) {
                                ProductCommentModel.Data data = result.getData();
                                // Clearing before adding keeps a repeated load from duplicating
                                // comments.
                                mAdapter.clear();
                                List<ProductCommentModel.Data.CommentList> mCommentList = data.getComment_list();
                                if (mCommentList != null && mCommentList.size() > 0) {
                                    mAdapter.addAll(data.getComment_list());
                                }
                                int mCommentTotalCount = data.getComment_count();
                                // The total count is wrapped in a coloured font tag and rendered
                                // with Html.fromHtml; for example, 12 comments show as "查看全部(12)"
                                // with 12 in the accent colour.
                                String str = "查看全部(<font color=\"#F36347\">" + mCommentTotalCount + "</font>)";
                                mTvEvaluateCount.setText(Html.fromHtml(str));
                            }
                        }
                    }
                });
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("商品详情");
        setSupportActionBar(mToolbar);
        // setSupportActionBar was called just above, so the action bar exists here and the up
        // arrow is enabled on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        // Makes the status bar immersive and pads the toolbar by its height so the title does not
        // sit under it.
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow closes this page.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the bottom bar and toolbar icons bound by ButterKnife; each case covers one id in
     * the annotation list.
     */
    @OnClick({R.id.rlayout_contact_shop_root, R.id.tv_buy_now, R.id.tv_add_cart, R.id.img_collection_label, R.id.img_share_label, R.id.img_shopcart_label, R.id.rlayout_shop_root, R.id.rlayout_service_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlayout_contact_shop_root://联系服务商
                // Both call actions pass a number from the detail response; before it loads, the
                // number is an empty string.
                callPhone(mCoordinatorRoot, 1, mShopContact);
                break;
            case R.id.rlayout_shop_root://店铺详情
                startActivity(new Intent(mContext, V2_ShopDetailActivity.class).putExtra("shop_id", mShopId));
                break;
            case R.id.rlayout_service_root://联系平台
                callPhone(mCoordinatorRoot, 1, mCustomerNo);
                break;
            //立即购买
            case R.id.tv_buy_now:
                // Buying requires login; without it, the login screen opens and nothing else
                // happens.
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Products with specifications go through the dialog with type 1; others go
                    // straight to the order check with the counter quantity.
                    if (mIsHaveLabel == 1) {
                        showLable(1);
                    } else {
                        judeageCreateOrder(mShopId, getProductList());
                    }
                }
                break;
            case R.id.tv_add_cart://添加到购物车
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Products with specifications add the selected labels through the dialog with
                    // type 2; others add mSelectCount units of the product.
                    if (mIsHaveLabel == 1) {
                        showLable(2);
                    } else {
                        doAddShopCart(mShopId, mProductId, mSelectCount);
                    }
                }
                break;
            case R.id.img_share_label:
                // Without a share link nothing happens. With login and key permission, a share key
                // is fetched first and shared together with the link; otherwise the plain link is
                // shared.
                if (!TextUtils.isEmpty(mShareUrl)) {
                    if (getShareKeyPermission() && getCheckLoged()) {
                        getShareKeyByProduct();
                    } else {
                        ShareUtils.showShareWithUrl(mContext, mShareUrl, mProductName, mProductInfo, mShopLogo);
                    }
                }
                break;
            case R.id.img_shopcart_label:
                startActivity(new Intent(mContext, V2_TabRootActivity.class));
                break;
            case R.id.img_collection_label:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Collecting requires login; the same request toggles the state both ways.
                    doAddCollection();
                }
                break;
        }
    }

    /**
     * Asks the server whether the chosen goods can be ordered before opening the order screen. The
     * goods list is sent as a JSON string, and the response's product_type and sys_act_type decide
     * the flags passed to FillInOrderActivity. A non-200 code or missing data only shows a
     * snackbar.
     */
    private void judeageCreateOrder(String mShopId, List<ShoppingCartListModel.Data.GoodList> mGoodsList) {
        showDialog();
        JSONArray jsonArray = getProductList(mShopId, mGoodsList);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("submit_type", "1");
        // The form repeats every signed field with the same values, including the JSON text, so
        // the signature covers exactly what is posted.
        map.put("product_info", jsonArray.toString());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId_2());
        params.add("submit_type", "1");
        params.add("product_info", jsonArray.toString());
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));
        Network.getApiInterface().goToPayJudeage(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_CheckProductModel>() {

                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(V2_CheckProductModel result) {
                        if (!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")) {
                            if (result.getData() != null) {
                                String product_type = result.getData().getProduct_type();
                                String sys_act_type = result.getData().getSys_act_type();
                                CustomLog.e(TAG, "sys_act_type的值: " + sys_act_type);
                                // Product type "2" in the response is passed on as the VIP-product
                                // flag.
                                boolean mIsHaveVipProduct = false;
                                if (!TextUtils.isEmpty(product_type)) {
                                    if (product_type.equals("2")) {
                                        mIsHaveVipProduct = true;
                                    }
                                }
                                // This local shadows the field of the same name, so the
                                // address-only flag passed on here comes only from sys_act_type
                                // "7".
                                boolean mIsOnlyAddress = false;
                                if (!TextUtils.isEmpty(sys_act_type)) {
                                    if (sys_act_type.equals("7")) {
                                        mIsOnlyAddress = true;
                                    }
                                }
                                // Coupons are offered only when sys_act_type is "1". For example,
                                // product_type "2" with sys_act_type "1" gives VIP true,
                                // address-only false and coupon true.
                                boolean mIsCanUseCoupon = false;
                                if (!TextUtils.isEmpty(sys_act_type)) {
                                    if (sys_act_type.equals("1")) {
                                        mIsCanUseCoupon = true;
                                    }
                                }
                                startNext(mIsHaveVipProduct, mIsOnlyAddress, mShopId, mGoodsList, mIsCanUseCoupon);
                            } else {
                                SnackbarUtil.showSnackbarShort(mContext, result.getMsg(), "获取数据失败，请重试");
                            }
                        } else {
                            SnackbarUtil.showSnackbarShort(mContext, result.getMsg(), "获取数据失败，请重试");
                        }
                    }
                });
    }

    /**
     * Opens the order-filling screen with the shop id, the share key from this page's Intent, the
     * goods list and the three flags from the server check; the submit type 1 matches the value
     * sent in the check.
     */
    private void startNext(boolean mIsHaveVipProduct, boolean mIsOnlyAddress, String mShopId, List<ShoppingCartListModel.Data.GoodList> productList, boolean mIsCanUseCoupon) {
        Intent intent = new Intent(mContext, FillInOrderActivity.class);
        intent.putExtra("shop_id", mShopId);
        intent.putExtra(_M_SHARE_KEY, share_key);
        // The list is put as a Serializable extra; both callers pass the list from
        // getProductList(), which creates an ArrayList, so the cast holds for them.
        intent.putExtra("source_goods_list", (ArrayList) productList);
        intent.putExtra("_M_IS_HAVE_VIP_PRODUCT", mIsHaveVipProduct);
        intent.putExtra("_M_IS_ONLY_ADDRESS", mIsOnlyAddress);
        intent.putExtra("_M_IS_USE_COUPON", mIsCanUseCoupon);
        intent.putExtra("_M_SUBMIT_TYPE", 1);
        startActivity(intent);
    }

    /**
     * Turns goods entries into the product_info JSON array, one object per entry carrying the shop
     * id, product id, label flag, label id and count. is_have_label is "1" only when the entry has
     * a non-empty label id. With Android's JSONObject, putting a null label id removes the key, so
     * a product without labels and a count of 3 becomes
     * {"shop_id":…,"product_id":…,"is_have_label":"0","num":3}.
     */
    private JSONArray getProductList(String mShopId, List<ShoppingCartListModel.Data.GoodList> mGoodsList) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mGoodsList.size(); i++) {
            ShoppingCartListModel.Data.GoodList item = mGoodsList.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("shop_id", mShopId);
                jsonObject.put("product_id", item.getProduct_id());
                if (TextUtils.isEmpty(item.getLabel_id())) {
                    jsonObject.put("is_have_label", "0");//是否有规格0-无1-有
                } else {
                    jsonObject.put("is_have_label", "1");//是否有规格0-无1-有
                }
                jsonObject.put("label_id", item.getLabel_id());
                jsonObject.put("num", item.getNum());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                CustomLog.i(TAG, "jsonArray选中的数据" + jsonArray.toString());
            }
        }
        return jsonArray;
    }

    /**
     * Builds the goods to order from the current selection. With specifications, there is one
     * entry per label whose count is above 0; after the dialog, that is only the chosen label.
     * Without specifications, there is a single entry with the counter quantity, where 0 would be
     * sent as 1.
     */
    private List<ShoppingCartListModel.Data.GoodList> getProductList() {
        List<ShoppingCartListModel.Data.GoodList> mGoodsList = new ArrayList<>();
        if (mIsHaveLabel == 1) {
            for (int j = 0; j < mLabelList.size(); j++) {
                ProductDetailModel.Data.Label item = mLabelList.get(j);
                if (item.getSelectNum() > 0) {
                    ShoppingCartListModel.Data.GoodList itemData = new ShoppingCartListModel.Data.GoodList();
                    itemData.setNum(item.getSelectNum());
                    itemData.setLabel_id(item.getLabel_id());
                    itemData.setProduct_id(mProductId);
                    mGoodsList.add(itemData);
                }
            }
        } else {
            ShoppingCartListModel.Data.GoodList itemData = new ShoppingCartListModel.Data.GoodList();
            itemData.setNum(mSelectCount == 0 ? 1 : mSelectCount);
            itemData.setProduct_id(mProductId);
            mGoodsList.add(itemData);
        }
        return mGoodsList;
    }

    /**
     * Adds one product without specifications to the cart, using a signed form body with the shop,
     * user, product and quantity.
     */
    private void doAddShopCart(String shop_id, String product_id, int num) {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        map.put("user_id", getUserId_2());
        map.put("product_id", product_id);
        map.put("num", "" + num);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        FormBody.Builder params = new FormBody.Builder();
        params.add("shop_id", shop_id);
        params.add("user_id", getUserId_2());
        params.add("product_id", product_id);
        params.add("num", "" + num);
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));
        Network.getApiInterface().addShopCart(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {

                    @Override
                    public void onCompleted() {
                        closeDialog();
                        // Event 2 is broadcast once the request completes normally, whatever the
                        // response code; it is not sent on a network error, and this activity
                        // itself only reacts to event 5.
                        EventFactory.sendEvent(2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "网络异常，请重试");
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // The success text is shown only for code "200"; any other code shows the
                        // server message with a failure text.
                        if (!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "加入购物车成功");
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "加入购物车失败，请重试");
                        }
                    }
                });
    }

    /**
     * Adds the selected specification entries to the cart in one request. The JSON is built before
     * the loading dialog appears, and there is no separate shop field because each JSON entry
     * carries its own shop_id.
     */
    private void doAddShopCartMore() {
        JSONArray array = getSelectedProducts();
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("product_info", array.toString());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", getUserId_2());
        params.add("product_info", array.toString());
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));
        Network.getApiInterface().addShopCartMore(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {

                    @Override
                    public void onCompleted() {
                        closeDialog();
                        // Sends the same event 2 as doAddShopCart after a normal completion,
                        // whatever the response code.
                        EventFactory.sendEvent(2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "网络异常，请重试");
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "加入购物车成功");
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "加入购物车失败，请重试");
                        }
                    }
                });
    }

    //商品的选中准备
    private JSONArray getSelectedProducts() {
        // Collects each label that is both marked selected and has a count above 0, always with
        // is_have_label "1"; after the dialog callback, that is at most one label. A JSONException
        // stops the loop and returns the entries built so far.
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < mLabelList.size(); i++) {
                ProductDetailModel.Data.Label item = mLabelList.get(i);
                CustomLog.i(TAG, "item信息：" + item.toString());
                if (item.getSelectNum() > 0 && item.isSeleted()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("product_id", mProductId);
                    jsonObject.put("is_have_label", "1");//是否有规格0-无1-有
                    jsonObject.put("label_id", item.getLabel_id());
                    jsonObject.put("shop_id", mShopId);
                    jsonObject.put("num", item.getSelectNum());
                    array.put(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            CustomLog.i(TAG, "打印的选商品的json信息：" + array.toString());
        }
        return array;
    }

    //商品收藏
    private void doAddCollection() {
        // Toggles the collection on the server; the request carries no desired state, so the local
        // flag is flipped only after a "200" reply to keep the icon in step without reloading.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("product_id", mProductId);
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().updateProductCollection(mProductId, getUserId_2(), "YOUR_APP_ID", map.get("timestamp"), "2",
                MD5Utils.getSignStr(map))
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
                        if (!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")) {
                            // For example, with mIsCollection 1, a successful reply sets it to 0,
                            // shows the empty icon and reports the collection as cancelled.
                            if (mIsCollection == 1) {
                                mIsCollection = 0;
                                mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_uncheck);
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "已取消收藏");
                            } else {
                                mIsCollection = 1;
                                mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_check);
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "收藏成功");
                            }
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "收藏失败");
                        }
                    }
                });
    }


    /**
     * V2商品浏览V金币
     */
    private void getFrameInfoByProduct() {
        // The browsing reward is requested only for logged-in users; otherwise the method does
        // nothing.
        if (getCheckLoged()) {
            Map<String, String> map = new HashMap<>();
            map.put("user_id", getUserId_2());
            map.put("product_id", mProductId);
            map.put("appid", "YOUR_APP_ID");
            map.put("timestamp", getTimeStamp());
            map.put("device_type", "2");
            Network.getApiInterface().getFrameInfoByProduct(getUserId_2(), mProductId, "YOUR_APP_ID", map.get("timestamp"), "2",
                    MD5Utils.getSignStr(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<V2_GetFrameInfoModel>() {

                        @Override
                        public void onCompleted() {
                            closeDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            closeDialog();
                        }

                        @Override
                        public void onNext(V2_GetFrameInfoModel result) {
                            if (!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")) {
                                if (result.getData() != null) {
                                    // The reward dialog is considered only when the server reports
                                    // is_have_frame 1, and it is then shown with the granted coin
                                    // count.
                                    if (result.getData().getIs_have_frame() == 1) {
                                        int golds = result.getData().getGolds();
                                        showGetMoneySuccessDialog(golds);
                                    }
                                }
                            }
                        }
                    });
        }


    }

    /**
     * 获取金币成功弹框
     *
     * @param num 金币数量
     */
    protected void showGetMoneySuccessDialog(int num) {
        // A count of zero or less shows no dialog.
        if (num > 0) {
            CustomLog.e(TAG, "获取金币完成，开始显示");
            V2_GetMoneySuccessDialog dialog = new V2_GetMoneySuccessDialog(mContext);
            // The dialog text embeds the count; for example, 5 coins appear as "好运币5枚" on the
            // second line.
            dialog.setDialogData("浏览有惊喜\n好运币" + num + "枚", "继续点点吧！加油");
            dialog.show();
        }
    }

    /**
     * V2生成商品相关分享key
     */
    private void getShareKeyByProduct() {
        // Gets a per-user share key for the product and shares the link together with it. A null
        // key becomes a safe string through checkNull, while a failed or non-200 reply closes the
        // loading dialog without sharing anything.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("product_id", mProductId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getShareKeyByProduct(getUserId_2(), mProductId, "YOUR_APP_ID", map.get("timestamp"), "2",
                MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_GetShareKeyModel>() {

                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(V2_GetShareKeyModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData() != null) {
                                String key = result.getData().getShare_key();
                                ShareUtils.showShareWithUrlMore(mContext, mShareUrl, mProductName, mProductInfo, mShopLogo, StringUtils.checkNull(key));
                            }
                        }
                    }
                });
    }

}
