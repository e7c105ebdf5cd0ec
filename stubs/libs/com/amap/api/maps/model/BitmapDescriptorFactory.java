// Stand-in for AMap's BitmapDescriptorFactory (com.amap.api.maps.model.BitmapDescriptorFactory): the
// stand-in map draws markers as dots, so no bitmap is loaded (see com.amap.api.maps.MapView).
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
