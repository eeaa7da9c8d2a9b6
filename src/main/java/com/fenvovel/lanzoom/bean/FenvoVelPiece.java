/*
 * Pairs an id with a Long operateTime and a String timer, with constructors, getters and setters
 * and no logic.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

public class FenvoVelPiece implements Serializable {
    private Long id;
    private Long operateTime;
    private String timer;

    public FenvoVelPiece() {
    }

    public FenvoVelPiece(Long id) {
        this.id = id;
    }

    public FenvoVelPiece(Long id, Long operateTime, String timer) {
        this.id = id;
        this.operateTime = operateTime;
        this.timer = timer;
    }
    /**
     * Leaves id null; operateTime and timer are stored as given, and nothing keeps the two
     * consistent with each other.
     */
    public FenvoVelPiece(Long operateTime, String timer){
        this.operateTime = operateTime;
        this.timer = timer;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(Long operateTime) {
        this.operateTime = operateTime;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }
}
