/*
 * Base for app screens: onCreate registers the activity with AppManager, then init sets the layout
 * from getLayoutId, binds views with ButterKnife and builds the loading dialog before calling
 * initViews and then initToolbar, so subclasses can use bound views and mContext in both. It also
 * provides keyboard show/hide, Preference-backed getters for login and location data, RSA
 * encryption of request values, a Rong IM connect helper and a signed version check that can open
 * an update dialog. onDestroy dismisses the loading dialog and cancels any pending version
 * request.
 */
package com.cyveren.everydayattention.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.ButterKnife;

import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.encryption.RSAUtils;
import com.cyveren.everydayattention.model.UpdateVersionModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Describe:BaseActivity：子类拥有共有的复用功能（dialog、软键盘等），子类可进行统一的构造方法（initToolbar）
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created in init, so it is null until onCreate has run.
     */
    public ProgressDialog mLoadingDialog;
    /**
     * Fetched lazily by the first keyboard call and reused afterwards.
     */
    private InputMethodManager mInputMethodManager;
    /**
     * Holds only the latest updateVersion request; a second call replaces it, so onDestroy cancels
     * only the newest.
     */
    private Subscription mVersionSubscription;

    public void showSoftKeyBoard() {
        // Both keyboard methods act on the focused view; with no focus they do nothing.
        View localView = getCurrentFocus();
        if (mInputMethodManager == null)
            this.mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (localView != null && mInputMethodManager != null)
            mInputMethodManager.showSoftInput(localView,
                    InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftKeyBoard() {
        View localView = getCurrentFocus();
        if (mInputMethodManager == null)
            mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        if (localView != null && mInputMethodManager != null)
            mInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Passed to setContentView before ButterKnife binds, so the layout must contain every view the
     * subclass binds.
     */
    public abstract int getLayoutId();


    /**
     * Called after binding and before initToolbar.
     */
    public abstract void initViews(Bundle savedInstanceState);

    public abstract void initToolbar();

    public Context mContext;
    /**
     * Locale-default format; init caps it at two fraction digits, so formatting 3.14159 gives 3.14
     * with the locale's decimal separator.
     */
    protected DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, so the activity is tracked even if init throws.
        AppManager.getInstance().addActivity(this);//将actviiy添加到Activity管理栈
        init();
        initViews(savedInstanceState);
        initToolbar();
    }

    private void init() {
        // setContentView must come before ButterKnife.bind, which looks views up in the inflated
        // layout.
        setContentView(getLayoutId());

        ButterKnife.bind(this);
        mContext = this;
        mLoadingDialog = new ProgressDialog(mContext);
        mLoadingDialog.setMessage("请稍后...");
        // The back key cancels the dialog, but a touch outside does not.
        mLoadingDialog.setCancelable(true);//可用返回键取消
        mLoadingDialog.setCanceledOnTouchOutside(false);
        df.setMaximumFractionDigits(2);
    }

    /**
     * Shows whatever message was last set, since showDialog(String) changes the message for all
     * later calls.
     */
    public void showDialog() {
        mLoadingDialog.show();
    }

    public void showDialog(String message) {
        mLoadingDialog.setMessage(message);
        mLoadingDialog.show();
    }

    /**
     * Does nothing when the dialog is absent or already hidden, so it can be called from every
     * request outcome.
     */
    public void closeDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // A version reply that comes after this would show its dialog on a destroyed window.
        if (mVersionSubscription != null && !mVersionSubscription.isUnsubscribed()) {
            mVersionSubscription.unsubscribe();
        }
    }

    /**
     * 检测是否登录，true:已登录，false：未登录
     * @return
     */
    public boolean getCheckLoged() {
        // Returns false when the key was never stored.
        return Preference.getBoolean("CHECK_LOGED", false);
    }


    /**
     * 判断是否赋予了分享的权利
     * 必须登录,且拥有会员分享权利.true ,false否
     * @return
     */
    public boolean getShareKeyPermission() {
        return Preference.getBoolean("SHARE_KEY_PERMISSION", false);
    }

    /**
     * 获取用户token
     * @return
     */
    public String getToken() {
        // These getters read Preference on every call, so they reflect the latest saved values
        // rather than a copy held by the activity.
        return Preference.getString("login_token");
    }

    /**
     * 获取用户账号
     * @return
     */
    public String getUserName() {
        return Preference.getString("LOGIN_NAME");
    }

    /**
     * 获取用户密码
     * @return
     */
    public String getUserPassword() {
        return Preference.getString("LOGIN_PASSWORD");
    }

    /**
     * 获取用户id
     * @return
     */
    public String getUserId_2() {
        return Preference.getString("USER_ID");
    }

    /**
     * 获取用户身份
     * @return
     */
    public String getUserType() {
        return Preference.getString("USER_TYPE");
    }

    /**
     * 获取省份
     * @return
     */
    public String getProvence() {
        return Preference.getString("LOCATION_PROVINCE");
    }
    /**
     * 获取城市
     * @return
     */
    public String getCity() {
        return Preference.getString("LOCATION_CITY");
    }
    /**
     * 获取区县
     * @return
     */
    public String getDistrict() {
        return Preference.getString("LOCATION_DISTRICT");
    }

    /**
     * 获取用户头像
     * @return
     */
    public String getUserImg() {
        return Preference.getString("USER_IMG");
    }

    /**
     * 得到客户端加密后的字符串(RSA加密)
     *
     * @return
     */
    protected String getRsaStr(String plainText) {
        // On any exception the stack trace is printed and the empty string is returned.
        String result="";
        try{
            String publicKeyText = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQD08iLIwutv5C2HULhmCqIX9pqX\n" +
                    "S9kS5ySGuDCMMiuKDUICrIZm4PUK/Z3u+Smwt4INDP7D9IVIsxsl1j9etV/yVM0j\n" +
                    "RsIy7XDJbFVNdRRzHuScLviFU7boleo13uqc62PvUz51zCY6TGxRha9ZIfCWCpvs\n" +
                    "sUvgO6rK+T2MGJIeowIDAQAB";
            result = RSAUtils.encrypt(publicKeyText,plainText);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    protected String getTimeStamp() {
        // Milliseconds since the epoch as a decimal string, e.g. 1500000000000 becomes
        // "1500000000000"; updateVersion sends it and signs it.
        return System.currentTimeMillis()+"";
    }

    protected void callPhone(View view,int type,String phoneNumber) {
        // A null or empty number shows a snackbar on view instead of dialing; type is passed
        // through to StringUtils.callPhone.
        if (!TextUtils.isEmpty(phoneNumber)) {
            StringUtils.callPhone(mContext,type,phoneNumber);
        }else{
            SnackbarUtil.showSnackbarShort(view,"电话号码不存在");
        }
    }


    /**
     * 链接融云服务器
     * @param token
     */
    protected void startConnentIM(String token) {
        // The callback below only logs each outcome; there is no retry after a bad token or an
        // error.
        if (!TextUtils.isEmpty(token)) {//判断融云token是否为空，为空不连接融云
            CustomLog.i(TAG,"开始连接融云");
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    CustomLog.i(TAG,"连接token错误");
                }

                @Override
                public void onSuccess(String userid) {
                    CustomLog.i(TAG,"连接成功--onSuccess"+userid);

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    CustomLog.i(TAG,"连接失败--onError"+errorCode);
                }
            });
        } else {
            CustomLog.i(TAG,"连接融云的token为空null");
        }
    }

    /**
     * 手动更新版本
     * @param view
     * @param showTip
     */
    protected void updateVersion(final View view, final boolean showTip) {
        // Stays 0 if the lookup throws, so the server is then asked about version 0.
        int version_code = 0;
        try {
            version_code = SystemUtils.getAppVersionCode(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CustomLog.i(TAG,"获取到的version_code：" + version_code);
        // Only a user-started check shows the dialog; closeDialog runs on completion and error
        // either way.
        if (showTip) {
            showDialog();
        }


        // The map holds exactly the four values the request sends, and the timestamp is read back
        // from it, so MD5Utils.getSignStr signs the same values the server receives.
        Map<String,String> map = new HashMap<>();
        map.put("version_code",version_code+"");
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp",getTimeStamp());
        map.put("device_type","2");

        // The request runs on the io scheduler and callbacks arrive on the main thread, where the
        // dialog and snackbar calls must run.
        mVersionSubscription = Network.getApiInterface()
                .updateVersion(version_code+"","YOUR_APP_ID",map.get("timestamp"),"2",MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateVersionModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(UpdateVersionModel result) {
                        // Code "200" means a newer version exists; any other code shows the server
                        // message, or a fallback text, only when showTip is true, so a silent
                        // check with no update shows nothing.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200"))//有新版本
                        {
                            // A 200 reply with null data shows nothing.
                            if (result.getData() != null) {
                                UpdateVersionModel.Data data = result.getData();
                                String download_url = data.getDownload_url();
                                String is_force_update = data.getIs_force_update();
                                String version_content = data.getVersion_content();
                                sendBrowser(download_url, version_content, is_force_update);

                            }
                        } else {//非200响应，提示服务器信息
                            if (showTip) {
                                SnackbarUtil.showSnackbarShort(view, result.getMsg(), "当前已是最新版本");
                            }
                        }
                    }
                });
    }

    /**
     * is_force_update "1" makes the dialog non-cancelable with no "later" button; any other value,
     * null included, allows both.
     */
    private void sendBrowser(final String downloadURL, String version_content, final String is_force_update){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("检测到新版本");
        builder.setMessage(version_content);
        if (!TextUtils.isEmpty(is_force_update) && is_force_update.equals("1")) {//强制更新, cancelable(false)
            builder.setCancelable(false);
        }else {//非强制更新
            builder.setCancelable(true);
            builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        // The positive listener is attached after show() because the button only exists then, and
        // a listener set this way keeps the dialog from closing on its own when tapped.
        builder.setPositiveButton("立即更新",null);

        final AlertDialog alert = builder.create();
        alert.show();
        //重新配置提示框
        Button positiveButton= alert.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the download URL in whatever app handles ACTION_VIEW; if the launch
                    // fails, the exception is caught and logged.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
                } catch (Exception e) {
                    e.printStackTrace();
                    CustomLog.i(TAG,"抛出异常:"+e);
                }finally {
                    // A forced update keeps the dialog open after launching, so it is still on
                    // screen when the user comes back.
                    if (TextUtils.isEmpty(is_force_update)||!is_force_update.equals("1")){
                        alert.dismiss();
                    }
                }

            }
        });
    }

    /**
     * 根据身份获取用户type
     * @return
     */
    protected String getUserType(int mOrderType) {
        // Maps order type to user type: 0→"1", 1→"4", 2→"2", 3→"3", and anything else→"1"; e.g.
        // getUserType(1) returns "4". This overload does not read Preference, unlike the
        // no-argument getUserType.
        return mOrderType==0?"1"://家长
                mOrderType==1?"4"://实体
                        mOrderType==2?"2"://服务点
                                mOrderType==3?"3"://商家
                                        "1";//默认家长
    }

}
