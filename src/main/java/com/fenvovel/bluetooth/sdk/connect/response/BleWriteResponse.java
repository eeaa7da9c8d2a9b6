package com.fenvovel.bluetooth.sdk.connect.response;

/**
 * <p>des Write结果回调</p>
 */
public interface BleWriteResponse extends BleResponse {}
