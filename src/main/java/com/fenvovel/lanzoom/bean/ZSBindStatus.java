/*
 * Serializable holder pairing an int bind status code with a phone number string, which read as 0
 * and null until their setters run.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 当前绑定手机和表状态
 */
public class ZSBindStatus implements Serializable{
    private int bing_status;
    private String phone;

    public int getBing_status() {
        return bing_status;
    }

    public void setBing_status(int bing_status) {
        this.bing_status = bing_status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
