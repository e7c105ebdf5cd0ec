/*
 * Screen whose pay button places a WeChat Pay order through the app server, then passes the
 * server's order to the installed WeChat app. On click, the same order fields go into a map and
 * into a form body. MD5Utils.getSignStr turns the map into a signature, which is added to the form
 * as "sign". startWXPay posts the form on an IO thread and handles the reply on the main thread.
 * It relies on mWXApi from initViews to check for WeChat and send the PayReq. A progress dialog is
 * open from the request until completion or error.
 */
package com.cyveren.everydayattention.test;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.PayWeChatModel;
import com.cyveren.everydayattention.utils.CustomLog;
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

//临时
public class TestPayActivity extends BaseActivity {

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    /**
     * Created in initViews and read only in startWXPay's onNext, so initViews must run before any
     * reply is handled.
     */
    private IWXAPI mWXApi;
    private static final String TAG = "TestPayActivity";


    @Override
    public int getLayoutId() {
        return R.layout.test_activity_pay;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        //微信支付相关
        mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //支付
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This map is used only to compute the signature. Its keys and values must equal
                // the form fields below, apart from "sign", or the server's check of the signature
                // will not match.
                Map<String, String> params = new HashMap<>();
                params.put("type", "1");
                params.put("user_id", getUserId_2());
                params.put("subject", "天天关注充值");
                params.put("body", "天天关注充值");
                params.put("total_amount", "1");
                params.put("appid", "YOUR_SIGN_APP_ID");
                // The timestamp is read once here and reused for the form through
                // params.get("timestamp"). A second getTimeStamp() call could return a different
                // value and break the signature.
                params.put("timestamp", getTimeStamp());
                params.put("device_type", "2");

                FormBody.Builder paramsBuilder = new FormBody.Builder();
                paramsBuilder.add("type", "1");
                paramsBuilder.add("user_id", getUserId_2());
                paramsBuilder.add("subject", "天天关注充值");
                paramsBuilder.add("body", "天天关注充值");
                paramsBuilder.add("total_amount", "1");
                paramsBuilder.add("appid", "YOUR_SIGN_APP_ID");
                paramsBuilder.add("timestamp", params.get("timestamp"));
                paramsBuilder.add("device_type", "2");
                // The signature is added last and is computed from the map, which holds every
                // other field but not "sign" itself.
                paramsBuilder.add("sign", MD5Utils.getSignStr(params));

                startWXPay(paramsBuilder);


            }
        });
    }


    @Override
    public void initToolbar() {

    }

    /**
     * 开始微信支付
     *
     * @param paramsBuilder
     */
    public void startWXPay(FormBody.Builder paramsBuilder) {
        // Opened before the request. onCompleted and onError close it; onNext does not.
        showDialog();
        Network.getApiInterface()
                .doPayWeChat(paramsBuilder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<PayWeChatModel>() {

                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        CustomLog.i(TAG, "支付异常：" + e);
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "网络异常，请重试");
                        closeDialog();
                    }

                    @Override
                    public void onNext(PayWeChatModel result) {
                        // A missing code or any code other than "200" counts as a failed order.
                        // The method returns before touching data and leaves the dialog to
                        // onCompleted or onError.
                        if (TextUtils.isEmpty(result.getCode()) || !result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "微信下单失败，请重试");
                            return;
                        }

                        // If data is null, the user sees no message and no payment starts.
                        if (result.getData() != null) {
                            PayWeChatModel.Data payData = result.getData();

                            // The pay request is sent only when WeChat is installed; otherwise a
                            // snackbar asks the user to install it.
                            if (mWXApi.isWXAppInstalled()) {
                                //微信支付
                                PayReq payReq = new PayReq();
                                // Every PayReq field except extData is copied unchanged from the
                                // server reply, including the server-made sign; packageValue comes
                                // from getmPackage.
                                payReq.appId = payData.getAppid();
                                payReq.partnerId = payData.getPartnerid();
                                payReq.prepayId = payData.getPrepayid();
                                payReq.packageValue = payData.getmPackage();
                                payReq.nonceStr = payData.getNoncestr();
                                payReq.timeStamp = payData.getTimestamp();
                                payReq.sign = payData.getSign();
                                payReq.extData = "app data"; // optional
                                // Hands the request to WeChat; no payment result is handled in
                                // this class.
                                mWXApi.sendReq(payReq);
                            } else {
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请先安装微信");
                            }

                        }
                    }
                });
    }

}
