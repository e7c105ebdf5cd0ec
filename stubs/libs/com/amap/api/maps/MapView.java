// Stand-in for the AMap 3D map view (com.amap.api.maps.MapView, AMap 3dmap 6.9.2): the real view needs its
// Android-ABI native library and OpenGL, so it cannot run on a JVM or under Robolectric. This one is a plain
// renderer: its AMap keeps the camera and the markers, and it draws a background and a dot per marker.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {

    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = -1;
    private float touchY = -1;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(camera[0], camera[1]), (float) camera[2]));
        }
    }

    public void onResume() {
        // Nothing runs between frames: drawing happens in onDraw.
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        map.setOnMapClickListener(null);
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEAE6DC);
        float radius = 6 * getResources().getDisplayMetrics().density;
        paint.setColor(0xFFE5463B);
        CameraPosition camera = map.getCameraPosition();
        double scale = worldSize();
        for (Marker marker : map.getMarkers()) {
            LatLng p = marker.getPosition();
            if (p == null) {
                continue;
            }
            float x = (float) (getWidth() / 2f + (mercatorX(p.longitude) - mercatorX(camera.target.longitude)) * scale);
            float y = (float) (getHeight() / 2f + (mercatorY(p.latitude) - mercatorY(camera.target.latitude)) * scale);
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    /** A tap reports the point under the finger, or the camera target when clicked without a touch. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        CameraPosition camera = map.getCameraPosition();
        LatLng point = camera.target;
        if (touchX >= 0) {
            double scale = worldSize();
            double x = mercatorX(camera.target.longitude) + (touchX - getWidth() / 2f) / scale;
            double y = mercatorY(camera.target.latitude) + (touchY - getHeight() / 2f) / scale;
            point = new LatLng(Math.toDegrees(Math.atan(Math.sinh((0.5 - y) * 2 * Math.PI))), x * 360 - 180);
            touchX = -1;
        }
        map.click(point);
        return handled;
    }

    // Web Mercator with 256-pixel tiles, as map tiles use: world coordinates run from 0 to 1.
    private double worldSize() {
        return 256 * Math.pow(2, map.getCameraPosition().zoom);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
