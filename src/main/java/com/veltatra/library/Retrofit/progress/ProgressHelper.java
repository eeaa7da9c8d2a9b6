/*
 * addProgress installs a network interceptor that wraps each response body in
 * ProgressResponseBody. Reading that body goes through a counting source, which passes the running
 * byte total, the declared length and an end flag to whatever handler mProgressHandler holds at
 * that moment. The handler is one static field shared by every client built this way, so
 * concurrent downloads all report to it.
 */
package com.veltatra.library.Retrofit.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Adds a network interceptor that reports the bytes read of every response body to the handler
 * set last.
 */
public class ProgressHelper {
    private static DownloadProgressHandler mProgressHandler;

    public static OkHttpClient.Builder addProgress(OkHttpClient.Builder builder) {
        // A null builder is replaced by a fresh one, so the returned builder is never null.
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressResponseBody(response.body())).build();
            }
        });
        return builder;
    }

    public static void setProgressHandler(DownloadProgressHandler handler) {
        mProgressHandler = handler;
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The counting source is made only once per body, so repeated source() calls share one
            // running total.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long totalBytesRead = 0L;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long bytesRead = super.read(sink, byteCount);
                        // A read of -1 marks the end of the stream: it adds nothing to the total
                        // and is reported as done. contentLength is -1 when the server gave no
                        // length.
                        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                        // Read once into a local, so a concurrent setProgressHandler(null) cannot
                        // clear it between the check and the call.
                        DownloadProgressHandler handler = mProgressHandler;
                        if (handler != null) {
                            handler.onProgress(totalBytesRead, body.contentLength(), bytesRead == -1);
                        }
                        return bytesRead;
                    }
                });
            }
            return source;
        }
    }
}
