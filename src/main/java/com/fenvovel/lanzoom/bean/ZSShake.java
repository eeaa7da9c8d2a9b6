/*
 * Holds one selectable item: an id, a title, three icon strings, a selection flag, a watchType and
 * a selectPosition. It offers constructors, getters and setters and no logic. All fields are boxed
 * or Strings, so any of them may be null.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

public class ZSShake implements Serializable {

    /**
     * Null until assigned, for example after the constructor that takes no id.
     */
    private Long id;
    private String title;
    private String iconNo;
    private String iconYes;
    /**
     * 首页显示的图标
     */
    private String iconHomeYes;
    /**
     * Boxed Boolean, so it is null when never set; unboxing it without a check throws a
     * NullPointerException.
     */
    private Boolean isSelect;
    /**
     * 关联表id
     */
    private Integer watchType;
    /**
     * 顺序
     */
    private Integer selectPosition;

    public ZSShake() {
    }

    public ZSShake(Long id) {
        this.id = id;
    }

    /**
     * Full constructor that stores every argument unchanged, including id and iconHomeYes.
     */
    public ZSShake(Long id, String title, String iconNo, String iconYes, String iconHomeYes, Boolean isSelect, Integer watchType, Integer selectPosition) {
        this.id = id;
        this.title = title;
        this.iconNo = iconNo;
        this.iconYes = iconYes;
        this.iconHomeYes = iconHomeYes;
        this.isSelect = isSelect;
        this.watchType = watchType;
        this.selectPosition = selectPosition;
    }

    /**
     * Omits both id and iconHomeYes, so both stay null; a caller that needs the home icon must
     * call setIconHomeYes afterwards.
     */
    public ZSShake(String title, String iconNo, String iconYes, Boolean isSelect, Integer watchType, Integer selectPosition) {
        this.title = title;
        this.iconNo = iconNo;
        this.iconYes = iconYes;
        this.isSelect = isSelect;
        this.watchType = watchType;
        this.selectPosition = selectPosition;
    }

    /**
     * Returns null for instances built without an id.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconNo() {
        return iconNo;
    }

    public void setIconNo(String iconNo) {
        this.iconNo = iconNo;
    }

    public String getIconYes() {
        return iconYes;
    }

    public void setIconYes(String iconYes) {
        this.iconYes = iconYes;
    }

    public String getIconHomeYes() {
        return iconHomeYes;
    }

    public void setIconHomeYes(String iconHomeYes) {
        this.iconHomeYes = iconHomeYes;
    }

    public Boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }

    public Integer getWatchType() {
        return watchType;
    }

    public void setWatchType(Integer watchType) {
        this.watchType = watchType;
    }

    public Integer getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(Integer selectPosition) {
        this.selectPosition = selectPosition;
    }
}
