/*
 * Runs the three payment flows shared by pay screens (WeChat, Alipay and account balance) and the
 * success dialogs that follow them. Each flow posts a form built by the caller to the server on an
 * IO thread and handles the reply on the main thread. The progress dialog is closed from either
 * onCompleted or onError. WeChat needs mWXApi from initViews before startWXPay is called, Alipay
 * hands its outcome back through the caller's Handler, and balance payment goes straight to the
 * success dialog. Once that dialog is dismissed, a non-empty order id starts a signed reward query
 * that may lead to a reward dialog, and every other path finishes the activity.
 */
package com.cyveren.everydayattention.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.constant.Constant;
import com.cyveren.everydayattention.dialog.SuccessPayTipDialog;
import com.cyveren.everydayattention.dialog.SuccessTipDialog;
import com.cyveren.everydayattention.dialog.V2_GetMoneySuccessDialog_Big;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.PayAliModel;
import com.cyveren.everydayattention.model.PayWeChatModel;
import com.cyveren.everydayattention.model.V2_GetFrameInfoModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能描述： 支付相关的  抽取到一起供各个支付界面使用
 */
public class BasePayActivity extends BaseActivity {
    /**
     * Message.what value placed on the Alipay result message sent to the caller's Handler, so that
     * handler can tell the pay result apart from its other messages.
     */
    protected static final int SDK_PAY_FLAG = 1;
    private static final String TAG = "BasePayActivity";
    /**
     * Set in initViews; startWXPay dereferences it, so calling startWXPay before initViews throws
     * NullPointerException.
     */
    private IWXAPI mWXApi;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initToolbar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        //微信支付 初始化支付请求
        mWXApi = WXAPIFactory.createWXAPI(this, Constant.WE_CHAT_APP_ID);
    }

    /**
     * params.build() is posted on Schedulers.io(), and the reply is observed on the main thread,
     * so the snackbars and sendReq run on the UI thread.
     */
    public void startWXPay(View mCoordinatorRoot, FormBody.Builder params) {
        //请求服务器 获取订单信息
        showDialog();
        Network.getApiInterface().doPayWeChat(params.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PayWeChatModel>() {
            @Override
            public void onCompleted() {
                closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                CustomLog.i(TAG, "支付异常：" + e);
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "网络异常，请重试");
                // In RxJava 1 onError ends the stream without onCompleted, so the progress dialog
                // must also be closed here.
                closeDialog();
            }

            @Override
            public void onNext(PayWeChatModel result) {
                // Success needs a non-empty code equal to "200"; a null or different code takes
                // the else branch with the server message, while a success reply with null data
                // shows nothing at all.
                if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals(Constant.REQUEST_CODE_SUCCESS)) {
                    if (result.getData() != null) {
                        PayWeChatModel.Data info = result.getData();
                        //判断是否安装微信 没有安装则提示
                        if (mWXApi.isWXAppInstalled()) {
                            // Every request field is copied from the server's order data,
                            // including its sign; only extData is set locally.
                            PayReq req = new PayReq();
                            req.appId = info.getAppid();
                            req.partnerId = info.getPartnerid();
                            req.prepayId = info.getPrepayid();
                            req.packageValue = info.getmPackage();
                            req.nonceStr = info.getNoncestr();
                            req.timeStamp = info.getTimestamp();
                            req.sign = info.getSign();
                            req.extData = "app data";
                            //调起支付
                            mWXApi.sendReq(req);
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请先安装微信");
                        }
                    }
                } else {
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "微信下单失败，请重试");
                }
            }
        });
    }

    /**
     * Unlike the WeChat flow, the payment outcome is not handled here: it goes back to the caller
     * as a Message on mHandler.
     */
    public void starAliPay(Handler mHandler, View mCoordinatorRoot, FormBody.Builder params) {
        //请求服务器 获取订单信息
        showDialog();
        Network.getApiInterface().doPayAliPay(params.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PayAliModel>() {
            @Override
            public void onCompleted() {
                closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "网络异常，请重试");
                closeDialog();
            }

            @Override
            public void onNext(PayAliModel result) {
                if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals(Constant.REQUEST_CODE_SUCCESS)) {
                    if (result.getData() != null) {
                        final String orderInfo = result.getData().getAlipay_form();
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // PayTask needs an Activity, hence the cast of mContext; the true
                                // argument asks the SDK to show its own loading view.
                                PayTask alipay = new PayTask((Activity) mContext);
                                // This local result map shadows the server reply passed to onNext.
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                CustomLog.i(TAG, result.toString());
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // payV2 blocks until the Alipay flow ends, so it cannot run on the main
                        // thread; closing the progress dialog in onCompleted does not wait for
                        // this thread.
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } else {
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "支付失败，请重试");
                }
            }
        });
    }

    /**
     * money, shopName and order_id are not sent with the request; they only feed the success
     * dialog and the later reward query.
     */
    public void starBalancePay(View mCoordinatorRoot, FormBody.Builder params, String money, String shopName, String order_id) {
        //请求服务器 余额支付
        showDialog();
        Network.getApiInterface().doPayBalance(params.build()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {
                closeDialog();
            }

            @Override
            public void onError(Throwable e) {
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "网络异常，请重试");
                closeDialog();
            }

            @Override
            public void onNext(BaseModel result) {
                if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals(Constant.REQUEST_CODE_SUCCESS)) {
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "支付成功");
                    // Passing order_id lets the dismissal of the success dialog start the reward
                    // query.
                    showSuccessTip(money, shopName, 0,order_id);
                } else {
                    // A failed balance payment turns the remember flag off, so getRememberPayPass
                    // returns false afterwards.
                    Preference.putBoolean(Constant.REMEMBER_PAY_PASS, false);
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "支付失败，请重试");
                }
            }
        });
    }

    /**
     * Returns false when the key was never written.
     */
    protected boolean getRememberPayPass() {
        return Preference.getBoolean(Constant.REMEMBER_PAY_PASS, false);
    }

    protected String getPayPassword() {
        return Preference.getString(Constant.USER_PAY_PASS);
    }

    /**
     * 充值情况下显示提示框，关闭后结束界面
     */
    protected void showSuccessTip(String money) {
        SuccessTipDialog dialog = new SuccessTipDialog(mContext);
        // For money "50" the body reads 充值金额50元.
        dialog.setDialogData("充值成功", "充值金额" + money + "元");
        dialog.setOnClickTipDialogListener(new SuccessTipDialog.OnClickTipDialogListener() {

            @Override
            public void click() {
                dialog.dismiss();
            }

        });
        // The dismiss listener runs however the dialog closes, through the button above or
        // otherwise, so closing the tip in any way finishes the screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 支付成功情况下显示提示框
     * 关闭后 有订单号则查询下单奖励 否则结束界面
     */
    protected void showSuccessTip(String money, String shopName, int type,String order_id) {
        // The order-update event goes out before the dialog is shown, independent of how the
        // dialog is later closed.
        EventFactory.sendEvent(Constant.EVENT_TYPE_UPDATE_ORDER);
        SuccessPayTipDialog dialog = new SuccessPayTipDialog(mContext);
        // The remember-password flag is read at this moment and handed to the dialog along with
        // type.
        dialog.setDialogData("支付成功", "¥" + money, shopName, type, getRememberPayPass());
        dialog.setOnClickTipDialogListener(new SuccessPayTipDialog.OnClickTipDialogListener() {

            @Override
            public void click() {
                dialog.dismiss();
            }

        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // TextUtils.isEmpty treats both null and "" as no order, which finishes directly;
                // any other id starts the reward query.
                if(TextUtils.isEmpty(order_id)){
                    finish();
                }else{
                    getFrameInfoByPay(order_id);
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks the server whether the paid order earned a reward; on every path that does not show the
     * reward dialog, the activity is finished.
     */
    private void getFrameInfoByPay(String order_id) {
        showDialog();
        // The map holds exactly the five values that go into the sign; the map itself is not sent,
        // and each value is passed as its own argument.
        Map<String, String> map = new HashMap<>();
        map.put(Constant.INTERFACE_PARAMTERSA_APPID, Constant.INTERFACE_APPID);
        map.put("user_id", getUserId_2());
        map.put("order_id", order_id);
        map.put(Constant.INTERFACE_PARAMTERSA_TIMESTAMP, getTimeStamp());
        map.put(Constant.INTERFACE_PARAMTERSA_DEVICE_TYPE, Constant.INTERFACE_DEVICE_TYPE);
        // The timestamp is read back from the map so that the value sent equals the value signed
        // by MD5Utils.getSignStr, which a second getTimeStamp call might not give.
        Network.getApiInterface().getFrameInfoByPay(getUserId_2(), order_id, Constant.INTERFACE_APPID, map.get(Constant.INTERFACE_PARAMTERSA_TIMESTAMP),
                Constant.INTERFACE_DEVICE_TYPE, MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_GetFrameInfoModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // Any failure of the query ends the screen without a reward dialog.
                        finish();
                    }

                    @Override
                    public void onNext(V2_GetFrameInfoModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals(Constant.REQUEST_CODE_SUCCESS)) {
                            if (result.getData() != null) {
                                // Only is_have_frame == 1 leads to the reward; 0 or any other
                                // value, null data and non-200 codes each finish the activity.
                                if (result.getData().getIs_have_frame() == 1) {
                                    int golds = result.getData().getGolds();
                                    showGetMoneySuccessDialog(golds);
                                } else {
                                    finish();
                                }
                            }else{
                                finish();
                            }
                        }else{
                            finish();
                        }
                    }
                });
    }

    protected void showGetMoneySuccessDialog(int num) {
        // Written as !(num > 0) so zero and negative counts both finish without a dialog: golds 0
        // finishes at once, while golds 5 shows 成功下单奖励好运币5枚 and finishes when it is dismissed.
        if (!(num > 0)) {
            finish();
            return;
        }

        //下单奖励弹窗 num 为 奖励数量
        V2_GetMoneySuccessDialog_Big dialog = new V2_GetMoneySuccessDialog_Big(mContext);
        dialog.setDialogData("成功下单奖励好运币" + num + "枚");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        dialog.show();
    }

}
