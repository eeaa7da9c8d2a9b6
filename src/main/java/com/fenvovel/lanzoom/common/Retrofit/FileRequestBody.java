/*
 * Wraps another OkHttp request body and reports write progress. Content type and length are passed
 * straight through, and writeTo sends the inner body's bytes through a counting sink. After each
 * chunk, that sink calls the callback with the total and the bytes written so far.
 */
package com.fenvovel.lanzoom.common.Retrofit;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 上传文件的请求体, 写出时回调进度
 */
public class FileRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final RetrofitCallback<?> callback;

    public FileRequestBody(RequestBody requestBody, RetrofitCallback<?> callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write. If the inner body reports -1 for an unknown length, every progress
        // call gets -1 as the total.
        final long total = contentLength();
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            private long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                // Runs on the thread writing the request, once per chunk. For example, a
                // 10000-byte body written as 8192 then 1808 bytes reports (10000, 8192), then
                // (10000, 10000).
                callback.onLoading(total, written);
            }
        });
        requestBody.writeTo(bufferedSink);
        // Pushes bytes still held in the wrapping buffer down to the counting sink. Without it the
        // last bytes would be neither sent nor counted.
        bufferedSink.flush();
    }
}
