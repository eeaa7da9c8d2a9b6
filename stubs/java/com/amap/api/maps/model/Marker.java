package com.amap.api.maps.model;

import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for AMap's marker (the served 3D map needs native code): one marker on the stand-in
 * map, shown as an ImageView of its icon; a tap on it goes to the map's marker click listener.
 */
public final class Marker {
    /** The map side: shows a marker's info window. */
    public interface Host {
        void showInfoWindow(Marker marker);

        void onMarkerClick(Marker marker);
    }

    private final MarkerOptions options;
    private final Host host;
    private final ImageView view;

    public Marker(MarkerOptions options, Host host, ImageView view) {
        this.options = options;
        this.host = host;
        this.view = view;
        view.setZ(options.zIndex);
        if (options.icon != null) view.setImageResource(options.icon.resourceId);
        view.setContentDescription(options.title);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Marker.this.host.onMarkerClick(Marker.this);
            }
        });
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public View getView() {
        return view;
    }

    public void showInfoWindow() {
        if (options.infoWindowEnable) host.showInfoWindow(this);
    }
}
