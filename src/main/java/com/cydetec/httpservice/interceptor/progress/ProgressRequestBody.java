package com.cydetec.httpservice.interceptor.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that reports to its listener as it is written.
 */
public class ProgressRequestBody extends RequestBody {

    private final String tag;
    private final RequestBody body;
    private final ProgressListener listener;

    public ProgressRequestBody(String tag, RequestBody body, ProgressListener listener) {
        this.tag = tag;
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long length = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    listener.onProgress(tag, written, length, written == length);
                }
            }
        });
        body.writeTo(counting);
        counting.flush();
    }
}
