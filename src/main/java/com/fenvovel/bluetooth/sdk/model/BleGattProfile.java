/*
 * Holds the GATT services found on a connected device, copying the given list once when it is
 * built.
 */
package com.fenvovel.bluetooth.sdk.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>des 发现服务后设备提供的服务列表</p>
 */
public class BleGattProfile {

    private final List<BluetoothGattService> services;

    public BleGattProfile(List<BluetoothGattService> services) {
        // This is a shallow copy, so later changes to the caller's list don't reach this one.
        // getServices hands out this copy itself, not a further copy.
        this.services = new ArrayList<>(services);
    }

    public List<BluetoothGattService> getServices() {
        return services;
    }
}
