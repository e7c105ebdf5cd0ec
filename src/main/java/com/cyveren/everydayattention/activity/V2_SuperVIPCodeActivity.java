/*
 * Fetches the user's extension or scan code image URL from the server when the views are set up,
 * and loads it into a resizable image. A progress dialog covers the request, and a failed request
 * shows a short retry message in a snackbar. The toolbar's home arrow closes the screen. Layout,
 * toolbar and view setup come from BaseActivity hooks, which also supply getUserId_2,
 * getTimeStamp, the dialog helpers and mContext.
 */
package com.cyveren.everydayattention.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.ScanCodeModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.SnackbarUtil;
import com.cyveren.everydayattention.utils.SystemBarHelper;
import com.cyveren.everydayattention.view.ResizableImageView;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class V2_SuperVIPCodeActivity extends BaseActivity {

    private static final String TAG = "V2_SuperVIPCodeActivity";

    @BindView(R.id.coordinator_root)
    CoordinatorLayout mCoordinatorRoot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.img_scan_code)
    ResizableImageView img_scan_code;

    @Override
    public int getLayoutId() {
        return R.layout.v2_activity_super_vip_code;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The request starts as soon as views are set up; there is no cached image.
        getData();
    }

    @Override
    public void initToolbar() {
        mToolbar.setTitle("");
        //设置toolbar
        setSupportActionBar(mToolbar);
        // setSupportActionBar has just run, so getSupportActionBar returns the toolbar's action
        // bar here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //一句代码实现沉浸式状态栏并处理掉状态栏与toolbar重叠的问题
        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen, but the event still goes on to super for every item.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取扫描码（二维码）
     */
    private void getData() {
        // Paired with closeDialog in both onCompleted and onError, so the dialog closes on either
        // outcome.
        showDialog();
        // The parameters sent are signed by MD5Utils.getSignStr. The timestamp is read back from
        // the map so the sent value equals the signed one.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface().getUserExtensionOrCode(getUserId_2(), "YOUR_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ScanCodeModel>() {
                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error closes the dialog, is logged and shows a short message; the image
                        // stays empty.
                        closeDialog();
                        CustomLog.i(TAG, "获取二维码失败：" + e);
                        SnackbarUtil.showSnackbarShort(mCoordinatorRoot, "获取数据失败，请重试");
                    }

                    @Override
                    public void onNext(ScanCodeModel result) {
                        // A code other than "200" or a null data object is ignored with no
                        // message, leaving the image blank while the dialog still closes in
                        // onCompleted.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            if (result.getData() != null) {
                                initData(result.getData().getExtension_or_code());
                            }
                        }
                    }
                });
    }

    /**
     * 设置二维码
     *
     * @param imgUrl
     */
    private void initData(String imgUrl) {
        // An empty URL skips Glide, so the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(imgUrl)) {
            Glide.with(mContext).load(imgUrl).into(img_scan_code);
        }
    }
}
