/*
 * Request callback that also receives progress as a count against a total.
 */
package com.fenvovel.lanzoom.common.Retrofit;

public interface ResultProgressListener extends ResultListener {
    void onProgress(long progress, long total);
}
