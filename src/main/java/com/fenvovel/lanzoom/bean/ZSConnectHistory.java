/*
 * Serializable record of one connection attempt: when it happened, a text description, the prior
 * Bluetooth state and whether it succeeded.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 蓝牙连接成功和失败的原因记录对象
 */
public class ZSConnectHistory implements Serializable{
    /**
     * Boxed, so null stands for no id yet; only the constructors that take an id set it.
     */
    private Long id;

    /**
     * 事件时间
     */
    private Long time;
    /**
     * 事件描述
     */
    private String tip;
    /**
     * 原蓝牙状态
     */
    private Integer bleState;
    /**
     * 连接状态  0:失败 1:成功
     */
    private Integer connectState;

    public ZSConnectHistory() {
    }

    public ZSConnectHistory(Long id) {
        this.id = id;
    }

    public ZSConnectHistory(Long id, Long time, String tip, Integer bleState, Integer connectState) {
        this.id = id;
        this.time = time;
        this.tip = tip;
        this.bleState = bleState;
        this.connectState = connectState;
    }

    /**
     * Leaves id and connectState null until they are set through their setters.
     */
    public ZSConnectHistory(Long time, String tip, Integer bleState) {
        this.time = time;
        this.tip = tip;
        this.bleState = bleState;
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

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public Integer getBleState() {
        return bleState;
    }

    public void setBleState(Integer bleState) {
        this.bleState = bleState;
    }

    public Integer getConnectState() {
        return connectState;
    }

    public void setConnectState(Integer connectState) {
        this.connectState = connectState;
    }
}
