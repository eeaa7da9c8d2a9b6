/*
 * Writes error and warning messages to the Android log, all under one shared tag.
 */
package com.fenvovel.bluetooth.sdk.utils;

import android.util.Log;

public class BluetoothLog {

    private static final String TAG = "bluetooth";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
