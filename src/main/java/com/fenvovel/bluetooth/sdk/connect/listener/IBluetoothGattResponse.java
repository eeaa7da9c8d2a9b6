/*
 * GATT client callbacks reduced to plain arguments, with values passed as byte arrays alongside
 * their characteristic or descriptor. Connection implements it and posts each event to its
 * handler. The descriptor read, RSSI and MTU methods are left empty there.
 */
package com.fenvovel.bluetooth.sdk.connect.listener;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * <p>des BluetoothGattResponse转发的GATT事件</p>
 */
public interface IBluetoothGattResponse {

    void onConnectionStateChange(int status, int newState);

    void onServicesDiscovered(int status);

    void onCharacteristicRead(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    void onCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status, byte[] value);

    void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value);

    void onDescriptorWrite(BluetoothGattDescriptor descriptor, int status);

    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status, byte[] value);

    void onReadRemoteRssi(int rssi, int status);

    void onMtuChanged(int mtu, int status);
}
