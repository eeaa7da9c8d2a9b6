/*
 * Holds one alarm record as plain boxed values and strings, with getters and setters and no logic
 * of its own. It implements Serializable, and every field may be null.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * Holds hour, minute and name like FenvoVelAlarm but uses isOpen and alarmMp instead of flag and
 * shake. The two classes share no type, so code written for one does not accept the other.
 */
public class FenvoVelAlarm2 implements Serializable {

    private Long id;
    private Integer alarmHour;
    private Integer alarmMinute;
    private Integer alarmMp;
    private String alarmName;
    private Boolean isOpen;
    private String repeat;


    public FenvoVelAlarm2() {
    }

    public FenvoVelAlarm2(Long id) {
        this.id = id;
    }

    /**
     * Leaves id null, so an instance built here carries no id until setId is called.
     */
    public FenvoVelAlarm2(Integer alarmHour, Integer alarmMinute, Integer alarmMp, String alarmName, Boolean isOpen, String repeat) {
        this.alarmHour = alarmHour;
        this.alarmMinute = alarmMinute;
        this.alarmMp = alarmMp;
        this.alarmName = alarmName;
        this.isOpen = isOpen;
        this.repeat = repeat;
    }

    /**
     * Same as the constructor above but also sets id; no argument is validated, so out-of-range
     * hour or minute values are stored as given.
     */
    public FenvoVelAlarm2(Long id, Integer alarmHour, Integer alarmMinute, Integer alarmMp, String alarmName, Boolean isOpen, String repeat) {
        this.id = id;
        this.alarmHour = alarmHour;
        this.alarmMinute = alarmMinute;
        this.alarmMp = alarmMp;
        this.alarmName = alarmName;
        this.isOpen = isOpen;
        this.repeat = repeat;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(Integer alarmHour) {
        this.alarmHour = alarmHour;
    }

    public Integer getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(Integer alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public Integer getAlarmMp() {
        return alarmMp;
    }

    public void setAlarmMp(Integer alarmMp) {
        this.alarmMp = alarmMp;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    /**
     * Returns the boxed Boolean, which is null when never set; code that unboxes it to boolean
     * then gets a NullPointerException.
     */
    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }
}
