/*
 * Handles phone-number and password sign-in: onCreateView binds the views and builds the screen,
 * and the login button runs checkForm and then login. checkForm stores the trimmed inputs in
 * mUserNameStr and mPasswordStr, and login and initData read them from there. login sends a signed
 * request off the main thread and delivers the reply on the main thread to initData. On success,
 * initData stores the token and phone number through Preference and hands control back to
 * LoginActivity.
 */
package com.cyveren.everydayattention.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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
import com.cyveren.everydayattention.activity.ForgetLoginPasswordActivity;
import com.cyveren.everydayattention.activity.H5DetailActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.LoginModel;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.SnackbarUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：密码登录
 */

public class LoginAccountFragment extends BaseFragment {
    private static final String TAG = "LoginAccountFragment";
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.et_username)
    EditText mEtUserName;//用户名（手机号码）
    @BindView(R.id.et_password)
    EditText mEtPassword;//密码
    @BindView(R.id.tv_privacy_policy)
    TextView mTvPrivacyPolicy;//隐私政策
    @BindView(R.id.tv_login_code)
    TextView mTvLoginCode;//验证码登录方式
    /**
     * Written only by checkForm, so login and initData see stale or null values unless checkForm
     * has run first on the same click.
     */
    private String mUserNameStr;//用户名
    private String mPasswordStr;//密码

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root layout params from the XML are not applied; the view is
        // returned for the host to attach.
        View mView = inflater.inflate(R.layout.fragment_login_account, null);
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }


    private void initView() {
        //给登录获取验证码划线
        mTvLoginCode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvLoginCode.getPaint().setAntiAlias(true);
        //注册过用户,记录上次登录成功的账户（手机号码）
        String mUserName = getUserName();
        if (!TextUtils.isEmpty(mUserName)) {
            mEtUserName.setText(mUserName);
            // Puts the cursor after the prefilled number, so typing continues from its end.
            mEtUserName.setSelection(mUserName.length());
        }

        //登录即表示您已阅读、理解并同意《天天关注平台用户服务协议》和《天天关注隐私政策》，若您不同意协议或政策请勿进行后续操作!
        SpannableStringBuilder style = new SpannableStringBuilder();
        // The span offsets below are character indices into this exact text, so any edit to the
        // wording must move them too.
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
        // Index 15 is the opening 《 of the service-agreement title and its closing 》 sits at 28,
        // so the exclusive end 29 covers the whole bracketed title.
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
        // Indices 30 to 39 cover the second bracketed title, from 《 to 》; 40 is the following
        // comma and is excluded.
        style.setSpan(clickableSpan2, 30, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#F5AB4F")), 30, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so neither
        // link would open.
        mTvPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPrivacyPolicy.setText(style);


    }

    @OnClick({R.id.tv_forget_psw, R.id.btn_login, R.id.tv_login_code,R.id.img_login_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_psw://忘记密码
                ((LoginActivity) getActivity()).hideKeyBoard();
                startActivity(new Intent(mContext, ForgetLoginPasswordActivity.class));
                break;

            case R.id.btn_login://登录
                ((LoginActivity) getActivity()).hideKeyBoard();
                // No request is sent unless checkForm passes, and checkForm has already shown the
                // reason when it fails.
                if (checkForm())
                    login();
                break;

            case R.id.tv_login_code://切换登录方式
                // Only this branch checks for a detached activity; the other branches cast
                // getActivity() without a check.
                if (getActivity() != null)
                    ((LoginActivity) getActivity()).loginCode();
                break;
            case R.id.img_login_wechat://微信登录
                ((LoginActivity) getActivity()).hideKeyBoard();
                if (getActivity() != null)
                    ((LoginActivity) getActivity()).doWechatLogin();
                break;
        }
    }

    /**
     * 对长传的参数进行判断
     *
     * @return
     */
    private boolean checkForm() {
        // The checks run in order and only the first failure is shown, so an empty phone number
        // hides any password problem.
        boolean isValid = false;
        mUserNameStr = mEtUserName.getText().toString().trim();
        mPasswordStr = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(mUserNameStr)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入手机号码");
        } else if (mUserNameStr.length() != 11) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "手机号码格式错误");
        } else if (TextUtils.isEmpty(mPasswordStr)) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请输入密码");
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * 登录
     */
    private void login() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mUserNameStr);
        // The password is sent only as its MD5 string, and that same string goes into the signed
        // map and into the request.
        map.put("pwd", MD5Utils.getMD5Str(mPasswordStr));//md5加密
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is generated once and read back from the map, so the signed value and the
        // sent value are the same.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // The sign is computed over the map without a sign entry, so each positional argument must
        // match its map value or the signature will not match what is sent.
        Network.getApiInterface().doAccountLogin(mUserNameStr, map.get("pwd"), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginModel>() {
                    @Override
                    public void onCompleted() {
                        // RxJava calls either onCompleted or onError, never both, so each path
                        // closes the progress dialog itself.
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "登录失败，请重试");
                    }

                    @Override
                    public void onNext(LoginModel result) {
                        // The reply is handled on the main thread because of observeOn, so
                        // initData can update views directly.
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
        // Success requires the code string "200"; a null or empty code, or any other value, takes
        // the final else branch.
        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
            if (result.getData() != null) {
                String token = result.getData().getToken();
                if (!TextUtils.isEmpty(token)) {
                    // A session is saved only when the code is 200, data is present and the token
                    // is non-empty; all three failure branches pass the server message together
                    // with the default failure text.
                    Preference.putString("login_token", token);//存储登录的token
                    Preference.putString("LOGIN_NAME", mUserNameStr);//存储登录用户名
                    Preference.putBoolean("CHECK_LOGED", true);
                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "登录成功");
                    //跳转到主页面
                    ((LoginActivity) getActivity()).goToNextActivity();
                } else {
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
