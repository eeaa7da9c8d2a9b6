package com.fenvovel.bluetooth.sdk.connect.response;

/**
 * <p>des RSSI读取结果回调</p>
 */
public interface BleReadRssiResponse extends BleTResponse<Integer> {}
