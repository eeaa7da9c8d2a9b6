/*
 * Read-only holder of ch_title, en_title and a path. No member assigns them, so they stay null
 * unless set by reflection.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 铃声
 */
public class ZSVideo implements Serializable {
    private String ch_title;
    private String en_title;
    private String path;

    public String getCh_title() {
        return ch_title;
    }

    public String getEn_title() {
        return en_title;
    }

    public String getPath() {
        return path;
    }
}
