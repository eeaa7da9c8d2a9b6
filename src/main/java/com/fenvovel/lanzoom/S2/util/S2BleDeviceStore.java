/*
 * Collects scan results keyed by Bluetooth address, so a device seen again replaces its earlier
 * entry. It hands them out either as the live map or as a copy sorted by signal strength.
 */
package com.fenvovel.lanzoom.S2.util;

import android.bluetooth.BluetoothDevice;

import com.sdk.bluetooth.bean.BluetoothScanDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class S2BleDeviceStore
{
    /**
     * 设备集合
     */
    private final Map<String, BluetoothScanDevice> mDeviceMap = new HashMap<String, BluetoothScanDevice>();

    /**
     * 添加设备
     */
    public void addDevice(BluetoothScanDevice device)
    {
        if (device == null)
        {
            return;
        }
        // Devices without a name and devices already bonded to the phone are never stored.
        if (device.getBluetoothDevice().getName() == null
                || device.getBluetoothDevice().getBondState() == BluetoothDevice.BOND_BONDED){
            return;
        }
        mDeviceMap.put(device.getBluetoothDevice().getAddress(), device);
    }

    /**
     * 移除设备
     */
    public void removeDevice(BluetoothScanDevice device)
    {
        if (device == null)
        {
            return;
        }
        // Removal goes by address, so any scan result for the same device removes the stored one.
        if (mDeviceMap.containsKey(device.getBluetoothDevice().getAddress()))
        {
            mDeviceMap.remove(device.getBluetoothDevice().getAddress());
        }
    }

    /**
     * 清除设备集合
     */
    public void clear()
    {
        mDeviceMap.clear();
    }

    /**
     * 获取设备集合
     */
    public Map<String, BluetoothScanDevice> getDeviceMap()
    {
        // Returns the internal map itself, so changes made by the caller alter the store.
        return mDeviceMap;
    }

    /**
     * 获取设备列表（按照信号强度从高到低排序）
     */
    public List<BluetoothScanDevice> getDeviceList()
    {
        ArrayList<BluetoothScanDevice> list = new ArrayList<>(mDeviceMap.values());
        Collections.sort(list, new Comparator<BluetoothScanDevice>()
        {
            @Override
            public int compare(BluetoothScanDevice scanDevice, BluetoothScanDevice scanDevice2) {
                // The arguments are compared in reverse so the strongest signal comes first: RSSI
                // -40 sorts before -70.
                return Integer.valueOf(scanDevice2.getRssi()).compareTo(Integer.valueOf(scanDevice.getRssi()));
            }
        });
        return list;
    }
}
