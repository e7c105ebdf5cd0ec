/*
 * Base for fragments. It gives subclasses a lazily created loading dialog, read-only access to
 * login and location values stored through Preference, a millisecond timestamp and RSA encryption
 * with the app's public key. mContext is set when the fragment attaches. The dialog is built on
 * first use and dismissed in onDestroy, so it does not outlive the fragment.
 */
package com.cyveren.everydayattention.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.cyveren.everydayattention.constant.Constant;
import com.cyveren.everydayattention.encryption.RSAUtils;
import com.cyveren.everydayattention.utils.Preference;

/**
 * Describe:BaseFragment：Fragment的共有功能（加载dialog、登录信息、定位信息），与BaseActivity相同
 */
public class BaseFragment extends Fragment {

    /**
     * The host activity, set in onAttach.
     */
    protected Context mContext;
    /**
     * Built on the first showDialog and reused after that.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for subclasses, which use it for views, resources and intents once the fragment is
        // attached.
        mContext = context;
    }

    /**
     * Same dialog as BaseActivity: "请稍后...", the back key cancels it, an outside touch does not.
     */
    public void showDialog() {
        if (mLoadingDialog == null) {
            // Before attach or after detach there is no activity to host the dialog, so nothing is
            // shown.
            if (getActivity() == null) {
                return;
            }
            mLoadingDialog = new ProgressDialog(getActivity());
            mLoadingDialog.setMessage("请稍后...");
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    /**
     * Called from request callbacks that may arrive after the view is gone, so it checks for null.
     */
    public void closeDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the fragment goes away, for example while a
        // request is running, so its window is not leaked.
        closeDialog();
    }

    protected String getTimeStamp() {
        // Milliseconds since the epoch as decimal text, used as the timestamp parameter that is
        // also covered by the request signature.
        return System.currentTimeMillis() + "";
    }

    /**
     * 检测是否登录，true:已登录，false：未登录
     */
    public boolean getCheckLoged() {
        // Returns false when the flag was never stored.
        return Preference.getBoolean(Constant.CheckLoged, false);
    }

    /**
     * 获取用户id (BaseActivity.getUserId_2)
     */
    public String getUserId() {
        return Preference.getString(Constant.USER_ID);
    }

    public String getToken() {
        return Preference.getString(Constant.LOGIN_TOKEN);
    }

    public String getUserName() {
        return Preference.getString(Constant.LOGIN_NAME);
    }

    public String getUserType() {
        return Preference.getString(Constant.USER_TYPE);
    }

    public String getProvence() {
        return Preference.getString(Constant.LOCATION_PROVINCE);
    }

    public String getCity() {
        return Preference.getString(Constant.LOCATION_CITY);
    }

    public String getDistrict() {
        return Preference.getString(Constant.LOCATION_DISTRICT);
    }

    /**
     * 得到客户端加密后的字符串(RSA加密)，与BaseActivity.getRsaStr相同的公钥
     */
    protected String getRsaStr(String plainText) {
        // Any failure returns the empty string rather than null, so callers must treat "" as "not
        // encrypted".
        String result = "";
        try {
            result = RSAUtils.encrypt(Constant.RSA_PUBLIC_KEY, plainText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
