package com.amap.api.location;

/**
 * Replacement for AMap location's listener (the served client gives no address under Robolectric;
 * see {@link AMapLocationClient}).
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
