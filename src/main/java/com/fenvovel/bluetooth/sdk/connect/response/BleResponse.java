package com.fenvovel.bluetooth.sdk.connect.response;

/**
 * <p>des 基础回调</p>
 */
public interface BleResponse {


    /**
     * ble操作回调
     *
     * @param code
     */
    void onResponse(int code);


}
