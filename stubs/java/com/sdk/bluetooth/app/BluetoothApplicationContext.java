/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: holds the application context. */
package com.sdk.bluetooth.app;

import android.content.Context;

public class BluetoothApplicationContext {
    private static final BluetoothApplicationContext INSTANCE = new BluetoothApplicationContext();
    private Context context;

    public static BluetoothApplicationContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
