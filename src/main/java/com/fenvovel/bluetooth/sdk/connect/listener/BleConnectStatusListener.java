package com.fenvovel.bluetooth.sdk.connect.listener;

/**
 * <p>des 连接状态监听, status 0x10 已连接, 0x20 已断开</p>
 */
public interface BleConnectStatusListener {

    void onConnectStatusChanged(String mac, int status);
}
