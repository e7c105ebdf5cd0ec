/*
 * Resets the login password with an SMS code. Tapping tv_get_code checks the phone number, then
 * getCode sends an encrypted, signed request; on a "200" reply the button is disabled and a
 * 60-second countdown starts. The countdown runs on a Timer thread that only posts messages to a
 * main-thread Handler, which updates the button and calls closeTimer at zero. Tapping btn_save
 * checks all four fields, then doCommit sends the phone, code and hashed password and finishes on
 * "200". The check methods fill mPhoneNumber, mCodeStr and mPassword, so each request relies on
 * its check running first.
 */
package com.cyveren.everydayattention.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;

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
 * @描述 忘记登录密码
 */
public class ForgetLoginPasswordActivity extends BaseActivity {

    private static final String TAG = "ForgetLoginPasswordActivity";


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_password_again)
    EditText mEtPasswordAgain;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;

    /**
     * Filled by checkFormGetCode and checkFormLogin and read by getCode and doCommit.
     */
    private String mCodeStr = "";
    private String mPhoneNumber = "";
    private String mPassword = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 is the seconds left, shown as e.g. "59S"; at 0 closeTimer stops the timer
                // and queues _FINISH.
                case _LOADING:
                    mTvGetCode.setText(msg.arg1 + "S");
                    if (msg.arg1 == 0) {
                        //倒计时结束
                        closeTimer();
                    }
                    break;
                // Restores the button's text, click state and enabled colours.
                case _FINISH:
                    mTvGetCode.setText("获取验证码");
                    mTvGetCode.setClickable(true);
                    mTvGetCode.setBackgroundResource(R.drawable.bg_getcode_check_shape);
                    mTvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
                    break;
            }

            super.handleMessage(msg);
        }
    };


    private TimerTask timerTask;
    private Timer timer;
    /**
     * Seconds left: starts at 60 and is reset to 60 by closeTimer.
     */
    private int mTimerId = 60;

    private static final int _LOADING = 17;
    private static final int _FINISH = 18;

    private void startTimer() {
        // A non-null timerTask means a countdown is running, so a second start is ignored.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = _LOADING;
                    // Pre-decrement, so the first tick shows 59 and the sixtieth shows 0, which
                    // ends the countdown.
                    msg.arg1 = --mTimerId;
                    handler.sendMessage(msg);
                }
            };
            timer = new Timer();
            // First tick after 100 ms, then one every 1000 ms.
            timer.schedule(timerTask, 100, 1000);
        }
    }

    private void closeTimer() {
        if (timer != null) {
            // cancel stops further ticks; nulling both fields lets startTimer create a fresh pair
            // later.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        mTimerId = 60;
        // The button reset goes through the handler rather than touching the views directly.
        handler.sendEmptyMessage(_FINISH);
    }

    @Override
    protected void onDestroy() {
        // closeTimer queues the button reset; the handler is cleared right after.
        closeTimer();
        // A null token removes every pending message, including the _FINISH just queued, so
        // nothing updates the views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_login_password;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initToolbar() {
        //toolbar相关配置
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

    /**
     * Both buttons hide the keyboard first, then run their own form check before sending anything.
     */
    @OnClick({R.id.btn_save, R.id.tv_get_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                hideSoftKeyBoard();//隐藏手机键盘
                if (checkFormLogin()) {
                    doCommit();
                }
                break;

            case R.id.tv_get_code:
                hideSoftKeyBoard();//隐藏手机键盘
                if (checkFormGetCode()) {
                    getCode();
                }
                break;
        }
    }

    private boolean checkFormGetCode() {
        mPhoneNumber = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入手机号码");
            return false;
        }
        // Only the length is checked: the trimmed text must have exactly 11 characters, so a
        // 10-character entry is rejected.
        if (mPhoneNumber.length() != 11) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "手机号码格式错误");
            return false;
        }
        return true;
    }

    /**
     * Checks run in field order, so the first empty field decides the message; passwords are
     * trimmed before comparing and sending, and the comparison is case-sensitive.
     */
    private boolean checkFormLogin() {
        mPhoneNumber = mEtPhone.getText().toString().trim();
        mCodeStr = mEtCode.getText().toString().trim();
        mPassword = mEtPassword.getText().toString().trim();
        String mPasswordAgain = mEtPasswordAgain.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入手机号码");
            return false;
        }
        if (TextUtils.isEmpty(mCodeStr)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入验证码");
            return false;
        }
        if (TextUtils.isEmpty(mPassword)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入密码");
            return false;
        }
        if (TextUtils.isEmpty(mPasswordAgain)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请再次输入密码");
            return false;
        }
        if (!mPassword.equals(mPasswordAgain)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "两次密码输入不一致");
            return false;
        }
        return true;

    }
    private void getCode() {
        // Repeats the check so a direct call with no stored number sends nothing.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "手机号码不存在");
            return;
        }
        showDialog("正在获取验证码...");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mPhoneNumber);
            // Type "4" is the same value doCommit sends, pairing this code request with the reset.
            jsonObject.put("type", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mJsonStr = jsonObject.toString();
        CustomLog.i(TAG, "加密前:" + mJsonStr);
        // Only the result of getRsaStr is sent, as cipherText; the plain JSON is not put in the
        // request.
        String cipherText = getRsaStr(mJsonStr);
        CustomLog.i(TAG, "加密后:" + cipherText);

        Map<String, String> map = new HashMap<>();
        map.put("cipherText", cipherText);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("cipherText", cipherText);
        formBody.add("appid", "YOUR_APP_ID");
        // Same timestamp as in the signed map, so the sign matches the sent field.
        formBody.add("timestamp", map.get("timestamp"));
        formBody.add("device_type", "2");
        formBody.add("sign", MD5Utils.getSignStr(map));

        Network.getApiInterface()
                .getCode(formBody.build())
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
                            // Disables the button and greys it until the countdown's _FINISH
                            // message restores it.
                            mTvGetCode.setClickable(false);
                            mTvGetCode.setBackgroundResource(R.drawable.bg_getcode_uncheck_shape);
                            mTvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey_9d));
                            startTimer();
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "发送成功");
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "发送失败");
                            // On a non-"200" reply the button stays clickable so the user can ask
                            // again.
                            mTvGetCode.setClickable(true);
                            mTvGetCode.setBackgroundResource(R.drawable.bg_getcode_check_shape);
                            mTvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
                        }
                    }
                });
    }


    /**
     * Sends the fields as separate call arguments rather than a form body; the password is hashed
     * with getMD5Str both for the signed map and for the argument, so the two match.
     */
    private void doCommit() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mPhoneNumber);
        map.put("code", mCodeStr);
        map.put("type", "4");
        map.put("pass", MD5Utils.getMD5Str(mPassword));
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .updateUserLoginPassword(mPhoneNumber, mCodeStr, "4", MD5Utils.getMD5Str(mPassword), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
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
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "保存失败，请重试");
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "保存成功");
                            // Only a "200" reply closes the screen; on failure the entered fields
                            // stay for a retry.
                            finish();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "保存失败，请重试");
                        }
                    }
                });
    }


}
