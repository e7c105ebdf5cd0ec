/*
 * Keeps one continuous location client per process and turns each fix into a signed form POST to
 * saveUserPosition. startCommitLocation records the user id and starts the client only if none is
 * running. Every fix then comes back through onLocation, which rechecks the stored login flag and
 * user type and tears the client down through stopCommitLocation when either no longer matches. A
 * fix that is null or has both coordinates at zero is skipped. Any other fix goes to
 * commitLocation, which sends the request on the RxJava io scheduler and only logs the outcome.
 */
package com.cyveren.everydayattention.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.cyveren.everydayattention.api.Network;
import com.cyveren.everydayattention.encryption.MD5Utils;
import com.cyveren.everydayattention.model.BaseModel;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * Describe:骑手位置上报：连续定位（间隔见LocationUtils，5秒），每次定位结果通过saveUserPosition上报
 */
public class UploadLocationUtils {

    private static final String TAG = "UploadLocationUtils";
    /**
     * Created lazily on the first getInstance call and guarded by that method's class lock.
     */
    private static UploadLocationUtils instance;

    private LocationUtils mLocationUtils;
    /**
     * Written under the instance lock in startCommitLocation but read in onLocation without it,
     * hence volatile.
     */
    private volatile String mUserId;

    private UploadLocationUtils() {
    }

    /**
     * The context is neither used nor kept, so every caller gets the same instance whatever
     * context it passes.
     */
    public static synchronized UploadLocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UploadLocationUtils();
        }
        return instance;
    }

    /**
     * 开始上报位置。Called on every resume: while reporting is already running, only the user id
     * is updated and no second location client is started.
     */
    public synchronized void startCommitLocation(String userId) {
        // Set before the early return, so a repeat call with another id changes the id that the
        // next report sends.
        mUserId = userId;
        if (mLocationUtils != null) {
            return;
        }
        mLocationUtils = new LocationUtils(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                onLocation(aMapLocation);
            }
        });
        mLocationUtils.initLocation();
        mLocationUtils.setOneLocation(false);
        mLocationUtils.startLocation();
        CustomLog.i(TAG, "开始上报位置");
    }

    /**
     * Reporting stops once the account is logged out or is no longer a rider ("5").
     */
    private synchronized void stopCommitLocation() {
        if (mLocationUtils != null) {
            mLocationUtils.stopLocation();
            mLocationUtils.destoryLocation();
            // Cleared so that a later startCommitLocation builds a new client instead of returning
            // early.
            mLocationUtils = null;
            CustomLog.i(TAG, "停止上报位置");
        }
    }

    private void onLocation(AMapLocation aMapLocation) {
        // Checked on every fix, so a logout or a switch away from type "5" stops reporting at the
        // next fix, not at once.
        if (!Preference.getBoolean("CHECK_LOGED", false) || !"5".equals(Preference.getString("USER_TYPE"))) {
            stopCommitLocation();
            return;
        }
        // Only a fix at exactly 0,0 counts as failed; a fix with just one coordinate at zero is
        // still reported.
        if (aMapLocation == null || (aMapLocation.getLongitude() == 0 && aMapLocation.getLatitude() == 0)) {
            CustomLog.i(TAG, "定位失败，本次不上报");
            return;
        }
        // mUserId is read at this moment, so an id set by a later startCommitLocation applies from
        // the next fix on.
        commitLocation(mUserId, aMapLocation.getLongitude() + "", aMapLocation.getLatitude() + "");
    }

    private void commitLocation(String userId, String longitude, String latitude) {
        // One timestamp string goes into both the signed map and the form, so the sign covers the
        // value that is actually sent.
        String timestamp = System.currentTimeMillis() + "";
        // The map repeats the form fields except sign and is the only input to
        // MD5Utils.getSignStr. A field added to the form but not to the map stays outside the
        // signature.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("appid", "YOUR_APP_ID");
        map.put("timestamp", timestamp);
        map.put("device_type", "2");

        FormBody.Builder params = new FormBody.Builder();
        params.add("user_id", StringUtils.checkNull(userId));
        params.add("longitude", longitude);
        params.add("latitude", latitude);
        params.add("appid", "YOUR_APP_ID");
        params.add("timestamp", timestamp);
        params.add("device_type", "2");
        params.add("sign", MD5Utils.getSignStr(map));

        // There is no observeOn, so the callbacks run on an io thread; they only log. The
        // subscription is not kept, so stopCommitLocation does not cancel a request already in
        // flight.
        Network.getApiInterface().saveUserPosition(params.build())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed report is not retried; the next fix sends a fresh one.
                        CustomLog.i(TAG, "位置上报失败：" + e);
                    }

                    @Override
                    public void onNext(BaseModel result) {
                        CustomLog.i(TAG, "位置上报：" + result.getCode() + " " + result.getMsg());
                    }
                });
    }
}
