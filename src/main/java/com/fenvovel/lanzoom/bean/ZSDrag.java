package com.fenvovel.lanzoom.bean;

import android.view.View;

/**
 * A drag target: a function tile (isFunction true) or a slot on the watch face (false).
 */
public class ZSDrag {

    private boolean isFunction;
    private int position;
    private View view;

    public ZSDrag(boolean isFunction, int position, View view) {
        this.isFunction = isFunction;
        this.position = position;
        this.view = view;
    }

    public boolean isFunction() {
        return isFunction;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }
}
