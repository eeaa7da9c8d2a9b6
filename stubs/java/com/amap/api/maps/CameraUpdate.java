package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for AMap's camera change (the served 3D map needs native code): a new zoom or a new
 * centre (null keeps the current one).
 */
public final class CameraUpdate {
    final Float zoom;
    final LatLng target;

    CameraUpdate(Float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
