/*
 * Holds one strap entry as strings and an int status, with getters and setters only. No
 * constructor is declared, so only Java's default no-argument constructor exists and every field
 * starts at its default.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

public class ZSWatchStrap implements Serializable {
    private Long id;
    private String strap_name;
    private String strap_pic;
    private String style_pic;
    /**
     * Primitive int, so unlike the other fields it is never null and starts at 0.
     */
    private int status ;//0 unlock 1 lock
    private String coupons_name;
    private String coupons_url;
    /**
     * Kept as a String; this class never parses it as a number.
     */
    private String coupons_amount;
    private String pic;//主题图片

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStrap_name() {
        return strap_name;
    }

    public void setStrap_name(String strap_name) {
        this.strap_name = strap_name;
    }

    public String getStrap_pic() {
        return strap_pic;
    }

    public void setStrap_pic(String strap_pic) {
        this.strap_pic = strap_pic;
    }

    public String getStyle_pic() {
        return style_pic;
    }

    public void setStyle_pic(String style_pic) {
        this.style_pic = style_pic;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; no check limits it to 0 or 1.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getCoupons_name() {
        return coupons_name;
    }

    public void setCoupons_name(String coupons_name) {
        this.coupons_name = coupons_name;
    }

    public String getCoupons_url() {
        return coupons_url;
    }

    public void setCoupons_url(String coupons_url) {
        this.coupons_url = coupons_url;
    }

    public String getCoupons_amount() {
        return coupons_amount;
    }

    public void setCoupons_amount(String coupons_amount) {
        this.coupons_amount = coupons_amount;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
