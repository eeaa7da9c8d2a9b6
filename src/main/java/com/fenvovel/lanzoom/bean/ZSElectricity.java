/*
 * Low-battery notice from the server: a show flag plus the title and content of the message to
 * display.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 低电量提醒: is_show 1 = 关闭马达并提示 title/content
 */
public class ZSElectricity implements Serializable {
    private int is_show;
    private String title;
    private String content;

    public int getIs_show() {
        return is_show;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
