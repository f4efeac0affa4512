/*
 * Turns an OkHttp response, or a request that failed before any response arrived, into an
 * LJTSResponseBean for traffic statistics, and turns a business JSON body into an LJTSBizBodyBean.
 * An instance wraps one Response plus its end time. Callers may preset a body length through
 * setResponseBodyLength; without it, getTrafficRespBean buffers the body to measure it. Header
 * size comes from OkHttp's byte count, or from the map built by headers() if that fails. The
 * static fillTrafficErrorBean takes a finished bean and the parsed business result and sets the
 * bean's error from the HTTP status and the business code.
 */
package com.ke.trafficstats.core;

import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.trafficstats.adapter.LJTSDigUtils;
import com.ke.trafficstats.bean.LJTSBizBodyBean;
import com.ke.trafficstats.bean.LJTSBodyBean;
import com.ke.trafficstats.bean.LJTSErrorBean;
import com.ke.trafficstats.bean.LJTSResponseBean;
import com.ke.trafficstats.util.LJTSExceptionUtils;
import com.ke.trafficstats.util.LJTSLog;
import com.ke.trafficstats.util.LJTSStringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class LJTSResponseHelper {
    /**
     * Lower bound of the 2xx range that fillTrafficErrorBean treats as HTTP success.
     */
    private static final int STATUS_OK = 200;

    public static final int HTTP_ERROR_CODE_START = 400;

    /**
     * Business code that fillTrafficErrorBean accepts as success; any other code on a 2xx response
     * becomes a type 3 error.
     */
    public static final int BUSINESS_CODE_SUCCESS = 0;
    private Response mResponse;
    /**
     * Body length supplied by the caller. Zero or a negative value means unknown, which makes
     * getTrafficRespBean measure the body through bodySize().
     */
    private long mResponseBodyLength = 0L;
    /**
     * End time of the response, copied unchanged into the bean's timestamp.
     */
    private long mRespEndMillis;
    private String mResponseString = null;

    private LJTSResponseHelper(long respEndMillis, Response response) {
        this.mRespEndMillis = respEndMillis;
        this.mResponse = response;
    }

    /**
     * The response is taken as given; a null response makes getTrafficRespBean return null.
     */
    static LJTSResponseHelper newInstance(long respEndMillis, Response response) {
        return new LJTSResponseHelper(respEndMillis, response);
    }

    /**
     * @description body，响应内容
     */
    private ResponseBody body() {
        // 指定了响应body不需要记录的，就不走后续逻辑
        if (ignoreContentType()) {
            return null;
        }
        //进行判空，不同接口可能返回的值不同，有的甚至返回空
        if (!HttpHeaders.hasBody(mResponse)) {
            LJTSLog.i("Response >>url:%s has No Body!", mResponse.request().url());
            return null;
        }
        // Reached only when the content type is not ignored and OkHttp reports a body, so a null
        // return means the body must not be measured by reading it.
        return mResponse.body();
    }


    /**
     * @description body，响应内容长度
     */
    private long bodySize() {
        // A positive preset length short-circuits the read. The measured size is never stored
        // back, so each call without a preset buffers again.
        if (mResponseBodyLength > 0L) {
            return mResponseBodyLength;
        }

        try {
            ResponseBody body = body();
            if (body != null) {
                BufferedSource source = body.source();
                // Requesting Long.MAX_VALUE bytes makes okio pull the whole body into its buffer
                // without consuming it. buffer().size() is then the full body length, and the
                // bytes stay available to whoever reads the body next.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                long bufferSize = source.buffer().size();
                return bufferSize;
            } else {
                // For ignored content types or bodiless responses, this uses the length declared
                // in the headers instead of reading the body.
                return LJTSHeaders.contentLength(mResponse.headers());
            }
        } catch (Throwable e) {
            LJTSLog.w("bodySize() e:" + e.toString());
        }
        return 0L;
    }

    long contentLength() {
        // Applies the same filtering as body(), then returns the body's declared length rather
        // than a measured one.
        return body().contentLength();
    }

    /**
     * @description 响应头Headers，响应内容
     */
    private long headerLength() {
        try {
            // OkHttp's own count of the encoded header block. If this throws, the rougher sum from
            // headerByteCount() is used instead.
            return mResponse.headers().byteCount();
        } catch (Throwable e) {
            return headerByteCount();
        }

    }

    /**
     * @description 响应头Headers，响应内容长度
     */
    private long headerByteCount() {
        long total = 0;

        try {
            Map<String, String> headers = headers();
            if (headers == null) {
                return total;
            }

            // Counts only name and value lengths, not separators or line breaks. Duplicate names
            // arrive with the "_index" suffix added by headers(), so the suffix is counted too.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                total += LJTSStringUtils.length(entry.getKey());
                total += LJTSStringUtils.length(entry.getValue());
            }

        } catch (Throwable e) {
            LJTSLog.i("headerByteCount e:" + e.toString());
        }

        return total;
    }


    public LJTSResponseBean getTrafficRespBean() {
        if (mResponse == null) {
            return null;
        }
        LJTSResponseBean trafficResponse = new LJTSResponseBean();
        trafficResponse.reqUrl = mResponse.request().url().toString();
        trafficResponse.timestamp = mRespEndMillis;
        trafficResponse.status = mResponse.code();
        trafficResponse.httpMessage = mResponse.message();

        // 不要在这里去过滤错误，真或假的错误都要记录下来，这里只判断是否是非200的错误信息
        if (!mResponse.isSuccessful()) {
            if (trafficResponse.error == null) {
                trafficResponse.error = new LJTSErrorBean();
            }
            trafficResponse.error.type = 1;
            trafficResponse.error.code = mResponse.code();
            trafficResponse.error.title = mResponse.message();
        }

        // response length
        long headerLength = headerLength();
        long bodyLength = 0L;
        if (HttpHeaders.hasBody(mResponse)) {
            trafficResponse.body = new LJTSBodyBean();
            // A positive preset length wins. Otherwise the body is buffered and measured, or the
            // declared length is used for ignored content types.
            trafficResponse.body.length = mResponseBodyLength <= 0 ? bodySize() : mResponseBodyLength;
            bodyLength = trafficResponse.body.length;
        }

        // Total response size. For example, 320 header bytes plus a 1500-byte body gives 1820; a
        // response without a body counts its headers only.
        trafficResponse.length = headerLength + bodyLength;

        // Header contents are not attached to the bean; only their size is counted above.
        trafficResponse.header = null;

        trafficResponse.contentType = getContentType();
        // Image responses also record the current page from the user-info collector and the
        // request's View-Info header.
        if (trafficResponse.contentType != null && trafficResponse.contentType.startsWith("image")) {
            trafficResponse.isImageData = "1";
            trafficResponse.currentPage = LJQUserInfoCollector.getUserAdditionInfo("currentActivity");
            trafficResponse.currentPageModule = mResponse.request().header("View-Info");
        } else {
            trafficResponse.isImageData = "0";
        }

        return trafficResponse;
    }

    public static LJTSResponseBean getTrafficRespBeanByError(Request request, long respEndMillis, final Throwable tr) {
        if (request == null || tr == null) {
            return null;
        }

        LJTSResponseBean trafficResponse = new LJTSResponseBean();
        trafficResponse.reqUrl = request.url().toString();
        trafficResponse.timestamp = respEndMillis;
        trafficResponse.length = 0;
        // With no response there is no Content-Type, so the request's LjContent-Type header is
        // used as the content type.
        trafficResponse.contentType = request.header("LjContent-Type");
        if (trafficResponse.contentType != null && trafficResponse.contentType.startsWith("image")) {
            trafficResponse.isImageData = "1";
            trafficResponse.currentPage = LJQUserInfoCollector.getUserAdditionInfo("currentActivity");
            trafficResponse.currentPageModule = request.header("View-Info");
        } else {
            trafficResponse.isImageData = "0";
        }

        // The error is built from the throwable. If no error bean can be made from it, the whole
        // record is dropped by returning null.
        trafficResponse.error = LJTSExceptionUtils.getTrafficErrorBeanByError(tr);
        if (trafficResponse.error == null) {
            return null;
        }

        return trafficResponse;
    }

    /**
     * @description 如果存在业务bean，检查并填充错误信息
     */
    public static void fillTrafficErrorBean(LJTSResponseBean trafficResponse, LJTSBizBodyBean trafficBizBean) {
        if (trafficResponse == null) {
            return;
        }
        LJTSErrorBean errorBean = trafficResponse.error;

        // Checks the stored status against the 2xx range; a status of 0 falls into the else
        // branch.
        if (trafficResponse.status >= STATUS_OK && trafficResponse.status < 300) {
            if (trafficBizBean != null) {
                // 请求成功填充request_id
                trafficResponse.request_id = trafficBizBean.request_id;

                // 这里不要使用mResponse.isSuccessful()判断，因为status=200，非errno=0，也是错误
                if (trafficBizBean.code != BUSINESS_CODE_SUCCESS) {
                    // Example: status 200 with a body whose errno is 1001 ends with error type 3,
                    // code 1001, and the body's message as title. On a 2xx response with code 0,
                    // any existing error is kept.
                    errorBean = new LJTSErrorBean();
                    errorBean.type = 3;
                    errorBean.code = trafficBizBean.code;
                    errorBean.title = trafficBizBean.msg;
                }
            }

        } else {
            // 请求失败
            if (trafficResponse.error == null && trafficResponse.status != 0) {
                errorBean = new LJTSErrorBean();
                errorBean.type = 1;
                errorBean.code = trafficResponse.status;
                errorBean.title = trafficResponse.httpMessage;
            }
        }

        // 返回errorBean，其中包括200直接返回了空的内容
        trafficResponse.error = errorBean;
    }

    // 忽略响应ContentType
    public boolean ignoreContentType() {
        String contentType = getContentType();
        // An empty or missing content type is never ignored, so that body is still measured.
        if (LJTSStringUtils.isEmpty(contentType)) {
            LJTSLog.i("Response >> ignoreContentType contentType is null");
            return false;
        }
        return LJTSDigUtils.ignoreContentType(contentType);
    }

    // 解析响应数据
    public static LJTSBizBodyBean parseResponseBody(JSONObject json) {
        if (json == null) {
            return null;
        }

        String requestId = null;
        String msg = null;
        int code = 0;

        // Key families are tried in a fixed order: errno, then status, then code. Only the first
        // family present is read; error is paired with errno, and msg with the other two.
        if (json.has("errno")) {
            try {
                // If the value is not an int, the exception is logged and code stays 0, which
                // later counts as business success.
                code = json.getInt("errno");
            } catch (JSONException e) {
                LJTSLog.i("Response >> parseResponseBody e1:" + e.toString());
            }
            if (json.has("error")) {
                try {
                    msg = json.getString("error");
                } catch (JSONException e) {
                    LJTSLog.i("Response >> parseResponseBody e2:" + e.toString());
                }
            }
        } else if (json.has("status")) {
            try {
                code = json.getInt("status");
            } catch (JSONException e) {
                LJTSLog.i("Response >> parseResponseBody e3:" + e.toString());
            }
            if (json.has("msg")) {
                try {
                    msg = json.getString("msg");
                } catch (JSONException e) {
                    LJTSLog.i("Response >> parseResponseBody e4:" + e.toString());
                }
            }
        } else if (json.has("code")) {
            try {
                code = json.getInt("code");
            } catch (JSONException e) {
                LJTSLog.i("Response >> parseResponseBody e5:" + e.toString());
            }
            if (json.has("msg")) {
                try {
                    msg = json.getString("msg");
                } catch (JSONException e) {
                    LJTSLog.i("Response >> parseResponseBody e6:" + e.toString());
                }
            }
        } else {
            // Fallback scan of every key, case-insensitively. A key containing "msg" supplies the
            // message; otherwise a key starting with "err" supplies the code through optInt, which
            // yields 0 for non-numeric values. Example: {"errcode":5,"errmsg":"bad"} gives code 5
            // and message "bad", because "errmsg" matches the msg test first. When several keys
            // match, the last one iterated wins.
            Iterator<String> iterator = json.keys();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String s = iterator.next();
                    if (s.toLowerCase().contains("msg")) {
                        try {
                            msg = json.optString(s);
                        } catch (Throwable e) {
                            LJTSLog.i("Response >> parseResponseBody e7:" + e.toString());
                        }
                    } else if (s.toLowerCase().startsWith("err")) {
                        try {
                            code = json.optInt(s);
                        } catch (Throwable e) {
                            LJTSLog.i("Response >> parseResponseBody e8:" + e.toString());
                        }
                    }
                }
            }
        }

        // request_id is read whichever code family matched.
        if (json.has("request_id")) {
            try {
                requestId = json.getString("request_id");
            } catch (JSONException e) {
                LJTSLog.i("Response >> parseResponseBody e7:" + e.toString());
            }
        }

        // A bean is returned for any non-null JSON. If none of the keys are present, it has code 0
        // and a null message and request_id.
        LJTSBizBodyBean bizBean = new LJTSBizBodyBean();
        bizBean.request_id = requestId;
        bizBean.code = code;
        bizBean.msg = msg;
        return bizBean;
    }

    public Map<String, String> headers() {
        int size = mResponse.headers().size();

        // No headers yields null rather than an empty map; headerByteCount treats that as 0.
        if (size <= 0) {
            return null;
        }

        Map<String, String> map = new HashMap<>(size);

        for (int i = 0; i < size; i++) {
            // For repeated names, the first value keeps the plain name and later ones get name
            // plus "_" plus their index. For example, Set-Cookie at indices 2 and 3 becomes
            // "Set-Cookie" and "Set-Cookie_3". Names are compared case-sensitively.
            if (map.get(mResponse.headers().name(i)) != null) {
                map.put((mResponse.headers().name(i)) + "_" + i, mResponse.headers().value(i));
            } else {
                map.put(mResponse.headers().name(i), mResponse.headers().value(i));
            }
        }

        return map;
    }

    private String getContentType() {
        // Null when the header is absent; both ignoreContentType and the image check in
        // getTrafficRespBean handle that.
        return mResponse.header("Content-Type");
    }

    public void setResponseBodyLength(long responseBodyLength) {
        // A positive value lets getTrafficRespBean skip buffering the body, so it must be called
        // before getTrafficRespBean to have that effect.
        this.mResponseBodyLength = responseBodyLength;
    }

}
