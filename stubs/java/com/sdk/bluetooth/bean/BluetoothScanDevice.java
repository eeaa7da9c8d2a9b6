/* Replacement for the watch vendor SDK com.sdk.bluetooth (not served), written from its callers in this app: a scanned device with its signal strength. */
package com.sdk.bluetooth.bean;

import android.bluetooth.BluetoothDevice;

public class BluetoothScanDevice {
    private final BluetoothDevice bluetoothDevice;
    private final int rssi;

    public BluetoothScanDevice(BluetoothDevice bluetoothDevice, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getRssi() {
        return rssi;
    }
}
