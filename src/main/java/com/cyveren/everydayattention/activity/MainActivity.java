/*
 * Runs the app's five-tab main screen, a pager of fragments kept in step with a bottom tab bar,
 * and routes IM callbacks, location results, EventBus commands and deep links to it. initViews
 * binds the views, registers with EventBus, handles any deep link in the launch intent, builds the
 * location client and the pages, then posts the first location request and asks the server whether
 * to show a reward popup. Each onResume restarts the location upload, refreshes the unread count
 * and registers this activity as IM connection and receive listener; onDestroy clears these and
 * releases the location client. Location and unread counts flow into the home and news fragments
 * held in fields, and a Handler opens the logout and share-key screens.
 */
package com.cyveren.everydayattention.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.adapter.MyPagerAdapter;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.dialog.V2_GetMoneySuccessDialog;
import com.cyveren.everydayattention.dialog.V2_ShareProductDialog;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.entity.TabEntity;
import com.cyveren.everydayattention.eventbus.Event;
import com.cyveren.everydayattention.eventbus.EventType;
import com.cyveren.everydayattention.fragment.FindFragment;
import com.cyveren.everydayattention.fragment.MySpaceFragment;
import com.cyveren.everydayattention.fragment.ShoppingCartFragment;
import com.cyveren.everydayattention.fragment.V2_MainFragment;
import com.cyveren.everydayattention.fragment.V2_NewsRootFragment;
import com.cyveren.everydayattention.model.IMUserInfoModel;
import com.cyveren.everydayattention.model.PushRecordCountModel;
import com.cyveren.everydayattention.model.V2_GetFrameInfoModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.JpushUtil;
import com.cyveren.everydayattention.utils.LocationUtils;
import com.cyveren.everydayattention.utils.NotificationUtil;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.utils.SystemUtils;
import com.cyveren.everydayattention.utils.UploadLocationUtils;
import com.cyveren.everydayattention.view.CustomViewPager;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements the IM receive, connection-status and send listener interfaces; onResume registers it
 * for receive and connection status, so incoming messages become notifications plus sender profile
 * lookups, and a login on another device leads to logout.
 */
