/*
 * Serializable help-category entry holding an int category id and its display name, set and read
 * only through plain accessors.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 帮助分类
 */

public class ZSFAQList implements Serializable {
    private int qcate_id;
    private String qcate_name;

    public int getQcate_id() {
        return qcate_id;
    }

    public void setQcate_id(int qcate_id) {
        this.qcate_id = qcate_id;
    }

    public String getQcate_name() {
        return qcate_name;
    }

    public void setQcate_name(String qcate_name) {
        this.qcate_name = qcate_name;
    }
}
