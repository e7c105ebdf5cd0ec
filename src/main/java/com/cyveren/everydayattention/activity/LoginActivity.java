/*
 * Runs the login screen, which has an account-login page and a code-login page in a ViewPager,
 * plus a WeChat sign-in flow. The selected page sets the toolbar title. doWechatLogin sends a
 * SendAuth request that carries a random state, and a response is used only when its state
 * matches. The response then passes through chained Rx calls: the code is swapped for an access
 * token and openid, the WeChat user info is fetched, and the app server is asked whether that
 * openid has a bound phone. On success the login token is stored, the user profile is fetched and
 * written to Preference, and the screen finishes, first opening MainActivity when the source type
 * is 1.
 */
package com.cyveren.everydayattention.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.HomePageAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.entity.WeChatLoginEntity;
import com.cyveren.everydayattention.entity.WeChatOpenIdEntity;
import com.cyveren.everydayattention.entity.WeChatUserInfoEntity;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.fragment.LoginAccountFragment;
import com.cyveren.everydayattention.fragment.LoginCodeFragment;
import com.cyveren.everydayattention.model.CheckWeChatModel;
import com.cyveren.everydayattention.model.UserInfoModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.JpushUtil;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_title_name)
    TextView mTvtitleName;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    /**
     * Intent extra key read in initViews. Value 1 makes a successful login open MainActivity
     * before finishing; any other value, including the default 0, only finishes.
     */
    public static final String M_SOURCE_TYPE = "source_type";
    //0 正常跳转 1 返回到主页
    private int mSourceType = 0;

    /**
     * SDK handle created and registered in initViews. It is used to check that WeChat is installed
     * and to send the auth request.
     */
    private IWXAPI mWeChatApi;

    /**
     * Random state of the last auth request. A response is accepted only when its state equals
     * this value, and the field is reset to null on the first match, so a second delivery of the
     * same response is ignored.
     */
    private String mWeChatState;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Registering here means a WeChat response can be delivered as soon as the screen exists.
        // onDestroy unregisters, so the bus does not keep calling a finished activity.
        EventBus.getDefault().register(this);

        mSourceType = getIntent().getIntExtra(M_SOURCE_TYPE, 0);

        // The API object is built on the application context and registered with the app id before
        // isWXAppInstalled or sendReq is called on it.
        mWeChatApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        mWeChatApi.registerApp("YOUR_WECHAT_APP_ID");

        initView();
    }

    private void initView() {
        mTvtitleName.setText(getTitleName(0));

        // Drops page views left from an earlier layout before the new adapter is attached.
        mViewPager.removeAllViewsInLayout();
        ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
        List<String> mListTitle = new ArrayList<>();

        // The order of the fragments fixes the page indexes: 0 is account login and 1 is code
        // login. loginCode and getTitleName depend on these positions.
        mFragments.add(new LoginAccountFragment());
        mFragments.add(new LoginCodeFragment());

        mListTitle.add("账号登录");
        mListTitle.add("验证码登录");

        HomePageAdapter adapter = new HomePageAdapter(this, getSupportFragmentManager(), mFragments, mListTitle);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);

        mTabLayout.removeAllTabs();
        mTabLayout.setupWithViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the toolbar title in step with the pager; for example, swiping to page 1
                // sets the code-login title.
                mTvtitleName.setText(getTitleName(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 根据fragment改变 title
     */
    private String getTitleName(int position) {
        // Turns a page index into a title. Any index outside 0 to 2 gets the general title.
        String mTitleName = "";
        switch (position) {
            case 0:
                mTitleName = "账号登录";
                break;
            case 1:
                mTitleName = "验证码登录";
                break;
            case 2:
                mTitleName = "免密登录";
                break;
            default:
                mTitleName = "登录";
                break;
        }
        return mTitleName;
    }

    /**
     * 切换到验证码登录页
     */
    public void loginCode() {
        // Index 1 is the code-login fragment, as added in initView.
        mViewPager.setCurrentItem(1);
    }

    /**
     * Makes the inherited hideSoftKeyBoard available to other classes.
     */
    public void hideKeyBoard() {
        hideSoftKeyBoard();
    }

    /**
     * 微信登录
     */
    public void doWechatLogin() {
        // The request can only be delivered if the WeChat app is installed; otherwise just a
        // snackbar is shown.
        boolean isSupported = mWeChatApi.isWXAppInstalled();
        if (!isSupported) {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "请先安装微信");
        } else {
            try {
                showDialog();

                SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope lets the later user-info call return profile data, not
                // just the openid.
                req.scope = "snsapi_userinfo";
                // 130 random bits written in base 32 give a string of at most 26 characters (130 /
                // 5 = 26). The value is kept so the response handler can match it.
                mWeChatState = new BigInteger(130, new SecureRandom()).toString(32);
                req.state = mWeChatState;
                // sendReq only hands the request over. The outcome is handled later in
                // onEventMainThread, not in this method.
                mWeChatApi.sendReq(req);
            } catch (Exception e) {
                CustomLog.e("WXPayEntryActivity", "微信登录报错了：" + e);
                e.printStackTrace();
            } finally {
                closeDialog();

                CustomLog.i(TAG, "微信登录结束");
            }
        }
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // Shows the up arrow; its android.R.id.home click is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow just closes the screen and stores no login state.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event<WeChatLoginEntity> event) {
        // Events of other types on the shared bus are ignored.
        if (event.getEventType() == EventType.EVENT_LOGIN_TYPE) {
            WeChatLoginEntity item = event.getExtraData();
            String result;

            int code = item.getCode();
            String weixinCode = item.getWeixinCode();
            String weixinState = item.getWeixinState();

            CustomLog.i(TAG, "code:" + code + "\nweixinCode:" + weixinCode + "\nweixinState:" + weixinState);
            switch (code) {
                case BaseResp.ErrCode.ERR_OK:
                    // An empty result means no snackbar, so success is reported later by the
                    // server step.
                    result = "";

                    // A success response with a missing code, a missing state, or a state that
                    // differs from mWeChatState is dropped without a message. For example, a reply
                    // to an older request after a new one was sent is dropped.
                    if (!TextUtils.isEmpty(weixinCode) && !TextUtils.isEmpty(weixinState)
                            && weixinState.equals(mWeChatState)) {
                        // The state is cleared before the network chain starts, so a repeated
                        // delivery fails the equals check.
                        mWeChatState = null;
                        judgeBindPhone(weixinCode, weixinState);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消登录";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "发送被拒绝";
                    break;
                // Every other SDK error code shares this message.
                default:
                    result = "发送返回";
                    break;
            }

            if (!TextUtils.isEmpty(result))
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result);
        }
    }

    /**
     * 获取Access_token  微信登录 开始
     */
    private void judgeBindPhone(String weixinCode, String weixinState) {
        // The dialog opened here covers the whole chain. Each stage's onError closes it and asks
        // the user to retry.
        showDialog();

        // Swaps the one-time authorization code for an access token and openid, using the
        // authorization_code grant. The request runs on the io scheduler and its results arrive on
        // the main thread.
        Network.getApiInterfaceWeChat()
                .getWeChatAccessToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", weixinCode, "authorization_code")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeChatOpenIdEntity>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "登录失败，请重试");
                    }

                    @Override
                    public void onNext(WeChatOpenIdEntity result) {
                        String access_token = result.getAccess_token();
                        String openid = result.getOpenid();

                        CustomLog.i(TAG, "openid:" + openid);

                        // The user-info request is chained from onNext, so it starts only after a
                        // token response arrives.
                        getWeChatUserInfo(access_token, openid);
                    }
                });
    }

    /**
     * 获取微信userInfo
     */
    private void getWeChatUserInfo(String access_token, String openid) {
        // Uses the access token and openid taken from the token response in judgeBindPhone.
        Network.getApiInterfaceWeChat()
                .getWeChatUserInfo(access_token, openid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeChatUserInfoEntity>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "登录失败，请重试");
                    }

                    @Override
                    public void onNext(WeChatUserInfoEntity result) {
                        doCheckWeChatBindPhone(result);
                    }
                });
    }

    /**
     * 判断微信是否绑定手机号码
     */
    private void doCheckWeChatBindPhone(WeChatUserInfoEntity mWeChatUserInfoResult) {
        // These four fields are signed by MD5Utils.getSignStr, so the query arguments must carry
        // the same values. That is why the timestamp is read back from the map instead of being
        // computed again.
        Map<String, String> map = new HashMap<>();
        map.put("openid", mWeChatUserInfoResult.getOpenid());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .checkWeChatUser(mWeChatUserInfoResult.getOpenid(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckWeChatModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "登录失败，请重试");
                    }

                    @Override
                    public void onNext(CheckWeChatModel result) {
                        String code = result.getCode();
                        // Code "200" with data and a non-empty token means logged in. Code "500"
                        // means the openid has no bound phone. Any other reply, or a 200 without
                        // data or token, shows the server message.
                        if (!TextUtils.isEmpty(code) && code.equals("200")) {
                            if (result.getData() != null) {
                                String token = result.getData().getToken();
                                if (!TextUtils.isEmpty(token)) {
                                    // The token and the logged-in flag are stored before the
                                    // profile request that follows.
                                    Preference.putString("login_token", token);
                                    Preference.putBoolean("CHECK_LOGED", true);

                                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "登录成功");
                                    goToNextActivity();
                                } else {
                                    SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "登录失败，请重试");
                                }
                            } else {
                                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "登录失败，请重试");
                            }
                        } else if (!TextUtils.isEmpty(code) && code.equals("500")) {
                            //提示去绑定手机号码
                            showNoBindWeChatTip(mWeChatUserInfoResult);
                        } else {
                            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "登录失败，请重试");
                        }
                    }
                });
    }

    /**
     * The positive button opens BindWeChatActivity, passing the WeChat user info as the
     * "wechat_userinfo" extra. The negative button only shows a failure snackbar and leaves this
     * screen open.
     */
    private void showNoBindWeChatTip(WeChatUserInfoEntity result) {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("该微信还没有绑定手机号码，是否去绑定？")
                .setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(mContext, BindWeChatActivity.class);
                        intent.putExtra("wechat_userinfo", result);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "登录失败");
                    }
                })
                .show();
    }

    /**
     * Public step taken once a token has been stored; it starts the profile request.
     */
    public void goToNextActivity() {
        //获取登录用户信息
        getUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Uses the same signing scheme as doCheckWeChatBindPhone, with the token in place of the
        // openid. The timestamp sent is the one that was signed.
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network.getApiInterface()
                .getUserInfo(getToken(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "登录失败，请重试");
                    }

                    @Override
                    public void onNext(UserInfoModel result) {
                        initData(result);
                    }
                });
    }

    private void initData(UserInfoModel result) {
        // A reply that is not "200", or has no data, only shows the server message; nothing is
        // stored and the screen stays open.
        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
            if (result.getData() != null) {
                UserInfoModel.Data data = result.getData();

                String mobile = data.getMobile();
                String user_type = data.getUser_type();
                String user_id = data.getUser_id();
                String user_pay_pass = data.getPay_pass();
                String mIMToken = data.getImToken();

                Preference.putString("RONGYUN_IM_TOKEN", StringUtils.checkNull(mIMToken));

                Preference.putString("USER_ID", user_id);
                Preference.putString("USER_PAY_PASS", user_pay_pass);
                Preference.putString("USER_TYPE", user_type);
                Preference.putString("LOGIN_NAME", StringUtils.checkNull(mobile));
                // Stored as true only when is_have_share_auth equals 1; any other value stores
                // false.
                Preference.putBoolean("SHARE_KEY_PERMISSION", data.getIs_have_share_auth() == 1);

                JpushUtil.setTags(mContext);

                startConnentIM(mIMToken);

                EventFactory.sendEvent(5);

                // Source type 1 opens MainActivity before finishing. Otherwise the screen just
                // finishes and returns to its caller.
                if (mSourceType == 1) {
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                } else {
                    finish();
                }
            } else {
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "登录失败，请重试");
            }
        } else {
            SnackbarUtil.showSnackbarShort(mCoordinatorRoot, result.getMsg(), "登录失败，请重试");

        }

    }
}
