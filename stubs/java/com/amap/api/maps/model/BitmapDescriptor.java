package com.amap.api.maps.model;

/**
 * Stand-in for AMap's marker icon (the served 3D map needs native code): the drawable resource
 * the stand-in map shows for a marker.
 */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
