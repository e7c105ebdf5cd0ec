/*
 * Binds a WeChat profile, handed in through the intent, to a phone number confirmed by an SMS
 * code, then signs the user in. Tapping the get-code button validates the phone, asks the server
 * whether that phone is still free, and only then requests a code; a success greys the button and
 * starts a 60-second countdown. A Timer task counts the seconds and posts them to the Handler,
 * which updates the label on the main thread. Tapping bind validates the phone and code, repeats
 * the free-phone check, and then submits the profile; a returned token is stored and MainActivity
 * opens.
 */
package com.cyveren.everydayattention.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.cyveren.everydayattention.entity.WeChatUserInfoEntity;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.LoginModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.Preference;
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
 * @description: 微信登录
 */
public class BindWeChatActivity extends BaseActivity {

    /**
     * Intent extra key; the value must be a Serializable WeChatUserInfoEntity, which initIntent
     * reads for openid, sex, avatar URL and nickname.
     */
    public static final String M_SOURCE_WECHAT_USERINFO = "wechat_userinfo";//上个页面传递过来的参数（微信信息）
    private static final String TAG = "BindWeChatActivity2";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_code)
    TextView mEtCode;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;


    /**
     * Filled only by checkFormGetCode or checkFormLogin, so getCode and doCommit always send the
     * number that last passed validation.
     */
    private String mPhoneNumberStr = "";
    private String mCodeStr = "";

    /**
     * 计时器常量信息
     */
    private static final int _LOADING = 0x11;
    private static final int _FINISH = 0x12;
    /**
     * Runs on the main thread and receives the Timer task's posts. _LOADING carries the seconds
     * left in arg1, and _FINISH restores the get-code button to its clickable themed look.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case _LOADING:
                    // Shows the seconds left, for example "59S" after the first tick.
                    mTvGetCode.setText(msg.arg1+"S");
                    // At zero, closeTimer stops the Timer, resets the count and queues _FINISH, so
                    // the label changes from "0S" to the get-code text.
                    if (msg.arg1 == 0) {
                        closeTimer();
                    }
                    break;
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
    //计时器信息
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the countdown. The timer task decrements it before posting each value, and
     * closeTimer sets it back to 60.
     */
    private int mTimerId = 60;


    private String mNickName = "";
    private String mHeadeImgUrl = "";
    private String mSex = "";
    private String openid = "";

    /**
     * 开启计时器
     */
    private void startTimer() {
        // Because of this guard, a second successful code request while a countdown is running
        // does not start a second Timer.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = _LOADING;
                    // With the pre-decrement, the first tick posts 59 and the sixtieth posts 0,
                    // which ends the countdown.
                    msg.arg1 = --mTimerId;
                    handler.sendMessage(msg);
                }
            };
            timer = new Timer();
            // The first tick comes after 100 ms, and each later tick 1000 ms apart.
            timer.schedule(timerTask, 100, 1000);
        }
    }

    /**
     * 关闭计时器
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            // Clearing the task lets the startTimer guard pass again, so the next code request can
            // start a fresh countdown.
            timerTask = null;
        }
        // The next countdown starts from 60 again.
        mTimerId = 60;
        handler.sendEmptyMessage(_FINISH);
    }

    @Override
    protected void onDestroy() {
        // closeTimer queues the button reset; the handler is cleared right after.
        closeTimer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_wechat;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initIntent();
    }

    private void initIntent() {
        try {
            // A missing extra or one of the wrong type throws inside this try; the profile fields
            // then keep their empty-string defaults and are sent empty by doCommit.
            WeChatUserInfoEntity mWeChatUserInfoEntity = (WeChatUserInfoEntity) getIntent().getSerializableExtra(M_SOURCE_WECHAT_USERINFO);
            openid = mWeChatUserInfoEntity.getOpenid();
            mSex = mWeChatUserInfoEntity.getSex();
            mHeadeImgUrl = mWeChatUserInfoEntity.getHeadimgurl();
            mNickName = mWeChatUserInfoEntity.getNickname();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initToolbar() {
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
                // The toolbar's up arrow closes the screen.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.tv_get_code, R.id.btn_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                hideSoftKeyBoard();
                // The free-phone check comes before getCode, so a code is requested only when the
                // server answers "200" for this number.
                if (checkFormGetCode()) {
                    doCheckPhoneBindWeChat(mPhoneNumberStr);
                }
                break;
            case R.id.btn_bind:
                //绑定手机
                hideSoftKeyBoard();
                // Binding follows the same check-first order, but it ends in doCommit instead of
                // getCode.
                if (checkFormLogin()) {
                    doCheckPhoneBindWeChat2(mPhoneNumberStr);
                }
                break;
        }
    }

    /**
     * 校验获取验证码时，表单
     *
     * @return
     */
    private boolean checkFormGetCode() {
        boolean ret = false;
        // The value is trimmed and stored in the field. Only emptiness and an exact length of 11
        // characters are checked, so internal spaces or letters still pass.
        mPhoneNumberStr = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNumberStr)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入手机号码");
        } else if (mPhoneNumberStr.length() != 11) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "手机号码格式错误");
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 校验登录时，表单
     *
     * @return
     */
    private boolean checkFormLogin() {
        boolean ret = false;
        mPhoneNumberStr = mEtPhone.getText().toString().trim();
        // The code is stored for doCommit. It is checked only for emptiness, after both phone
        // checks.
        mCodeStr = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNumberStr)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入手机号码");
        } else if (mPhoneNumberStr.length() != 11) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "手机号码格式错误");
        } else if (TextUtils.isEmpty(mCodeStr)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入验证码");
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        showDialog("正在获取验证码...");
        //创建json
        JSONObject jsonObject = new JSONObject();
        try {
            // The phone and type go into a JSON string, which is passed through getRsaStr; only
            // the resulting cipherText is sent.
            jsonObject.put("mobile", mPhoneNumberStr);
            jsonObject.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mJsonStr = jsonObject.toString();//json字符串
        CustomLog.i(TAG, "加密前:" + mJsonStr);
        //加密
        String cipherText = getRsaStr(mJsonStr);
        CustomLog.i(TAG, "加密后:" + cipherText);

        //完善提交的数据
        Map<String, String> map = new HashMap<>();
        map.put("cipherText", cipherText);
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is fetched once and read back from the map below, so the signed value and
        // the form value are the same.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        FormBody.Builder params = new FormBody.Builder();
        params.add("cipherText", cipherText);
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        // The sign is computed over the map, which holds the same four fields as the form without
        // sign itself. Any field added to the form must also go into the map.
        params.add("sign", MD5Utils.getSignStr(map));
        //开始请求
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
                        // Only the code "200" counts as sent. The button is then made unclickable
                        // and greyed until the countdown's _FINISH message restores it.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            mTvGetCode.setClickable(false);
                            mTvGetCode.setBackgroundResource(R.drawable.bg_getcode_uncheck_shape);
                            mTvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.color_grey_9d));
                            startTimer();
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "发送成功");
                        } else {
                            // On any other code, result.getMsg() is passed to SnackbarUtil
                            // together with a default failure text, and the button stays usable.
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "发送失败");
                            mTvGetCode.setClickable(true);
                            mTvGetCode.setBackgroundResource(R.drawable.bg_getcode_check_shape);
                            mTvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.color_theme));
                        }
                    }
                });
    }




    /**
     * 判断输入的手机号是否在绑定微信绑定过，避免绑定多个微信号
     */
    private void doCheckPhoneBindWeChat(String mobile) {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mobile);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .checkUserBindWeChat(mobile,"YOUR_APP_ID",map.get("timestamp"),"2",MD5Utils.getSignStr(map))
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
                        // Here "200" means the phone is not yet bound to WeChat. Any other code
                        // shows the server message with a default text and requests no code.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            getCode();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "该手机号已绑定过微信，请更换手机号码后重试");
                        }
                    }
                });
    }



    /**
     * 判断输入的手机号是否在绑定微信绑定过，避免绑定多个微信号
     */
    private void doCheckPhoneBindWeChat2(String mobile) {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mobile);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .checkUserBindWeChat(mobile,"YOUR_APP_ID",map.get("timestamp"),"2",MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    // The dialog is left open on success so it stays up through doCommit, whose
                    // callbacks close it; the error path and the else branch below close it
                    // instead.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            // The phone is free, so the bind request is sent; mPhoneNumberStr and
                            // mCodeStr still hold the values checkFormLogin just validated.
                            doCommit();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "该手机号已绑定过微信，请更换手机号码后重试");
                            closeDialog();
                        }
                    }
                });
    }


    /**
     * 提交数据-微信登录和手机号绑定
     */
    private void doCommit() {
        //完善提交的数据
        Map<String, String> map = new HashMap<>();
        map.put("mobile",mPhoneNumberStr);
        map.put("code",mCodeStr);
        map.put("type","2");
        map.put("openid",openid);
        map.put("nickname",mNickName);
        map.put("headimgurl",mHeadeImgUrl);
        map.put("sex",mSex);
        // City, province and district are sent empty, and they also sit in the signed map, so the
        // sign covers them.
        map.put("city","");
        map.put("province","");
        map.put("district","");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        CustomLog.i(TAG,"准备提交的map信息："+map.keySet());
        FormBody.Builder params = new FormBody.Builder();
        params.add("mobile",mPhoneNumberStr);
        params.add("code",mCodeStr);
        params.add("type","2");
        params.add("openid",openid);
        params.add("nickname",mNickName);
        params.add("headimgurl",mHeadeImgUrl);
        params.add("sex",mSex);
        params.add("city","");
        params.add("province","");
        params.add("district","");
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type", "2");
        // The map mirrors every form field except sign, so the sign is computed over exactly what
        // is posted.
        params.add("sign", MD5Utils.getSignStr(map));
        CustomLog.i(TAG,"准备提交的params信息："+params.toString());


        //开始请求
        Network.getApiInterface().doWeChatLoginAndBindPhone(params.build())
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
                        CustomLog.i(TAG,"绑定接口报错了："+e);
                    }

                    @Override
                    public void onNext(LoginModel result) {
                        initData(result);
                    }
                });

    }

    private void initData(LoginModel result) {
        // Binding counts as a success only with the code "200", a non-null data object and a
        // non-empty token. Each failing case shows the server message with the same default text.
        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
            if (result.getData() != null) {
                String token = result.getData().getToken();
                if (!TextUtils.isEmpty(token)) {
                    // The stored token and the CHECK_LOGED flag are what this app keeps as the
                    // signed-in state.
                    Preference.putString("login_token", token);
                    Preference.putBoolean("CHECK_LOGED", true);
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "绑定成功");


                    //绑定成功---跳转进app
                    startActivity(new Intent(mContext,MainActivity.class));
                    finish();
                } else {
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "绑定失败，请重试");
                }
            } else {
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "绑定失败，请重试");
            }
        } else {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "绑定失败，请重试");
        }
    }
}
