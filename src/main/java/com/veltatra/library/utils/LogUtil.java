/*
 * Logs at error level under one fixed tag; a null message is logged as "null".
 */
package com.veltatra.library.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "veltatra";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
