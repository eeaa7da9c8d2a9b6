/*
 * Serializable settings for one sitting reminder: active time window, label, on/off state,
 * interval in minutes, weekdays, a do-not-disturb window, a step figure, a movement time and a
 * vibration style. All fields are boxed numbers or strings that start null, and three constructors
 * fill different subsets of them, so code that unboxes a field must check it for null first.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 久坐提醒对象
 */
public class ZSLongSit implements Serializable {
    /**
     * Boxed so null can mean no id yet.
     */
    private Long id;
    private String startTime;//开始时间
    private String endTime;//结束时间
    private String sitName;//标签
    private Integer Onoff;
    private Integer intervalMin;//间隔时间
    private String sitWeek;//星期
    private String nodisturbStart;//免打扰开始时间
    private String nodisturbStop;//免打扰结束时间
    private Integer sitStep;//久坐开始时步数
    private Integer sitHz;//有动静近长时间
    private Integer sitStyle;//震动方式

    public ZSLongSit() {

    }

    public ZSLongSit(Long id) {
        this.id = id;
    }

    /**
     * Takes onoff as a primitive int that is boxed into Onoff, so this constructor cannot store
     * null there; the do-not-disturb window, step, movement and style fields stay null.
     */
    public ZSLongSit(Long id, String startTime, String endTime, String sitName, int onoff, Integer intervalMin, String sitWeek) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sitName = sitName;
        Onoff = onoff;
        this.intervalMin = intervalMin;
        this.sitWeek = sitWeek;
    }

    /**
     * Sets sitStyle but not sitStep or sitHz, which stay null.
     */
    public ZSLongSit(Long id, String startTime, String endTime, String sitName, Integer onoff, Integer intervalMin, String sitWeek,Integer sitStyle) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.nodisturbStart = nodisturbStart;
        this.nodisturbStop = nodisturbStop;
        this.sitName = sitName;
        Onoff = onoff;
        this.intervalMin = intervalMin;
        this.sitWeek = sitWeek;
        this.sitStyle = sitStyle;
    }

    /**
     * The only constructor that sets every field. Its argument order differs from the field order:
     * the do-not-disturb start and stop come before the label, so check positions when calling it.
     */
    public ZSLongSit(Long id, String startTime, String endTime, String nodisturbStart, String nodisturbStop, String sitName, Integer onoff, Integer intervalMin, String sitWeek, Integer sitStep,Integer sitHz, Integer sitStyle) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.nodisturbStart = nodisturbStart;
        this.nodisturbStop = nodisturbStop;
        this.sitName = sitName;
        Onoff = onoff;
        this.intervalMin = intervalMin;
        this.sitWeek = sitWeek;
        this.sitStep = sitStep;
        this.sitHz = sitHz;
        this.sitStyle = sitStyle;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getNodisturbStart() {
        return nodisturbStart;
    }

    public void setNodisturbStart(String nodisturbStart) {
        this.nodisturbStart = nodisturbStart;
    }

    public String getNodisturbStop() {
        return nodisturbStop;
    }

    public void setNodisturbStop(String nodisturbStop) {
        this.nodisturbStop = nodisturbStop;
    }

    public String getSitName() {
        return sitName;
    }

    public void setSitName(String sitName) {
        this.sitName = sitName;
    }

    public Integer getOnoff() {
        return Onoff;
    }

    /**
     * Accepts null, unlike the int-taking constructor.
     */
    public void setOnoff(Integer onoff) {
        Onoff = onoff;
    }

    public Integer getIntervalMin() {
        return intervalMin;
    }

    public void setIntervalMin(Integer intervalMin) {
        this.intervalMin = intervalMin;
    }

    public String getSitWeek() {
        return sitWeek;
    }

    public void setSitWeek(String sitWeek) {
        this.sitWeek = sitWeek;
    }

    public Integer getSitStep() {
        return sitStep;
    }

    public void setSitStep(Integer sitStep) {
        this.sitStep = sitStep;
    }

    public Integer getSitHz() {
        return sitHz;
    }

    public void setSitHz(Integer sitHz) {
        this.sitHz = sitHz;
    }

    public Integer getSitStyle() {
        return sitStyle;
    }

    public void setSitStyle(Integer sitStyle) {
        this.sitStyle = sitStyle;
    }
}
