// Stand-in for AMap's CameraUpdate (com.amap.api.maps.CameraUpdate): the camera position to move to
// (see MapView for why the real map cannot be used).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
