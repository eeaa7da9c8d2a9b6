/*
 * Holds an invite code string from the server, read through its one getter.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 邀请码
 */
public class ZSCode implements Serializable {
    private String invite_code;

    public String getInvite_code() {
        return invite_code;
    }
}
