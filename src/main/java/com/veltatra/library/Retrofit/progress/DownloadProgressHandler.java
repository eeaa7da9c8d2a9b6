package com.veltatra.library.Retrofit.progress;

/**
 * Told how far a download has got. Called on the thread that reads the response body.
 */
public abstract class DownloadProgressHandler {

    protected abstract void onProgress(long bytesRead, long contentLength, boolean done);
}
