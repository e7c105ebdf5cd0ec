// Stand-in for AMap's LatLng (com.amap.api.maps.model.LatLng), see com.amap.api.maps.MapView for why the
// real map cannot be used.
package com.amap.api.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
