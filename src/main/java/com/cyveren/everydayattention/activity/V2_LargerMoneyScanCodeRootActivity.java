/*
 * Shows a promotion QR code. The start intent picks a header image, a signed request fetches the
 * code image for the current user, and Glide draws it once the response arrives. Two buttons open
 * the record screen on its first or second tab and pass the same source type along. A loading
 * dialog opens when the request starts and closes when the stream ends or fails.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.ScanCodeModel;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.view.ResizableImageView;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 活动二维码页面
 */

public class V2_LargerMoneyScanCodeRootActivity extends BaseActivity {

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.img_header)
    ResizableImageView img_header;
    @BindView(R.id.img_scan_code)
    ResizableImageView img_scan_code;

    private static final String TAG = "V2_LargerMoneyScanCodeRootActivity";

    /**
     * Intent key for the page type, where 1 means inviting new users and 2 means waking old ones;
     * the value is forwarded unchanged to the record screen.
     */
    public static final String _SOURCE_TYPE = "source_type";     //跳转类型 1:邀请新人  2:唤醒旧人
    private int mSourceType = 1;


    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_larger_money_scan_code_root;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mSourceType = getIntent().getIntExtra(_SOURCE_TYPE, 1);
        // Only the value 1 picks the new-friend header; 2 or any other value shows the wake-up
        // header.
        img_header.setImageResource(mSourceType == 1 ? R.drawable.v2_icon_invite_new_friend : R.drawable.v2_icon_wakeup_old_friend);
        getData();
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
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getData() {
        showDialog();
        Map<String, String> map = new HashMap<>();
        // The same four values go into the map for signing and into the call as separate
        // arguments, so the signed fields and the sent fields match only when both are edited
        // together.
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface()
                .getUserExtensionOrCode(getUserId_2(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))  //签名放到后面去。
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//在主线程回掉
                .subscribe(new Observer<ScanCodeModel>() {
                    @Override
                    public void onCompleted() {
                        // In RxJava the stream ends with either onCompleted or onError, so the
                        // dialog is closed on both paths.
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(ScanCodeModel result) {
                        // The empty check stops a null code from reaching equals. A code other
                        // than "200" or a missing data object leaves the QR image untouched, and
                        // the user is not told.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200") && result.getData() != null) {
                            initData(result.getData().getExtension_or_code());
                        }
                    }
                });

    }

    private void initData(String extension_or_code) {
        // A null or empty value is skipped, so the image keeps its current content.
        if (!TextUtils.isEmpty(extension_or_code)) {
            Glide.with(mContext).load(extension_or_code).into(img_scan_code);
        }

    }

    @OnClick({R.id.tv_tangzhuan, R.id.tv_shuizhuan})
    public void onViewClicked(View view) {
        // Both buttons open the same record screen. tab_position 0 or 1 chooses the tab it opens
        // on, and the source type is passed along unchanged.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_tangzhuan:    //躺赚记录
                intent.setClass(mContext, V2_RecommendRecordRootActivity.class).putExtra("tab_position", 0).putExtra(_SOURCE_TYPE, mSourceType);
                startActivity(intent);
                break;
            case R.id.tv_shuizhuan:    //睡赚记录
                intent.setClass(mContext, V2_RecommendRecordRootActivity.class).putExtra("tab_position", 1).putExtra(_SOURCE_TYPE, mSourceType);
                startActivity(intent);
                break;
        }
    }
}
