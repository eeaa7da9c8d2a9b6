/*
 * Initialises the Bluetooth SDK context with the given context, then starts S2BleService with
 * isReconnect set to false.
 */
package com.fenvovel.lanzoom.S2.util;

import android.content.Context;
import android.content.Intent;

import com.sdk.bluetooth.app.BluetoothApplicationContext;
import com.fenvovel.lanzoom.S2.helper.S2BleService;

public class InitAppS2 {
    public static void initApp(Context app)
    {
        BluetoothApplicationContext.getInstance().init(app);
        Intent gc = new Intent(app, S2BleService.class);
        gc.putExtra("isReconnect",false);
        app.startService(gc);
    }
}
