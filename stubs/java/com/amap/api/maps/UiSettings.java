package com.amap.api.maps;

/**
 * Stand-in for AMap's UI settings (the served 3D map needs native code): the stand-in map draws
 * no controls, so the switches are only kept.
 */
public final class UiSettings {
    boolean zoomControls = true, scaleControls, myLocationButton;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }
}
