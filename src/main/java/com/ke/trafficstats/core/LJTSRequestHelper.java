/*
 * Builds the request traffic bean for an OkHttp Request, with its start time. The recorded length
 * is the header byte count plus a body size. That size is a length set from outside when positive;
 * failing that, the Content-Length header when the body is not chunked; failing that, the number
 * of bytes the body writes into a counting sink. The nested streams support that last path:
 * GunzippingOutputStream decodes gzip on a pooled thread through a pipe, and CountingOutputStream
 * counts bytes before any decoding. Only the x-req-id and ketracetraceid headers are copied into
 * the bean.
 */
package com.ke.trafficstats.core;

import com.ke.trafficstats.bean.LJTSBodyBean;
import com.ke.trafficstats.bean.LJTSRequestBean;
import com.ke.trafficstats.util.LJTSLog;
import com.ke.trafficstats.util.LJTSStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterOutputStream;

import okhttp3.Request;

import okio.BufferedSink;
import okio.Okio;

class LJTSRequestHelper {

    /**
     * Set by createBodySink to the buffer holding decoded body bytes; getDisplayBody reads it, so
     * that only works after a sink has been created.
     */
    private ByteArrayOutputStream mDeflatedOutput;
    private long startRequestMillis;
    private Request mRequest;

    private LJTSRequestHelper(long startTimeMS, Request request) {
        startRequestMillis = startTimeMS;
        mRequest = request;
    }

    static LJTSRequestHelper newInstance(long startTimeMS, Request request) {
        return new LJTSRequestHelper(startTimeMS, request);
    }

    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    // Decodes gzip/deflate bodies into an in-memory buffer while counting the written bytes.
    private OutputStream createBodySink(String contentEncoding) throws IOException {
        // Always holds the decoded bytes; bodySize reads the counter instead, so the encoded
        // length is reported for gzip or deflate bodies.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        OutputStream base64OutputStream = null;
        if ("gzip".equals(contentEncoding)) {
            // Writes go through a pipe to a pooled thread that gunzips into baos.
            base64OutputStream = GunzippingOutputStream.create(baos);
        } else if ("deflate".equals(contentEncoding)) {
            base64OutputStream = new InflaterOutputStream(baos);
        } else {
            base64OutputStream = baos;
        }

        // The counter's total gives the size of the bytes written before decoding.
        final CountingOutputStream countingStream = new CountingOutputStream(base64OutputStream);

        mDeflatedOutput = baos;
        return countingStream;
    }

    private byte[] getDisplayBody() {
        return mDeflatedOutput.toByteArray();
    }

    private boolean hasBody() {
        return mRequest.body() != null;
    }

    private static final String NAME = "UTF-8";

    /**
     * Returns -1 when there is no body or when the body's contentLength throws; OkHttp bodies also
     * report -1 when the length is unknown.
     */
    long contentLength() {
        long contentLength = -1;
        try {
            contentLength = hasBody() ? mRequest.body().contentLength() : -1;
            return contentLength;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return contentLength;// ContentLength
    }

    /**
     * Prefers OkHttp's own Headers.byteCount; on any failure it falls back to headerByteCount,
     * which sums only the two headers kept by headers().
     */
    private long headerLength() {
        try {
            return mRequest.headers().byteCount();
        } catch (Throwable e) {
            return headerByteCount();
        }
    }

    private long headerByteCount() {
        long byteCount = 0;
        try {
            Map<String, String> headers = headers();
            if (headers == null) {
                return 0;
            }
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                byteCount += LJTSStringUtils.length(entry.getKey());
                byteCount += LJTSStringUtils.length(entry.getValue());
            }
        } catch (Throwable e) {
            LJTSLog.i("headerByteCount >>" + e.toString());
        }
        return byteCount;
    }

