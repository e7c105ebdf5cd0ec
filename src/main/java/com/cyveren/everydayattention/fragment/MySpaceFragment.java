/*
 * Runs the personal-center tab: it shows the user's profile and picks which order, shop and
 * service-point entries to show. onResume and the pull-to-refresh header both call updateUI. When
 * logged in, that sends a signed user-info request whose result goes to initData; when logged out,
 * it resets the screen directly. initData writes profile values to Preference, shows or hides
 * entries by user type, dot type and VIP level, and starts the host's IM connection. It also fills
 * mDotType, mLoginPassword and mVipLevel, which onViewClicked reads later, so taps made before the
 * first response see their initial values. The host must be MainActivity, because several methods
 * cast to it.
 */
package com.cyveren.everydayattention.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gavin.view.flexible.FlexibleLayout;
import com.gavin.view.flexible.callback.OnReadyPullListener;
import com.gavin.view.flexible.callback.OnRefreshListener;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.activity.AccountBalanceActivity;
import com.cyveren.everydayattention.activity.ApplyServiceActivity;
import com.cyveren.everydayattention.activity.ApplyShopActivity;
import com.cyveren.everydayattention.activity.CollectionRecordActivity;
import com.cyveren.everydayattention.activity.ConsumptionDetailActivity;
import com.cyveren.everydayattention.activity.CouponUserListActivity;
import com.cyveren.everydayattention.activity.H5DetailActivity;
import com.cyveren.everydayattention.activity.HistroyRecordActivity;
import com.cyveren.everydayattention.activity.LoginActivity;
import com.cyveren.everydayattention.activity.MainActivity;
import com.cyveren.everydayattention.activity.MyOrderListActivity;
import com.cyveren.everydayattention.activity.MyOrderListByRider2Activity;
import com.cyveren.everydayattention.activity.MyOrderListByServicePointActivity;
import com.cyveren.everydayattention.activity.MyOrderListByShopActivity;
import com.cyveren.everydayattention.activity.PersonalCenterActivity;
import com.cyveren.everydayattention.activity.SettingActivity;
import com.cyveren.everydayattention.activity.SuperVIPKnowActivity;
import com.cyveren.everydayattention.activity.SuperVIPRootActivity;
import com.cyveren.everydayattention.activity.UpdateLoginPasswordActivity;
import com.cyveren.everydayattention.activity.V2_LargerMoney2Activity;
import com.cyveren.everydayattention.activity.V2_SuperVIPCodeActivity;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseFragment;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.UserInfoModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.view.CustomViewSpace;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MySpaceFragment extends BaseFragment {
    private static final String TAG = "MySpaceFragment";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.im_mine_head)
    CircleImageView mImMineHead;
    @BindView(R.id.tv_nickname)
    TextView mTvNickName;
    @BindView(R.id.tv_phone_number)
    TextView mTvPhoneNumber;
    @BindView(R.id.sc_root)
    ScrollView mScrollView;
    @BindView(R.id.flex_layout_root)
    FlexibleLayout mFlexibleLayout;
    @BindView(R.id.ralyout_header_root)
    RelativeLayout mRlayoutHeaderRoot;
    @BindView(R.id.tv_shop_status)
    TextView mTvShopStatus;
    @BindView(R.id.tv_dot_status)
    TextView mTvDotStatus;
    @BindView(R.id.rlayout_to_shop)
    LinearLayout mRlayoutToShop;

    @BindView(R.id.custom_shop_order)
    CustomViewSpace mCustomShopOrder;
    @BindView(R.id.custom_service_point_order)
    CustomViewSpace mCustomServicePointpOrder;
    @BindView(R.id.custom_rider_order)
    CustomViewSpace mCustomRiderOrder;
    @BindView(R.id.rlayout_to_dot)
    LinearLayout mRlayoutToDot;

    @BindView(R.id.tv_vip_level)
    TextView tv_vip_level;
    @BindView(R.id.custom_recommend_newperson)
    CustomViewSpace mCustomRecommendNewperson;

    /**
     * Starts empty, so a tap on the dot entry before any response matches neither "1" nor "2" and
     * does nothing.
     */
    private String mDotType = "";
    /**
     * Stays empty until a response arrives; while it is empty, tapping the shop entry shows the
     * set-password dialog instead of opening the application screen.
     */
    private String mLoginPassword = "";
    /**
     * Stays 0 until loaded, so the recommend entry opens the know screen with type 0 before any
     * data arrives.
     */
    private int mVipLevel = 0;
    /**
     * Kept so a new request can cancel one still in flight, and so onDestroyView can cancel it.
     */
    private Subscription mUserInfoSubscription;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_space_2, null);
        ButterKnife.bind(this, mView);

        // Only the toolbar and the pull-to-refresh header are set up here; the first data load
        // comes from onResume, which runs after this.
        initToolBar();
        initView();


        return mView;
    }

    /**
     * Builds a signed user-info request and subscribes to it, replacing any request still running.
     */
    private void getData() {
        // The signature is computed over this map, while the same values are also passed as
        // separate arguments, so the two must stay the same; changing one without the other makes
        // the sent values differ from the signed ones.
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // Cancels a request still in flight, for example when a resume and a pull-to-refresh come
        // close together, so only the newest response is applied; the cancelled observer gets no
        // further callbacks.
        if (mUserInfoSubscription != null && !mUserInfoSubscription.isUnsubscribed()) {
            mUserInfoSubscription.unsubscribe();
        }
        mUserInfoSubscription = Network.getApiInterface().getUserInfo
                (getToken(),
                        "YOUR_APP_ID",
                        map.get("timestamp"),
                        "2",
                        MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoModel>() {
                    @Override
                    public void onCompleted() {
                        // The refresh animation and dialog are closed only in the terminal
                        // callbacks, not in onNext, so they end on success and on failure alike.
                        mFlexibleLayout.onRefreshComplete();
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request leaves every view and field as the last successful
                        // response set it.
                        mFlexibleLayout.onRefreshComplete();
                        closeDialog();
                    }

                    @Override
                    public void onNext(UserInfoModel result) {
                        // initData changes nothing unless the response code is "200" and it has
                        // data.
                        initData(result);
                    }
                });
    }

    /**
     * When logged in, the refresh indicator is ended by getData's callbacks. When logged out, no
     * request runs, so this branch resets the views and ends the refresh itself.
     */
    private void updateUI() {
        if (getCheckLoged()) {
            getData();
        } else {
            CustomLog.i(TAG, "当前是未登录状态");
            mCustomShopOrder.setVisibility(View.GONE);
            mCustomRiderOrder.setVisibility(View.GONE);
            mCustomServicePointpOrder.setVisibility(View.GONE);
            mRlayoutToShop.setVisibility(View.GONE);
            mRlayoutToDot.setVisibility(View.GONE);
            mTvNickName.setText("点击登录");
            mTvPhoneNumber.setText("未登录");
            tv_vip_level.setVisibility(View.GONE);
            // The placeholder and error images are the same local drawable, so the header always
            // shows the default picture here.
            Picasso.with(mContext).load(R.drawable.icon_header_default).error(R.drawable.icon_header_default).placeholder(R.drawable.icon_header_default).into(mImMineHead);
            mFlexibleLayout.onRefreshComplete();
        }

    }


    /**
     * Does nothing unless the code is non-empty, equals "200" and the data is non-null; for
     * example, code "500" leaves the fields and views from the previous load in place.
     */
    private void initData(UserInfoModel result) {
        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200") && !(result.getData() == null)) {
            String mobile = result.getData().getMobile();
            String user_type = result.getData().getUser_type();
            String user_id = result.getData().getUser_id();
            result.getData().getBalance();
            String user_pay_pass = result.getData().getPay_pass();
            // These three fields are kept for onViewClicked, which decides what the shop, dot and
            // recommend entries do.
            mLoginPassword = result.getData().getReal_pass();
            result.getData().getSex();
            String icon = result.getData().getHeadimgurl();
            String nickname = result.getData().getNickname();
            String mIMToken = result.getData().getImToken();
            mVipLevel = result.getData().getMember_level();
            mDotType = result.getData().getDot_type();

            // Persisted in Preference so the values are available outside this response.
            Preference.putString("USER_ID", user_id);
            Preference.putString("USER_PAY_PASS", user_pay_pass);
            Preference.putString("USER_TYPE", user_type);
            // A share-auth value of 1 stores true; any other value stores false.
            Preference.putBoolean("SHARE_KEY_PERMISSION", result.getData().getIs_have_share_auth() == 1 ? true : false);
            mTvNickName.setText(TextUtils.isEmpty(nickname) ? "" : nickname);
            mTvPhoneNumber.setText(StringUtils.checkNull(mobile));
            Preference.putString("LOGIN_NAME", StringUtils.checkNull(mobile));
            Preference.putString("RONGYUN_IM_TOKEN", StringUtils.checkNull(mIMToken));
            // Picasso throws on an empty path, so an empty icon is replaced by the string "null";
            // that fails to load, and the error drawable is shown instead.
            Picasso.with(mContext).load(TextUtils.isEmpty(icon) ? "null" : icon).error(R.drawable.icon_header_default).into(mImMineHead);
            // Level 0 shows the ordinary-user label, levels 1 to 3 show the super-member label
            // with the number (level 2 gives "超级会员2级"), level 4 shows the member label, and any
            // other level hides the label.
            if (mVipLevel == 0) {
                tv_vip_level.setVisibility(View.VISIBLE);
                tv_vip_level.setText("普通用户");
            } else if (mVipLevel == 1 || mVipLevel == 2 || mVipLevel == 3) {
                tv_vip_level.setVisibility(View.VISIBLE);
                tv_vip_level.setText("超级会员" + mVipLevel + "级");
            } else if (mVipLevel == 4) {
                tv_vip_level.setVisibility(View.VISIBLE);
                tv_vip_level.setText("会员用户");
            } else {
                tv_vip_level.setVisibility(View.GONE);
            }

            //====================================判断商家订单的显示=====================================
            mCustomRiderOrder.setVisibility(View.GONE);
            mCustomShopOrder.setVisibility(View.GONE);
            mTvShopStatus.setText("");
            // Types 1, 3 and 4 show the shop entry with an empty, "under review" or "failed"
            // status. Types 2 and 5 hide it. Any other type leaves its visibility as it was.
            if (user_type.equals("1")) {
                mRlayoutToShop.setVisibility(View.VISIBLE);
                mTvShopStatus.setText("");
            } else if (user_type.equals("2")) {
                mRlayoutToShop.setVisibility(View.GONE);
                mCustomShopOrder.setVisibility(View.VISIBLE);
            } else if (user_type.equals("3")) {
                mRlayoutToShop.setVisibility(View.VISIBLE);
                mTvShopStatus.setText("商家审核中");
            } else if (user_type.equals("4")) {
                mRlayoutToShop.setVisibility(View.VISIBLE);
                mTvShopStatus.setText("申请失败");
            } else if (user_type.equals("5")) {
                mRlayoutToShop.setVisibility(View.GONE);
                mCustomRiderOrder.setVisibility(View.VISIBLE);

            }
            //判断服务网点的订单是否显示
            mCustomServicePointpOrder.setVisibility(View.GONE);
            if (mDotType.equals("1")) {
                mRlayoutToDot.setVisibility(View.VISIBLE);
                mTvDotStatus.setText("");
            } else if (mDotType.equals("2")) {
                mRlayoutToDot.setVisibility(View.VISIBLE);
                mTvDotStatus.setText("服务网点审核中");
            } else {
                mRlayoutToDot.setVisibility(View.GONE);
                mCustomServicePointpOrder.setVisibility(View.VISIBLE);
                mTvDotStatus.setText("已审核通过");
            }
            //启动融云连接
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.startConnentIMAct(mIMToken);
        }
    }

    private void initToolBar() {
        mToolbar.setTitle("个人中心");
        SystemBarHelper.setHeightAndPadding(mContext, mToolbar);
    }

    private void initView() {
        // isReady allows the pull only while the scroll view is at the top, so pulling the header
        // mid-scroll does not refresh; a completed pull calls updateUI.
        mFlexibleLayout.setHeader(mRlayoutHeaderRoot)
                .setReadyListener(new OnReadyPullListener() {
                    @Override
                    public boolean isReady() {
                        return mScrollView.getScrollY() == 0;
                    }
                })
                .setRefreshable(true)
                .setDefaultRefreshView(new OnRefreshListener() {
                    @Override
                    public void onRefreshing() {
                        updateUI();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from login, settings or the password screen reloads
        // the profile and the fields the click handler uses.
        updateUI();
    }

    @Override
    public void onDestroyView() {
        // Cancels before the views are torn down, so a late response cannot call initData on
        // destroyed views.
        if (mUserInfoSubscription != null && !mUserInfoSubscription.isUnsubscribed()) {
            mUserInfoSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @OnClick({R.id.rlayout_personal_center, R.id.llayout_collect_root, R.id.llayout_account_root,
            R.id.llayout_histroy_root, R.id.rlayout_to_shop, R.id.custom_one, R.id.custom_shop_order,
            R.id.custom_service_point_order, R.id.custom_rider_order, R.id.custom_zero, R.id.custom_two, R.id.custom_three, R.id.custom_four, R.id.custom_five,
            R.id.custom_recommend_newperson, R.id.rlayout_to_dot,R.id.custom_recommend_newperson_v2
    })
    public void onViewClicked(View view) {
        ((MainActivity) getActivity()).getParentView();
        // One intent is shared by every case; each branch sets its own target class, and login
        // redirects use a fresh intent.
        Intent intent = new Intent();
        switch (view.getId()) {
            // Most cases follow the same rule: when logged out, open LoginActivity; otherwise open
            // the entry's screen.
            case R.id.rlayout_personal_center:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    intent.setClass(mContext, PersonalCenterActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.llayout_collect_root:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    intent.setClass(mContext, CollectionRecordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.llayout_account_root:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    intent.setClass(mContext, AccountBalanceActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.llayout_histroy_root:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    intent.setClass(mContext, HistroyRecordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rlayout_to_shop:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // An empty password, including before any response has loaded, stops here and
                    // shows the set-password dialog.
                    if (TextUtils.isEmpty(mLoginPassword)) {
                        showTipPass();
                        return;
                    }
                    // Only type 1 opens the shop application and only type 3 shows the "already
                    // applied" snackbar; other types do nothing on tap.
                    String userType = getUserType();
                    if (userType.equals("1")) {
                        intent.setClass(mContext, ApplyShopActivity.class);
                        startActivity(intent);
                    } else if (userType.equals("3")) {
                        SnackbarUtil.showSnackbarShort(((MainActivity) getActivity()).getParentView(), "已申请成功，请等待审核");
                    }
                }
                break;
            case R.id.rlayout_to_dot:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Dot type 1 opens the service application and type 2 shows the "already
                    // applied" snackbar; any other value does nothing.
                    if (mDotType.equals("1")) {
                        intent.setClass(mContext, ApplyServiceActivity.class);
                        startActivity(intent);
                    } else if (mDotType.equals("2")) {

                        SnackbarUtil.showSnackbarShort(((MainActivity) getActivity()).getParentView(), "已申请成功，请等待审核");
                    }
                }
                break;
            case R.id.custom_one:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    intent.setClass(mContext, MyOrderListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.custom_rider_order:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    intent.setClass(mContext, MyOrderListByRider2Activity.class);
                    startActivity(intent);
                }
                break;
            case R.id.custom_shop_order:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    intent.setClass(mContext, MyOrderListByShopActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.custom_service_point_order:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    intent.setClass(mContext, MyOrderListByServicePointActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.custom_two:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    intent.setClass(mContext, CouponUserListActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.custom_three:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    intent.setClass(mContext, ConsumptionDetailActivity.class);
                    startActivity(intent);
                }
                break;
            // The about page, settings and the v2 member entry open without a login check.
            case R.id.custom_four:
                intent.setClass(mContext, H5DetailActivity.class);
                intent.putExtra("h5_title_name", "关于我们");
                // The page address is the web server base joined with a relative page path.
                intent.putExtra("h5_url", Network.WEB_SERVER_URL + "attention/about.html");
                startActivity(intent);
                break;
            case R.id.custom_recommend_newperson:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // Levels 1 to 3 open the member root screen; every other level, including
                    // before data loads, opens the know screen with type 0.
                    if (mVipLevel == 1 || mVipLevel == 2 || mVipLevel == 3) {
                        intent.setClass(mContext, SuperVIPRootActivity.class);
                    } else if (mVipLevel == 0 || mVipLevel == 4) {
                        intent.setClass(mContext, SuperVIPKnowActivity.class);
                        intent.putExtra("type", 0);
                    } else {
                        intent.setClass(mContext, SuperVIPKnowActivity.class);
                        intent.putExtra("type", 0);
                    }
                    startActivity(intent);
                }

                break;
            case R.id.custom_five:
                intent.setClass(mContext, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.custom_recommend_newperson_v2:
                //改版后的超级会员界面
                intent.setClass(mContext, V2_SuperVIPCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.custom_zero:
                if (!getCheckLoged()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    intent.setClass(mContext, V2_LargerMoney2Activity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Confirming opens the password screen; cancelling only closes the dialog. When the user comes
     * back, onResume reloads the profile, so mLoginPassword is refreshed before the shop entry is
     * tapped again.
     */
    private void showTipPass() {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("申请商家前需要设置登录密码，是否现在去设置？")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(mContext, UpdateLoginPasswordActivity.class));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
