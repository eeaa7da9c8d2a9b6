/*
 * Holds one step record: a step count, calorie, distance, a Long stepTime and a String
 * stepTimeString, with constructors, getters and setters only. Nothing computes calorie or
 * distance from step here, and nothing keeps stepTime and stepTimeString in step.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

public class ZSStep implements Serializable {

    private Long id;
    /**
     * Boxed Integer, so a record can have a null count.
     */
    private Integer step;
    private Integer calorie;//卡路里
    private Integer distance; //步行距离
    /**
     * Held apart from stepTimeString; setting one does not update the other.
     */
    private Long stepTime;
    private String stepTimeString;



    public ZSStep() {
    }

    public ZSStep(Long id) {
        this.id = id;
    }

    /**
     * Leaves id null, so a record built here has no id until setId is called.
     */
    public ZSStep(Integer step, Integer calorie, Integer distance, Long stepTime, String stepTimeString) {
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.stepTime = stepTime;
        this.stepTimeString = stepTimeString;
    }

    /**
     * Stores every argument as given, with no range or consistency check.
     */
    public ZSStep(Long id, Integer step, Integer calorie, Integer distance, Long stepTime, String stepTimeString) {
        this.id = id;
        this.step = step;
        this.calorie = calorie;
        this.distance = distance;
        this.stepTime = stepTime;
        this.stepTimeString = stepTimeString;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStep() {
        return step;
    }

    public void setStep(Integer step) {
        this.step = step;
    }

    public Integer getCalorie() {
        return calorie;
    }

    public void setCalorie(Integer calorie) {
        this.calorie = calorie;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Long getStepTime() {
        return stepTime;
    }

    public void setStepTime(Long stepTime) {
        this.stepTime = stepTime;
    }

    public String getStepTimeString() {
        return stepTimeString;
    }

    public void setStepTimeString(String stepTimeString) {
        this.stepTimeString = stepTimeString;
    }
}
