/*
 * One scanned device with its signal strength and raw advertising bytes. The name and address are
 * read live from the device object, not stored.
 */
package com.fenvovel.bluetooth.sdk.search;

import android.bluetooth.BluetoothDevice;

/**
 * <p>des 扫描到的设备: 设备, 信号强度和广播数据</p>
 */
public class SearchResult {

    public BluetoothDevice device;
    public int rssi;
    public byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /**
     * device must be non-null here and in getAddress, or the call throws NullPointerException.
     */
    public String getName() {
        return device.getName();
    }

    public String getAddress() {
        return device.getAddress();
    }
}
