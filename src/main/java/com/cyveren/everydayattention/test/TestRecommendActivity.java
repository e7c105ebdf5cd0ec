/*
 * Test screen with two buttons: the first only writes a log line, the second fetches
 * recommendation data signed like other requests. requestRecommendData puts location, user id, app
 * id, timestamp and device type into a map and signs it with MD5Utils.getSignStr. It then passes
 * the same values as separate arguments to getRecommendDataTest. The request runs on an IO thread
 * and its callbacks on the main thread. The reply and any error go only to CustomLog, which prints
 * nothing while its flag is off.
 */
package com.cyveren.everydayattention.test;

import android.os.Bundle;
import android.view.View;

import com.cyveren.everydayattention.R;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.base.BaseActivity;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.Recommend5Model;
import com.cyveren.everydayattention.utils.CustomLog;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//临时
public class TestRecommendActivity extends BaseActivity {

    private static final String TAG = TestRecommendActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.test_activity_recommend;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        findViewById(R.id.btn_star1t).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logRequestStart();
            }
        });
        findViewById(R.id.btn_star33).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRecommendData();
            }
        });

    }


    @Override
    public void initToolbar() {

    }

    private void logRequestStart() {
         CustomLog.i(TAG, "========开始进行网络请求onStart==========");
    }


    /**
     * Location and user values come from BaseActivity getters and are called again for the
     * request. Both calls must return the same values, or the request will not match its
     * signature.
     */
    private void requestRecommendData() {
        Map<String, String> map = new HashMap<>();
        map.put("province_name", getProvence());
        map.put("city_name", getCity());
        map.put("district_name", getDistrict());

        map.put("user_id", getUserId_2());
        map.put("appid", "YOUR_SIGN_APP_ID");
        // The timestamp is read once and later reused through map.get("timestamp"), so the signed
        // value and the sent value are the same.
        map.put("timestamp", getTimeStamp());
        map.put("device_type", "2");

        CustomLog.i(TAG, "========请求参数：" + map.toString());

        // The arguments follow the map's fields one to one: province, city, district, user id, app
        // id, timestamp, device type, then the signature over all seven.
        Network.getApiInterface()
                .getRecommendDataTest(getProvence(), getCity(), getDistrict(), getUserId_2(),
                        "YOUR_SIGN_APP_ID", map.get("timestamp"), "2", MD5Utils.getSignStr(map))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<Recommend5Model>() {

                    @Override
                    public void onCompleted() {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, only the exception text is logged; the user sees nothing.
                        CustomLog.i(TAG, "========网络请求结束====异常=======" + e);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Recommend5Model result) {
                        // The reply is only logged through its toString; nothing is shown on
                        // screen.
                        CustomLog.i(TAG, "========网络请求结束===========" + result.toString());
                    }
                });

    }




}
