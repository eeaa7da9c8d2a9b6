package com.amap.api.maps.model;

/**
 * Stand-in for AMap's icon factory (the served 3D map needs native code).
 */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
