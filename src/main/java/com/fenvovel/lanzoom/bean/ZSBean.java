/*
 * Wraps a reply's data object whose only field is list, of any type T.
 */
package com.fenvovel.lanzoom.bean;

import java.io.Serializable;

/**
 * 接口返回的 data: {list}
 */
public class ZSBean<T> implements Serializable {
    private T list;

    public T getList() {
        return list;
    }
}
