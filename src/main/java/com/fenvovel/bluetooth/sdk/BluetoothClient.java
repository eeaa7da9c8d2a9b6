/*
 * Public entry point of the Bluetooth layer. Every method passes its arguments unchanged to the
 * single BluetoothClientImpl for the context's application. As a result, several BluetoothClient
 * objects built from the same application share the same connections, listeners and running
 * search.
 */
package com.fenvovel.bluetooth.sdk;

import android.content.Context;

import com.fenvovel.bluetooth.sdk.connect.listener.BleConnectStatusListener;
import com.fenvovel.bluetooth.sdk.connect.listener.BluetoothStateListener;
import com.fenvovel.bluetooth.sdk.connect.options.BleConnectOptions;
import com.fenvovel.bluetooth.sdk.connect.response.BleConnectResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleNotifyResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleReadResponse;
import com.fenvovel.bluetooth.sdk.connect.response.BleWriteResponse;
import com.fenvovel.bluetooth.sdk.search.SearchRequest;
import com.fenvovel.bluetooth.sdk.search.response.SearchResponse;

import java.util.UUID;

/**
 * <p>des 蓝牙客户端入口, 所有调用交给同一个BluetoothClientImpl</p>
 */
public class BluetoothClient {

    private BluetoothClientImpl mClient;

    /**
     * Throws NullPointerException on a null context right away, before getInstance would ask that
     * context for its application context.
     */
    public BluetoothClient(Context context) {
        if (context == null) {
            throw new NullPointerException("Context null");
        }
        // getInstance builds a new shared implementation when handed a different application
        // context, but a client constructed earlier keeps the instance it got here.
        mClient = BluetoothClientImpl.getInstance(context);
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        // Passing null options is allowed: the implementation then uses the Builder defaults.
        mClient.connect(mac, options, response);
    }

    public void disconnect(String mac) {
        mClient.disconnect(mac);
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        mClient.registerConnectStatusListener(mac, listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        mClient.unregisterConnectStatusListener(mac, listener);
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        mClient.registerBluetoothStateListener(listener);
    }

    public void search(SearchRequest request, SearchResponse response) {
        // Starting a search cancels the one already running, including one started through another
        // BluetoothClient that shares the same implementation.
        mClient.search(request, response);
    }

    public void stopSearch() {
        mClient.stopSearch();
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        mClient.read(mac, service, character, response);
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        mClient.write(mac, service, character, value, response);
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        mClient.writeNoRsp(mac, service, character, value, response);
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        mClient.notify(mac, service, character, response);
    }

    public void indicate(String mac, UUID service, UUID character, BleNotifyResponse response) {
        mClient.indicate(mac, service, character, response);
    }

    public void clearRequest(String mac, int type) {
        // type selects request kinds by bit, and 0 means all of them; only queued requests are
        // dropped, and they get no callback.
        mClient.clearRequest(mac, type);
    }

    public void refreshCache(String mac) {
        mClient.refreshCache(mac);
    }
}
