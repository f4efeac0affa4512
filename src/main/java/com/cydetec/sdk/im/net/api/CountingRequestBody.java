package com.cydetec.sdk.im.net.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports how many of its bytes were written.
 */
public class CountingRequestBody extends RequestBody {

    private final RequestBody mDelegate;
    private final UploadProgressListener mListener;

    public CountingRequestBody(RequestBody delegate, UploadProgressListener listener) {
        mDelegate = delegate;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long contentLength = contentLength();
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long mBytesWritten;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                mBytesWritten += byteCount;
                mListener.onRequestProgress(mBytesWritten, contentLength);
            }
        });
        mDelegate.writeTo(countingSink);
        countingSink.flush();
    }
}
