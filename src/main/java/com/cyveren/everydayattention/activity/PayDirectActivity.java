/*
 * Lets a user pay a shop directly from account balance, WeChat Pay or Alipay, optionally after
 * applying a shop coupon. Shop id, name and amount come from the launching intent, and the coupon
 * picker opens when the window attaches. The picker returns through request code 103, and the
 * server then prices the chosen coupon into mTotalPrice. The pay button builds a signed form for
 * the chosen method and passes it to the base class pay helpers. Results arrive through an
 * EventBus pay event or, for Alipay, through mHandler, and success shows a tip with mTotalPrice
 * and order_id.
 */
package com.cyveren.everydayattention.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BasePayActivity;
import com.cyveren.everydayattention.dialog.InputPasswordDialog;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.model.PayDirectChooseCouponModel;
import com.cyveren.everydayattention.model.UserInfoModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.PayResult;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 直接支付界面
 */

public class PayDirectActivity extends BasePayActivity {
    private static final String TAG="PayDirectActivity";
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    @BindView(R.id.img_status_account)
    ImageView mImgStatusAccount;
    @BindView(R.id.img_status_wechatpay)
    ImageView mImgStatusWeChatPay;
    @BindView(R.id.img_status_alipay)
    ImageView mImgStatusAliPay;
    @BindView(R.id.tv_product_pay)
    TextView mTvProductPay;
    @BindView(R.id.tv_coupon_price)
    TextView mTvCouponPrice;
    @BindView(R.id.tv_total_pay)
    TextView mTvTotalPay;
    //0 默认账户支付 1微信支付 2 支付宝支付
    private int mPayWay = 0;
    //店铺id
    private String mShopId = "";
    //店铺名称
    private String mShopName="";
    //商品实际价格
    private String mProductPrice="";
    //优惠券id
    private String mCouponId="";
    //支付总价格
    private double mTotalPrice;
    //订单号
    private String order_id="";
    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_direct;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The intent must carry a parseable "total_price", because Double.parseDouble throws on
        // null or non-numeric text.
        mShopId=getIntent().getStringExtra("shop_id");
        mShopName=getIntent().getStringExtra("shop_name");
        mProductPrice=getIntent().getStringExtra("total_price");
        mTvProductPay.setText("¥ "+mProductPrice);
        mTvTotalPay.setText("¥ "+mProductPrice);
        mTotalPrice=Double.parseDouble(mProductPrice);
        // Registers this activity with EventBus; onDestroy unregisters it, so the two calls stay
        // paired.
        initView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //每次进来就弹出优惠券列表
            CustomLog.i(TAG,"开始跳转监测优惠券"+" mShopId: "+mShopId);
            // Runs on every attach, so the coupon chooser opens before the user acts; its answer
            // comes back in onActivityResult under the same code 103 as the manual coupon row.
            Intent intentCoupon=new Intent(mContext, CouponShopListDialogActivity.class);
            intentCoupon.putExtra("shop_id",mShopId);
            startActivityForResult(intentCoupon,103);
    }

    /**
     * 初始化toolbar
     */
    @Override
    public void initToolbar() {
        super.initToolbar();
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    /**
     * 界面初始化
     */
    private void initView() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        // Fetching in onResume refreshes the balance each time the screen returns, for example
        // after a payment screen closes.
        super.onResume();
        /**
         * 个人账户信息
         */
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The signature covers this map, so each value sent as an argument must equal its map
        // entry; the timestamp is read back from the map for that reason.
        Map<String,String> map=new HashMap<>();
        map.put("token",getToken());
        map.put("appid","YOUR_APP_ID");
        map.put("timestamp",getTimeStamp());
        map.put("device_type","2");
        Observable<UserInfoModel> observable= Network.getApiInterface().getUserInfo(getToken(),"YOUR_APP_ID",map.get("timestamp"),"2", MD5Utils.getSignStr(map));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoModel>() {
                    @Override
                    public void onCompleted() {
                    closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                    closeDialog();
                    }

                    @Override
                    public void onNext(UserInfoModel result) {
                        initData(result);
                    }
                });
    }

    /**
     * 初始化数据
     * @param result
     */
    private void initData(UserInfoModel result) {
        // Only code "200" with data changes the label; any other reply or an error leaves the
        // previous balance text unchanged.
        if (!TextUtils.isEmpty(result.getCode())){
            if (result.getCode().equals("200")){
                if (result.getData()!=null){
                    String user_balance=result.getData().getBalance();
                    mTvBalance.setText("账户余额(¥"+user_balance+")");
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Finishing still falls through to super, so the return value comes from the base
                // handling.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.ralyout_coupon_root,R.id.rlayout_pay_account, R.id.rlayout_pay_wechat, R.id.rlayout_pay_alipay, R.id.btn_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ralyout_coupon_root:
                //选择优惠券
                Intent intentCoupon=new Intent(mContext, CouponShopListActivity.class);
                intentCoupon.putExtra("shop_id",mShopId);
                startActivityForResult(intentCoupon,103);
                break;
            case R.id.rlayout_pay_account:
                //账户支付
                clearUI();
                mImgStatusAccount.setImageResource(R.drawable.icon_xuanze);
                mPayWay = 0;
                break;
            case R.id.rlayout_pay_wechat:
                //微信支付
                clearUI();
                mImgStatusWeChatPay.setImageResource(R.drawable.icon_xuanze);
                mPayWay = 1;
                break;
            case R.id.rlayout_pay_alipay:
                //支付宝支付
                clearUI();
                mImgStatusAliPay.setImageResource(R.drawable.icon_xuanze);
                mPayWay = 2;
                break;
            case R.id.btn_pay:
                hideSoftKeyBoard();
                if (mPayWay==0){
                    //账户支付，根据是否记住密码来确定是否弹出填写支付密码界面
                    if (getRememberPayPass()&&!TextUtils.isEmpty(getPayPassword())){
                        startPay(mPayWay,getPayPassword());
                    }else {
                        inputPasswordDialog();
                    }
                }else {
                    startPay(mPayWay, "");
                }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case 103:
                    //选择优惠券
                    try {
                        // A null data intent throws here and is caught, which leaves the price as
                        // it was; an empty id drops the coupon and goes back to the full price.
                        mCouponId=data.getStringExtra("coupon_id");
                        if (!TextUtils.isEmpty(mCouponId)){
                            selectCoupon(mCouponId);
                        }else {
                            clearCoupon();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * No coupon: the full price is paid and no coupon id is sent.
     */
    private void clearCoupon() {
        mCouponId="";
        mTotalPrice=Double.parseDouble(mProductPrice);
        mTvTotalPay.setText("¥ "+mProductPrice);
        mTvCouponPrice.setText("选择优惠券");
    }

    /**
     * 选择优惠券
     * @param mCouponId
     */
    private void selectCoupon(String mCouponId) {
        // The parameter shadows the field of the same name, and both hold the same id when called
        // from onActivityResult.
        Map<String,String> map=new HashMap<>();
        map.put("user_id",getUserId_2());
        map.put("coupon_id",mCouponId);
        // Appending "" turns a null price into the text "null"; otherwise the signed value is the
        // same string sent as order_all_price.
        map.put("order_all_price",mProductPrice+"");
        map.put("appid","YOUR_APP_ID");
        map.put("timestamp",getTimeStamp());
        map.put("device_type","2");
        Observable<PayDirectChooseCouponModel> observable= Network.getApiInterface().choseCoupon(getUserId_2(),mCouponId,mProductPrice,"YOUR_APP_ID",map.get("timestamp"),"2", MD5Utils.getSignStr(map));
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayDirectChooseCouponModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request drops the coupon, so the total never keeps a discount
                        // the server did not confirm.
                        clearCoupon();
                        closeDialog();
                    }

                    @Override
                    public void onNext(PayDirectChooseCouponModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")){
                            // The payable total comes from the server rather than being worked out
                            // here; the discount shown is also the server's figure.
                            mTotalPrice=result.getData().getTotal_amount();
                            mTvTotalPay.setText("¥ "+mTotalPrice);
                            mTvCouponPrice.setText("已优惠"+result.getData().getDiscount_price()+"元");
                        }else {
                            clearCoupon();
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,result.getMsg(),"优惠券暂不可用");
                        }

                    }
                });
    }

    /**
     * 改变ui
     */
    private void clearUI() {
        mImgStatusAccount.setImageResource(R.drawable.icon_weixuanze);
        mImgStatusWeChatPay.setImageResource(R.drawable.icon_weixuanze);
        mImgStatusAliPay.setImageResource(R.drawable.icon_weixuanze);
    }

    /**
     * 开始支付
     *
     * @param mPayWay
     */
    private void startPay(int mPayWay, String pass) {
        String type="3";
        //订单号由用户id和当前时间生成
        order_id=getUserId_2()+System.currentTimeMillis();
        String shop_id=mShopId;
        String subject=mShopName;
        String body=mShopName;
        // Converts the double back to text, so a product price of "25" is sent as "25.0".
        String total_amount=""+mTotalPrice;
        String coupon_id=mCouponId;
        if (mPayWay==0){
            //余额支付
            Map<String,String> map=new HashMap<>();
            map.put("type",type);
            map.put("out_trade_no",order_id);
            map.put("user_id",getUserId_2());
            map.put("shop_id",shop_id);
            map.put("subject",subject);
            map.put("body",body);
            map.put("total_amount",total_amount);
            // The coupon is added to the signed map and to the form under the same condition, so
            // the signature covers exactly the fields sent.
            if (!TextUtils.isEmpty(coupon_id)){
                map.put("coupon_id",coupon_id);
            }
            // Only balance payment sends a password field; the WeChat and Alipay branches leave it
            // out of both the map and the form.
            map.put("pay_pass",pass);
            map.put("appid","YOUR_APP_ID");
            map.put("timestamp",getTimeStamp());
            map.put("device_type","2");
            FormBody.Builder params=new FormBody.Builder();
            params.add("type",type);
            params.add("out_trade_no",order_id);
            params.add("user_id",getUserId_2());
            params.add("shop_id",shop_id);
            params.add("subject",subject);
            params.add("body",body);
            params.add("total_amount",total_amount);
            if (!TextUtils.isEmpty(coupon_id)){
                params.add("coupon_id",coupon_id);
            }
            params.add("pay_pass",pass);
            params.add("appid","YOUR_APP_ID");
            // Reusing the map's timestamp rather than calling getTimeStamp again keeps the sent
            // value equal to the signed one.
            params.add("timestamp",map.get("timestamp"));
            params.add("device_type","2");
            // The sign is added only to the form, after the map is complete, so it never signs
            // itself.
            params.add("sign",MD5Utils.getSignStr(map));
            // Besides the form, the amount, shop name and order id are passed to the base helper,
            // which needs them beyond the request itself.
            starBalancePay(mCoordinatorRoot,params,total_amount,mShopName,order_id);
        } else  if (mPayWay==1){
            //微信支付
            Map<String,String> map=new HashMap<>();
            map.put("type",type);
            map.put("out_trade_no",order_id);
            map.put("user_id",getUserId_2());
            map.put("shop_id",shop_id);
            map.put("subject",subject);
            map.put("body",body);
            map.put("total_amount",total_amount);
            if (!TextUtils.isEmpty(coupon_id)){
                map.put("coupon_id",coupon_id);
            }
            map.put("appid","YOUR_APP_ID");
            map.put("timestamp",getTimeStamp());
            map.put("device_type","2");
            FormBody.Builder params=new FormBody.Builder();
            params.add("type",type);
            params.add("out_trade_no",order_id);
            params.add("user_id",getUserId_2());
            params.add("shop_id",shop_id);
            params.add("subject",subject);
            params.add("body",body);
            params.add("total_amount",total_amount);
            if (!TextUtils.isEmpty(coupon_id)){
                params.add("coupon_id",coupon_id);
            }
            params.add("appid","YOUR_APP_ID");
            params.add("timestamp",map.get("timestamp"));
            params.add("device_type","2");
            // Same field layout as the balance branch minus pay_pass; the whole request is handed
            // to startWXPay, and its result comes back as an EventBus pay event.
            params.add("sign",MD5Utils.getSignStr(map));
            startWXPay(mCoordinatorRoot,params);
        } else if (mPayWay==2){
            //支付宝支付
            Map<String,String> map=new HashMap<>();
            map.put("type",type);
            map.put("out_trade_no",order_id);
            map.put("user_id",getUserId_2());
            map.put("shop_id",shop_id);
            map.put("subject",subject);
            map.put("body",body);
            map.put("total_amount",total_amount);
            if (!TextUtils.isEmpty(coupon_id)){
                map.put("coupon_id",coupon_id);
            }
            map.put("appid","YOUR_APP_ID");
            map.put("timestamp",getTimeStamp());
            map.put("device_type","2");
            FormBody.Builder params=new FormBody.Builder();
            params.add("type",type);
            params.add("out_trade_no",order_id);
            params.add("user_id",getUserId_2());
            params.add("shop_id",shop_id);
            params.add("subject",subject);
            params.add("body",body);
            params.add("total_amount",total_amount);
            if (!TextUtils.isEmpty(coupon_id)){
                params.add("coupon_id",coupon_id);
            }
            params.add("appid","YOUR_APP_ID");
            params.add("timestamp",map.get("timestamp"));
            params.add("device_type","2");
            params.add("sign",MD5Utils.getSignStr(map));
            // The Alipay helper receives mHandler, which decodes the outcome it posts back.
            starAliPay(mHandler,mCoordinatorRoot,params);
        }
    }

    /**
     * 输入密码对话框
     */
    private void inputPasswordDialog() {
        final InputPasswordDialog dialog = new InputPasswordDialog(mContext, mCoordinatorRoot);
        dialog.setOnClickTipDialogListener(new InputPasswordDialog.OnClickTipDialogListener() {
            @Override
            public void left() {
                dialog.dismiss();
            }

            @Override
            public void right(String text) {
                // Uses the field mPayWay, which is 0 here because only the account branch opens
                // this dialog; the typed text is hashed with getMD5Str before it is sent.
                startPay(mPayWay,MD5Utils.getMD5Str(text));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops pay events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 支付结果回调
     * @param event
     */
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType()== EventType.EVENT_PAY_TYPE){
            int code=event.getExtraData();
            String str;
            if (code==0){
                str="支付成功";
            }else if (code==-1){
                str="支付失败";
            }else if (code==-2){
                str="取消支付";
            }else if (code==800){
                str="商户订单号重复或发生错误";
            }else {
                str="异常支付失败";
            }
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,str);
            if (code==0){
                //成功
                showSuccessTip(""+mTotalPrice,mShopName,1,order_id);
            }
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The unchecked cast relies on the sender putting a Map<String, String> in
                    // msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //成功
                        showSuccessTip(""+mTotalPrice,mShopName,1,order_id);
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs after every message, whatever its what value, so the progress dialog closes
            // whether or not the payment succeeded.
            closeDialog();
        }
    };
}
