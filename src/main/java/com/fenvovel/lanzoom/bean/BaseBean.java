/*
 * Generic server reply wrapper: a status flag, a reason text and a payload of type T.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 接口返回: flag 1 = 成功, 0 = 失败 (info 为原因)
 */
public class BaseBean<T> implements Serializable {
    private int flag;
    private String info;
    public T data;

    public int getFlag() {
        return flag;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }
}
