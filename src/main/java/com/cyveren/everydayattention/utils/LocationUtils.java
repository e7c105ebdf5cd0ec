/*
 * Wraps one AMap location client that reports fixes to the listener passed to the constructor.
 * initLocation must run first: it creates the client, applies getDefaultOption and attaches the
 * listener. startLocation and stopLocation do nothing when no client exists. setOneLocation
 * changes the stored option and applies it again; it needs initLocation first, because it uses
 * both fields without a null check. destoryLocation frees the client and clears both fields.
 */
package com.cyveren.everydayattention.utils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.cyveren.everydayattention.base.BaseApplication;

/**
 * 高德定位工具类
 */
public class LocationUtils {


    /**
     * 可以在外部声明监听
     */
    private AMapLocationListener aMapLocationListener;

    /**
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient mLocationClient = null;

    /**
     * 声明AMapLocationClientOption对象
     */
    private AMapLocationClientOption aMapLocationClientOption = null;


    /**
     * 注入
     *
     */
    public LocationUtils(AMapLocationListener aListener) {
        // The listener is only stored here; it reaches the client in initLocation.
        this.aMapLocationListener = aListener;
    }



    /*
     * 获取默认option设置
     */
    private AMapLocationClientOption getDefaultOption() {
        // Defaults are high accuracy, a 10000 ms network timeout, a 5000 ms interval, address
        // lookup and single-fix mode. The single fix waits for the latest wifi scan and may come
        // from the location cache.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        /*
         * 设置定位模式为 AMapLocationMode.Hight_Accuracy，高精度模式。
         */
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setHttpTimeOut(10000);//可选，设置网络请求超时时间
        mOption.setInterval(5000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//单次定位
        mOption.setWifiActiveScan(true);//可选，设置是否开启wifi主动扫描
        mOption.setOnceLocationLatest(true);//可选，设置是否等待wifi刷新
        // This is a static setter, so the HTTP protocol applies to the option class as a whole,
        // not only to this instance.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }


    /**
     * 初始化定位
     */
    public void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(BaseApplication.getContext());
        //设置定位参数
        aMapLocationClientOption = getDefaultOption();
        // The client is created with the application context, so it does not hold the calling
        // screen.
        mLocationClient.setLocationOption(aMapLocationClientOption);
        // 设置定位监听
        mLocationClient.setLocationListener(aMapLocationListener);
    }


    /**
     * 开始定位
     */
    public void startLocation() {
        // 启动定位
        if (mLocationClient != null) {
            mLocationClient.startLocation();
            // No fix is returned here; results arrive later through the listener.
            CustomLog.i("TAG定位","开始定位");
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // 停止定位
        try {
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
                CustomLog.i("TAG定位","停止定位");
            }
        } catch (Exception e) {
            // A failure while stopping is only printed and does not propagate.
            e.printStackTrace();
        }
    }



    /**
     * 设置单次定位
     */
    public void setOneLocation(boolean mOnceLocation) {
        // Passing false turns off single-fix mode, so the 5000 ms interval from the defaults
        // applies.
        CustomLog.i("TAG定位","是否是单次定位："+mOnceLocation);
        aMapLocationClientOption.setOnceLocation(mOnceLocation);
        aMapLocationClientOption.setOnceLocationLatest(mOnceLocation);
        // Mock locations are disabled on every call, whatever the flag.
        aMapLocationClientOption.setMockEnable(false);// 不允许模拟定位
        // The option object is changed in place, so it is applied to the client again for the
        // change to take effect.
        mLocationClient.setLocationOption(aMapLocationClientOption);
    }


    /**
     * 销毁定位
     */
    public void destoryLocation() {
        if (mLocationClient != null) {
            // Clearing both fields makes later start, stop and destroy calls do nothing.
            // setOneLocation would fail until initLocation runs again.
            mLocationClient.onDestroy();
            mLocationClient = null;
            aMapLocationClientOption = null;
            CustomLog.i("TAG定位","定位类销毁");
        }
    }
}
