// Stand-in for AMap's CameraPosition (com.amap.api.maps.model.CameraPosition): where the stand-in map looks
// (see com.amap.api.maps.MapView for why the real map cannot be used).
package com.amap.api.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
