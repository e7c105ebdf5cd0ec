/*
 * Lets a signed-in user reset the pay password with an SMS code sent to the stored phone number.
 * Pressing the code button sends a signed request; a "200" reply disables the button and starts a
 * one-second Timer. The Timer's ticks are posted to a main-thread handler that counts the label
 * down and restores the button at zero. Saving first runs checkFormLogin, which stores the code
 * and trimmed password, then doCommit posts them to updateUserPayPassword. Each request's sign is
 * computed by MD5Utils from a map holding the same entries as the form body, minus sign.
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
 * 修改支付密码2
 */
public class UpdatePayPassword2Activity extends BaseActivity {
    private static final String TAG = "UpdatePayPassword2Activity";
    /**
     * These what values tell the handler apart: _LOADING brings the next seconds count in arg1,
     * and _FINISH resets the button.
     */
    private static final int _LOADING = 17;
    private static final int _FINISH = 18;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_login_phone)
    TextView mTvLoginPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_password_again)
    EditText mEtPasswordAgain;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    /**
     * Written by checkFormLogin and initViews, and read when the two requests are built.
     */
    private String mCodeStr = "";
    private String mPhoneNumber = "";
    private String mPassword = "";
    /**
     * Non-null only during a countdown; closeTimer nulls both, so a later startTimer can schedule
     * again.
     */
    private Timer timer;
    private TimerTask timerTask;
    @SuppressLint ("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
            public void handleMessage(Message msg) {

            switch (msg.what){
                case _LOADING://倒计时
                    UpdatePayPassword2Activity.this.mTvGetCode.setText(msg.arg1+"S");
                    // At 0 the countdown stops; the reset posted by closeTimer runs after "0S" has
                    // been drawn.
                    if (msg.arg1 == 0){
                        closeTimer();
                    }
                    break;
                case _FINISH:
                    UpdatePayPassword2Activity.this.mTvGetCode.setText("获取验证码");
                    UpdatePayPassword2Activity.this.mTvGetCode.setClickable(true);
                    UpdatePayPassword2Activity.this.mTvGetCode.setBackgroundResource(R.drawable.bg_getcode_check_shape);
                    UpdatePayPassword2Activity.this.mTvGetCode.setTextColor(ContextCompat.getColor(UpdatePayPassword2Activity.this.mContext,R.color.color_theme));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 开始计时器
     */
    private void startTimer(){
        // Guard against overlapping countdowns: repeated calls while timerTask is set are ignored.
        if (timerTask == null){
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = _LOADING;
                    // Each tick lowers the count before sending it: 60 becomes 59 on the first
                    // tick, 100 ms in, and the value reaches 0 on the 60th tick, about 59.1 s
                    // after start.
                    msg.arg1 = --mTimerId;

                    handler.sendMessage(msg);
                }
            };
            timer = new Timer();
            timer.schedule(timerTask,100,1000);
        }
    }
    /**
     * 关闭计时器
     */
    private void closeTimer(){
        if (timer != null){
            // cancel() stops the schedule; clearing the fields lets startTimer's null check pass
            // next time.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null){
            timerTask = null;
        }
        // Restores the starting count of 60 for the next request.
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


    /**
     * Countdown value shown on the code button; lowered by the Timer task and restored by
     * closeTimer.
     */
    private int mTimerId = 60;//按钮点击倒计数

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_pay_password_2;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The phone number comes from getUserName() and is reused by getCode and doCommit.
        mPhoneNumber = getUserName();
        mTvLoginPhone.setText("当前登录手机号："+mPhoneNumber);
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //toolbar处理沉浸式状态栏
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // Up navigation finishes the activity; super still receives the item.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.tv_get_code, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.btn_save:
                // doCommit reads mCodeStr and mPassword, which only checkFormLogin assigns, so it
                // runs only after a passing check.
                if (checkFormLogin()){
                    doCommit();
                }
                break;
        }
    }

    /**
     * 检查输入数据是否符合要求
     */
    private boolean checkFormLogin() {

        boolean flag = false;
        // Leading and trailing spaces are trimmed before the empty and equality checks.
        mCodeStr = mEtCode.getText().toString().trim();
        mPassword = mEtPassword.getText().toString().trim();
        String mPasswordAgain = mEtPasswordAgain.getText().toString().trim();

        // Only the first failing rule produces a message; the method returns true only when all
        // four pass.
        if (TextUtils.isEmpty(mCodeStr)){
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"请输入验证码");
        } else if (TextUtils.isEmpty(mPassword)){
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"请输入密码");
        } else if (TextUtils.isEmpty(mPasswordAgain)){
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"请再次输入密码");
        } else if (!mPassword.equals(mPasswordAgain)){
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"两次密码输入不一致");
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * 发送验证码
     */
    private void getCode(){
        // An empty phone number stops here, before any dialog or request.
        if (TextUtils.isEmpty(mPhoneNumber)){
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"手机号码不存在");
        } else {
            showDialog("正在获取验证码...");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("mobile",mPhoneNumber);
                // doCommit sends the same type value together with the code.
                jsonObject.put("type","3");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String mJsonStr = jsonObject.toString();
            CustomLog.i(TAG,"加密前:" + mJsonStr);
            // The mobile and type JSON is sent only in the form produced by getRsaStr.
            String cipherText = getRsaStr(mJsonStr);
            CustomLog.i(TAG,"加密后:" + cipherText);

            Map<String, String> map = new HashMap<>();
            map.put("cipherText",cipherText);
            map.put("appid","YOUR_APP_ID");
            // A single timestamp is stored in the map and copied into the form, keeping the signed
            // and sent values equal.
            map.put("timestamp", getTimeStamp());
            map.put("device_type","2");

            FormBody.Builder params = new FormBody.Builder();
            params.add("cipherText",cipherText);
            params.add("appid","YOUR_APP_ID");
            params.add("timestamp", map.get("timestamp"));
            params.add("device_type","2");
            // MD5Utils.getSignStr sees only the map, so each signed field must be put both there
            // and in the form.
            params.add("sign", MD5Utils.getSignStr(map));

            // Subscription runs the call on io and delivers the result on the main thread for the
            // view updates below.
            Network.getApiInterface ()
                    .getCode(params.build())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseModel>() {
                        // The dialog is closed here after a normal finish, and in onError after a
                        // failure.
                        @Override public void onCompleted () {
                            closeDialog();
                        }

                        @Override public void onError (Throwable e) {
                            closeDialog();
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"发送失败");
                        }

                        @Override public void onNext (BaseModel result) {

                            // Only a non-empty code equal to "200" counts as success.
                            if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")){

                                // The button is disabled and greyed until the countdown ends and
                                // _FINISH restores it.
                                mTvGetCode.setClickable(false);
                                mTvGetCode.setBackgroundResource(R.drawable.bg_getcode_uncheck_shape);
                                mTvGetCode.setTextColor(ContextCompat.getColor(UpdatePayPassword2Activity.this.mContext,R.color.color_grey_9d));
                                startTimer();

                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"发送成功");
                            } else {
                                // On a rejected request, shows the server message and the default
                                // text, and keeps the button active.
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot,result.getMsg(),"发送失败");
                                UpdatePayPassword2Activity.this.mTvGetCode.setClickable(true);
                                UpdatePayPassword2Activity.this.mTvGetCode.setBackgroundResource(R.drawable.bg_getcode_check_shape);
                                UpdatePayPassword2Activity.this.mTvGetCode.setTextColor(ContextCompat.getColor(UpdatePayPassword2Activity.this.mContext,R.color.color_theme));
                            }

                        }
                    });

        }
    }

    /**
     * 提交新密码
     */
    private void doCommit() {
        // Closed again by onCompleted or onError.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id",getUserId_2());
        // The new password is sent under pay_pass as MD5Utils.getMD5Str of the trimmed input,
        // computed the same way for the map and the form.
        map.put("pay_pass",MD5Utils.getMD5Str(mPassword));
        map.put("type","3");
        map.put("code",mCodeStr);
        map.put("mobile",mPhoneNumber);
        map.put("appid","YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type","2");

        FormBody.Builder params = new FormBody.Builder();
        // The form repeats the map's fields one by one, with sign added last, computed over the
        // map.
        params.add("user_id",getUserId_2());
        params.add("pay_pass",MD5Utils.getMD5Str(mPassword));
        params.add("type","3");
        params.add("code",mCodeStr);
        params.add("mobile",mPhoneNumber);
        params.add("appid","YOUR_APP_ID");
        params.add("timestamp", map.get("timestamp"));
        params.add("device_type","2");
        params.add("sign", MD5Utils.getSignStr(map));

        // Posts to updateUserPayPassword with the same threading as the code request.
        Network.getApiInterface ()
                .updateUserPayPassword(params.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override public void onCompleted () {
                        closeDialog();
                    }

                    @Override public void onError (Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"保存失败，请重试");
                    }

                    @Override public void onNext (BaseModel result) {

                        // On "200" the activity finishes; on any other code it stays open with the
                        // fields kept, so the user can save again.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")){
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,"保存成功");
                            UpdatePayPassword2Activity.this.finish();
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot,result.getMsg(),"保存失败，请重试");
                        }
                    }
                });
    }
}
