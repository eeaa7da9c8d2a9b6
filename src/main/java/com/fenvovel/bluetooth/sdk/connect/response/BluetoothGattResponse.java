/*
 * Adapts Android's BluetoothGattCallback by forwarding each overridden GATT event to a single
 * IBluetoothGattResponse and dropping the BluetoothGatt argument. Read, write, change and
 * descriptor-read events also pass along the value taken from the characteristic or descriptor
 * while the callback runs. The receiver therefore gets the status codes and bytes without touching
 * the GATT objects itself.
 */
package com.fenvovel.bluetooth.sdk.connect.response;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.fenvovel.bluetooth.sdk.connect.listener.IBluetoothGattResponse;

/**
 * <p>des 自定义BluetoothGattCallBack返回实现接口</p>
 */
public class BluetoothGattResponse extends BluetoothGattCallback {


    /**
     * Receives every forwarded event and must be non-null, because each override calls it without
     * a check.
     */
    private IBluetoothGattResponse response;

    public BluetoothGattResponse(IBluetoothGattResponse response) {
        this.response = response;
    }

    /**
     * 连接状态改变回调方法
     * <p>
     * gatt:BluetoothGatt对象
     * status:连接之后注册的状态,正常是GATT_SUCCESS
     * newState:连接的新状态,连接上是CONNECTED,断开连接是DISCONNECTED
     *
     * @param gatt
     * @param status
     * @param newState
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        response.onConnectionStateChange(status, newState);
    }


    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        response.onServicesDiscovered(status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        // The characteristic's value is read here and passed next to it, so the listener gets the
        // bytes as they stand when the read completes.
        response.onCharacteristicRead(characteristic, status, characteristic.getValue());
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        // For a write, getValue() returns whatever the characteristic holds at callback time, and
        // it is passed on with the status.
        response.onCharacteristicWrite(characteristic, status, characteristic.getValue());
    }


    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notifications carry no status, so only the characteristic and its current value are
        // forwarded.
        response.onCharacteristicChanged(characteristic, characteristic.getValue());
    }


    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        response.onDescriptorWrite(descriptor, status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

        // The descriptor's value is read inside the callback and passed on with the status.
        response.onDescriptorRead(descriptor, status, descriptor.getValue());

    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        response.onReadRemoteRssi(rssi, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {

        response.onMtuChanged(mtu, status);
    }


}
