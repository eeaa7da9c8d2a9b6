package com.amap.api.maps;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's map controller (the served 3D map needs native code): keeps the camera (centre
 * and zoom), the markers and the shown info window of its {@link TextureMapView}. A tapped marker goes
 * to the click listener; if none takes it, its info window opens. The info window comes from the
 * adapter's getInfoWindow, else getInfoContents, else a text of title and snippet.
 */
public class AMap implements Marker.Host {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final TextureMapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    LatLng target = new LatLng(39.908692, 116.397477);
    float zoom = 10;
    Marker infoMarker;
    View infoWindow;

    AMap(TextureMapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.zoom != null) zoom = Math.max(3, Math.min(20, update.zoom));
        if (update.target != null) target = update.target;
        mapView.requestLayout();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this, new ImageView(mapView.getContext()));
        markers.add(marker);
        mapView.addView(marker.getView(), new FrameLayout.LayoutParams(-2, -2));
        return marker;
    }

    @Override
    public void onMarkerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
    }

    @Override
    public void showInfoWindow(Marker marker) {
        View v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (v == null && infoWindowAdapter != null) v = infoWindowAdapter.getInfoContents(marker);
        if (v == null) {
            TextView tv = new TextView(mapView.getContext());
            tv.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            v = tv;
        }
        clear(false);
        infoMarker = marker;
        infoWindow = v;
        mapView.addView(v, new FrameLayout.LayoutParams(-2, -2));
    }

    public void clear() {
        clear(true);
    }

    void clear(boolean markersToo) {
        if (infoWindow != null) mapView.removeView(infoWindow);
        infoWindow = null;
        infoMarker = null;
        if (!markersToo) return;
        for (Marker m : markers) mapView.removeView(m.getView());
        markers.clear();
    }
}
