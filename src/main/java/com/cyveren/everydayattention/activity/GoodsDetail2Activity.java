/*
 * Shows a product's detail page with a banner, price and stock, shop info, a quantity control and
 * the product's comments below it. On creation it reads the product id from the launching intent
 * and inflates a separate header view, which becomes the first item of the comment list. It then
 * fires two signed requests at once: one for the product detail, one for the comments. The detail
 * response fills state that the click handlers read later: the label list, the has-label flag,
 * shop id, share URL and collection flag. When the product has labels, quantities live in each
 * label's selectNum and are edited through the specification dialog; otherwise they live in
 * mSelectCount. Buy-now and add-to-cart build their requests from whichever of the two applies,
 * and login-gated actions open LoginActivity instead.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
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

/**
 * 商品详情的Activity2
 */
@Deprecated
public class GoodsDetail2Activity extends BaseActivity {

    /**
     * Log tag passed to every CustomLog call in this class.
     */
    private static final String TAG = "GoodsDetailActivity";

    /**
     * Bound by ButterKnife from the activity layout. The header widgets further down are looked up
     * by hand, because they live in a separately inflated view.
     */
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.img_share_label)
    ImageView mImgShareLabel;
    @BindView(R.id.img_collection_label)
    ImageView mImgCollectionLabel;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    private String mShopUserId = "";
    /**
     * Filled by initData; the share action reuses the logo, name and info as the share image,
     * title and text.
     */
    private String mShopLogo = "";
    private String mProductName = "";
    private String mProductInfo = "";
    /**
     * Product labels from the detail response. Each entry carries its own selectNum, written back
     * by the specification dialog and read by buy-now, add-to-cart and the badge count. It starts
     * empty, so clicks before the response arrives see size zero; initData may later replace it
     * with null.
     */
    private List<ProductDetailModel.Data.Label> mLabelList = new ArrayList<>();
    /**
     * Comment adapter; it also owns the header view and a blank footer.
     */
    private ProductEvaluateOneAdapter mAdapter;

    // header上控件
    private BGABanner mBannerRecommend;
    /**
     * Header widgets, assigned in initHeader from mHeaderView.
     */
    private TextView mTvProductName;
    private TextView tv_product_cuxiao;
    private TextView mTvProductInfo;
    private TextView tv_product_express;
    private TextView mTvSaleCount;
    private TextView mTvStockCount;
    private TextView mTvProductOldPrice;
    private TextView mTvProductPrice;
    private TextView mTvEvaluateCount;
    private RelativeLayout mBtnSelectSpcifications;
    private TextView tv_add_shopcart;
    private LinearLayout llayout_num_root;
    private ImageView imageview_reduce_goods;
    private TextView tv_goods_num;
    private ImageView imageview_add_goods;
    private MsgView mMsgGoodsNum;
    private ImageView mImgShopPic;
    private TextView mTvShopName;
    private TextView mTvShopIntroduce;
    /**
     * Product id from the intent extra M_GOODS_ID; it goes into every request this screen sends.
     */
    private String mProductId="";
    /**
     * Shop id from the detail response; used to open the shop page, to create an order and to add
     * to the cart. It stays empty until the response arrives.
     */
    private String mShopId="";
    /**
     * Kept at zero or above, because the reduce button only decrements when the count is positive.
     */
    private int mSelectCount; // 选中的商品数量（无规格时）
    private String mShareUrl=""; // 商品的分享链接
    /**
     * The value 1 switches every quantity path to the per-label selectNum values; any other value
     * uses mSelectCount.
     */
    private int mIsHaveLabel=0; // 该商品是否有规格
    private int mIsCollection=0; // 该商品是否被收藏 0-未收藏，1-已收藏
    /**
     * Created once in initHeader and returned unchanged by the adapter header, so initHeader must
     * run before initViewRecyle.
     */
    private View mHeaderView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail_2;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The order matters: the product id must be read before getData uses it, and the header
        // widgets must exist before initView sets the banner adapter and initViewRecyle attaches
        // the header.
        initIntent();
        initHeader();
        initView();
        initViewRecyle();
        getData();
    }

    private void initIntent() {
        // If the extra is missing, getStringExtra yields null and replaces the empty default.
        mProductId=getIntent().getStringExtra(M_GOODS_ID);
    }

    private void initHeader() {
        // header布局填充
        mHeaderView = View.inflate(mContext, R.layout.view_goods_detail_header_2, null);
        mBannerRecommend = (BGABanner)mHeaderView.findViewById( R.id.banner_goods);
        mTvProductName = (TextView)mHeaderView.findViewById( R.id.tv_product_name);
        tv_product_cuxiao = (TextView)mHeaderView.findViewById( R.id.tv_product_cuxiao);
        mTvProductInfo = (TextView)mHeaderView.findViewById( R.id.tv_product_info);
        tv_product_express = (TextView)mHeaderView.findViewById( R.id.tv_product_express);
        mTvSaleCount = (TextView)mHeaderView.findViewById( R.id.tv_sale_count);
        mTvStockCount = (TextView)mHeaderView.findViewById( R.id.tv_stock_count);
        mTvProductOldPrice = (TextView)mHeaderView.findViewById( R.id.tv_product_old_price);
        mTvProductPrice = (TextView)mHeaderView.findViewById( R.id.tv_product_price);
        mTvEvaluateCount = (TextView)mHeaderView.findViewById( R.id.tv_evaluate_count);
        mBtnSelectSpcifications = (RelativeLayout)mHeaderView.findViewById( R.id.rlayout_specifiction_root);
        tv_add_shopcart = (TextView)mHeaderView.findViewById(R.id.tv_add_shopcart);
        llayout_num_root = (LinearLayout)mHeaderView.findViewById(R.id.llayout_num_root);
        imageview_reduce_goods = (ImageView)mHeaderView.findViewById(R.id.imageview_reduce_goods);
        tv_goods_num = (TextView)mHeaderView.findViewById(R.id.tv_goods_num);
        imageview_add_goods = (ImageView)mHeaderView.findViewById(R.id.imageview_add_goods);
        mMsgGoodsNum = (MsgView) mHeaderView.findViewById(R.id.msg_goods_num);
        mImgShopPic = (ImageView)mHeaderView.findViewById( R.id.img_shop_pic);
        mTvShopName = (TextView)mHeaderView.findViewById( R.id.tv_shop_name);
        mTvShopIntroduce = (TextView)mHeaderView.findViewById( R.id.tv_shop_introduce);
        RelativeLayout mRlayoutShopDetailRoot = (RelativeLayout) mHeaderView.findViewById(R.id.rlayout_shop_detail_root);

        // 划线部分处理
        mTvProductOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mTvProductOldPrice.getPaint().setAntiAlias(true);

        // Every header control shares the same dispatch in MyOnClickListener, which branches on
        // the view id.
        mRlayoutShopDetailRoot.setOnClickListener(new MyOnClickListener());
        mBtnSelectSpcifications.setOnClickListener(new MyOnClickListener());
        tv_add_shopcart.setOnClickListener(new MyOnClickListener());
        imageview_reduce_goods.setOnClickListener(new MyOnClickListener());
        imageview_add_goods.setOnClickListener(new MyOnClickListener());

    }

    private class MyOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rlayout_specifiction_root: // 商品规格
                    // The dialog needs labels. The list is empty before the detail response, and
                    // null if the response carried no label list.
                    if(mLabelList==null||mLabelList.size()<=0){
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"规格为空");
                        return;
                    }
                    // Copies each label into the type SpecifictionDialog accepts. The dialog edits
                    // only these copies; selections reach mLabelList solely through itemClick,
                    // which matches them back by label id.
                    List<ShopDetailModel.Data.SortList.ProductList.LabelList> mList=new ArrayList<>();
                    for(int i=0;i<mLabelList.size();i++){
                        ShopDetailModel.Data.SortList.ProductList.LabelList entity=new ShopDetailModel.Data.SortList.ProductList.LabelList();
                        entity.setLabel_id(mLabelList.get(i).getLabel_id());
                        entity.setLabel_name(mLabelList.get(i).getLabel_name());
                        entity.setLabel_price(mLabelList.get(i).getLabel_price());
                        entity.setLabel_stock_num(mLabelList.get(i).getLabel_stock_num());
                        entity.setSeleted(mLabelList.get(i).isSeleted());
                        entity.setSelectNum(mLabelList.get(i).getSelectNum());
                        mList.add(entity);
                    }
                    selectSpecification(mList,mTvProductName.getText().toString());
                    break;
                // The first tap sets the count to 1, and updateNumUI then swaps the add button for
                // the quantity stepper.
                case R.id.tv_add_shopcart: // 添加购物车
                    mSelectCount++;
                    CustomLog.i(TAG, "增mSelectCount:" + mSelectCount);
                    tv_goods_num.setText(mSelectCount + "");
                    updateNumUI();
                    break;
                // For example, a count of 1 drops to 0, and updateNumUI hides the stepper and
                // shows the add button again.
                case R.id.imageview_reduce_goods: // 商品减少
                    if (mSelectCount > 0) {
                        mSelectCount--;
                        tv_goods_num.setText(mSelectCount + "");
                        updateNumUI();
                    }
                    break;
                // Incrementing never crosses zero, so the stepper stays as it is and no visibility
                // update is made.
                case R.id.imageview_add_goods: // 商品增加
                    mSelectCount++;
                    CustomLog.i(TAG, "增mSelectCount:" + mSelectCount);
                    tv_goods_num.setText(mSelectCount + "");
                    break;
                case R.id.rlayout_shop_detail_root: // 跳转店铺首页
                    // Passes the shop id from the detail response; it is still empty if that
                    // response has not arrived.
                    Intent intent=new Intent(mContext,V2_ShopDetailActivity.class);
                    intent.putExtra("shop_id",mShopId);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Shows the stepper while the count is positive and the add button at zero. It is called after
     * any change that can cross zero.
     */
    private void updateNumUI() {
        if (mSelectCount > 0) {
            llayout_num_root.setVisibility(View.VISIBLE);
            tv_add_shopcart.setVisibility(View.GONE);
        } else {
            llayout_num_root.setVisibility(View.GONE);
            tv_add_shopcart.setVisibility(View.VISIBLE);
        }
    }

    private void updateSpecificationCount(){
        // Sums selectNum over all labels for the badge. For example, labels holding 2 and 3 give a
        // badge of 5; if every label is zero, the badge is hidden.
        int count = 0;
        for(int i=0;i<mLabelList.size();i++){
            count += mLabelList.get(i).getSelectNum();
        }
        if (count == 0){
            mMsgGoodsNum.setVisibility(View.GONE);
        } else {
            UnreadMsgUtils.show(mMsgGoodsNum, count);
            mMsgGoodsNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示商品规格的Dialog
     */
    private void selectSpecification(List<ShopDetailModel.Data.SortList.ProductList.LabelList> mList,String mProductName){
        // A new dialog is built on every tap, so it always starts from a fresh copy of the current
        // label selections.
        SpecifictionDialog dialog=new SpecifictionDialog(mContext);
        dialog.setOnClickListener(new SpecifictionDialog.OnClickListener() {
            @Override
            public void itemClick(ShopDetailModel.Data.SortList.ProductList.LabelList item) {
                CustomLog.i(TAG,"item"+item.toString());
                // Only the first label with a matching id is updated; the loop stops there.
                for(int i=0;i<mLabelList.size();i++){
                    if(mLabelList.get(i).getLabel_id().equals(item.getLabel_id())){
                        mLabelList.get(i).setSelectNum(item.getSelectNum());
                        break;
                    }
                }
                // Refreshes the badge after each change made in the dialog.
                updateSpecificationCount();
            }
        });
        dialog.initView();
        dialog.setData(mList,mProductName);
        dialog.show();
    }

    private void initViewRecyle() {
        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));
        // The divider is drawn in the window background color, 1dp high, with 12dp and 0 padding.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat
                .getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1),
                ScreenUtils.dip2px(mContext, 12), 0);
        // No divider is drawn after the last item.
        dividerDecoration.setDrawLastItem(false);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);
        mAdapter = new ProductEvaluateOneAdapter(mContext);
        mRecyclerViewMain.setAdapter(mAdapter);
        // The header returns the same view every time. onBindView stays empty, because initData
        // writes straight into the header widgets.
        mAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup viewGroup) {
                return mHeaderView;
            }

            @Override
            public void onBindView(View view) {

            }
        });
        // Adds a 60dp blank view after the last comment.
        mAdapter.addFooter(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                View view=new View(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(mContext,60)));
                return view;
            }

            @Override
            public void onBindView(View headerView) {

            }
        });
    }

    private void initView() {
        // 推荐图片的设置
        mBannerRecommend.setAdapter(new BGABanner.Adapter<ImageView, ProductDetailModel.Data.Slide>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, ProductDetailModel.Data.Slide model, int position) {
                Glide.with(mContext).load(TextUtils.isEmpty(model.getImage_url()) ? "null" : model.getImage_url()).into(itemView);
            }
        });
    }

    /**
     * Both requests run at the same time, and their responses may arrive in either order. They
     * touch separate widgets and share only mAdapter.
     */
    private void getData() {
        // 商品详情数据
        getProductDetailData();
        // 商品评论数据
        getProductCommentData();
    }

    /**
     * 获取商品详情数据
     */
    private void getProductDetailData() {
        // The map is used only to compute the signature; the same values are passed as separate
        // arguments. The timestamp is read back from the map, so the signed value and the sent
        // value are identical.
        Map<String,String> map=new HashMap<>();
        map.put("user_id",getUserId_2());
        map.put("product_id",mProductId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getProductDetailData(getUserId_2(),mProductId,"YOUR_APP_ID",map.get("timestamp"),"2",MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductDetailModel>() {
                    @Override
                    public void onCompleted() {
                        // closeDialog runs on both completion and error, so any loading dialog is
                        // dismissed whatever the outcome.
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(ProductDetailModel result) {
                        initData(result);
                    }
                });
    }

    private void initData(ProductDetailModel result) {
        // The response is applied only when the code is "200" and data is present; otherwise the
        // header keeps its current content.
        if(!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")){
            if(result.getData()==null){
                return;
            }
            ProductDetailModel.Data data=result.getData();
            // From here on, quantities are tracked in these response objects, and the dialog and
            // the order paths read them.
            mLabelList=data.getLabel_list();
            List<ProductDetailModel.Data.Slide> slideList=data.getSlide_list();
            mBannerRecommend.setData(slideList, null);
            mIsHaveLabel=data.getIs_have_label();
            // A product with labels shows the specification selector and hides the add button; a
            // product without labels shows the reverse.
            if(mIsHaveLabel==1){
                mBtnSelectSpcifications.setVisibility(View.VISIBLE);
                tv_add_shopcart.setVisibility(View.GONE);
            }else{
                mBtnSelectSpcifications.setVisibility(View.GONE);
                tv_add_shopcart.setVisibility(View.VISIBLE);
            }
            mTvShopName.setText(StringUtils.checkNull(data.getShop_name()));
            mTvShopIntroduce.setText(StringUtils.checkNull(data.getShop_notice()));
            // Both fields come from the shop id.
            mShopUserId=data.getShop_id();
            mShopId=data.getShop_id();
            mShareUrl=data.getShare_url();
            mShopLogo=data.getShop_logo();
            mProductName=StringUtils.checkNull(data.getProduct_name());
            mProductInfo=StringUtils.checkNull(data.getProduct_info());
            Picasso.with(mContext).load(TextUtils.isEmpty(mShopLogo)?"null":mShopLogo).into(mImgShopPic);
            mTvProductName.setText(mProductName);
            mTvProductInfo.setText(mProductInfo);
            tv_product_cuxiao.setText(TextUtils.isEmpty(data.getPromotion())?"暂无促销信息":data.getPromotion());
            tv_product_express.setText(TextUtils.isEmpty(data.getProduct_freight())?"暂无运费信息":data.getProduct_freight());
            mTvSaleCount.setText("销量 "+data.getSale_count());
            mTvStockCount.setText("库存 "+data.getStock_num());
            // The struck-through original price is hidden when the response carries none.
            if(TextUtils.isEmpty(data.getOriginal_price())){
                mTvProductOldPrice.setVisibility(View.GONE);
            }else{
                mTvProductOldPrice.setVisibility(View.VISIBLE);
                mTvProductOldPrice.setText("¥"+data.getOriginal_price());
            }
            mTvProductPrice.setText("¥"+data.getProduct_price());
            // Stored so that doAddCollection can flip it locally after a successful toggle.
            mIsCollection=data.getIs_collection();
            if(mIsCollection==1){
                mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_check);
            }else{
                mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_uncheck);
            }
            // Rebinds the list so the updated header is redrawn.
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 获取商品的评价
     */
    private void getProductCommentData() {
        // Unlike the detail request, this request and its signature carry no user id.
        Map<String,String> map=new HashMap<>();
        map.put("product_id",mProductId);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getProductEvaluateData(mProductId,"YOUR_APP_ID",map.get("timestamp"),"2",MD5Utils.getSignStr(map))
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
                        // On success the comment rows are replaced, and the header and footer
                        // added in initViewRecyle stay in place. An empty comment list leaves only
                        // the header and footer.
                        if(!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")){
                            if(result.getData()==null){
                                return;
                            }
                            ProductCommentModel.Data data=result.getData();
                            mAdapter.clear();
                            List<ProductCommentModel.Data.CommentList> mCommentList=data.getComment_list();
                            if(mCommentList!=null&&mCommentList.size()>0){
                                mAdapter.addAll(data.getComment_list());
                            }
                            // 评论总数
                            int mCommentTotalCount=data.getComment_count();
                            // The total count is wrapped in a colored font tag and rendered
                            // through Html.fromHtml.
                            String commentText="查看全部(<font color=\"#F36347\">"+mCommentTotalCount+"</font>)";
                            mTvEvaluateCount.setText(Html.fromHtml(commentText));
                        }
                    }
                });
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("商品详情");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The status bar is made immersive first, then the toolbar gets height and padding to sit
        // below it.
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow closes this screen; the super call still runs afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Extra key under which callers must put the product id.
     */
    public final static String M_GOODS_ID = "goods_id";

    /**
     * Handles clicks on views bound from the activity layout; each action except share and the
     * cart icon first checks login.
     */
    @OnClick({R.id.rlayout_contact_shop_root, R.id.tv_buy_now, R.id.tv_add_cart, R.id.img_share_label, R.id.img_shopcart_label, R.id.img_collection_label})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // This only checks login; when the user is already logged in, nothing further happens
            // here.
            case R.id.rlayout_contact_shop_root:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.tv_buy_now: // 立即购买
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    getCreateOrderDetail();
                }
                break;
            case R.id.tv_add_cart: // 加入购物车
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startAddShopCart();
                }
                break;
            case R.id.img_share_label: // 商品详情分享
                // Sharing does nothing until the detail response has supplied a share URL.
                if(!TextUtils.isEmpty(mShareUrl)){
                    ShareUtils.showShareWithUrl(mContext,mShareUrl,mProductName,mProductInfo,mShopLogo);
                }
                break;
            case R.id.img_shopcart_label:  // 商品详情跳转购物车界面
                EventFactory.sendEvent(3);
                Intent intent=new Intent(mContext,MainActivity.class);
                startActivity(intent);

                break;
            case R.id.img_collection_label: // 收藏和取消收藏
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    doAddCollection();
                }
                break;
        }
    }

    private void getCreateOrderDetail() {
        // The list can be empty only when labels exist; the no-label path always yields one item.
        List<ShoppingCartListModel.Data.GoodList> productList = getProductList();
        if(productList==null||productList.size()==0){
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"请先选择商品规格");
            return;
        }
        Intent intent = new Intent(mContext, FillInOrderActivity.class);
        intent.putExtra("shop_id",mShopId);
        // The list is cast to ArrayList to match putExtra's Serializable overload; getProductList
        // always builds an ArrayList.
        intent.putExtra("source_goods_list", (ArrayList)productList);
        startActivity(intent);
    }

    /**
     * 获取所有选中的数据
     */
    private List<ShoppingCartListModel.Data.GoodList> getProductList() {
        List<ShoppingCartListModel.Data.GoodList> mGoodsList = new ArrayList<>();
        // Builds one entry per label with a positive selectNum. For example, labels with 2, 0 and
        // 1 give two entries, with num 2 and 1.
        if (mIsHaveLabel == 1) {
            for (int i = 0; i < mLabelList.size(); i++) {
                ProductDetailModel.Data.Label item = mLabelList.get(i);
                if (item.getSelectNum() > 0) {
                    ShoppingCartListModel.Data.GoodList itemData =
                            new ShoppingCartListModel.Data.GoodList();
                    itemData.setNum(item.getSelectNum());
                    itemData.setLabel_id(item.getLabel_id());
                    itemData.setProduct_id(mProductId);
                    mGoodsList.add(itemData);
                }
            }

        } else {
            ShoppingCartListModel.Data.GoodList itemData =
                    new ShoppingCartListModel.Data.GoodList();
            // A count of zero becomes 1, so buying without touching the stepper orders a single
            // item.
            itemData.setNum(mSelectCount == 0 ? 1 : mSelectCount);
            itemData.setProduct_id(mProductId);
            mGoodsList.add(itemData);
        }

        return mGoodsList;
    }

    /**
     * 加入购物车的操作
     */
    private void startAddShopCart() {
        // Labels are sent as one batch request; otherwise a single product and count are sent.
        if(mIsHaveLabel==1){
            doAddShopCartMore();
        }else{
            // With nothing chosen, one item is added, and mSelectCount stays at 1 afterwards.
            if(mSelectCount<=0){
                mSelectCount=1;
            }
            doAddShopCart(mShopId,mProductId,mSelectCount);
        }
    }

    /**
     * 加入购物车一个规格的数据
     */
    private void doAddShopCart(String shop_id, String product_id, int num) {
        // The dialog shown here is closed in onCompleted or onError.
        showDialog();
        // The signature covers exactly this map, so any field added to the form must also go into
        // the map with the same value.
        Map<String,String> map=new HashMap<>();
        map.put("shop_id",shop_id);
        map.put("user_id",getUserId_2());
        map.put("product_id",product_id);
        map.put("num",num+"");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        FormBody.Builder params=new FormBody.Builder();
        params.add("shop_id",shop_id);
        params.add("user_id",getUserId_2());
        params.add("product_id",product_id);
        params.add("num",num+"");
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
                        // 请求完成后发送更新购物车的EventBus
                        EventFactory.sendEvent(2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"网络异常，请重试");
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        // Success is decided by the server code; other responses still reach
                        // onCompleted, not onError.
                        if(!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")){
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"加入购物车成功");
                        }else{
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,result.getMsg(),"加入购物车失败，请重试");
                        }

                    }
                });

    }

    /**
     * 加入购物车多个规格的数据
     */
    private void doAddShopCartMore() {
        // An empty array means no label has a positive count, so no request is sent.
        JSONArray array = getSelectedProducts();
        if (array.length() == 0) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"请先选择商品规格");
            return;
        }
        showDialog();
        Map<String,String> map=new HashMap<>();
        map.put("user_id",getUserId_2());
        // product_info is the array's JSON text, used both in the signature and in the form.
        map.put("product_info",array.toString());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        FormBody.Builder params=new FormBody.Builder();
        params.add("user_id",getUserId_2());
        params.add("product_info",array.toString());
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
                        // 请求完成后发送更新购物车的EventBus
                        EventFactory.sendEvent(2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"网络异常，请重试");
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if(!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")){
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"加入购物车成功");
                        }else{
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,result.getMsg(),"加入购物车失败，请重试");
                        }

                    }
                });
    }

    /**
     * 获取所有选中商品数据JSON
     */
    private JSONArray getSelectedProducts() {
        // Each element holds product_id, is_have_label "1", label_id, shop_id and num. For
        // example, a label with selectNum 2 gives one object with num 2.
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < mLabelList.size(); i++) {
                ProductDetailModel.Data.Label item = mLabelList.get(i);
                if (item.getSelectNum() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("product_id", mProductId);
                    jsonObject.put("is_have_label", "1");
                    jsonObject.put("label_id", item.getLabel_id());
                    jsonObject.put("shop_id",mShopId);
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

    /**
     * 收藏和取消收藏
     */
    private void doAddCollection() {
        // Called only when logged in; the dialog closes on completion or error.
        showDialog();
        Map<String,String> map=new HashMap<>();
        map.put("product_id",mProductId);
        map.put("user_id",getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // The same request toggles the state; the current collection flag is not sent.
        Network.getApiInterface().updateProductCollection(mProductId,getUserId_2(),"YOUR_APP_ID",map.get("timestamp"),"2",MD5Utils.getSignStr(map))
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
                        // On success the flag is flipped locally without fetching again. For
                        // example, 1 becomes 0 and the unchecked icon is shown; on failure the
                        // flag and icon are left unchanged.
                        if(!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")){
                            if(mIsCollection==1){
                                mIsCollection=0;
                                mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_uncheck);
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"已取消收藏");
                            }else{
                                mIsCollection=1;
                                mImgCollectionLabel.setImageResource(R.drawable.icon_svg_collection_check);
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"收藏成功");

                            }
                        }else{
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,result.getMsg(),"收藏失败");
                        }

                    }
                });
    }
}
