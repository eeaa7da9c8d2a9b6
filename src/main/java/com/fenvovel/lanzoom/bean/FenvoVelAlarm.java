/*
 * Holds one alarm record as plain values: an id, hour, minute, name, flag, shake and repeat. Every
 * member is a constructor, getter or setter, and none of them checks, converts or derives a value.
 * The class implements Serializable, so an instance can pass through Java serialization as long as
 * its field types allow it.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

public class FenvoVelAlarm implements Serializable {

    private Long id;
    private Integer alarmHour;
    private Integer alarmMinute;
    private String alarmName;
    private Integer flag;
    private Integer shake;
    private String repeat;

    /**
     * Leaves every field null, so callers fill it through the setters.
     */
    public FenvoVelAlarm() {
    }

    /**
     * Sets only id; the other six fields stay null until set.
     */
    public FenvoVelAlarm(Long id) {
        this.id = id;
    }

    /**
     * Stores each argument as given with no range check, so an alarmHour of 25 or a null minute is
     * kept unchanged.
     */
    public FenvoVelAlarm(Long id, Integer alarmHour, Integer alarmMinute, String alarmName, Integer flag, Integer shake, String repeat) {
        this.id = id;
        this.alarmHour = alarmHour;
        this.alarmMinute = alarmMinute;
        this.alarmName = alarmName;
        this.flag = flag;
        this.shake = shake;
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

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getShake() {
        return shake;
    }

    public void setShake(Integer shake) {
        this.shake = shake;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }
}
