/*
 * Holds the user's test ranking as one int, read through its getter.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 测试排名, 0 = 无排名
 */
public class ZSRanking implements Serializable {
    private int ranking;

    public int getRanking() {
        return ranking;
    }
}
