/*
 * Generic callback that delivers an integer result code together with typed result data.
 */
package com.fenvovel.bluetooth.sdk.connect.response;

/**
 * <p>des 基础回调</p>
 */
public interface BleTResponse<T> {

    void onResponse(int code, T data);
}
