/*
 * Row of the ZSCALL_REJECT table: a rejected call's contact name, number and time, with a Long id
 * that may be null.
 */
package com.fenvovel.lanzoom.bean;

/**
 * Entity mapped to table "ZSCALL_REJECT".
 */
public class ZSCallReject implements java.io.Serializable {

    private Long id;
    private String phoneName;
    private String phoneNumber;
    /**
     * Stored as a Long whose time unit this class does not set.
     */
    private Long phoneTime;

    public ZSCallReject() {
    }

    public ZSCallReject(Long id) {
        this.id = id;
    }

    /**
     * Sets every column, id included. The other constructors leave the remaining fields null.
     */
    public ZSCallReject(Long id, String phoneName, String phoneNumber, Long phoneTime) {
        this.id = id;
        this.phoneName = phoneName;
        this.phoneNumber = phoneNumber;
        this.phoneTime = phoneTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Long getPhoneTime() {
        return phoneTime;
    }

    public void setPhoneTime(Long phoneTime) {
        this.phoneTime = phoneTime;
    }

}
