package com.fenvovel.bluetooth.sdk.connect.response;

/**
 * <p>des Unnotify结果回调</p>
 */
public interface BleUnnotifyResponse extends BleResponse {}
