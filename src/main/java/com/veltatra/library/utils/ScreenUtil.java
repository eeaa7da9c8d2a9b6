/*
 * Reads the display's width and height in pixels from the resources' display metrics, using
 * APPContextHelper's application context unless the caller passes a context.
 */
package com.veltatra.library.utils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {

    public static int getDisplayWidth() {
        return getScreenWidth(APPContextHelper.getApplicationContext());
    }

    public static int getDisplayHeight() {
        return APPContextHelper.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
