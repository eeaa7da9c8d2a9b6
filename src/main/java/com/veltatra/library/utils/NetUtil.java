/*
 * Reads the active network from the ConnectivityManager of the stored application context, so
 * APPContextHelper.setContext must have run first.
 */
package com.veltatra.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean networkEnable() {
        ConnectivityManager cm = (ConnectivityManager) APPContextHelper.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
