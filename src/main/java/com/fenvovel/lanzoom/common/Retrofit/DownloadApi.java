/*
 * Retrofit GET whose target is the caller's URL, returning the raw response body.
 */
package com.fenvovel.lanzoom.common.Retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DownloadApi {
    @GET
    Call<ResponseBody> DownloadApp(@Url String fileUrl);
}
