/*
 * Row of the ZSBATTERY_HISTORY table: a battery reading and the time it was taken, keyed by a Long
 * id.
 */
package com.fenvovel.lanzoom.bean;

/**
 * Entity mapped to table "ZSBATTERY_HISTORY".
 */
public class ZSBatteryHistory implements java.io.Serializable {

    /**
     * Boxed types let any field be null. A null id is what the two-argument constructor leaves.
     */
    private Long id;
    /**
     * The time is a Long whose unit this class does not fix.
     */
    private Long time;
    private Integer battery;

    /**
     * Leaves every field null.
     */
    public ZSBatteryHistory() {
    }

    public ZSBatteryHistory(Long id) {
        this.id = id;
    }

    public ZSBatteryHistory(Long id, Long time, Integer battery) {
        this.id = id;
        this.time = time;
        this.battery = battery;
    }

    /**
     * Leaves id null, unlike the three-argument form.
     */
    public ZSBatteryHistory(Long time, Integer battery) {
        this.time = time;
        this.battery = battery;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

}
