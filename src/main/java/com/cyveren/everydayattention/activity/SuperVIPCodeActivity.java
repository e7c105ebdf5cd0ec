/*
 * Shows the user's promotion QR code image and links to the direct and indirect referral record
 * screens. The code's URL is fetched once when the views are set up, using a parameter map whose
 * sign value is computed from the same fields that are sent. A successful response hands the URL
 * to Glide, which loads it into the image view.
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
 * 超级VIP 推广二维码
 */
public class SuperVIPCodeActivity extends BaseActivity {

    private static final String TAG = "SuperVIPCodeActivity";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.img_scan_code)
    ResizableImageView img_scan_code;
    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;

    @Override
    public int getLayoutId() {
        return R.layout.activity_super_vip_code;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The image is loaded only here, not in onResume, so it is fetched once each time the
        // screen is created.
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

    /**
     * 获取数据
     */
    private void getData() {
        // A progress dialog is shown before the request, and both onCompleted and onError close
        // it.
        showDialog();
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        // The timestamp is read once and reused through map.get below, so the value sent matches
        // the value signed.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        Network
                .getApiInterface()
                .getUserExtensionOrCode(
                        getUserId_2(),
                        "YOUR_APP_ID",
                        map.get("timestamp"),
                        "2",
                        MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScanCodeModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                    }

                    @Override
                    public void onNext(ScanCodeModel result) {
                        // Only a response with code "200" and data present reaches initData; any
                        // other response leaves the image view unchanged.
                        if (!TextUtils.isEmpty(result.getCode())
                                &&
                                result.getCode().equals("200")
                                &&
                                result.getData() != null) {
                            initData(result.getData().getExtension_or_code());
                        }
                    }
                });
    }

    private void initData(String url) {
        // An empty URL is skipped, so the view keeps whatever the layout gave it.
        if (!TextUtils.isEmpty(url)) {
            Glide
                    .with(mContext)
                    .load(url)
                    .into(img_scan_code);
        }
    }

    @OnClick({R.id.tv_recommend_record, R.id.tv_recommend_record_2})
    public void onViewClicked(View view) {
        // One Intent serves both text views; only its target class differs, direct or indirect
        // record list.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_recommend_record:
                intent.setClass(mContext, SuperVIPRecommendRecordDirectActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_recommend_record_2:
                intent.setClass(mContext, SuperVIPRecommendRecordIndirectActivity.class);
                startActivity(intent);
                break;
        }
    }
}
