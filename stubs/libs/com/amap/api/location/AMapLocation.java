// Stand-in for AMap's location result (com.amap.api.location.AMapLocation), see AMapLocationClient for why
// the real SDK cannot run here. Like the real one it is an android.location.Location with the region names
// and an error code (0 = success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    String province = "";
    String city = "";
    String district = "";
    int errorCode;
    String errorInfo = "success";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return super.toString() + " " + province + city + district + " errorCode=" + errorCode + " " + errorInfo;
    }
}
