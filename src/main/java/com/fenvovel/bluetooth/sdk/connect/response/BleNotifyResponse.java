package com.fenvovel.bluetooth.sdk.connect.response;

import java.util.UUID;

/**
 * <p>des Notify结果回调</p>
 */
public interface BleNotifyResponse extends BleResponse {
    /**
     * notify返回的数据回调
     *
     * @param service
     * @param character
     * @param value
     */
    void onNotify(UUID service, UUID character, byte[] value);
}
