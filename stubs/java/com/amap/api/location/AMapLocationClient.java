package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * Replacement for AMap's location client. The served com.amap.api:location:5.5.0 does hand on a GPS
 * fix given to Android's LocationManager under Robolectric, but its address comes from AMap's
 * server only, so it stays empty, and the app keeps and sends a fix only with an address. This one
 * hands on to LocationManager (GPS and network providers, at the option's interval) and adds
 * Android's Geocoder address; fixes are delivered on the main thread, until stopLocation (or after
 * the first when the option asks for one). Without location permission it delivers error 12.
 */
public class AMapLocationClient {
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!started) return;
            final AMapLocation fix = new AMapLocation(location, AMapLocation.LOCATION_SUCCESS);
            if (!option.needAddress || !Geocoder.isPresent()) {
                deliver(fix);
            } else if (Build.VERSION.SDK_INT >= 33) {
                geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1,
                        new Geocoder.GeocodeListener() {
                            @Override
                            public void onGeocode(List<Address> addresses) {
                                if (!addresses.isEmpty()) fix.setAddress(addresses.get(0));
                                deliver(fix);
                            }

                            @Override
                            public void onError(String message) {
                                deliver(fix);
                            }
                        });
            } else {
                try {
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) fix.setAddress(addresses.get(0));
                } catch (IOException e) {
                    // no address: the fix goes on without one
                }
                deliver(fix);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(app);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            stopLocation();
            deliver(new AMapLocation(new Location(""), AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION));
        }
    }

    public void stopLocation() {
        started = false;
        locationManager.removeUpdates(updates);
    }

    private void deliver(final AMapLocation fix) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // a fix still on its way when the location was stopped is dropped
                if (!started && fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS) return;
                if (option.onceLocation) stopLocation();
                if (listener != null) listener.onLocationChanged(fix);
            }
        });
    }
}
