/*
 * Handles sign-in with a phone number and an SMS code, and runs a 60-second resend countdown on
 * the get-code button. A successful getCode request disables the button and calls startTimer; a
 * java.util.Timer then posts a decremented mTimerId to handler every second. At zero, handler
 * calls closeTimer, which cancels the timer, resets the count and queues _FINISH to re-enable the
 * button. The login path checks the form, sends a signed request and passes the reply to initData,
 * which saves the session the same way as the password screen.
 */
package com.cyveren.everydayattention.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.H5DetailActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.LoginModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.SnackbarUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：验证码登录
 */

public class LoginCodeFragment extends BaseFragment {
    private static final String TAG = "LoginCodeFragment";
    /**
     * Message codes for handler: _LOADING carries the remaining seconds in arg1, and _FINISH
     * restores the button.
     */
    private static final int _LOADING = 17;
    private static final int _FINISH = 18;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.et_phone)
    EditText mEtPhone;//手机号码
    @BindView(R.id.et_code)
    TextView mEtCode;//验证码
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;//获取验证码
    @BindView(R.id.tv_register)
    TextView mTvRegister;//快速注册
    @BindView(R.id.tv_privacy_policy)
    TextView mTvPrivacyPolicy;//隐私政策
    /**
     * Filled by checkFormGetCode or checkFormLogin just before the matching request reads them.
     */
    private String mPhoneNumberStr = "";
    private String mCodeStr = "";
    /**
     * A non-null timerTask means a countdown is running; startTimer and closeTimer read and reset
     * these together.
     */
    private Timer timer;
    private TimerTask timerTask;

    private void startTimer() {
        // Prevents a second timer, and a double-speed countdown, if startTimer is called while one
        // is already running.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = _LOADING;
                    // Runs on the Timer thread, so the view is not touched here; the value is
                    // passed to handler to display. The first tick sends 59.
                    msg.arg1 = --mTimerId;
                    handler.sendMessage(msg);
                }
            };
            timer = new Timer();
            // The first tick comes after 100 ms and then once per second, so the label shows 59S
            // almost at once and reaches 0S about 59 seconds later.
            timer.schedule(timerTask, 100, 1000);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case _LOADING:
                    mTvGetCode.setText(msg.arg1 + "S");
                    // At zero, closeTimer stops the ticks, and its _FINISH message then replaces
                    // the "0S" label.
                    if (msg.arg1 == 0) {
                        closeTimer();
                    }
                    break;
                case _FINISH:
                    mTvGetCode.setText("获取验证码");
                    mTvGetCode.setClickable(true);
                    mTvGetCode.setBackgroundResource(R.drawable.bg_getcode_check_shape);
                    mTvGetCode.setTextColor(ContextCompat.getColor(mContext,R.color.color_theme));
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Works even when no countdown is running, because both null checks skip; it still resets
     * mTimerId and sends _FINISH.
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;

        }
        if (timerTask != null) {
            timerTask = null;
        }
        // Resets the count so the next startTimer starts again from 60.
        mTimerId = 60;
        handler.sendEmptyMessage(_FINISH);
    }

    /**
     * Remaining seconds, decremented on the Timer thread and reset to 60 by closeTimer.
     */
    private int mTimerId = 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_login_code, null);
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    @Override
    public void onDestroyView() {
        // closeTimer queues the button reset; the handler is cleared right after.
        closeTimer();
        // Clears every pending message, both the queued _FINISH and any _LOADING ticks, so handler
        // never sets text on views after they are destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void initView() {
        //给快速注册划线
        mTvRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvRegister.getPaint().setAntiAlias(true);


        //登录即表示您已阅读、理解并同意《天天关注平台用户服务协议》和《天天关注隐私政策》，若您不同意协议或政策请勿进行后续操作!
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("登录即表示您已阅读、理解并同意《天天关注平台用户服务协议》和《天天关注隐私政策》，若您不同意协议或政策请勿进行后续操作!");

        //服务协议
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, H5DetailActivity.class);
                intent.putExtra("h5_title_name", "服务协议");
                intent.putExtra("h5_url", "http://app-docs.example/attention/service.html");
                startActivity(intent);
            }
        };
        // As on the password screen, 15 to 29 spans the first bracketed title and 30 to 40 the
        // second; the offsets depend on the exact text.
        style.setSpan(clickableSpan1, 15, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#F5AB4F")), 15, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //隐私政策
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, H5DetailActivity.class);
                intent.putExtra("h5_title_name", "隐私政策");
                intent.putExtra("h5_url", "http://app-docs.example/attention/privacy.html");
                startActivity(intent);
            }
        };
        style.setSpan(clickableSpan2, 30, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#F5AB4F")), 30, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPrivacyPolicy.setText(style);
    }


    @OnClick({R.id.tv_get_code, R.id.btn_login, R.id.img_login_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code://获取验证码
                ((LoginActivity) getActivity()).hideKeyBoard();
                // Only the phone number is needed to request a code, so this path skips the
                // code-field check.
                if (checkFormGetCode())
                    getCode();
                break;
            case R.id.btn_login://登录
                ((LoginActivity) getActivity()).hideKeyBoard();
                // Login needs the phone number and the typed code, and checkFormLogin checks both.
                if (checkFormLogin())
                    login();
                break;

            case R.id.img_login_wechat://微信登录
                ((LoginActivity) getActivity()).hideKeyBoard();
                ((LoginActivity) getActivity()).doWechatLogin();
                break;
        }

    }

    /**
     * 对获取验证码的参数进行判断
     *
     * @return
     */
    private boolean checkFormGetCode() {
        boolean isValid = false;
        // Refreshes mPhoneNumberStr so getCode sends what is currently in the field.
        mPhoneNumberStr = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNumberStr)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入手机号码");
        } else if (mPhoneNumberStr.length() != 11) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "手机号码格式错误");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 对登录的参数进行判断
     *
     * @return
     */

    private boolean checkFormLogin() {
        boolean isValid = false;
        mPhoneNumberStr = mEtPhone.getText().toString().trim();
        // mEtCode is declared as a TextView, and its text is read the same way as an EditText.
        mCodeStr = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNumberStr)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入手机号码");
        } else if (mPhoneNumberStr.length() != 11) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "手机号码格式错误");
        } else if (TextUtils.isEmpty(mCodeStr)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入验证码");
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        showDialog();
        // The phone number and type are not sent in plain form; they go inside this JSON, which is
        // then encrypted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mPhoneNumberStr);
            jsonObject.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mJsonStr = jsonObject.toString();
        CustomLog.i(TAG, "加密前:" + mJsonStr);
        //加密处理
        String cipherText = getRsaStr(mJsonStr);
        CustomLog.i(TAG, "加密后:" + cipherText);
        // This map exists only to compute the sign and must hold exactly the form fields below,
        // minus sign itself.
        Map<String, String> map = new HashMap<>();
        map.put("cipherText", cipherText);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        FormBody.Builder params = new FormBody.Builder();
        params.add("cipherText", cipherText);
        params.add("appid", "YOUR_APP_ID");
        // The timestamp is read from the map rather than generated again, so the signed value and
        // the posted value stay equal.
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));

        Network.getApiInterface().getCode(params.build())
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
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "发送失败");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            // The button is disabled only after the server accepts the request;
                            // until then it stays clickable behind the progress dialog.
                            mTvGetCode.setClickable(false);
                            mTvGetCode.setBackgroundResource(R.drawable.bg_getcode_uncheck_shape);
                            mTvGetCode.setTextColor(ContextCompat.getColor(mContext,R.color.color_grey_9d));
                            // startTimer does nothing if a countdown is already running.
                            startTimer();
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "发送成功");
                        } else {
                            // On rejection the button is set back to its clickable theme style,
                            // the same state that _FINISH restores.
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "发送失败");
                            mTvGetCode.setClickable(true);
                            mTvGetCode.setBackgroundResource(R.drawable.bg_getcode_check_shape);
                            mTvGetCode.setTextColor(ContextCompat.getColor(mContext,R.color.color_theme));
                        }
                    }
                });
    }

    /**
     * 验证码登录
     */
    private void login() {
        showDialog();
        // Same signing scheme as getCode: the map holds every request field except sign.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mPhoneNumberStr);
        map.put("code", mCodeStr);
        map.put("type", "1");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // These positional arguments must match the map entries, including the type "1" and the
        // timestamp read back from the map.
        Network.getApiInterface().doCodeLogin(mPhoneNumberStr, mCodeStr, "1", "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        // onError ends the stream, so the dialog is closed here because
                        // onCompleted will not follow.
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "登录失败，请重试");
                    }

                    @Override
                    public void onNext(LoginModel result) {
                        initData(result);
                    }
                });
    }

    /**
     * 处理登录请求成功返回的数据
     *
     * @param result
     */
    private void initData(LoginModel result) {
        // Same checks as the password screen, but the phone number from this form is saved as
        // LOGIN_NAME.
        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
            if (result.getData() != null) {
                String token = result.getData().getToken();
                if (!TextUtils.isEmpty(token)) {
                    Preference.putString("login_token", token);
                    Preference.putString("LOGIN_NAME", mPhoneNumberStr);
                    Preference.putBoolean("CHECK_LOGED", true);
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "登录成功");
                    //跳转到主页面
                    ((LoginActivity) getActivity()).goToNextActivity();
                } else {
                    // A reply with code 200 but no token is still treated as a failure, so nothing
                    // is saved.
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "登录失败，请重试");
                }
            } else {
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "登录失败，请重试");
            }
        } else {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "登录失败，请重试");
        }

    }
}
