/*
 * Retrofit callback base. onResponse hands every response, whatever its HTTP status, to onSuccess,
 * and FileRequestBody calls onLoading during uploads. onFailure is left for subclasses to
 * implement.
 */
package com.fenvovel.lanzoom.common.Retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 带上传进度的Retrofit回调
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSuccess(call, response);
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    /**
     * 上传进度
     *
     * @param total    总字节数
     * @param progress 已写出字节数
     */
    public void onLoading(long total, long progress) {
    }
}
