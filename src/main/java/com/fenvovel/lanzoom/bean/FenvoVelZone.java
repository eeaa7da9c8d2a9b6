/*
 * Holds one zone entry as strings, flags, a Long addTime and an Integer zonetype, with
 * constructors, getters and setters only. Unlike the other beans in this package it has no id
 * field. Every field is boxed or a String, so each can be null, and nothing derives one field from
 * another.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

public class FenvoVelZone implements Serializable {

    private String country;
    private String city;
    private String countryen;
    private String cityen;
    private String timezone;
    private String pinyin;
    /**
     * Boxed Boolean that is null until set, so reading it as boolean needs a null check first.
     */
    private Boolean isSelect;
    private Boolean isZone;
    /**
     * Boxed Long, so it can be null; no unit or clock is fixed by this class.
     */
    private Long addTime;
    private Integer zonetype;
    private String zoneName;

    public FenvoVelZone() {
    }

    /**
     * Sets only city; every other field, including both Boolean flags, stays null.
     */
    public FenvoVelZone(String city) {
        this.city = city;
    }

    /**
     * Stores all eleven arguments as given; country and countryen, or city and cityen, are set
     * independently and are never checked against each other.
     */
    public FenvoVelZone(String country, String city, String countryen, String cityen, String timezone, String pinyin, Boolean isSelect, Boolean isZone, Long addTime, Integer zonetype, String zoneName) {
        this.country = country;
        this.city = city;
        this.countryen = countryen;
        this.cityen = cityen;
        this.timezone = timezone;
        this.pinyin = pinyin;
        this.isSelect = isSelect;
        this.isZone = isZone;
        this.addTime = addTime;
        this.zonetype = zonetype;
        this.zoneName = zoneName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryen() {
        return countryen;
    }

    public void setCountryen(String countryen) {
        this.countryen = countryen;
    }

    public String getCityen() {
        return cityen;
    }

    public void setCityen(String cityen) {
        this.cityen = cityen;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public Boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }

    public Boolean getIsZone() {
        return isZone;
    }

    public void setIsZone(Boolean isZone) {
        this.isZone = isZone;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public Integer getZonetype() {
        return zonetype;
    }

    public void setZonetype(Integer zonetype) {
        this.zonetype = zonetype;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