public class MainActivity extends BaseActivity implements RongIMClient.OnReceiveMessageListener, //消息监听
        RongIMClient.ConnectionStatusListener, //连接状体监听
        RongIM.OnSendMessageListener {//消息发送监听

    private final static String TAG = "MainActivity";

    /**
     * Created once in initLocation, stopped after the first result with non-zero coordinates, and
     * released in onDestroy.
     */
    private LocationUtils locationUtils;
    /**
     * Time in milliseconds of the last back press that reached the exit check; it starts at 0, so
     * the first press can only show the hint.
     */
    private long mBackPressed;


    @BindView(R.id.viewpage_main)
    CustomViewPager mViewPager;
    @BindView(R.id.ct_main)
    CommonTabLayout mTabLayout;
    /**
     * Root layout used as the snackbar anchor in onBackPressed and handed out by getParentView.
     */
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    /**
     * Returns null until ButterKnife.bind in initViews has run.
     */
    public View getParentView() {
        return mCoordinatorRoot;
    }

    /**
     * 连接IM
     *
     * @param token
     */
    public void startConnentIMAct(String token) {
        // Forwards the token to the inherited startConnentIM so code outside the activity can
        // start the IM connection.
        startConnentIM(token);
    }

    /**
     * 开启上传位置的定时器
     */
    public void startLocationTime() {
        // Runs on every onResume, so for a type "5" account startCommitLocation is called again
        // each time the screen comes back; getUserType() must return non-null because equals is
        // called on it.
        if (getUserType().equals("5")) {
            CustomLog.i(TAG, "当前账号是骑手，开始上报位置");
            UploadLocationUtils mUploadLocationUtils = UploadLocationUtils.getInstance(mContext);
            if (mUploadLocationUtils != null) {
                mUploadLocationUtils.startCommitLocation(getUserId_2());
            }
        } else {
            CustomLog.i(TAG, "当前账号不是骑手，不用上报位置");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Binding must come before initView and initViewListener, which use mViewPager and
        // mTabLayout; the EventBus registration is paired with the unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        CustomLog.e(TAG + "Main666: ", "======initViews======");

        initSchemeData(getIntent());//scheme跳转拉起数据接收
        // Must run before the posted startLoaction, which does nothing while locationUtils is
        // still null.
        initLocation();//定位
        initView();
        initViewListener();
        // Posted to the decor view like the share dialog: the fix goes to the home page, whose
        // views the pager makes only on its first layout.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                startLoaction();
            }
        });
        // Only sends a request when the user is logged in; EventBus code 5 repeats this call
        // later.
        getFrameInfoData();//获取奖励金额
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called once the window is attached, so the root view passed to updateVersion already
        // belongs to a window.
        updateVersion(mCoordinatorRoot, false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //判断当前是否开启通知权限
        juaeageNotificationEnabled();

        //第一次点击权限申请
        boolean status = Preference.getBoolean("PERMISSION_APPLY_LABEL", false);
        if (!status) {
            initPermission();
        }

    }

    /**
     * 定义需要申请的权限--大于安卓6.0
     */
    private void initPermission() {
        // RxPermissions emits one Boolean that is true only when every listed permission is
        // granted; on any denial a dialog offers to ask again, which calls this method again.
        RxPermissions.getInstance(mContext).request(
                Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CALL_PHONE
                , Manifest.permission.CAMERA
                , Manifest.permission.BLUETOOTH
                , Manifest.permission.ACCESS_NETWORK_STATE
                , Manifest.permission.BLUETOOTH_ADMIN
                , Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (!aBoolean) {
                            new android.support.v7.app.AlertDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("您拒绝了部分权限，可能会影响正常使用")
                                    .setPositiveButton("申请权限", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            initPermission();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        // The empty handler just lets the dialog close; nothing is
                                        // retried.
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                        //第一次点击
                        Preference.putBoolean("PERMISSION_APPLY_LABEL", true);
                    }
                });
    }

    /**
     * 判断是否开启通知
     */
    private void juaeageNotificationEnabled() {
        // Checked on every onStart, so the prompt shows again each time the activity becomes
        // visible while notifications are off.
        boolean status = SystemUtils.isNotificationEnabled(getApplicationContext());
        if (!status) {
            new android.support.v7.app.AlertDialog
                    .Builder(mContext)
                    .setTitle("提示")
                    .setMessage("为了保证消息正常推送，请先打开通知栏权限")
                    .setPositiveButton("去打开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SystemUtils.toSetting(mContext);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLocationTime();//开始定时任务
        getPushNewsCount();
        // Set on each resume so this activity is the IM listener again after returning to the
        // front; onDestroy sets both back to null.
        RongIM.setConnectionStatusListener(this);
        RongIM.setOnReceiveMessageListener(this);
    }


    /**
     * 获取消息未读数量
     */
    private void getPushNewsCount() {
        // Logged-out users get a count of 0 without a request. Otherwise the four request fields
        // are put in the map and MD5Utils signs them; the timestamp is read back from the map so
        // the value sent equals the value signed.
        if (!getCheckLoged()) {
            updatePushText(0);
            CustomLog.i(TAG, "未登录，显示消息数量为0");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", getUserId_2());
            map.put("appid", "YOUR_APP_ID");
            map.put("timestamp", getTimeStamp());
            map.put("device_type", "2");

            Network.getApiInterface().
                    getPushRecordCountData(getUserId_2(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PushRecordCountModel>() {
                        @Override
                        public void onCompleted() {
                            // closeDialog runs on both completion and error, so whichever ends the
                            // stream closes it.
                            closeDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            closeDialog();
                            // A failed request resets the badges to 0 instead of leaving an old
                            // count.
                            updatePushText(0);
                        }

                        @Override
                        public void onNext(PushRecordCountModel result) {
                            // Code "200" with data sets the count; code "200" with null data
                            // leaves the badges unchanged; any other or empty code resets them to
                            // 0.
                            if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                                if (result.getData() != null) {
                                    int count = result.getData().getCount();
                                    CustomLog.e("更新未读消息", "Main-getData");
                                    updatePushText(count);
                                }
                            } else {
                                updatePushText(0);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations made in initViews and onResume.
        EventBus.getDefault().unregister(this);
        RongIM.setOnReceiveMessageListener(null);
        RongIM.setConnectionStatusListener(null);
        if (locationUtils != null) {
            locationUtils.destoryLocation();
        }
    }

    /**
     * scheme拉起：接收scheme跳转传值，从移动端页面跳转到应用指定页面
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CustomLog.i(TAG + "Main666: ", "Scheme跳转传值-----onNewIntent执行了");
        // Handles a deep link that arrives while the activity already exists, the same way as the
        // one in the launch intent.
        initSchemeData(intent);
    }

    /**
     * 对接收到的值进行处理
     *
     * @param intent
     */
    private void initSchemeData(Intent intent) {
        if (intent != null) {
            try {
                Uri uri = intent.getData();
                if (uri != null) {
                    // shopId takes precedence: a URI with shopId=12 and productId=7 opens only the
                    // shop detail with shop_id "12"; with neither parameter nothing is started.
                    String shopId = uri.getQueryParameter("shopId");
                    String mProductId = uri.getQueryParameter("productId");

                    CustomLog.i(TAG, "Scheme跳转传值-----shopId:" + shopId);
                    CustomLog.i(TAG, "Scheme跳转传值-----mProductId:" + mProductId);

                    Intent intentNext = new Intent();
                    if (!TextUtils.isEmpty(shopId)) {
                        intentNext.setClass(mContext, V2_ShopDetailActivity.class);
                        intentNext.putExtra("shop_id", shopId);
                        startActivity(intentNext);
                    } else if (!TextUtils.isEmpty(mProductId)) {
                        intentNext.setClass(mContext, GoodsDetail3Activity.class);
                        intentNext.putExtra("goods_id", mProductId);
                        startActivity(intentNext);
                    }
                } else {
                    CustomLog.i(TAG, "Scheme跳转传值-----uri:null");
                }

            } catch (Exception e) {
                // Any exception, such as getQueryParameter on a non-hierarchical URI, is printed
                // and dropped, so a malformed link leaves the main screen as it is.
                e.printStackTrace();
            }

        }

        //scheme接收scheme分享商品标记
        if (intent != null) {
            // The extra must equal its own key string; a missing extra or any other value shows
            // nothing.
            String dataString = intent.getStringExtra("SHARE_PRODUCT_666");
            CustomLog.i(TAG, "dataString分享商品标记:" + dataString);
            if (!TextUtils.isEmpty(dataString)) {
                if (dataString.equals("SHARE_PRODUCT_666")) {//分享商品标记
                    // Posted to the decor view so the dialog is shown after the view hierarchy has
                    // been laid out rather than during creation or onNewIntent.
                    getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            V2_ShareProductDialog dialog2 = new V2_ShareProductDialog(mContext);
                            dialog2.setDialogData(getString(R.string.text_share_product));
                            dialog2.show();
                        }
                    });
                }
            }
        }
    }

    /**
     * 接收EventBus的消息
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // Extra values are command codes, not page indexes: 3 selects page 1 and 6 page 2, 5
        // refetches the reward popup, 7 refreshes the unread count, 8 returns to page 0 and 9
        // opens the share-key screen. The Integer extra is unboxed for each comparison, so it must
        // not be null.
        if (event.getEventType() == EventType.EVENT_TYPE) {
            if (event.getExtraData() == 3) {//购物车
                CustomLog.i("TAG", "收到EventBus的消息，开始选中购物车标签");
                mViewPager.setCurrentItem(1);
            } else if (event.getExtraData() == 6) {//消息页
                mViewPager.setCurrentItem(2);
            } else if (event.getExtraData() == 5) {//公共
                CustomLog.i("TAG", "收到公共EventBus的消息，开始更新");
                getFrameInfoData();
            } else if (event.getExtraData() == 7) {//未读消息状态更新
                CustomLog.i("TAG", "收到消息：未读消息状态更新，未读总数量发生变化，开始更新");
                getPushNewsCount();
            } else if (event.getExtraData() == 8) {//登录
                mViewPager.setCurrentItem(0);
            } else if (event.getExtraData() == 9) {//分享商品
                // Routed through the handler, so the screen starts from the handler's queue rather
                // than inside the event dispatch.
                handler.sendEmptyMessage(_SHARE_KEY_PRODUCT);
            }
        }
    }

    /**
     * 通过fragment来选中某个标签
     *
     * @param position
     */
    public void selectTab(int position) {
        // The index follows mFragments: 0 home, 1 cart, 2 messages, 3 find, 4 my space; the page
        // listener then moves the tab bar to match.
        mViewPager.setCurrentItem(position);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // A result counts as success only when both coordinates are non-zero; location then stops,
        // so only the first good result is used until startLoaction runs again.
        locationUtils = new LocationUtils(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                double mLongitude = aMapLocation.getLongitude();
                double mLatitude = aMapLocation.getLatitude();
                if (mLongitude != 0 && mLatitude != 0) {
                    CustomLog.i(TAG, "定位成功：" + aMapLocation.toString());
                    if (locationUtils != null) {
                        locationUtils.stopLocation();
                    }

                    CustomLog.i(TAG, "城市：" + aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict());
                    // Coordinates become strings by concatenation, e.g. 116.4 becomes "116.4".
                    showLocationMessage(aMapLocation.getProvince(), aMapLocation.getCity(), aMapLocation.getDistrict(), mLongitude + "", mLatitude + "");
                } else {
                    closeDialog();
                    CustomLog.i(TAG, "定位失败，失败的code是：" + aMapLocation.getErrorCode());
                    CustomLog.i(TAG, "定位失败，失败的详细信息是：" + aMapLocation.getErrorInfo());

                    // On failure the saved province, city and district are sent again with "0"
                    // coordinates, the same as cancelling the switch dialog.
                    updateCityText(getProvence(), getCity(), getDistrict(), "0", "0");
                }

            }
        });
        locationUtils.initLocation();
    }

    /**
     * 展示定位切换地址弹窗
     *
     * @param province
     * @param city
     * @param district
     * @param mLng
     * @param mLat
     */
    private void showLocationMessage(final String province, final String city, final String district, final String mLng, final String mLat) {
        // Asks only when the located district is non-empty and differs from the saved one, e.g.
        // saved district A, located B. A matching or empty district is applied at once without
        // asking.
        if (!TextUtils.isEmpty(district) && !district.equals(getDistrict())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // Not cancelable, so the user has to pick a button and updateCityText runs exactly
            // once either way.
            builder.setCancelable(false);
            builder.setTitle("提示")
                    .setMessage("检测到您当前所在地区为" + city + district + "，是否切换？")
                    .setPositiveButton("切换地址", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateCityText(province, city, district, mLng, mLat);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateCityText(getProvence(), getCity(), getDistrict(), "0", "0");
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            updateCityText(province, city, district, mLng, mLat);
        }
    }

    /**
     * 定位成功，更新
     *
     * @param province
     * @param city
     * @param district
     * @param mLng
     * @param mLat
     */
    public void updateCityText(String province, String city, String district, String mLng, String mLat) {
        CustomLog.i(TAG, "定位到的经纬度:" + mLng + "\n" + "经纬度：" + mLat);
        // The home fragment is created with the activity and added as page 0, so the address
        // reaches the first tab.
        if (v2_mainFragment != null)
            v2_mainFragment.updateAddress(province, city, district, mLng, mLat);
    }

    /**
     * Kept in fields, unlike the other three pages created inside initView, because location,
     * unread counts and back handling call into them directly. Field initializers run before
     * initViews, so both exist when initView adds them to the pager.
     */
    private V2_MainFragment v2_mainFragment = new V2_MainFragment();
    private V2_NewsRootFragment v2_newsRootFragment = new V2_NewsRootFragment();

    /**
     * 更新消息数量
     *
     * @param count
     */
    public void updatePushText(int count) {
        // The news page gets the push count alone; the home page badge adds the news page's
        // right-side count, e.g. 3 push records and 2 right-side unread give 5.
        CustomLog.e(TAG, "更新未读消息：" + count);
        if (v2_newsRootFragment == null) return;
        v2_newsRootFragment.updatePushCountLeft(count);
        int rightCount = v2_newsRootFragment.getUnreadCountRight();
        //主页未读数量更新，获取存储的消息（群与好友-消息）的未读数量
        if (v2_mainFragment == null) return;
        v2_mainFragment.updatePushCount(count + rightCount);
    }

    /**
     * 开始定位
     */
    private void startLoaction() {
        if (locationUtils != null) {
            locationUtils.startLocation();
        }
    }

    @Override
    public void initToolbar() {
        SystemBarHelper.immersiveStatusBar(this);
    }

    /**
     * Titles and both icon arrays are parallel and share mFragments' order; initView indexes all
     * three by the title index, so each must hold five entries.
     */
    private String[] mTitles = {"推荐", "购物车", "消息", "发现", "我的"};
    private int[] mIconUnselectIds = {
            R.drawable.icon_tuijian_uncheck, R.drawable.icon_gouwuche_uncheck, R.drawable.icon_news_uncheck,
            R.drawable.icon_faxian_uncheck, R.drawable.icon_wode_uncheck};
    private int[] mIconSelectIds = {
            R.drawable.icon_tuijian_check, R.drawable.icon_gouwuche_check, R.drawable.icon_news_check,
            R.drawable.icon_faxian, R.drawable.icon_wode_check};

    /**
     * Filled once by initView and passed to the pager adapter; calling initView again would append
     * duplicate pages.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private void initView() {
        // A limit of 4 with five pages keeps every page alive once created, so the fragments held
        // in fields keep their views while other tabs are shown.
        mViewPager.setOffscreenPageLimit(4);
        mFragments.add(v2_mainFragment);
        mFragments.add(new ShoppingCartFragment());
        mFragments.add(v2_newsRootFragment);
        mFragments.add(new FindFragment());
        mFragments.add(new MySpaceFragment());
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mTitles, mFragments));
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabLayout.setTabData(mTabEntities);
        mViewPager.setCurrentItem(0);
    }

    private void initViewListener() {
        // Tab clicks drive the pager and page changes drive the tab bar, keeping the two in step
        // whether the user taps or swipes.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes whatever the home fragment is showing; otherwise two presses within
        // 2000 ms end the process. Example: a press at 10000 shows the hint and stores 10000; a
        // press at 11500 sees 12000 > 11500 and exits, while one at 12500 only shows the hint
        // again.
        if (v2_mainFragment != null && v2_mainFragment.isShowing()) {
            v2_mainFragment.dismiss();
        } else {
            if (mBackPressed + 2000 > System.currentTimeMillis()) {
                System.exit(0);
            } else {
                SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "再按一次退出应用");
            }
            mBackPressed = System.currentTimeMillis();
        }
    }

    /**
     * With super not called, no view or fragment state is saved, so a recreated activity builds
     * all five pages fresh in initView.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    /**
     * Handler message codes; 19 and 20 only need to differ from each other.
     */
    private final static int _RONGYUN_IM_OFFLINE = 19;

    /**
     * 收到IM消息
     *
     * @param message
     * @param left
     * @return
     */
    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int left) {
        // Each received message both raises a notification and starts a profile lookup for its
        // sender, which ends in initImUserData.
        notiMessage(message);//通知消息栏
        //获取发送者的个人信息
        String userId = message.getSenderUserId();
        getUserInfoById(userId);
        return false;
    }

    @SuppressLint("NewApi")
    private void notiMessage(io.rong.imlib.model.Message message) {
        CustomLog.e("--notiMessage-->", message.toString());
        MessageContent messageContent = message.getContent();
        String content = "";
        String title = "天天关注";

        // Text shows its body, images and voice show fixed phrases, and any other content type
        // returns without a notification.
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            content = textMessage.getContent();
        } else if (messageContent instanceof ImageMessage) {
            content = "您收到一张图片";
        } else if (messageContent instanceof VoiceMessage) {
            content = "您收到一条语音";
        } else {
            return;
        }

        Intent notificationIntent = new Intent(mContext, IMChatUserListActivity.class);

        // API 26 is where notification channels became required, so the helper variant is picked
        // by that level; either way a tap opens the chat list screen.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationUtil.showNotification26HighChat(mContext, title, content, notificationIntent);
        } else {
            NotificationUtil.showNotification26LowChat(mContext, title, content, notificationIntent);
        }

    }


    private Bitmap getAppIcon() {
        RongContext rong = RongContext.getInstance();
        // Requires the app icon to be a BitmapDrawable; any other drawable type makes the cast
        // throw ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) rong.getApplicationInfo().loadIcon(
                rong.getPackageManager());
        Bitmap iconBmp = bd.getBitmap();

        return iconBmp;
    }

    /**
     * 根据用户id获取用户信息
     *
     * @param userId
     */
    private void getUserInfoById(final String userId) {
        // Same signing pattern as getPushNewsCount; an empty sender id sends nothing, and errors
        // or non-200 codes leave the cache and provider unchanged.
        if (!TextUtils.isEmpty(userId)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", userId);
            map.put("appid", "YOUR_APP_ID");
            map.put("timestamp", getTimeStamp());
            map.put("device_type", "2");

            Network.getApiInterface().getUserInfoById(userId, "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<IMUserInfoModel>() {
                        @Override
                        public void onCompleted() {
                            closeDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            closeDialog();
                        }

                        @Override
                        public void onNext(IMUserInfoModel result) {
                            if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                                initImUserData(userId, result.getData());
                            }
                        }
                    });
        }
    }

    /**
     * 获取完成后设置用户信息
     *
     * @param mUserId
     * @param result
     */

    private void initImUserData(final String mUserId, final IMUserInfoModel.Data result) {
        // Runs on the main thread through observeOn; null data leaves the IM cache and provider as
        // they were.
        if (result != null) {
            // Each fetched sender goes into the cache, so earlier senders keep their own name.
            RongIM.getInstance().refreshUserInfoCache(
                    new UserInfo(mUserId, result.getNickname(), Uri.parse(result.getHeadimgurl())));
            // The provider answers only lookups for the sender captured here. Each received
            // message replaces it.
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String userId) {
                    CustomLog.i(TAG, "融云返回的userId：" + userId);
                    CustomLog.i(TAG, "消息发送者的userId：" + mUserId);
                    if (!mUserId.equals(userId)) {
                        return null;
                    }
                    return new UserInfo(mUserId, result.getNickname(), Uri.parse(result.getHeadimgurl()));
                }
            }, true);
        }
    }

    /**
     * 连接状体发生变化时回调
     *
     * @param connectionStatus
     */
    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        CustomLog.i(TAG, "连接状态发生变化:" + connectionStatus.toString());
        // Only CONNECTED and KICKED_OFFLINE_BY_OTHER_CLIENT are acted on; every other status is
        // just logged.
        switch (connectionStatus) {

            case CONNECTED://连接成功。
                CustomLog.i(TAG, "连接状态发生变化---成功");
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                CustomLog.i(TAG, "用户账户在其他设备登录，本机会被踢掉线");
                // Handed to the handler so logout and the screen change run on the main thread,
                // whatever thread delivers the status.
                handler.sendEmptyMessage(_RONGYUN_IM_OFFLINE);
                break;
        }
    }

    private final static int _SHARE_KEY_PRODUCT = 20;

    /**
     * handler有关操作:处理接收到的消息
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case _RONGYUN_IM_OFFLINE://另一处登录：退出登录并跳转到提示页
                    try {
                        // The logged-in flag is cleared first so it is already false if a later
                        // step throws; finally opens the remote-login screen even then.
                        Preference.putBoolean("CHECK_LOGED", false);
                        JpushUtil.clearTags(mContext);
                        RongIM.getInstance().logout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        startActivity(new Intent(mContext, RemoteLoginActivity.class));
                    }
                    break;
                case _SHARE_KEY_PRODUCT://分享商品
                    startActivity(new Intent(mContext, V2_ShareKeyActivity.class));
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 消息发送前回调（暂不使用）
     *
     * @param message
     * @return
     */
    @Override
    public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
        return null;
    }

    /**
     * 消息发送后回调（暂不使用）
     *
     * @param message
     * @param sentMessageErrorCode
     * @return
     */
    @Override
    public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        return false;
    }

    /**
     * 获取弹框信息
     */
    private void getFrameInfoData() {
        // Shows a dialog only for code "200" with data and is_have_frame equal to 1;
        // showGetMoneySuccessDialog also needs golds above 0, so is_have_frame 1 with golds 0
        // shows nothing.
        if (getCheckLoged()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("user_id", getUserId_2());
            map.put("appid", "YOUR_APP_ID");
            map.put("timestamp", getTimeStamp());
            map.put("device_type", "2");

            Network.getApiInterface().
                    getFrameInfoData(getUserId_2(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<V2_GetFrameInfoModel>() {
                        @Override
                        public void onCompleted() {
                            closeDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            closeDialog();
                        }

                        @Override
                        public void onNext(V2_GetFrameInfoModel result) {
                            if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                                if (result.getData() != null) {
                                    int num = result.getData().getIs_have_frame();
                                    if (num == 1) {//正常弹框

                                        int golds = result.getData().getGolds();

                                        showGetMoneySuccessDialog(golds);

                                    }
                                }

                            }

                        }
                    });
        }
    }

    /**
     * 奖励金币成功弹框
     */
    protected void showGetMoneySuccessDialog(int num) {
        // A zero or negative amount shows nothing; a positive one is concatenated into the
        // dialog's second text.
        if (num > 0) {
            CustomLog.e("MainActivity", "获取金币完成，开始显示");
            V2_GetMoneySuccessDialog dialog2 = new V2_GetMoneySuccessDialog(mContext);
            dialog2.setDialogData("好运天天有\n金币带好运", "好运币" + num + "枚\n天天见");
            dialog2.show();
        }
    }
}
