/*
 * Shows the order confirmation screen for a set of cart items, lets the user choose between
 * in-store pickup and mail delivery and an optional coupon, then creates the order and moves on to
 * payment. On start, the intent extras are read, the header and footer views are built, the list
 * is set up, and the server is asked for a price preview of the goods list. The preview fills the
 * shared price fields (product price, freight, total) and the default address and pickup point.
 * The delivery choice, the address, pickup-point and coupon pickers, and the coupon price request
 * all update those fields and redraw the totals. The submit button checks the form and posts the
 * same goods list with the chosen options.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.FillOrderAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.model.AddressListModel;
import com.cyveren.everydayattention.model.FillOrderCommitModel;
import com.cyveren.everydayattention.model.FillOrderModel;
import com.cyveren.everydayattention.model.PayDirectChooseCouponModel;
import com.cyveren.everydayattention.model.ShoppingCartListModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.ScreenUtils;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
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
 * 填写订单
 */
public class FillInOrderActivity extends BaseActivity {


    /**
     * Log tag for the product JSON and the intent values read at start.
     */
    private static final String TAG="FillInOrderActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view_main)
    EasyRecyclerView mRecyclerViewMain;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.tv_total_price)
    TextView mTvTotalPrice;
    /**
     * Product rows; the header and footer are added as extra item views by dealWithAdapter.
     */
    private FillOrderAdapter mAdapter;
    private View mHeaderView;
    private TextView mTvLeftText;
    private TextView mTvRightText;
    private TextView mTvAddressText;
    private TextView mTvServiceAddress;
    private View mFootView;
    private TextView mTvTotalAccount;
    private TextView mTvExpressAccount;
    private TextView mTvCouponCount;
    private RelativeLayout ralyout_coupon_root;
    /**
     * Number of available coupons from the preview, shown in the footer until a coupon is chosen.
     */
    private int mCoupoonCount;
    private String mShopId="";
    /**
     * Id of the chosen delivery address; must be non-empty before a mail order can be submitted.
     */
    private String mAddressId="";    //收货地址
    private String mUserMobile="";
    private String mCouponId="";
    /**
     * Id of the chosen pickup point; must be non-empty before a pickup order can be submitted.
     */
    private String mDotId="";          //上门自取id
    private double mProductAllPrice;  //商品总金额
    private double mFreight;  //运费
    /**
     * Server total, including freight and any coupon discount. The pickup view shows this minus
     * mFreight.
     */
    private double mTotalPrice;  //总金额
    /**
     * Delivery type sent to the server: "1" is mail and "2" is in-store pickup. It is set only by
     * updateAddress.
     */
    private String mOrderType="2";
    private String share_key="";
    private boolean mIsHaveVipProduct = false;

    private boolean mIsOnlyAddress = false;

    /**
     * Intent extra keys that callers use to start this screen; initIntent reads them.
     */
    public static final String _M_SHARE_KEY="SHARE_KEY";
    public static final String M_SHOP_ID="shop_id";
    public static final String _M_SUBMIT_TYPE="_M_SUBMIT_TYPE";
    public static final String _M_IS_USE_COUPON="_M_IS_USE_COUPON";
    public static final String _M_IS_HAVE_VIP_PRODUCT="_M_IS_HAVE_VIP_PRODUCT";
    public static final String M_SOURCE_GOODS_LIST="source_goods_list";
    public static final String _M_IS_ONLY_ADDRESS="_M_IS_ONLY_ADDRESS";  //是否只需要快递

    /**
     * Used for every price shown by updatePriceUI; initView limits it to two fraction digits, so
     * 12.5 shows as "12.5" and 3.0 as "3".
     */
    private DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();;   //保留两位小数点
    private List<ShoppingCartListModel.Data.GoodList> mGoodsList;
    private boolean mIsCanUseCoupon = false;
    /**
     * Sent unchanged as submit_type in the preview request; defaults to 2 when the extra is
     * absent.
     */
    private int mSubmitType=2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fill_in_order;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initIntent();

        initHeaderAndFootView();

        initView();

        getCreateOrderDetail();

    }

    /**
     * Reads the extras into fields. Coupons default to allowed and both the VIP and only-address
     * flags default to false; shop id and share key stay null when absent. The goods list extra
     * must be present, because getProductList iterates it directly.
     */
    private void initIntent() {
        mSubmitType=getIntent().getIntExtra(_M_SUBMIT_TYPE,2);
        mIsCanUseCoupon = getIntent().getBooleanExtra(_M_IS_USE_COUPON,true);
        mIsHaveVipProduct = getIntent().getBooleanExtra(_M_IS_HAVE_VIP_PRODUCT,false);
        mIsOnlyAddress=getIntent().getBooleanExtra(_M_IS_ONLY_ADDRESS,false);
        share_key=getIntent().getStringExtra(_M_SHARE_KEY);
        mShopId=getIntent().getStringExtra(M_SHOP_ID);
        mGoodsList = (List<ShoppingCartListModel.Data.GoodList>) getIntent().getSerializableExtra(M_SOURCE_GOODS_LIST);
        CustomLog.i(TAG,"mShopId:"+mShopId);
        CustomLog.i(TAG,"mSubmitType:"+mSubmitType);
    }

    /**
     * Inflates the header (delivery choice, address and pickup point) and the footer (prices and
     * coupon row) once. The same views are returned by the adapter's header and footer ItemViews,
     * so later text updates appear in the list.
     */
    private void initHeaderAndFootView() {

        mHeaderView = View.inflate(mContext, R.layout.view_fill_in_order_header, null);

        LinearLayout llayout_select_root = (LinearLayout) mHeaderView.findViewById(R.id.llayout_select_root);
        RelativeLayout mRlayoutLeftoot = (RelativeLayout) mHeaderView.findViewById(R.id.rlayout_left_root);
        RelativeLayout mRlayoutRightoot = (RelativeLayout) mHeaderView.findViewById(R.id.rlayout_right_root);
        mTvLeftText = (TextView) mHeaderView.findViewById(R.id.tv_left_text);
        mTvRightText = (TextView) mHeaderView.findViewById(R.id.tv_right_text);
        mTvAddressText = (TextView) mHeaderView.findViewById(R.id.tv_address_text);
        mTvServiceAddress = (TextView) mHeaderView.findViewById(R.id.tv_service_address);

        mRlayoutLeftoot.setOnClickListener(new MyClickListener());
        mRlayoutRightoot.setOnClickListener(new MyClickListener());
        mTvAddressText.setOnClickListener(new MyClickListener());
        mTvServiceAddress.setOnClickListener(new MyClickListener());

        mFootView = View.inflate(mContext, R.layout.view_fill_in_order_footer, null);
        mTvTotalAccount = (TextView) mFootView.findViewById(R.id.tv_total_account);
        mTvExpressAccount = (TextView) mFootView.findViewById(R.id.tv_express_account);
        mTvCouponCount = (TextView) mFootView.findViewById(R.id.tv_coupon_count);
        ralyout_coupon_root = (RelativeLayout) mFootView.findViewById(R.id.ralyout_coupon_root);
        ralyout_coupon_root.setOnClickListener(new MyClickListener());

        // Only-address orders hide the pickup/mail selector. initData then forces mail delivery.
        if (mIsOnlyAddress){
            llayout_select_root.setVisibility(View.GONE);
        }else {
            llayout_select_root.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends taps from the header and footer views either to a delivery-type change or to a picker
     * started for a result. Request codes 101, 102 and 103 must match the cases in
     * onActivityResult.
     */
    private class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rlayout_left_root:

                    updateAddress(0);

                    break;
                case R.id.rlayout_right_root:

                    updateAddress(1);

                    break;
                case R.id.tv_address_text:  //收货地址

                    Intent intent=new Intent(mContext,AddressListActivity.class);
                    // source_type 1 is passed to the address list, which must then return the
                    // picked item under "address_select_item".
                    intent.putExtra("source_type",1);
                    startActivityForResult(intent,101);

                    break;
                case R.id.tv_service_address:  //服务网点

                    Intent intentDot=new Intent(mContext,ServiceAddressListActivity.class);
                    intentDot.putExtra("shop_id",mShopId);
                    // Passes the current pickup-point id so the list can show it as the current
                    // choice.
                    intentDot.putExtra("dot_id",mDotId);
                    startActivityForResult(intentDot,102);

                    break;
                case R.id.ralyout_coupon_root:

                    Intent intentCoupon = new Intent(mContext,CouponShopListActivity.class);
                    intentCoupon.putExtra("shop_id",mShopId);
                    startActivityForResult(intentCoupon,103);

                    break;
            }
        }
    }

    /**
     * Switches the delivery mode: 0 means pickup and anything else means mail. It sets mOrderType,
     * the selected icon, and which of the address or pickup-point rows is visible, then redraws
     * prices. For example, with product price 100, freight 10 and total 110, pickup shows freight
     * 0 and total 100, and mail shows freight 10 and total 110. mTotalPrice itself is not changed,
     * so switching back and forth keeps the same numbers.
     */
    private void updateAddress(int type) {

        if (type==0){
            mOrderType="2";
            mTvLeftText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.icon_xuanze), null, null, null);
            mTvRightText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.icon_weixuanze), null, null, null);
            mTvAddressText.setVisibility(View.GONE);
            mTvServiceAddress.setVisibility(View.VISIBLE);
            mTvExpressAccount.setText("¥0");

            updatePriceUI(0,mProductAllPrice,mTotalPrice-mFreight);

        }else {
            mOrderType="1";
            mTvLeftText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.icon_weixuanze), null, null, null);
            mTvRightText.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.drawable.icon_xuanze), null, null, null);
            mTvAddressText.setVisibility(View.VISIBLE);
            mTvServiceAddress.setVisibility(View.GONE);
            mTvExpressAccount.setText("¥"+mFreight);

            updatePriceUI(mFreight,mProductAllPrice,mTotalPrice);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the current values. Each case catches any exception, such as a
        // null result intent, and keeps the previous choice.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    try {
                        AddressListModel.Data data1 = (AddressListModel.Data) data.getSerializableExtra("address_select_item");
                        // Name and mobile on the first line, then area and street, the same format
                        // initData uses for the default address.
                        mTvAddressText.setText(data1.getUser_name() + "   " + data1.getUser_mobile() + "\n" + data1.getUser_area() + data1.getUser_addr());
                        mAddressId=data1.getId();
                        mUserMobile=data1.getUser_mobile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 102:
                    try {
                        mDotId = data.getStringExtra("dot_id");
                        String mDotName=data.getStringExtra("dot_name");
                        mTvServiceAddress.setText(mDotName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 103:
                    try {
                        // An empty coupon id means the user cleared the coupon, so the total is
                        // rebuilt from product price plus freight without a request. A non-empty
                        // id asks the server for the discounted amount.
                        mCouponId=data.getStringExtra("coupon_id");

                        if (!TextUtils.isEmpty(mCouponId)){
                            selectCoupon(mCouponId);
                        }else {

                            mTotalPrice=mProductAllPrice+mFreight;
                            if(mOrderType.equals("1")){
                                updatePriceUI(mFreight,mProductAllPrice,mTotalPrice);
                            }else{
                                updatePriceUI(0.0,mProductAllPrice,mTotalPrice-mFreight);
                            }

                            // Passing 0 is enough here because mCouponId is empty, so
                            // updateCouponUI shows the available count instead of a discount.
                            updateCouponUI(0);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    }

    /**
     * Asks the server for the price after applying the coupon to mProductAllPrice. The map is used
     * only to build the signature; the values go to choseCoupon as separate arguments, and the
     * timestamp is read back from the map so the signed and sent values match.
     */
    private void selectCoupon(String couponId) {


        Map<String, String> map=new HashMap<>();
        map.put("user_id",getUserId_2());
        map.put("coupon_id",couponId);
        map.put("order_all_price",""+mProductAllPrice);
        map.put("appid","YOUR_APP_ID");
        map.put("timestamp",getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface().choseCoupon(getUserId_2(),couponId,""+mProductAllPrice,
                "YOUR_APP_ID",map.get("timestamp"),"2",MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayDirectChooseCouponModel>() {
                    @Override
                    public void onCompleted() {closeDialog();}

                    @Override
                    public void onError(Throwable e) {closeDialog();}

                    @Override
                    public void onNext(PayDirectChooseCouponModel result) {
                        if (!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")){

                            // total_amount is the discounted goods price and freight is added back
                            // on top. For example, goods 100 with a 20 discount gives total_amount
                            // 80, so mTotalPrice is 90 with freight 10, and a pickup order shows
                            // 80.
                            mTotalPrice=result.getData().getTotal_amount()+mFreight;

                            if(mOrderType.equals("1")){
                                updatePriceUI(mFreight,mProductAllPrice,mTotalPrice);
                            }else{
                                updatePriceUI(0.0,mProductAllPrice,mTotalPrice-mFreight);
                            }

                            updateCouponUI(result.getData().getDiscount_price());

                        }else {
                            // The server message is shown when present; the fixed text is the
                            // fallback. The previous price display stays unchanged.
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,result.getMsg(),"优惠券暂不可用");
                        }
                    }
                });
    }

    private void initView() {

        // Must run before any price is formatted; the preview request that first shows prices
        // starts only after initView.
        df.setMaximumFractionDigits(2);

        mRecyclerViewMain.setLayoutManager(new LinearLayoutManager(mContext));

        // One-pixel divider in the window background color, also drawn after the last row so the
        // footer is separated.
        DividerDecoration dividerDecoration = new DividerDecoration(ContextCompat.getColor(mContext, R.color.color_window_bg), ScreenUtils.dip2px(mContext, 1), 0, 0);
        dividerDecoration.setDrawLastItem(true);
        mRecyclerViewMain.addItemDecoration(dividerDecoration);

        mAdapter = new FillOrderAdapter(mContext);

        dealWithAdapter(mAdapter);

    }



    @Override
    public void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        // The status bar is made immersive, so the toolbar gets extra height and top padding to
        // stay below it.
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow closes this screen without saving anything.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tv_go_pay)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_go_pay:

                if (checkForm()){
                    //立即购买
                    doCreateOrder(mShopId, mOrderType, mAddressId, mUserMobile, mCouponId, mDotId);
                }

                break;
        }
    }

    /**
     * Validates only the field the current delivery mode needs: an address for mail ("1") and a
     * pickup point for anything else.
     */
    private boolean checkForm() {
        if (mOrderType.equals("1")){

            if (TextUtils.isEmpty(mAddressId)){
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"请选择收货地址");
                return false;
            }
        }else {

            if (TextUtils.isEmpty(mDotId)){
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"请选择服务网点");
                return false;
            }
        }

        return true;
    }


    /**
     * setAdapterWithProgress shows the list's progress view until the adapter gets data. The item
     * click listener does nothing, so rows are not clickable.
     */
    private void dealWithAdapter(final RecyclerArrayAdapter<FillOrderModel.Data.ProductList> adapter) {

        mRecyclerViewMain.setAdapterWithProgress(adapter);

        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {


            }
        });

        // The header and footer ItemViews return the pre-inflated views instead of creating new
        // ones. Their bind callbacks are empty because the views are updated directly through the
        // fields.
        adapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {

                return mHeaderView;

            }

            @Override
            public void onBindView(View headerView) {
            }
        });

        adapter.addFooter(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {

                return mFootView;
            }

            @Override
            public void onBindView(View headerView) {
            }
        });

    }

    /**
     * Requests the order preview: the goods list as JSON plus submit_type. The same values go into
     * both the signature map and the form body; any field added to the form must also be added to
     * the map so the signature covers it. A failed request only closes the dialog, which leaves
     * the list empty and prices blank.
     */
    private void getCreateOrderDetail() {
        showDialog();
        mAdapter.clear();
        JSONArray jsonArray=getProductList();
        Map<String,String> map=new HashMap<>();
        map.put("user_id",getUserId_2());
        map.put("submit_type",""+mSubmitType);
        map.put("product_info",jsonArray.toString());
        map.put("appid","YOUR_APP_ID");
        map.put("timestamp",getTimeStamp());
        map.put("device_type", "2");

        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id",getUserId_2());
        params.add("submit_type",""+mSubmitType);
        params.add("product_info",jsonArray.toString());
        params.add("appid","YOUR_APP_ID");
        params.add("timestamp",map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign",MD5Utils.getSignStr(map));
        Network.getApiInterface().goToPay(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FillOrderModel>() {
                    @Override
                    public void onCompleted() {closeDialog();}

                    @Override
                    public void onError(Throwable e) {closeDialog();}

                    @Override
                    public void onNext(FillOrderModel result) {
                        initData(result);

                    }
                });

    }

    /**
     * Only code "200" counts as success. A success with null data changes nothing. Otherwise the
     * server message, or a fallback text, is shown.
     */
    private void initData(FillOrderModel result) {

        if (!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")){

            FillOrderModel.Data data=result.getData();
            if (data!=null){

                mTotalPrice = data.getAll_price();
                mFreight = data.getAll_product_freight();
                mCoupoonCount = data.getCoupon_count();
                mProductAllPrice = data.getProduct_all_price();

                // This also chooses the first delivery mode and redraws prices, so the price
                // fields must be set above before it runs.
                if (mIsOnlyAddress){
                    updateAddress(1);
                }else {
                    updateAddress(0);
                }

                // Shows the available coupon count, because mCouponId is still empty at this
                // point.
                updateCouponUI(0);

                List<FillOrderModel.Data.ProductList> productLists=data.getProduct_list();

                if (productLists != null && productLists.size() > 0) {
                    mAdapter.addAll(productLists);

                    // This local shadows the field, starts from the intent flag and adds the
                    // returned products, where type "2" marks a VIP product. The field from the
                    // intent is what is passed on to PayOrderActivity.
                    boolean mIsHaveVipProduct=this.mIsHaveVipProduct;

                    for(int i=0;i<productLists.size();i++){
                        if(!TextUtils.isEmpty(productLists.get(i).getType())&&productLists.get(i).getType().equals("2")){
                            mIsHaveVipProduct=true;
                            break;
                        }
                    }

                    // Coupons are hidden whenever a VIP product is involved. Otherwise the intent
                    // flag decides, and it defaults to shown.
                    if (mIsHaveVipProduct){
                        ralyout_coupon_root.setVisibility(View.GONE);
                    }else {
                        ralyout_coupon_root.setVisibility(mIsCanUseCoupon ? View.VISIBLE : View.GONE);
                    }
                } else if (mIsHaveVipProduct){
                    ralyout_coupon_root.setVisibility(View.GONE);
                }else {
                    ralyout_coupon_root.setVisibility(mIsCanUseCoupon ? View.VISIBLE : View.GONE);
                }


                // The default address is optional: a missing address map throws inside the try,
                // the fields stay empty, and checkForm will then ask for an address before a mail
                // order.
                try {
                    FillOrderModel.Data.AddressMap item=data.getAddress_map();
                    mTvAddressText.setText(item.getUser_name() + "   " + item.getUser_mobile()+ "\n" + item.getUser_area() + item.getUser_addr());
                    mAddressId=item.getId();
                    mUserMobile=item.getUser_mobile();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The default pickup point is handled the same way. checkNull is applied to the
                // name before it is shown.
                try {
                    FillOrderModel.Data.DotMap dot_map= data.getDot_map();
                    mDotId=dot_map.getDot_id();
                    mTvServiceAddress.setText(StringUtils.checkNull(dot_map.getDot_name()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,result.getMsg(),"获取数据失败，请重试");
        }



    }

    /**
     * Draws the three footer and bottom-bar amounts with the two-digit formatter. Callers decide
     * the freight and total for the current delivery mode.
     */
    private void updatePriceUI(double freight,double productPrice,double totalPrice){
        //金额
        mTvExpressAccount.setText("¥" +df.format(freight));
        mTvTotalAccount.setText("¥"+df.format(productPrice));
        mTvTotalPrice.setText("¥"+df.format(totalPrice));
    }

    /**
     * With a coupon chosen, the discount is shown as a raw double (5.0 shows as "优惠5.0元"). Without
     * one, the coupon count is shown in colored HTML text.
     */
    private void updateCouponUI(double discount) {
        // 优惠券减免
        if (!TextUtils.isEmpty(mCouponId)) {
            String mCouponStr = "优惠"+discount+"元";
            mTvCouponCount.setText(mCouponStr);

        }else {
            String mCouponStr = "使用优惠券(<font color=\"#F36347\">   " + mCoupoonCount + "</font>)";
            mTvCouponCount.setText(Html.fromHtml(mCouponStr));
        }
    }

    /**
     * type：1邮寄；2门店自取；
     */
    private void doCreateOrder(String shop_id, String type, String userAddress, String userMobile, String coupon_id, String dot_id) {

        showDialog();

        JSONArray jsonArray=getProductList();
        Map<String,String> map=new HashMap<>();
        map.put("user_id",getUserId_2());
        map.put("shop_id",shop_id);
        map.put("product_info",jsonArray.toString());
        map.put("type", type);

        if (type.equals("1")) {
            map.put("user_address", userAddress);
            map.put("user_mobile", userMobile);
        } else {
            map.put("dot_id", dot_id);
        }


        if (!TextUtils.isEmpty(coupon_id)) {
            map.put("coupon_id", coupon_id);
        }

        if (!TextUtils.isEmpty(share_key)){
            map.put("share_key", share_key);
        }

        map.put("appid","YOUR_APP_ID");
        // The timestamp is stored once and read back from the map for the form, so the signed and
        // sent values are the same.
        map.put("timestamp",getTimeStamp());
        map.put("device_type", "2");

        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id",getUserId_2());
        params.add("shop_id",shop_id);
        params.add("product_info",jsonArray.toString());
        params.add("type", type);
        if (type.equals("1")) {
            params.add("user_address", userAddress);
            params.add("user_mobile", userMobile);
        } else {
            params.add("dot_id", dot_id);
        }

        if (!TextUtils.isEmpty(coupon_id)) {
            params.add("coupon_id", coupon_id);
        }

        if (!TextUtils.isEmpty(share_key)){
            params.add("share_key", share_key);
        }

        params.add("appid","YOUR_APP_ID");
        params.add("timestamp",map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign",MD5Utils.getSignStr(map));
        Network.getApiInterface().doCreateOrder(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FillOrderCommitModel>() {
                    @Override
                    public void onCompleted() {closeDialog();}

                    @Override
                    public void onError(Throwable e) {closeDialog();}

                    @Override
                    public void onNext(FillOrderCommitModel result) {

                        if (!TextUtils.isEmpty(result.getCode())&&result.getCode().equals("200")){

                            // Sends event 2 through EventFactory after a successful order, before
                            // leaving this screen.
                            EventFactory.sendEvent(2);
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"订单创建成功");

                            FillOrderCommitModel.Data data=result.getData();
                            // Only with returned order data does it open PayOrderActivity and
                            // close this screen; without data the user stays here after the
                            // success message.
                            if (data!=null){
                                Intent intent = new Intent(mContext,PayOrderActivity.class);
                                intent.putExtra("order_data",data);
                                // Passes the VIP flag field read from the intent.
                                intent.putExtra(_M_IS_HAVE_VIP_PRODUCT,mIsHaveVipProduct);
                                startActivity(intent);
                                finish();
                            }

                        }else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,result.getMsg(),"订单创建失败，请重试");
                        }

                    }
                });

    }
    /**
     * Builds one JSON object per goods item: shop id, product id, label id, quantity, and
     * is_have_label "1" when a label id is present or "0" when it is empty. For example, two cart
     * items give an array of two objects. An item whose put throws is left out of the array. With
     * a null label id, org.json's put removes the label_id key instead of storing null.
     */
    private JSONArray getProductList() {

        JSONArray jsonArray=new JSONArray();

        for(int i=0;i<mGoodsList.size();i++){

            ShoppingCartListModel.Data.GoodList item= mGoodsList.get(i);

            JSONObject jsonObject=new JSONObject();

            try {
                jsonObject.put("shop_id",mShopId);
                jsonObject.put("product_id",item.getProduct_id());

                if (TextUtils.isEmpty(item.getLabel_id())){
                    jsonObject.put("is_have_label","0");
                }else {
                    jsonObject.put("is_have_label","1");
                }

                jsonObject.put("label_id",item.getLabel_id());
                jsonObject.put("num",item.getNum());

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {

                // Runs after each item, so the log shows the array as it grows.
                CustomLog.i(TAG,"jsonArray选中的数据"+jsonArray.toString());
            }

        }

        // Sent as product_info both when previewing and when creating the order, so both requests
        // describe the same goods.
        return jsonArray;
    }

}
