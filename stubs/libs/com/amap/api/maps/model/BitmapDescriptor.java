// Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model.BitmapDescriptor): a marker icon, which the
// stand-in map does not draw (see com.amap.api.maps.MapView for why the real map cannot be used).
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
