/*
 * Callback for Retrofit requests: any number of success values, or an error message.
 */
package com.fenvovel.lanzoom.common.Retrofit;

/**
 * Retrofit请求回调
 */
public interface ResultListener {
    void onSuccess(Object... data);

    void onError(String errorMessage);
}
