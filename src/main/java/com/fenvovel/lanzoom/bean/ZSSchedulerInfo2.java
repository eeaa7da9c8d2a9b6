/*
 * Row of the ZSSCHEDULER_INFO2 table. Like ZSSchedulerInfo it holds a titled time with end and
 * type values, but it adds a week value and drops flag, shake and the Long datetime. The short
 * constructor fills only week, hour, minute, title, time, end and type, leaving id and the date
 * parts null.
 */
package com.fenvovel.lanzoom.bean;

/**
 * Entity mapped to table "ZSSCHEDULER_INFO2".
 */
public class ZSSchedulerInfo2 implements java.io.Serializable {

    private Long id;
    private Integer year;
    private Integer month;
    private Integer day;
    /**
     * week sits beside year, month and day. The short constructor sets week alone, so a row made
     * with it has no date.
     */
    private Integer week;
    private Integer hour;
    private Integer minute;
    private String title;
    /**
     * The moment as text only, since this table has no Long datetime column.
     */
    private String time;
    /**
     * A Boolean object, so it can be null, and unboxing a null into a boolean throws
     * NullPointerException.
     */
    private Boolean isEnd;
    private Integer type;

    public ZSSchedulerInfo2() {
    }

    public ZSSchedulerInfo2(Long id) {
        this.id = id;
    }

    /**
     * Eleven arguments in field order, id first, with week between day and hour.
     */
    public ZSSchedulerInfo2(Long id, Integer year, Integer month, Integer day, Integer week, Integer hour, Integer minute, String title, String time, Boolean isEnd, Integer type) {
        this.id = id;
        this.year = year;
        this.month = month;
        this.day = day;
        this.week = week;
        this.hour = hour;
        this.minute = minute;
        this.title = title;
        this.time = time;
        this.isEnd = isEnd;
        this.type = type;
    }

    /**
     * Leaves id, year, month and day null, unlike the eleven-argument form.
     */
    public ZSSchedulerInfo2(Integer week, Integer hour, Integer minute, String title, String time, Boolean isEnd, Integer type) {
        this.week = week;
        this.hour = hour;
        this.minute = minute;
        this.title = title;
        this.time = time;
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

    public Integer getWeek() {
        return week;
    }

    public void setWeek(Integer week) {
        this.week = week;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
