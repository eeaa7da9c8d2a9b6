package com.fenvovel.bluetooth.sdk.connect.response;

/**
 * <p>des 读取结果回调</p>
 */
public interface BleReadResponse extends BleTResponse<byte[]> {}
