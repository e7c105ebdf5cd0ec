// Stand-in for AMap's Marker (com.amap.api.maps.model.Marker): a marker added to the stand-in map (see
// com.amap.api.maps.MapView for why the real map cannot be used).
package com.amap.api.maps.model;

public class Marker {

    private final LatLng position;
    private final boolean draggable;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.draggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
