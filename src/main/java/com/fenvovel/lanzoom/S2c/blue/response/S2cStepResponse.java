/*
 * Callback pair for segmented command results: any number of values on success, one on failure.
 */
package com.fenvovel.lanzoom.S2c.blue.response;

public interface S2cStepResponse {
    //分段命令相应成功
    void onStepResponseSuccess(Object... obj);
    //分段命令失败回调
    void onStepResponseFail(Object obj);
}
