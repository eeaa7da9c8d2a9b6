/*
 * Row of the ZSSCHEDULER_INFO table for a scheduled item. Its date and time are split into year,
 * month, day, hour and minute, next to a title and the same moment as text and as a Long. It also
 * holds end, type, flag and shake values. The full constructor sets every column, and the shorter
 * one leaves id, flag and shake null.
 */
package com.fenvovel.lanzoom.bean;

/**
 * Entity mapped to table "ZSSCHEDULER_INFO".
 */
public class ZSSchedulerInfo implements java.io.Serializable {

    private Long id;
    /**
     * Each date part is a nullable Integer. Nothing here checks their ranges or that they match
     * datetime.
     */
    private Integer year;
    private Integer month;
    private Integer day;
    private Integer hour;
    private Integer minute;
    private String title;
    /**
     * flag and shake are set only by the full constructor or by their setters.
     */
    private Integer flag;
    private Integer shake;
    /**
     * time and datetime both describe when the item is, one as a String and one as a Long. They
     * are set separately, so nothing keeps them in step.
     */
    private String time;
    private Long datetime;
    /**
     * A Boolean object, so getIsEnd can return null, and unboxing that into a boolean throws
     * NullPointerException.
     */
    private Boolean isEnd;
    private Integer type;

    /**
     * Leaves every field null, id included.
     */
    public ZSSchedulerInfo() {
    }

    public ZSSchedulerInfo(Long id) {
        this.id = id;
    }

    /**
     * Thirteen arguments in field order. Several Integers sit in a row, so passing hour and minute
     * swapped still compiles.
     */
    public ZSSchedulerInfo(Long id, Integer year, Integer month, Integer day, Integer hour, Integer minute, String title, Integer flag, Integer shake, String time, Long datetime, Boolean isEnd, Integer type) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.title = title;
        this.flag = flag;
        this.shake = shake;
        this.time = time;
        this.datetime = datetime;
        this.isEnd = isEnd;
        this.type = type;
    }

    /**
     * Leaves id, flag and shake null, unlike the thirteen-argument form.
     */
    public ZSSchedulerInfo(Integer year, Integer month, Integer day, Integer hour, Integer minute, String title, String time, Long datetime, Boolean isEnd, Integer type) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.title = title;
        this.time = time;
        this.datetime = datetime;
        this.isEnd = isEnd;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

    public Integer getMinute() {
        return minute;
    }

    public void setMinute(Integer minute) {
        this.minute = minute;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getDatetime() {
        return datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }

    public Boolean getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(Boolean isEnd) {
        this.isEnd = isEnd;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
