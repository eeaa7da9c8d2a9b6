/*
 * Row of the ZSLOCATION table. It holds a position's coordinates and its address split into parts
 * from country down to street number, plus the full address text and a time. Unlike the other
 * entity classes here, it has no id field. Every field is a boxed or String type, so any can be
 * null.
 */
package com.fenvovel.lanzoom.bean;

/**
 * Entity mapped to table "ZSLOCATION".
 */
public class ZSLocation implements java.io.Serializable {

    /**
     * Boxed Doubles, so unknown coordinates stay null rather than 0.0.
     */
    private Double latitude;
    private Double longitude;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    /**
     * The field name starts with a capital A. getAddress and setAddress read and write it.
     */
    private String Address;
    /**
     * A Long timestamp whose unit this class does not fix.
     */
    private Long time;

    public ZSLocation() {
    }

    /**
     * Sets only the full address. The coordinates, address parts and time stay null.
     */
    public ZSLocation(String Address) {
        this.Address = Address;
    }

    /**
     * Arguments go in field order. country through streetNumber are all Strings, so swapping two
     * of them still compiles.
     */
    public ZSLocation(Double latitude, Double longitude, String country, String province, String city, String district, String street, String streetNumber, String Address, Long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
        this.Address = Address;
        this.time = time;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

}
