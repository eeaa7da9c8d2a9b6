/*
 * Callback pair for a command result: success passes any number of values, failure passes one.
 */
package com.fenvovel.lanzoom.S2c.blue.response;

public interface S2cCommandResponse {
    //命令相应成功
    void onResponseSuccess(final Object... obj);
    //命令失败回调
    void onResponseFail(final Object obj);
}
