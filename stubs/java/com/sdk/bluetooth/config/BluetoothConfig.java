/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: the bound watch's address, kept in SharedPreferences ("" when none). */
package com.sdk.bluetooth.config;

import android.content.Context;

public class BluetoothConfig {
    private static final String PREFS = "sdk_bluetooth_config";
    private static final String KEY_DEFAULT_MAC = "default_mac";

    public static String getDefaultMac(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEFAULT_MAC, "");
    }

    public static void setDefaultMac(Context context, String mac) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_DEFAULT_MAC, mac).apply();
    }
}
