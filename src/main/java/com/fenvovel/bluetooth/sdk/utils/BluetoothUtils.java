/*
 * Static helpers around the device's default Bluetooth adapter, plus one shared Handler on the
 * main looper for posting work to the main thread.
 */
package com.fenvovel.bluetooth.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

public class BluetoothUtils {

    private static Handler mHandler;

    /**
     * One handler on the main looper, so removeCallbacks finds what postDelayed queued.
     */
    public static synchronized Handler getHandler() {
        // Created lazily under the class lock. It is rebuilt only when the held handler is bound
        // to a looper other than the main one.
        if (mHandler == null || mHandler.getLooper() != Looper.getMainLooper()) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public static boolean isBleEnable() {
        // A device without Bluetooth has no default adapter, so each helper then returns false
        // instead of throwing.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // enable() only requests the switch. true means the request was accepted, not that
        // Bluetooth is already on.
        return adapter != null && adapter.enable();
    }

    public static boolean closeBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.disable();
    }
}
