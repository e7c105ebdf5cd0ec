// Stand-in for AMap's CameraUpdateFactory (com.amap.api.maps.CameraUpdateFactory), see MapView for why the
// real map cannot be used.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(CameraPosition.fromLatLngZoom(latLng, zoom));
    }
}
