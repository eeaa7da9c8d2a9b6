/*
 * Serializable holder for one int flag, can_receive, which reads 0 until set.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

public class ZSReceive implements Serializable {
    private int can_receive;

    public int getCan_receive() {
        return can_receive;
    }

    public void setCan_receive(int can_receive) {
        this.can_receive = can_receive;
    }
}
