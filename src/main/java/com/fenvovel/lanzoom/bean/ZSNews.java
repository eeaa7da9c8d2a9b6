/*
 * Server flag for new feedback replies, held as a single int state.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 反馈是否有新回复: state 1 = 有
 */
public class ZSNews implements Serializable {
    private int state;

    public int getState() {
        return state;
    }
}
