package com.fenvovel.bluetooth.sdk.connect.response;

import com.fenvovel.bluetooth.sdk.model.BleGattProfile;

/**
 * <p>des 连接结果回调</p>
 */
public interface BleConnectResponse extends BleTResponse<BleGattProfile> {}
