// Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient, AMap location 4.7.0): the
// real one needs the device's radios, the network and AMap's service, and never calls back on a JVM. This
// one is a device whose fix is the Java system property location.fix ("province,city,district,latitude,
// longitude", e.g. "浙江省,杭州市,西湖区,30.27,120.15"). startLocation() reports on the main looper: once, or
// every interval until stopLocation() when the option asks for repeated fixes. Without a usable fix it
// reports error 13 (no Wi-Fi, cell or GPS fix) with latitude and longitude 0.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) {
                listener.onLocationChanged(locate(option.needAddress));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate(boolean needAddress) {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String fix = System.getProperty("location.fix");
        String[] parts = fix == null ? new String[0] : fix.split(",", -1);
        if (parts.length == 5) {
            try {
                location.setLatitude(Double.parseDouble(parts[3].trim()));
                location.setLongitude(Double.parseDouble(parts[4].trim()));
                if (needAddress) {
                    location.province = parts[0].trim();
                    location.city = parts[1].trim();
                    location.district = parts[2].trim();
                }
                return location;
            } catch (NumberFormatException e) {
                location.setLatitude(0);
                location.setLongitude(0);
            }
        }
        location.errorCode = 13;
        location.errorInfo = fix == null
                ? "定位失败，没有可用的定位来源（未设置 location.fix）"
                : "定位失败，location.fix 应为 省,市,区,纬度,经度：" + fix;
        return location;
    }
}
