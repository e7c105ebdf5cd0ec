/*
 * Shows an order's price breakdown and the user's balance, lets the user choose balance, WeChat or
 * Alipay payment, and submits a signed form request for that method. Order data and a VIP-product
 * flag are read from the intent in initIntent. The balance is fetched again on each onResume by
 * getData and displayed by initData. onViewClicked stores the choice in mPayWay, and the pay
 * button routes to startPay, sometimes through a password dialog. Alipay results return through
 * mHandler messages and pay-type results through EventBus events; both open showSuccessTip on
 * success.
 */
package com.cyveren.everydayattention.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.cyveren.everydayattention.model.FillOrderCommitModel;
import com.cyveren.everydayattention.model.UserInfoModel;
import com.cyveren.everydayattention.utils.PayResult;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PayOrderActivity extends BasePayActivity {

    private static final String TAG = "PayActivity";
    /**
     * Intent extra keys read in initIntent; a caller must use them to pass the VIP flag and the
     * serialized FillOrderCommitModel.Data.
     */
    public static final String _M_IS_HAVE_VIP_PRODUCT = "_M_IS_HAVE_VIP_PRODUCT";
    public static final String _M_ORDER_DATA = "order_data";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    @BindView(R.id.img_status_account)
    ImageView mImgStatusAccount;
    @BindView(R.id.img_status_wechatpay)
    ImageView mImgStatusWeChatPay;
    @BindView(R.id.img_status_alipay)
    ImageView mImgStatusAliPay;

    @BindView(R.id.tv_price_total)
    TextView mTvPriceTotal;
    @BindView(R.id.tv_price_freight)
    TextView mTvPriceFreight;
    @BindView(R.id.tv_price_discount)
    TextView mTvPriceDiscount;
    @BindView(R.id.tv_price_real)
    TextView mTvPriceReal;

    @BindView(R.id.tv_balance)
    TextView mTvBalance;

    @BindView(R.id.rlayout_pay_wechat)
    RelativeLayout rlayout_pay_wechat;

    @BindView(R.id.rlayout_pay_alipay)
    RelativeLayout rlayout_pay_alipay;

    /**
     * Selected method: 0 balance, 1 WeChat, 2 Alipay, set by onViewClicked and read by startPay;
     * it starts at 0, so paying without tapping a row takes the balance path.
     */
    private int mPayWay = 0;

    /**
     * When true only balance payment is allowed: the WeChat and Alipay rows are hidden and the pay
     * button rejects any mPayWay other than 0.
     */
    private boolean mIsHaveVipProduct = false;
    /**
     * The order being paid; startPay, mHandler and the event handler read it without a null check,
     * so it has to arrive in the intent.
     */
    private FillOrderCommitModel.Data mCurrentData = null;
    /**
     * Held so a pending balance request can be cancelled when getData runs again or the activity
     * is destroyed.
     */
    private Subscription mUserInfoSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_order;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // initIntent has to run before any payment, because every field startPay sends comes from
        // mCurrentData.
        initIntent();
        initView();
    }

    private void initIntent() {
        try {
            mIsHaveVipProduct = getIntent().getBooleanExtra(_M_IS_HAVE_VIP_PRODUCT, false);
            mCurrentData = (FillOrderCommitModel.Data) getIntent().getSerializableExtra(_M_ORDER_DATA);
            if (mCurrentData != null) {
                // Each price is appended to "" to turn it into display text; if the data is
                // missing, the labels keep their layout values.
                mTvPriceTotal.setText(mCurrentData.getAll_price() + "");
                mTvPriceFreight.setText(mCurrentData.getAll_product_freight() + "");
                mTvPriceDiscount.setText(mCurrentData.getDiscount_price() + "");
                mTvPriceReal.setText(mCurrentData.getOrder_real_price() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because this sits in finally, row visibility is set even if reading the extras
            // throws, so the VIP restriction still reflects whatever flag was read.
            if (mIsHaveVipProduct) {
                rlayout_pay_wechat.setVisibility(View.GONE);
                rlayout_pay_alipay.setVisibility(View.GONE);
            } else {
                rlayout_pay_wechat.setVisibility(View.VISIBLE);
                rlayout_pay_alipay.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SystemBarHelper.immersiveStatusBar(this);//透明状态栏
        SystemBarHelper.setHeightAndPadding(this, mToolbar);//重新设置标题栏的高度
    }

    private void initView() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the balance label after the user returns from another
        // screen.
        getData();
    }

    /**
     * The signature covers token, appid, timestamp and device_type from the map, and the same
     * values are passed as separate arguments. The timestamp is read back from the map, so the
     * value sent equals the value signed.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());//用户标识
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        // Cancelling the earlier subscription stops overlapping resumes from delivering two
        // results.
        if (mUserInfoSubscription != null) {
            mUserInfoSubscription.unsubscribe();
        }
        mUserInfoSubscription = Network.getApiInterface()
                .getUserInfo(getToken(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoModel>() {
                    @Override
                    public void onCompleted() {
                        // closeDialog runs on both completion and error, so the dialog is
                        // dismissed however the request ends.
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

    private void initData(UserInfoModel result) {
        // Only a code of exactly "200" with non-null data updates the label; any other response
        // leaves the previous text. Example: a balance of "12.50" is shown as 账户余额(¥12.50).
        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
            if (result.getData() != null) {
                String user_balance = result.getData().getBalance();
                mTvBalance.setText("账户余额(¥" + user_balance + ")");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            // The toolbar up arrow closes the screen; super is still called for every item.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.rlayout_pay_account, R.id.rlayout_pay_wechat, R.id.rlayout_pay_alipay, R.id.btn_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlayout_pay_account:
                // clearUI resets all three status icons first, so exactly one row shows as
                // selected.
                clearUI();
                mImgStatusAccount.setImageResource(R.drawable.icon_xuanze);
                mPayWay = 0;
                break;
            case R.id.rlayout_pay_wechat:
                clearUI();
                mImgStatusWeChatPay.setImageResource(R.drawable.icon_xuanze);
                mPayWay = 1;
                break;
            case R.id.rlayout_pay_alipay:
                clearUI();
                mImgStatusAliPay.setImageResource(R.drawable.icon_xuanze);
                mPayWay = 2;
                break;
            case R.id.btn_pay:
                hideSoftKeyBoard();
                // Applies the VIP rule from initIntent again when the user submits.
                if (mPayWay != 0 && mIsHaveVipProduct) {
                    SnackbarUtil.showSnackbarShort(mContext, "对不起，您所支付的订单包含会员商品，只能通过余额支付");
                } else {
                    if (mPayWay == 0) {
                        //账户支付
                        if (!getRememberPayPass() || TextUtils.isEmpty(getPayPassword())) {
                            inputPasswordDialog();
                        } else {
                            startPay(mPayWay, getPayPassword());
                        }
                    } else {
                        //其他支付
                        startPay(mPayWay, "");
                    }
                }
                break;
        }
    }

    /**
     * Puts all three rows back to the unselected icon; callers then mark the chosen one.
     */
    private void clearUI() {
        mImgStatusAccount.setImageResource(R.drawable.icon_weixuanze);
        mImgStatusWeChatPay.setImageResource(R.drawable.icon_weixuanze);
        mImgStatusAliPay.setImageResource(R.drawable.icon_weixuanze);
    }

    /**
     * Each branch fills a map and a FormBody with the same fields, because the sign field is
     * computed from the map alone; a field present in only one of them leaves the sign out of step
     * with the sent data. Only the balance branch includes pay_pass, and coupon_id is left out of
     * both when it is empty.
     */
    private void startPay(int payWay, String pass) {
        String type = "2";
        String out_trade_no = mCurrentData.getOrder_id();//订单号
        String shop_id = mCurrentData.getShop_id();
        String subject = mCurrentData.getShop_name();
        String body = mCurrentData.getShop_name();
        // Sent as the string form of the real price; for example, 25.5 becomes "25.5".
        String total_amount = mCurrentData.getOrder_real_price() + "";//支付金额
        String coupon_id = mCurrentData.getCoupon_id();//优惠券
        if (payWay == 0) {
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("out_trade_no", out_trade_no);
            map.put("user_id", getUserId_2());
            map.put("shop_id", shop_id);
            map.put("subject", subject);
            map.put("body", body);
            map.put("total_amount", total_amount);
            if (!TextUtils.isEmpty(coupon_id)) {
                map.put("coupon_id", coupon_id);
            }
            map.put("pay_pass", pass);
            map.put("appid", "YOUR_APP_ID");
            map.put("timestamp", getTimeStamp());
            map.put("device_type", "2");

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("type", type);
            builder.add("out_trade_no", out_trade_no);
            builder.add("user_id", getUserId_2());
            builder.add("shop_id", shop_id);
            builder.add("subject", subject);
            builder.add("body", body);
            builder.add("total_amount", total_amount);
            if (!TextUtils.isEmpty(coupon_id)) {
                builder.add("coupon_id", coupon_id);
            }
            builder.add("pay_pass", pass);
            builder.add("appid", "YOUR_APP_ID");
            // The timestamp is put in the map once and read back here, so the form and the
            // signature hold the same value.
            builder.add("timestamp", map.get("timestamp"));
            builder.add("device_type", "2");
            builder.add("sign", MD5Utils.getSignStr(map));
            // Balance payment also passes the amount, subject and order id to the base method.
            starBalancePay(mCoordinatorRoot, builder, total_amount, subject, out_trade_no);
        } else if (payWay == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("out_trade_no", out_trade_no);
            map.put("user_id", getUserId_2());
            map.put("shop_id", shop_id);
            map.put("subject", subject);
            map.put("body", body);
            map.put("total_amount", total_amount);
            if (!TextUtils.isEmpty(coupon_id)) {
                map.put("coupon_id", coupon_id);
            }
            map.put("appid", "YOUR_APP_ID");
            map.put("timestamp", getTimeStamp());
            map.put("device_type", "2");

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("type", type);
            builder.add("out_trade_no", out_trade_no);
            builder.add("user_id", getUserId_2());
            builder.add("shop_id", shop_id);
            builder.add("subject", subject);
            builder.add("body", body);
            builder.add("total_amount", total_amount);
            if (!TextUtils.isEmpty(coupon_id)) {
                builder.add("coupon_id", coupon_id);
            }
            builder.add("appid", "YOUR_APP_ID");
            builder.add("timestamp", map.get("timestamp"));
            builder.add("device_type", "2");
            builder.add("sign", MD5Utils.getSignStr(map));
            startWXPay(mCoordinatorRoot, builder);
        } else if (payWay == 2) {
            Map<String, String> map = new HashMap<>();
            map.put("type", type);
            map.put("out_trade_no", out_trade_no);
            map.put("user_id", getUserId_2());
            map.put("shop_id", shop_id);
            map.put("subject", subject);
            map.put("body", body);
            map.put("total_amount", total_amount);
            if (!TextUtils.isEmpty(coupon_id)) {
                map.put("coupon_id", coupon_id);
            }
            map.put("appid", "YOUR_APP_ID");
            map.put("timestamp", getTimeStamp());
            map.put("device_type", "2");

            FormBody.Builder builder = new FormBody.Builder();
            builder.add("type", type);
            builder.add("out_trade_no", out_trade_no);
            builder.add("user_id", getUserId_2());
            builder.add("shop_id", shop_id);
            builder.add("subject", subject);
            builder.add("body", body);
            builder.add("total_amount", total_amount);
            if (!TextUtils.isEmpty(coupon_id)) {
                builder.add("coupon_id", coupon_id);
            }
            builder.add("appid", "YOUR_APP_ID");
            builder.add("timestamp", map.get("timestamp"));
            builder.add("device_type", "2");
            builder.add("sign", MD5Utils.getSignStr(map));
            // mHandler is passed so the Alipay outcome comes back as an SDK_PAY_FLAG message,
            // which is handled below.
            starAliPay(mHandler, mCoordinatorRoot, builder);
        }
    }

    /**
     * Cancel only dismisses the dialog. Confirm hashes the typed password with MD5Utils.getMD5Str
     * and pays with the current mPayWay, which is 0 here because the dialog is only opened on the
     * balance path.
     */
    private void inputPasswordDialog() {
        InputPasswordDialog dialog = new InputPasswordDialog(mContext, mCoordinatorRoot);
        dialog.setOnClickTipDialogListener(new InputPasswordDialog.OnClickTipDialogListener() {
            @Override
            public void left() {
                dialog.dismiss();
            }

            @Override
            public void right(String pass) {
                startPay(mPayWay, MD5Utils.getMD5Str(pass));
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showSuccessTip("" + mCurrentData.getOrder_real_price(),
                                mCurrentData.getShop_name(), 1, mCurrentData.getOrder_id());
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
            }
            closeDialog();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleans up the subscription from getData and the EventBus registration from initView;
        // leaving either in place would keep callbacks pointing at a destroyed activity.
        if (mUserInfoSubscription != null) {
            mUserInfoSubscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Acts only on EVENT_PAY_TYPE. Every code shows a snackbar, and only code 0 also opens the
     * success tip. Example: code 5 matches none of the listed values and falls to the else text.
     */
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.EVENT_PAY_TYPE) {
            int code = event.getExtraData();
            String str = "";
            if (code == 0) {//支付成功
                str = "支付成功";
            } else if (code == -1) {//支付失败
                str = "支付失败";
            } else if (code == -2) {//取消支付
                str = "取消支付";
            } else if (code == 800) {//商户订单号重复或生成错误
                str = "商户订单号重复或发生错误";
            } else {//异常支付失败
                str = "异常支付失败";
            }
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, str);

            if (code == 0) {
                showSuccessTip("" + mCurrentData.getOrder_real_price(),
                        mCurrentData.getShop_name(), 1, mCurrentData.getOrder_id());
            }
        }
    }
}
