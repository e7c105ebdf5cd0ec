/*
 * Runs as a dialog-style screen that picks a coupon for one shop without user input, then closes
 * with a result. onCreate reads the shop id, sizes the tip panel and calls getData. getData sends
 * a signed request on the io scheduler and handles the answer on the main thread. Every handled
 * outcome sets RESULT_OK with a coupon_id extra, which is either the first listed coupon or an
 * empty string, and then calls finish. An exception during setup is only printed.
 */
package com.cyveren.everydayattention.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.CouponListShopModel;
import com.cyveren.everydayattention.utils.CustomLog;
import com.cyveren.everydayattention.utils.Preference;
import com.cyveren.everydayattention.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 处理优惠券界面
 * 但凡是有可用的就直接返回，没有可用的也直接返回
 */

public class CouponShopListDialogActivity extends FragmentActivity {

    private static final String TAG = "CouponShopListDialogActivity";

    /**
     * Intent extra key for the shop id. The value is copied into mShopId and sent both in the
     * signed map and in the call.
     */
    public static final String M_SHOP_ID = "shop_id";
    private String mShopId = "";

    @BindView(R.id.llayout_tip_root)
    LinearLayout mLlayoutTipRoot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon_dialog);
        ButterKnife.bind(this);
        try {
            // If the extra is absent, getStringExtra returns null, so mShopId becomes null instead
            // of keeping its empty default.
            mShopId = getIntent().getStringExtra(M_SHOP_ID);
            // The panel is as wide as the screen less 40dp, so a 360dp-wide screen gives a 320dp
            // panel. Its height wraps its content.
            mLlayoutTipRoot.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(this)
                    - ScreenUtils.dip2px(this, 40), LinearLayout.LayoutParams.WRAP_CONTENT));
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        // The map holds the same five values that go to getCouponList, so MD5Utils.getSignStr
        // signs exactly what is sent. The timestamp is read back from the map so that the signed
        // value and the sent value match.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", getUserId_2());
        map.put("shop_id", mShopId);
        map.put("appid", "APP_ID_PLACEHOLDER");
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");
        Network.getApiInterface()
                .getCouponList(getUserId_2(), mShopId, "APP_ID_PLACEHOLDER", map.get("timestamp"), "2", MD5Utils.getSignStr(map)) //统一传值2
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CouponListShopModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request the caller still gets RESULT_OK with an empty
                        // coupon_id, the same result as when the shop has no coupon.
                        e.printStackTrace();
                        Intent intent = new Intent();
                        intent.putExtra("coupon_id", "");
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onNext(CouponListShopModel result) {
                        // Only code "200" leads to init. An empty or any other code ends the
                        // screen with an empty coupon_id.
                        if (!TextUtils.isEmpty(result.getCode()) && result.getCode().equals("200")) {
                            init(result);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("coupon_id", "");
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }

    private void init(CouponListShopModel result) {
        CustomLog.i(TAG, "result:" + result.toString());
        // Only the coupon at index 0 is used. For example, with three coupons listed, the first
        // one's id is returned and the other two are ignored.
        if (result.getData() != null && result.getData().size() > 0) {
            //有可用的优惠券
            CouponListShopModel.Data itemData = result.getData().get(0);
            Intent intent = new Intent();
            intent.putExtra("coupon_id", itemData.getCoupon_id());
            setResult(RESULT_OK, intent);
            CustomLog.i(TAG, "有可用的优惠券，已处理开始返回");
        } else {
            Intent intent = new Intent();
            intent.putExtra("coupon_id", "");
            setResult(RESULT_OK, intent);
            CustomLog.i(TAG, "没有可用的优惠券，开始返回");
        }
        CustomLog.i(TAG, "It‘s over");
        finish();
    }


    /**
     * Returns milliseconds since the epoch as a decimal string. The value is both sent and
     * included in the signature.
     */
    protected String getTimeStamp() {
        return System.currentTimeMillis() + "";
    }

    /**
     * Reads the stored user id under USER_ID. getData calls this twice, once for the signed map
     * and once for the request itself.
     */
    public String getUserId_2() {
        return Preference.getString("USER_ID");
    }

}
