/*
 * Read-only holder of one status code; nothing in the class assigns it, so it stays 0 unless set
 * by reflection.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 第三方账号绑定状态: status 1 = 已绑定
 */
public class ZSStatus implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }
}
