/*
 * Monthly heart record: per-day counts held as Heart entries, plus an upper_limit value.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 比心记录: 一个月每天收到的次数
 */
public class ZSHeart implements Serializable {
    private int upper_limit;
    private List<Heart> data;

    public int getUpper_limit() {
        return upper_limit;
    }

    public List<Heart> getData() {
        return data;
    }

    public static class Heart implements Serializable {
        /**
         * The day each count in number belongs to.
         */
        private int day;
        private int number;

        public int getDay() {
            return day;
        }

        public int getNumber() {
            return number;
        }
    }
}
