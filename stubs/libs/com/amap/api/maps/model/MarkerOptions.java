// Stand-in for AMap's MarkerOptions (com.amap.api.maps.model.MarkerOptions), see com.amap.api.maps.MapView
// for why the real map cannot be used.
package com.amap.api.maps.model;

public class MarkerOptions {

    private LatLng position;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** The stand-in map draws every marker as a dot, so the icon is not kept. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
