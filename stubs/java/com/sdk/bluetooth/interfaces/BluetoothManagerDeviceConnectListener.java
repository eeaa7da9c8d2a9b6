/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app. */
package com.sdk.bluetooth.interfaces;

import android.bluetooth.BluetoothDevice;

public interface BluetoothManagerDeviceConnectListener {
    void onConnected(BluetoothDevice device);

    void onConnectFailed();

    void onEnableToSendComand(BluetoothDevice device);

    void onConnectDeviceTimeOut();
}
