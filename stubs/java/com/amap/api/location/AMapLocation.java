package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * Replacement for AMap location's fix (the served client gives no address under Robolectric; see
 * {@link AMapLocationClient}): an Android Location (WGS-84, as LocationManager gives it) with an
 * error code (0 = a fix) and the address Geocoder found for it (empty strings when none).
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final int errorCode;
    private String address = "", country = "", province = "", city = "", district = "", street = "", streetNum = "";

    AMapLocation(Location location, int errorCode) {
        super(location);
        this.errorCode = errorCode;
    }

    void setAddress(Address a) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) line.append(i > 0 ? " " : "").append(a.getAddressLine(i));
        address = line.toString();
        country = orEmpty(a.getCountryName());
        province = orEmpty(a.getAdminArea());
        city = orEmpty(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
        district = orEmpty(a.getSubLocality());
        street = orEmpty(a.getThoroughfare());
        streetNum = orEmpty(a.getSubThoroughfare());
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }
}
