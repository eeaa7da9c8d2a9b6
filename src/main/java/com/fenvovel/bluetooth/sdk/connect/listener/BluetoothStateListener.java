/*
 * Callback for the phone's Bluetooth adapter switching fully on (true) or off (false).
 */
package com.fenvovel.bluetooth.sdk.connect.listener;

/**
 * <p>des 手机蓝牙开关监听</p>
 */
public interface BluetoothStateListener {

    void onBluetoothStateChanged(boolean openOrClosed);
}
