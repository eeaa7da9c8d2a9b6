/*
 * Logged-in user data, holding only the numeric member id mid, which may be null.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 登录用户
 */
public class ZSLoginUser implements Serializable {
    private Long mid;

    public Long getMid() {
        return mid;
    }
}
