package com.fenvovel.bluetooth.sdk;

import android.content.Context;

/**
 * <p>des 蓝牙模块使用的全局Context</p>
 */
public class BluetoothContext {

    private static Context mContext;

    public static void set(Context context) {
        // The application context is kept, so an activity passed here is not leaked.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context get() {
        return mContext;
    }
}