    /**
     * Order of sources: a positive Content-Length header wins unless the transfer is chunked (for
     * example, Content-Length: 512 gives 512 without writing the body); otherwise the body is
     * written out and counted, and any failure gives 0.
     */
    private long bodySize() {
        if (!hasBody()) {
            return 0;
        }
        if (!LJTSHeaders.isTransferEncodingChunked(mRequest.headers())) {
            long contentLength = LJTSHeaders.contentLength(mRequest.headers());// ContentLength
            if (contentLength > 0) {
                return contentLength;
            }
        }
        OutputStream encodedOut = null;
        try {
            encodedOut = createBodySink(mRequest.header("Content-Encoding"));
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // Okio buffers the writes, so the count is complete only after close has flushed the
        // buffer and, for gzip, waited for the decoding thread.
        BufferedSink bufferedSink = Okio.buffer(Okio.sink(encodedOut));

        try {
            mRequest.body().writeTo(bufferedSink);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                bufferedSink.close();
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            return 0;
        }
        try {
            bufferedSink.close();
        } catch (Throwable e) {
            e.printStackTrace();
            return 0;
        }
        // The cast holds because createBodySink always returns a CountingOutputStream.
        return ((CountingOutputStream) encodedOut).getCount();// ContentLength
    }

    /**
     * A positive value set from outside replaces the computed body size.
     */
    private long mRequestBodylength = 0L;

    /**
     * 设置requestbody的size
     *
     * @param requestLength
     */
    public void setRequestBodyLength(long requestLength) {
        mRequestBodylength = requestLength;
    }

    public LJTSRequestBean getTrafficReqBean() {
        if (mRequest == null) {
            return null;
        }
        LJTSRequestBean trafficRequestBean = new LJTSRequestBean();
        trafficRequestBean.url = mRequest.url().toString();// URL
        trafficRequestBean.method = mRequest.method();// Method
        trafficRequestBean.timestamp = startRequestMillis;//timestamp

        //--------------allrequest  headerSize--------------
        long headerSize = headerLength();
        trafficRequestBean.header = headers();//Headers
        // For example, with no size set from outside, a 200-byte Content-Length and 150 header
        // bytes, body.length is 200 and length is 350; without a body both parts are 0 and body
        // stays null.
        long bodySize = hasBody() ? (mRequestBodylength > 0 ? mRequestBodylength : bodySize()) : 0;// bodySize
        if (hasBody()) {
            trafficRequestBean.body = new LJTSBodyBean();
            trafficRequestBean.body.length = bodySize;
        }
        trafficRequestBean.length = headerSize + bodySize;
        return trafficRequestBean;
    }

    // Only the request-id and trace-id headers are kept.
    public Map<String, String> headers() {
        // Returns null when the request has no headers; names must match exactly and
        // case-sensitively, and a repeated header keeps its last value.
        int headersCount = mRequest.headers().size();
        if (headersCount <= 0) {
            return null;
        }
        Map<String, String> headersMap = new HashMap<>(headersCount);
        for (int i = 0; i < headersCount; i++) {
            String headerName = mRequest.headers().name(i);
            if ("x-req-id".equals(headerName)) {
                headersMap.put(headerName, mRequest.headers().value(i));
            } else if ("ketracetraceid".equals(headerName)) {
                headersMap.put(headerName, mRequest.headers().value(i));
            }
        }
        return headersMap;
    }

    /**
     * Bytes written here go into a PipedOutputStream; a pooled task reads the paired
     * PipedInputStream, gunzips it and writes into the target stream. close must be called,
     * because closing the pipe gives the reader its end of input, and it then waits for the task.
     */
    private static class GunzippingOutputStream extends FilterOutputStream {
        /**
         * One cached pool is shared by every instance; it creates threads on demand and reuses
         * idle ones.
         */
        private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
        private final Future<Void> mCopyFuture;

        private static class GunzippingCallable implements Callable<Void> {
            private final InputStream mIn;
            private final OutputStream mOut;

            public GunzippingCallable(InputStream in, OutputStream out) {
                mIn = in;
                mOut = out;
            }

            @Override
            public Void call() throws IOException {
                // The GZIPInputStream constructor reads the gzip header, so the task blocks on the
                // pipe until the first bytes are written.
                final GZIPInputStream gunzippingStream = new GZIPInputStream(mIn);
                try {
                    copy(gunzippingStream, mOut, new byte[1024]);
                } finally {
                    // Both streams are closed even when decoding fails, so the target is closed
                    // whether or not the copy finishes.
                    gunzippingStream.close();
                    mOut.close();
                }
                return null;
            }
        }

        static GunzippingOutputStream create(OutputStream out) throws IOException {
            final PipedInputStream pipedIn = new PipedInputStream();
            final PipedOutputStream pipedOut = new PipedOutputStream(pipedIn);
            // The reader is started before the stream is returned; a pipe's buffer is bounded, so
            // the writer would block if nothing drained it.
            final Future<Void> copyFuture = sExecutor.submit(new GunzippingCallable(pipedIn, out));
            return new GunzippingOutputStream(pipedOut, copyFuture);
        }

        private GunzippingOutputStream(OutputStream out, Future<Void> copyFuture) {
            super(out);
            mCopyFuture = copyFuture;
        }

        @Override
        public void close() throws IOException {
            try {
                super.close();
            } catch (Throwable e) {
                // make sure copy errors don't hide the original close error
                try {
                    getAndRethrow(mCopyFuture);
                } catch (IOException ignored) {
                }
                throw e;
            }
            getAndRethrow(mCopyFuture);
        }

        /**
         * Retries future.get after each interruption, so it blocks until the task ends; the cause
         * of an ExecutionException is passed to LJTrafficUtils.propagateIfInstanceOf with
         * IOException.class, then to LJTrafficUtils.propagate.
         */
        private static <T> T getAndRethrow(Future<T> future) throws IOException {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException ignored) {
                } catch (ExecutionException ee) {
                    final Throwable cause = ee.getCause();
                    LJTrafficUtils.propagateIfInstanceOf(cause, IOException.class);
                    LJTrafficUtils.propagate(cause);
                }
            }
        }

        /**
         * Moves data in chunks of up to the buffer size (1024 bytes here) until read returns -1.
         */
        private static void copy(InputStream in, OutputStream out, byte[] temp) throws IOException {
            while (true) {
                final int bytesRead = in.read(temp);
                if (bytesRead == -1) {
                    break;
                }
                out.write(temp, 0, bytesRead);
            }
        }
    }

    private static class CountingOutputStream extends FilterOutputStream {
        private long mCount;

        CountingOutputStream(OutputStream out) {
            super(out);
        }

        long getCount() {
            return mCount;
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            mCount++;
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            // Routed through the three-argument write, so the whole array is forwarded at once and
            // counted once.
            write(buffer, 0, buffer.length);
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            out.write(buffer, offset, length);
            // The count grows only after the wrapped write returns; a write that throws leaves it
            // unchanged.
            mCount += length;
        }
    }

}
