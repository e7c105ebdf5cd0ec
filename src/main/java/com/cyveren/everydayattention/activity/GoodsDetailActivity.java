/*
 * Shows one product's detail screen: the product id comes from the launching intent, a header view
 * holding product, shop and quantity controls is built once and placed above a list of the
 * product's comments, and product detail and comments are then requested separately over the
 * network. The detail response fills the banner, the specification (label) list, the shop block,
 * prices and the favorite icon, while the comment response refills the list. mLabelList carries
 * per-specification select counts written by the specification dialog, and mSelectCount carries
 * the quantity for products without specifications. mIsHaveLabel picks which of the two feeds
 * buy-now and add-to-cart. Each request builds a parameter map, signs it with MD5Utils.getSignStr
 * and sends the same values with that sign.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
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
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.ProductEvaluateOneAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.dialog.SpecifictionDialog;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.ProductCommentModel;
import com.cyveren.everydayattention.model.ProductDetailModel;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.cyveren.everydayattention.model.ShoppingCartListModel;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class GoodsDetailActivity extends BaseActivity {

    private static final String TAG = "GoodsDetailActivity";
    /**
     * Intent extra key for the product id read in initIntent; if the extra is absent
     * getStringExtra yields null, and that null is sent as product_id.
     */
    public static final String M_GOODS_ID = "goods_id";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.bar_layout_root)
    AppBarLayout mAppBarLayoutRoot;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.banner_goods)
    BGABanner mBannerRecommend;

    /**
     * Inflated once in initHeader and handed back by the adapter's header ItemView, so it must
     * exist before initViewRecyle runs.
     */
    private View mHeaderView;

    //ui
    private RelativeLayout mBtnSelectSpcifications;
    /**
     * Holds the comment rows; the header and the 60dp footer are attached to it in initViewRecyle.
     */
    private ProductEvaluateOneAdapter mAdapter;
    private TextView mTvProductName;
    private TextView mTvProductInfo;
    private TextView mTvSaleCount;
    private TextView mTvStockCount;
    private TextView mTvProductPrice;
    private TextView mTvEvaluateCount;

    private ImageView mImgShopPic;
    private TextView mTvShopName;
    private TextView mTvShopIntroduce;

    //data local
    private String mShopUserId = "";  //商家的用户id,店铺的所有者
    private String mShopLogo = ""; //店铺logo
    private String mProductName = "";
    private String mProductInfo = "";
    /**
     * Specification list from the detail response, replaced as a whole in initData; the dialog
     * callback writes select counts into its items, and getProductList, getSelectedProducts and
     * updateSpecificationCount read them back.
     */
    private List<ProductDetailModel.Data.Label> mLabelList = new ArrayList<>();

    private String mProductId = "";
    private String mShopId = "";
    private String mShareUrl = "";

    //0表示没有规格可以直接加入购物车 1表示有规格需要先选择规格
    private int mIsHaveLabel = 0;
    /**
     * Flipped locally in doAddCollection after a successful request rather than reloaded from the
     * server.
     */
    private int mIsCollection = 0;//0未收藏 1收藏

    private TextView tv_add_shopcart;
    private LinearLayout llayout_num_root;
    private ImageView imageview_reduce_goods;
    private TextView tv_goods_num;
    private ImageView imageview_add_goods;
    private MsgView mMsgGoodsNum;

    /**
     * Quantity for products without specifications; starts at 0 and header buttons keep it at 0 or
     * above. At 0 the add button shows instead of the stepper, and buy-now and add-to-cart both
     * treat 0 as 1.
     */
    private int mSelectCount;


    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initIntent();
        initHeader();
        initView();
        initViewRecyle();
        getData();
    }

    private void initIntent() {
        mProductId = getIntent().getStringExtra(M_GOODS_ID);
    }

    private void initHeader() {

        // Inflated with no parent; the list supplies layout parameters once the header is
        // attached.
        mHeaderView = View.inflate(mContext, R.layout.view_goods_detail_header, null);
        mTvProductName = (TextView) mHeaderView.findViewById(R.id.tv_product_name);
        mTvProductInfo = (TextView) mHeaderView.findViewById(R.id.tv_product_info);
        mTvSaleCount = (TextView) mHeaderView.findViewById(R.id.tv_sale_count);
        mTvStockCount = (TextView) mHeaderView.findViewById(R.id.tv_stock_count);
        mTvProductPrice = (TextView) mHeaderView.findViewById(R.id.tv_product_price);
        mTvEvaluateCount = (TextView) mHeaderView.findViewById(R.id.tv_evaluate_count);
        mBtnSelectSpcifications = (RelativeLayout) mHeaderView.findViewById(R.id.rlayout_specifiction_root);
        tv_add_shopcart = (TextView) mHeaderView.findViewById(R.id.tv_add_shopcart);
        llayout_num_root = (LinearLayout) mHeaderView.findViewById(R.id.llayout_num_root);
        imageview_reduce_goods = (ImageView) mHeaderView.findViewById(R.id.imageview_reduce_goods);
        tv_goods_num = (TextView) mHeaderView.findViewById(R.id.tv_goods_num);
        imageview_add_goods = (ImageView) mHeaderView.findViewById(R.id.imageview_add_goods);
        mMsgGoodsNum = (MsgView) mHeaderView.findViewById(R.id.msg_goods_num);
        //店铺
        mImgShopPic = (ImageView) mHeaderView.findViewById(R.id.img_shop_pic);
        mTvShopName = (TextView) mHeaderView.findViewById(R.id.tv_shop_name);
        mTvShopIntroduce = (TextView) mHeaderView.findViewById(R.id.tv_shop_introduce);

        RelativeLayout mRlayoutShopDetailRoot = (RelativeLayout) mHeaderView.findViewById(R.id.rlayout_shop_detail_root);

        // Each view gets its own listener instance, but all route through one switch on the
        // clicked view's id.
        mRlayoutShopDetailRoot.setOnClickListener(new MyOnClickListener());
        mBtnSelectSpcifications.setOnClickListener(new MyOnClickListener());
        tv_add_shopcart.setOnClickListener(new MyOnClickListener());
        imageview_reduce_goods.setOnClickListener(new MyOnClickListener());
        imageview_add_goods.setOnClickListener(new MyOnClickListener());
    }

    //编辑UI
    private void updateNumUI() {
        // The stepper and the add button are shown one at a time; the first tap on add takes the
        // count from 0 to 1 and swaps in the stepper showing "1".
        if (mSelectCount > 0) {
            llayout_num_root.setVisibility(View.VISIBLE);
            tv_add_shopcart.setVisibility(View.GONE);
        } else {
            llayout_num_root.setVisibility(View.GONE);
            tv_add_shopcart.setVisibility(View.VISIBLE);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_add_shopcart:
                    // First tap from the empty state: raises the count and calls updateNumUI to
                    // replace the add button with the stepper.
                    mSelectCount++;
                    CustomLog.i(TAG, "增mSelectCount:" + mSelectCount);
                    tv_goods_num.setText(mSelectCount + "");
                    updateNumUI();
                    break;
                case R.id.imageview_add_goods:
                    // Plus button is only visible while the count is above 0, so the stepper is
                    // already shown and updateNumUI is not needed.
                    mSelectCount++;
                    CustomLog.i(TAG, "增mSelectCount:" + mSelectCount);
                    tv_goods_num.setText(mSelectCount + "");
                    break;
                case R.id.imageview_reduce_goods:
                    // Guard keeps the count from going below 0; reaching 0 hides the stepper and
                    // brings back the add button.
                    if (mSelectCount > 0) {
                        mSelectCount--;
                        tv_goods_num.setText(mSelectCount + "");
                        updateNumUI();
                    }
                    break;
                case R.id.rlayout_specifiction_root:
                    //进入规格选择
                    if (mLabelList != null && mLabelList.size() > 0) {
                        // Copies each label into the ShopDetailModel label type the dialog takes;
                        // the dialog edits these copies, and only itemClick writes select counts
                        // back into mLabelList by label id.
                        List<ShopDetailModel.Data.SortList.ProductList.LabelList> mList = new ArrayList<ShopDetailModel.Data.SortList.ProductList.LabelList>();
                        for (int i = 0; i < mLabelList.size(); i++) {
                            ShopDetailModel.Data.SortList.ProductList.LabelList entity =
                                    new ShopDetailModel.Data.SortList.ProductList.LabelList();
                            entity.setLabel_id(mLabelList.get(i).getLabel_id());
                            entity.setLabel_name(mLabelList.get(i).getLabel_name());
                            entity.setLabel_price(mLabelList.get(i).getLabel_price());
                            entity.setLabel_stock_num(mLabelList.get(i).getLabel_stock_num());
                            entity.setSeleted(mLabelList.get(i).isSeleted());
                            entity.setSelectNum(mLabelList.get(i).getSelectNum());
                            mList.add(entity);
                        }

                        // Product name is read from the header text view, which initData fills;
                        // before data arrives mLabelList is empty, so this branch is not reached.
                        selectSpecification(mList, mTvProductName.getText().toString());
                    } else {
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "规格为空");
                    }

                    break;
                case R.id.rlayout_shop_detail_root:
                    //所选商品店铺的详情
                    Intent intent = new Intent(mContext, V2_ShopDetailActivity.class);
                    intent.putExtra("shop_id", mShopId);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 更新规格数量
     */
    private void updateSpecificationCount() {
        // Sums select counts over every label for the badge; for example counts 2, 0 and 3 show a
        // badge of 5, and a total of 0 hides it.
        int count = 0;
        for (int i = 0; i < mLabelList.size(); i++) {
            count += mLabelList.get(i).getSelectNum();
        }
        if (count == 0) {
            mMsgGoodsNum.setVisibility(View.GONE);
        } else {
            UnreadMsgUtils.show(mMsgGoodsNum, count);
            mMsgGoodsNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择商品
     *
     * @param mList
     */
    private void selectSpecification(List<ShopDetailModel.Data.SortList.ProductList.LabelList> mList, String mProductName) {
        // Each itemClick copies the item's select count onto the first label in mLabelList with
        // the same id, ignores ids with no match, then recomputes the badge.
        SpecifictionDialog dialog = new SpecifictionDialog(mContext);
        dialog.setOnClickListener(new SpecifictionDialog.OnClickListener() {
            @Override
            public void itemClick(ShopDetailModel.Data.SortList.ProductList.LabelList item) {
                CustomLog.i(TAG, "item" + item.toString());
                for (int i = 0; i < mLabelList.size(); i++) {
                    if (mLabelList.get(i).getLabel_id().equals(item.getLabel_id())) {
                        mLabelList.get(i).setSelectNum(item.getSelectNum());
                        break;
                    }
                }
                updateSpecificationCount();
            }
        });
        dialog.initView();
        dialog.setData(mList, mProductName);
        dialog.show();
    }

    private void initViewRecyle() {
        //准备好recycle
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // Divider in the window background color, 1dp thick, inset 12dp on the left and 0 on the
        // right.
        final DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg),
                ScreenUtils.dip2px(mContext, 1), ScreenUtils.dip2px(mContext, 12), 0);
        // No divider is drawn under the final row.
        dividerDecoration.setDrawLastItem(false);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new ProductEvaluateOneAdapter(mContext);
        mRecyclerViewMain.setAdapter(mAdapter);
        // Always returns the same prebuilt header view; onBindView stays empty because initData
        // writes the header's fields directly.
        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return mHeaderView;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });
        // Blank footer adds 60dp of empty space below the last comment row.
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

    private void initView() {
        mAppBarLayoutRoot.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and grows negative while collapsing, so
                // its absolute value is the distance scrolled. With a range of 400, an offset of
                // -150 gives 150, at most 200, so grey; -300 gives white. At exactly the full
                // range neither branch runs and the icon stays as last set.
                int process = Math.abs(verticalOffset);
                int TotalScrollRange = mAppBarLayoutRoot.getTotalScrollRange();
                if (process >= 0 && process <= TotalScrollRange / 2) {
                    //灰色图片
                    mToolbar.setNavigationIcon(R.drawable.icon_svg_back_grey);
                } else if (process > TotalScrollRange / 2 && process < TotalScrollRange) {
                    //白色
                    mToolbar.setNavigationIcon(R.drawable.icon_svg_back_white);
                }
            }
        });

        mBannerRecommend.setAdapter(new BGABanner.Adapter<ImageView, ProductDetailModel.Data.Slide>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, ProductDetailModel.Data.Slide model, int position) {
                // An empty or null image URL is replaced by the text "null" before it is passed to
                // Glide.
                Glide.with(mContext)
                        .load(TextUtils.isEmpty(model.getImage_url()) ? "null" : model.getImage_url()).into(itemView);
            }
        });
    }

    private void getData() {
        // The two requests run independently and may finish in either order; detail writes header
        // fields and comments write the adapter and count text, so neither depends on the other.
        getProductDetailData();
        getProductCommentData();
    }

    private void getProductDetailData() {
        // getTimeStamp is called once and read back from the map, so the signed timestamp and the
        // sent timestamp are the same value.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("product_id", mProductId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getProductDetailData(getUserId_2(), mProductId, "YOUR_APP_ID", map.get("timestamp"),
                        "2", MD5Utils.getSignStr(map))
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
                    }

                    @Override
                    public void onNext(ProductDetailModel result) {
                        // observeOn puts this on the main thread; errors only close the dialog and
                        // leave the screen with its defaults.
                        initData(result);
                    }
                });
    }

    private void initData(ProductDetailModel result) {
        // Accepts the response only when the code is exactly "200" and data is non-null; anything
        // else is dropped silently.
        if (!TextUtils.isEmpty(result.getCode()) &&//返回码非空
                result.getCode().equals("200") &&//且返回码为200
                result.getData() != null) {//并且数据不为空
            ProductDetailModel.Data data = result.getData();

            //规格
            mLabelList = data.getLabel_list();
            //幻灯片
            List<ProductDetailModel.Data.Slide> slideList = data.getSlide_list();
            // Null second argument passes no tip texts along with the slides.
            mBannerRecommend.setData(slideList, null);

            //购物车是否需要选择
            mIsHaveLabel = data.getIs_have_label();
            // Value 1 shows the specification row and hides the add button; any other value shows
            // the add button and hides the row.
            if (mIsHaveLabel == 1) {
                //需要选择
                mBtnSelectSpcifications.setVisibility(View.VISIBLE);
                tv_add_shopcart.setVisibility(View.GONE);
            } else {
                //不需要选择
                mBtnSelectSpcifications.setVisibility(View.GONE);
                tv_add_shopcart.setVisibility(View.VISIBLE);
            }
            mTvShopName.setText(StringUtils.checkNull(data.getShop_name()));
            mTvShopIntroduce.setText(StringUtils.checkNull(data.getShop_notice()));
            mShopUserId = data.getShop_id();
            mShopId = data.getShop_id();
            mShareUrl = data.getShare_url();
            mShopLogo = data.getShop_logo();
            mProductName = StringUtils.checkNull(data.getProduct_name());
            mProductInfo = StringUtils.checkNull(data.getProduct_info());
            // Empty logo URL is swapped for the text "null", as in the banner loader.
            Picasso.with(mContext).load(TextUtils.isEmpty(mShopLogo) ? "null" : mShopLogo).into(mImgShopPic);
            mTvProductName.setText(mProductName);
            mTvProductInfo.setText(mProductInfo);
            mTvSaleCount.setText("销量 " + data.getSale_count());
            mTvStockCount.setText("库存 " + data.getStock_num());
            mTvProductPrice.setText("¥" + data.getProduct_price());
            mIsCollection = data.getIs_collection();
            // Relies on the favorite action being item 0 of the menu inflated in
            // onCreateOptionsMenu.
            if (mIsCollection == 1) {
                //收藏
                Menu menu = mToolbar.getMenu();
                menu.getItem(0).setIcon(R.drawable.icon_svg_collection_check);
            } else {
                Menu menu = mToolbar.getMenu();
                menu.getItem(0).setIcon(R.drawable.icon_svg_collection_uncheck);
            }

            //adapter
            mAdapter.notifyDataSetChanged();
        }
    }

    //获取评论数据
    private void getProductCommentData() {

        // Same signing scheme as the detail request, without user_id, and again with a single
        // timestamp read back from the map.
        Map<String, String> map = new HashMap<>();
        map.put("product_id", mProductId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface()
                .getProductEvaluateData(mProductId, "YOUR_APP_ID", map.get("timestamp"),
                        "2", MD5Utils.getSignStr(map))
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
                        if (!TextUtils.isEmpty(result.getCode()) &&//返回码非空
                                result.getCode().equals("200") &&//且返回码为200
                                result.getData() != null) {//并且数据不为空
                            ProductCommentModel.Data data = result.getData();
                            // Clears old comments first, so a repeated response replaces the rows
                            // instead of appending; with a null or empty list only the header and
                            // footer remain.
                            mAdapter.clear();
                            List<ProductCommentModel.Data.CommentList> mCommentList = data.getComment_list();
                            if (mCommentList != null && mCommentList.size() > 0) {
                                mAdapter.addAll(data.getComment_list());
                            }
                            //评论总条数
                            int mCommentTotalCount = data.getComment_count();
                            // Wraps the total in a font tag to color it; a count of 12 renders the
                            // label with "12" in that color inside the parentheses.
                            String str = "查看全部(<font color=\"#F36347\">" + mCommentTotalCount + "</font>)";
                            mTvEvaluateCount.setText(Html.fromHtml(str));
                        }
                    }
                });
    }

    @Override
    public void initToolbar() {
        // Empty title keeps text off the toolbar; getSupportActionBar is non-null here because
        // setSupportActionBar was called just before.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, the favorite action toggles the favorite, the cart action opens
        // MainActivity, and share runs only once a share URL has loaded; every case still falls
        // through to the superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_collection:
                doAddCollection();
                break;
            case R.id.action_shopcart:
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.action_share:
                if (!TextUtils.isEmpty(mShareUrl)) {
                    ShareUtils.showShareWithUrl(mContext, mShareUrl, mProductName, mProductInfo, mShopLogo);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Butter Knife binds this to the views whose ids are listed; the switch acts only on buy-now
     * and add-to-cart, and any other listed id does nothing.
     */
    @OnClick({2131755361, 2131755362, 2131755363})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_buy_now:
                //立即购买

                getCreateOrderDetail();
                break;
            case R.id.tv_add_cart:
                //加入购物车
                startAddShopCart();
                break;
        }
    }

    /**
     * 立即下单
     */
    private void getCreateOrderDetail() {
        //把选中的商品转换为适合下单结算的商品
        List<ShoppingCartListModel.Data.GoodList> productList = getProductList();
        // For products without specifications getProductList always returns one item, so this
        // message can only show for products with specifications where no label has a count.
        if (productList == null || productList.size() == 0) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请先选择商品规格");
        } else {
            Intent intent = new Intent(mContext, FillInOrderActivity.class);
            intent.putExtra("shop_id", mShopId);
            // getProductList builds an ArrayList, so the cast holds and putExtra takes the
            // Serializable overload.
            intent.putExtra("source_goods_list", (ArrayList) productList);
            startActivity(intent);
        }
    }


    /**
     * 获取商品
     *
     * @return 选中的商品列表
     */
    private List<ShoppingCartListModel.Data.GoodList> getProductList() {
        // With specifications, labels with counts 2, 0 and 1 give two items, with num 2 and num 1,
        // each carrying its label id. Without specifications there is a single item with no label
        // id, whose num is mSelectCount, or 1 when that is 0.
        List<ShoppingCartListModel.Data.GoodList> mGoodsList = new ArrayList<>();
        if (mIsHaveLabel == 1) {
            //需要选择规格
            for (int i = 0; i < mLabelList.size(); i++) {
                ProductDetailModel.Data.Label item = mLabelList.get(i);
                if (item.getSelectNum() > 0) {
                    ShoppingCartListModel.Data.GoodList itemData = new ShoppingCartListModel.Data.GoodList();
                    itemData.setNum(item.getSelectNum());
                    itemData.setLabel_id(item.getLabel_id());
                    itemData.setProduct_id(mProductId);
                    mGoodsList.add(itemData);
                }
            }
        } else {
            //无需选择规格
            ShoppingCartListModel.Data.GoodList itemData = new ShoppingCartListModel.Data.GoodList();
            int defaultNum = 1;
            itemData.setNum(mSelectCount != 0 ? mSelectCount : defaultNum);
            itemData.setProduct_id(mProductId);
            mGoodsList.add(itemData);
        }
        return mGoodsList;
    }

    private void startAddShopCart() {
        // Products with specifications send all selected labels in one request; otherwise one
        // product with a count of at least 1 is sent.
        if (mIsHaveLabel == 1) {//需要选择规格
            doAddShopCartMore();
        } else {
            if (mSelectCount <= 0) {
                // Written back to the field, so a later buy-now uses the same count.
                mSelectCount = 1;
            }
            doAddShopCart(mShopId, mProductId, mSelectCount);
        }
    }

    private void doAddShopCart(String shop_id, String product_id, int num) {
        // The loading dialog opened here is closed in both onCompleted and onError.
        showDialog();
        // The signing map holds the same fields as the form except sign itself, with the timestamp
        // taken once and reused.
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        map.put("user_id", getUserId_2());
        map.put("product_id", product_id);
        map.put("num", num + "");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        FormBody.Builder params = new FormBody.Builder();
        params.add("shop_id", shop_id);
        params.add("user_id", getUserId_2());
        params.add("product_id", product_id);
        params.add("num", num + "");
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));

        Network.getApiInterface()
                .addShopCart(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                        // RxJava calls onCompleted only after a normal finish, so event 2 is
                        // posted whenever the server answered, whatever code came back, and never
                        // on a network error.
                        EventFactory.sendEvent(2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "网络异常，请重试");
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // Only code "200" counts as success; any other code, or an empty one,
                        // shows the failure message.
                        if (!TextUtils.isEmpty(result.getCode()) &&//返回码非空
                                result.getCode().equals("200")) {//且返回码为200
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "加入购物车成功");
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "加入购物车失败，请重试");
                        }
                    }
                });
    }

    private void doAddShopCartMore() {
        // Empty array means no label has a select count, so no request is sent and the user is
        // asked to pick a specification.
        JSONArray array = getSelectedProducts();
        if (array.length() == 0) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请先选择商品规格");
        } else {//有商品则加入购物车

            showDialog();
            Map<String, String> map = new HashMap<>();
            map.put("user_id", getUserId_2());
            // array.toString() is computed separately for the map and the form but gives the same
            // text, so the signed value matches the sent one.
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

            Network.getApiInterface()
                    .addShopCartMore(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel>() {
                        @Override
                        public void onCompleted() {
                            closeDialog();
                            // As in doAddShopCart, event 2 follows any completed response and is
                            // skipped on error.
                            EventFactory.sendEvent(2);
                        }

                        @Override
                        public void onError(Throwable e) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "网络异常，请重试");
                            closeDialog();
                        }

                        @Override
                        public void onNext(BaseModel result) {
                            if (!TextUtils.isEmpty(result.getCode()) &&//返回码非空
                                    result.getCode().equals("200")) {//且返回码为200
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "加入购物车成功");
                            } else {
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "加入购物车失败，请重试");
                            }
                        }
                    });
        }
    }


    private JSONArray getSelectedProducts() {
        // One JSON object per label with a count above 0, such as a label with count 2 becoming
        // product_id, is_have_label "1", label_id, shop_id and num 2. A JSONException stops the
        // loop and returns what was built so far, and finally logs the array either way.
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < mLabelList.size(); i++) {
                ProductDetailModel.Data.Label item = mLabelList.get(i);
                if (item.getSelectNum() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("product_id", mProductId);
                    jsonObject.put("is_have_label", "1");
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

    private void doAddCollection() {
        // The request carries no target state; on a "200" reply the local flag and icon are
        // flipped from their current value, and any other code leaves both unchanged.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("product_id", mProductId);
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .updateProductCollection(mProductId, getUserId_2(), "YOUR_APP_ID",
                        map.get("timestamp"),
                        "2", MD5Utils.getSignStr(map))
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
                        if (!TextUtils.isEmpty(result.getCode()) &&//返回码非空
                                result.getCode().equals("200")) {//且返回码为200
                            // The flag is read here, on the main thread, at reply time, so two
                            // quick taps each flip it once their own replies arrive.
                            if (mIsCollection == 1) {
                                mIsCollection = 0;
                                Menu menu = mToolbar.getMenu();
                                menu.getItem(0).setIcon(R.drawable.icon_svg_collection_uncheck);
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "已取消收藏");
                            } else {
                                mIsCollection = 1;
                                Menu menu = mToolbar.getMenu();
                                menu.getItem(0).setIcon(R.drawable.icon_svg_collection_check);
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "收藏成功");
                            }
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "收藏失败");
                        }
                    }
                });
    }
}
