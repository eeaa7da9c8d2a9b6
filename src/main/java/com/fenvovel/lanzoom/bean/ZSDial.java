/*
 * Serializable description of one watch face: an id, a model type that decides which group of URL
 * fields applies, a shape flag and the strap to show with it. The fields are only read and written
 * through plain accessors, so nothing here checks that the filled URL fields match the model.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

public class ZSDial implements Serializable {
    //表盘ID
    private int dial_id;
    //表盘类型  0:素材裁剪型    1:传统表盘   2:视频
    private int model;
    //素材裁剪型表盘大图url
    private String imgurl;
    //素材裁剪型表盘代码传的url
    private String linkurl;
    //传统表盘视频
    private String video;
    //传统表盘zs文件
    private String serial;
    //传统表盘详情图片
    private String picurl;
    //传统表盘表带图片
    private String band_url;
    //传统表盘时钟
    private String hour_url;
    //传统表盘分钟
    private String min_url;
    //传统表盘秒钟
    private String second_url;
    //表盘预览图
    private String none_imgurl;
    //表盘类型 0:圆表盘 1:方表盘
    private int watch_type;
    //腕带图片url
    private String strap_pic;
    //腕带id
    private int strap_id;

    public int getDial_id() {
        return dial_id;
    }

    public void setDial_id(int dial_id) {
        this.dial_id = dial_id;
    }

    /**
     * Readers branch on this to choose the URL group; as a primitive int, a dial whose model was
     * never set reads as 0, the cropped-material type.
     */
    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getBand_url() {
        return band_url;
    }

    public void setBand_url(String band_url) {
        this.band_url = band_url;
    }

    public String getHour_url() {
        return hour_url;
    }

    public void setHour_url(String hour_url) {
        this.hour_url = hour_url;
    }

    public String getMin_url() {
        return min_url;
    }

    public void setMin_url(String min_url) {
        this.min_url = min_url;
    }

    public String getSecond_url() {
        return second_url;
    }

    public void setSecond_url(String second_url) {
        this.second_url = second_url;
    }

    public String getNone_imgurl() {
        return none_imgurl;
    }

    public void setNone_imgurl(String none_imgurl) {
        this.none_imgurl = none_imgurl;
    }

    /**
     * Also a primitive with default 0, so a dial whose shape was never set reads as round.
     */
    public int getWatch_type() {
        return watch_type;
    }

    public void setWatch_type(int watch_type) {
        this.watch_type = watch_type;
    }

    public String getStrap_pic() {
        return strap_pic;
    }

    public void setStrap_pic(String strap_pic) {
        this.strap_pic = strap_pic;
    }

    /**
     * Reads 0 both when set to 0 and when never set, since there is no separate marker for a
     * missing strap.
     */
    public int getStrap_id() {
        return strap_id;
    }

    public void setStrap_id(int strap_id) {
        this.strap_id = strap_id;
    }
}
