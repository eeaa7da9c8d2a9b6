package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for AMap's TextureMapView (the served 3D map renders in native code, which cannot load
 * on the JVM): a plain view that draws no tiles and keeps its map's markers as child views, placed by
 * Web Mercator around the camera centre at the camera zoom, with the open info window above its
 * marker. The camera survives onSaveInstanceState/onCreate; onDestroy drops the markers.
 */
public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.zoom")) {
            map.zoom = savedInstanceState.getFloat("amap.zoom");
            map.target = new LatLng(savedInstanceState.getDouble("amap.lat"), savedInstanceState.getDouble("amap.lon"));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putFloat("amap.zoom", map.zoom);
        outState.putDouble("amap.lat", map.target.latitude);
        outState.putDouble("amap.lon", map.target.longitude);
    }

    public void onDestroy() {
        map.clear(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Marker m : map.markers) place(m.getView(), m.getPosition(), 0);
        if (map.infoWindow != null) place(map.infoWindow, map.infoMarker.getPosition(), map.infoMarker.getView().getMeasuredHeight());
    }

    /** Puts a view's bottom centre at the point's pixel (less {@code above}). */
    private void place(View v, LatLng p, int above) {
        double world = 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.zoom);
        int x = getWidth() / 2 + (int) Math.round((p.longitude - map.target.longitude) / 360 * world);
        int y = getHeight() / 2 + (int) Math.round((mercatorY(map.target.latitude) - mercatorY(p.latitude)) * world) - above;
        int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
        v.layout(x - w / 2, y - h, x - w / 2 + w, y);
    }

    private static double mercatorY(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
