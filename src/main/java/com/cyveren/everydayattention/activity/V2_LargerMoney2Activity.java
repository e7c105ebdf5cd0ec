/*
 * Shows the user's referral-earnings page. On each resume it starts the text banner and sends two
 * signed requests: one for the user profile and one for the earnings figures. Their results
 * replace the "--" placeholders set in initViews. The profile response also stores the usable
 * balance in mUseBalance, and the two invite buttons read it to choose between sharing an invite
 * link and showing an upgrade prompt. Both requests run on the io scheduler and deliver results on
 * the main thread.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.dialog.V2_ShareProductDialog;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.eventbus.EventFactory;
import com.cyveren.everydayattention.model.UserInfoModel;
import com.cyveren.everydayattention.model.V2_LargerMoneyMainModel;
import com.cyveren.everydayattention.utils.ShareUtils;
import com.cyveren.everydayattention.utils.StringUtils;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.squareup.picasso.Picasso;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.superluo.textbannerlibrary.TextBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class V2_LargerMoney2Activity extends BaseActivity {

    private static final String TAG = V2_LargerMoney2Activity.class.getSimpleName();
    /**
     * Sent as the appid argument and also put into the parameter map that is signed, in both
     * getData and getUserInfoData.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.img_header_1)
    ImageView img_header_1;
    @BindView(R.id.tv_user_name_1)
    TextView tv_user_name_1;
    @BindView(R.id.tv_new_friends_tang)
    TextView tv_new_friends_tang;
    @BindView(R.id.tv_new_friends_shui)
    TextView tv_new_friends_shui;
    @BindView(R.id.img_header_2)
    ImageView img_header_2;
    @BindView(R.id.tv_user_name_2)
    TextView tv_user_name_2;
    @BindView(R.id.tv_old_friends_tang)
    TextView tv_old_friends_tang;
    @BindView(R.id.tv_old_friends_shui)
    TextView tv_old_friends_shui;
    @BindView(R.id.img_header_3)
    ImageView img_header_3;
    @BindView(R.id.tv_user_name_3)
    TextView tv_user_name_3;
    @BindView(R.id.tv_wechat_tang)
    TextView tv_wechat_tang;
    @BindView(R.id.tv_service_point_tang)
    TextView tv_service_point_tang;
    @BindView(R.id.tv_service_point_shui)
    TextView tv_service_point_shui;
    @BindView(R.id.tv_invite_friends_content)
    TextView tv_invite_friends_content;
    @BindView(R.id.tv_banner)
    TextBannerView mVerticalBanner;
    // 可用金额
    private String mUseBalance = "0";

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_larger_money_2;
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
    public void initViews(Bundle savedInstanceState) {
        // "--" is the same text checkNull returns for an empty value, so a field looks the same
        // before data arrives as when the server sends nothing for it.
        tv_new_friends_tang.setText("--");
        tv_new_friends_shui.setText("--");

        tv_old_friends_tang.setText("--");
        tv_old_friends_shui.setText("--");

        tv_wechat_tang.setText("--");

        tv_service_point_tang.setText("--");
        tv_service_point_shui.setText("--");

        // The banner stays hidden until initData gets a successful profile response and fills it.
        // INVISIBLE keeps its layout space, so the page does not shift when it appears.
        mVerticalBanner.setVisibility(View.INVISIBLE);
        mVerticalBanner.setItemOnClickListener(new ITextBannerItemClickListener() {
            @Override
            public void onItemClick(String data, int position) {
                // Any exception from opening the withdrawal screen is printed and swallowed, so a
                // banner tap cannot crash the page.
                try {
                    startPutOutUI();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @OnClick({R.id.rlayout_putout_root, R.id.rlayout_ruler_root, R.id.tv_invite_friends, R.id.tv_share,
            R.id.tv_invite_service_point, R.id.tv_look_detail_new_friends, R.id.tv_look_detail_old_friends,
            R.id.tv_look_detail_service_point, R.id.tv_look_detail_wechat})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlayout_putout_root:
                startPutOutUI();
                break;
            case R.id.tv_invite_friends:
                // mUseBalance is parsed on every click. If parsing throws, the value stays 0 and
                // the prompt is shown. For example, "85.5" gives 85.5 < 100, so the upgrade dialog
                // appears, while "100" passes and the link is shared.
                double banlance = 0;
                try {
                    banlance = Double.parseDouble(mUseBalance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (banlance < 100) {
                    showMessageTip();
                } else {
                    // The share text is the invite string, a dashed separator line, then the
                    // download label and this link, which carries the user id as the user_id query
                    // value.
                    String mShareUrl = "http://invite.example/userExtension.html?user_id=" + getUserId_2();
                    String shareText = getString(R.string.text_invite_new_people_) + "\n ---------- \n" + "下载链接：" + mShareUrl;
                    ShareUtils.shareTetx(mContext, shareText);
                }
                break;
            case R.id.tv_look_detail_new_friends:
                // Both detail buttons open the same record screen on tab 0 and differ only in
                // source_type: 1 for new friends, 2 for old friends.
                startActivity(new Intent(mContext, V2_RecommendRecordRootActivity.class).
                        putExtra("tab_position", 0).
                        putExtra("source_type", 1));
                break;
            case R.id.tv_look_detail_old_friends:
                startActivity(new Intent(mContext, V2_RecommendRecordRootActivity.class).
                        putExtra("tab_position", 0).
                        putExtra("source_type", 2));
                break;
            case R.id.tv_look_detail_service_point:
                startActivity(new Intent(mContext, V2_ServicePointRootActivity.class));
                break;
            case R.id.tv_share:
                // Returns to MainActivity with the share extra and also posts event 8 through
                // EventFactory.
                startActivity(new Intent(mContext, MainActivity.class).putExtra("SHARE_PRODUCT_666", "SHARE_PRODUCT_666"));
                EventFactory.sendEvent(8);
                break;
            // Same balance gate as tv_invite_friends, but it shares the service-point page link
            // with a different invite text.
            case R.id.tv_invite_service_point:
                double banlance_1 = 0;
                try {
                    banlance_1 = Double.parseDouble(mUseBalance);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (banlance_1 < 100) {
                    showMessageTip();
                } else {
                    String mShareUrl = "http://invite.example/userDotExtension.html?user_id=" + getUserId_2();
                    String shareText = getString(R.string.text_invite_service_point) + "\n ---------- \n" + "下载链接：" + mShareUrl;
                    ShareUtils.shareTetx(mContext, shareText);
                }
                break;
            case R.id.tv_look_detail_wechat:
                startActivity(new Intent(mContext, V2_InviteWechatRecommendMoneyActivity.class));
                break;
            case R.id.rlayout_ruler_root:
                startActivity(new Intent(mContext, V2_LargerMoneyActivityRulerActivity.class));
                break;
        }
    }

    private void startPutOutUI() {
        startActivity(new Intent(mContext, V2_PutOutActivity.class));
    }

    /**
     * Shown whenever the balance is below 100 or unparseable. The message asks the user to upgrade
     * to super member to earn lifelong rebates.
     */
    private void showMessageTip() {
        V2_ShareProductDialog dialog = new V2_ShareProductDialog(mContext);
        dialog.setDialogData("升成超级会员邀请，终身获得返利。");
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_balance_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_mingxi:
                Intent intent = new Intent(mContext, V2_PutOutRecordActivity.class);
                startActivity(intent);
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // The home and history cases still fall through to the superclass, so its result is what
        // the method returns.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only this request shows the loading dialog. Its own onCompleted and onError close it, but so
     * do the profile request's callbacks, so whichever request ends first hides it.
     */
    private void getData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", APP_ID);
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // The timestamp is read back from the map instead of calling getTimeStamp again, so the
        // value sent is the same one that went into MD5Utils.getSignStr. A second call could
        // produce a different time. The user id and device type are likewise passed with the same
        // values as in the map.
        Network.getApiInterface().getGoldsInfoData(getUserId_2(), APP_ID, map.get("timestamp"),
                "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<V2_LargerMoneyMainModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(V2_LargerMoneyMainModel result) {
                        // Views change only for a "200" code with non-null data. Any other code,
                        // or an error, leaves the previous text, which on the first load is "--".
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")
                                && result.getData() != null) {
                            tv_new_friends_tang.setText(checkNull(result.getData().getValue1()));
                            tv_new_friends_shui.setText(checkNull(result.getData().getValue2()));

                            tv_old_friends_tang.setText(checkNull(result.getData().getValue3()));
                            tv_old_friends_shui.setText(checkNull(result.getData().getValue4()));

                            tv_wechat_tang.setText(checkNull(result.getData().getValue5()));

                            tv_service_point_tang.setText(checkNull(result.getData().getValue7()));
                            tv_service_point_shui.setText(checkNull(result.getData().getValue6()));
                        }
                    }
                });
    }

    /**
     * Null or empty becomes "--", any other text passes through, e.g. "" gives "--" and "3.50"
     * gives "3.50".
     */
    private String checkNull(String str) {
        return TextUtils.isEmpty(str) ? "--" : str;
    }

    /**
     * Pairs with onResume, which restarts the banner animation, so the banner only animates while
     * the page is visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            mVerticalBanner.stopViewAnimator();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both requests are resent on every resume, so the balance and earnings refresh after
     * returning from the withdrawal or record screens. Any failure here is printed and skipped,
     * leaving the views as they were.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            mVerticalBanner.startViewAnimator();

            getUserInfoData();
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化用户个人信息
     */
    private void getUserInfoData() {
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("appid", APP_ID);
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        // Signed the same way as getData: token, appid, the single stored timestamp and device
        // type "2" go into the map and are also passed as arguments.
        Network.getApiInterface().getUserInfo(getToken(), APP_ID,
                map.get("timestamp"), "2",
                MD5Utils.getSignStr(map))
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
                    }

                    @Override
                    public void onNext(UserInfoModel result) {
                        // All response checks happen in initData, so a failed code simply leaves
                        // names, avatars and mUseBalance unchanged.
                        initData(result);
                    }
                });
    }

    private void initData(UserInfoModel result) {
        // On a non-200 code or null data, mUseBalance keeps its previous value ("0" before any
        // success), so the invite buttons show the upgrade prompt.
        if (!TextUtils.isEmpty(result.getCode())
                && result.getCode().equals("200")
                && result.getData() != null) {
            String headimgurl = result.getData().getHeadimgurl();
            String nickname = result.getData().getNickname();

            tv_user_name_1.setText(StringUtils.checkNull(nickname));
            tv_user_name_2.setText(StringUtils.checkNull(nickname));
            tv_user_name_3.setText(StringUtils.checkNull(nickname));

            // Picasso throws on an empty path string. Passing the non-empty text "null" instead
            // lets the load proceed and fail, so the error drawable shows the default avatar. The
            // same call fills all three header images.
            Picasso.with(mContext)
                    .load(TextUtils.isEmpty(headimgurl) ? "null" : headimgurl)
                    .placeholder(R.drawable.icon_header_default)
                    .error(R.drawable.icon_header_default)
                    .into(img_header_1);
            Picasso.with(mContext)
                    .load(TextUtils.isEmpty(headimgurl) ? "null" : headimgurl)
                    .placeholder(R.drawable.icon_header_default)
                    .error(R.drawable.icon_header_default)
                    .into(img_header_2);
            Picasso.with(mContext)
                    .load(TextUtils.isEmpty(headimgurl) ? "null" : headimgurl)
                    .placeholder(R.drawable.icon_header_default)
                    .error(R.drawable.icon_header_default)
                    .into(img_header_3);

            // An empty balance is stored as "0", which the invite buttons parse as below 100.
            mUseBalance = TextUtils.isEmpty(result.getData().getBalance()) ? "0" : result.getData().getBalance();

            String user_golds = result.getData().getGolds();
            // The banner rotates two lines: a fixed withdrawal notice and the golds amount, e.g.
            // "12.5" gives "¥ 12.5" and an empty value gives "¥ -".
            List<String> list = new ArrayList<>();
            list.add("支持提现");
            list.add("¥ " + (TextUtils.isEmpty(user_golds) ? "-" : user_golds));
            mVerticalBanner.setDatas(list);
            mVerticalBanner.setVisibility(View.VISIBLE);
        }
    }
}
