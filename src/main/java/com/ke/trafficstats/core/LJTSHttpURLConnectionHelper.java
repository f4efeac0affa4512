/*
 * Turns an HttpURLConnection into traffic-statistics request and response beans. Header maps join
 * each header's values with commas, while the byte counts add up LJTSStringUtils.length of each
 * header name and each separate value. The response bean adds a positive Content-Length to the
 * header count and records the status, the content type and an image flag. A non-2xx status
 * becomes an error bean, and so does an IOException or a passed-in Throwable, through
 * LJTSExceptionUtils. The static variants need only a URL and, where used, a header map or a
 * Throwable.
 */
package com.ke.trafficstats.core;

import com.ke.httpserver.collector.LJQUserInfoCollector;
import com.ke.trafficstats.bean.LJTSBodyBean;
import com.ke.trafficstats.bean.LJTSErrorBean;
import com.ke.trafficstats.bean.LJTSRequestBean;
import com.ke.trafficstats.bean.LJTSResponseBean;
import com.ke.trafficstats.util.LJTSExceptionUtils;
import com.ke.trafficstats.util.LJTSLog;
import com.ke.trafficstats.util.LJTSStringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LJTSHttpURLConnectionHelper {
    /**
     * The wrapped connection; it may be null, and each instance method checks for that first and
     * returns null or 0.
     */
    private HttpURLConnection mHttpURLConnection;

    static LJTSHttpURLConnectionHelper newInstance(HttpURLConnection httpURLConnection) {
        return new LJTSHttpURLConnectionHelper(httpURLConnection);
    }

    private LJTSHttpURLConnectionHelper(HttpURLConnection httpURLConnection) {
        mHttpURLConnection = httpURLConnection;
    }

    /**
     * URLConnection.getRequestProperties throws IllegalStateException once the connection is open,
     * so this must run before connecting; it returns null when there is no connection or no
     * property.
     */
    public Map<String, String> reqHeaders() {
        if (mHttpURLConnection == null) {
            return null;
        }
        if (mHttpURLConnection.getRequestProperties() == null || mHttpURLConnection.getRequestProperties().isEmpty()) {
            return null;
        }
        int headerCount = mHttpURLConnection.getRequestProperties().size();
        if (headerCount <= 0) {
            return null;
        }
        Map<String, String> headers = new HashMap<>(headerCount);
        for (Map.Entry<String, List<String>> entry : mHttpURLConnection.getRequestProperties().entrySet()) {
            List<String> values = entry.getValue();
            // Entries whose value list is null or empty are left out of the result.
            if (values != null && !values.isEmpty()) {
                StringBuffer sb = new StringBuffer();
                for (String value : values) {
                    sb.append(value);
                    sb.append(",");
                }
                // Every value is followed by one comma, so dropping the last character removes
                // only the trailing comma; for example, values "a" and "b" give "a,b".
                headers.put(entry.getKey(), sb.substring(0, sb.length() - 1));
            }
        }
        return headers;
    }

    /**
     * Adds LJTSStringUtils.length of each key and value with no separators; on any Throwable it
     * logs the error and returns the partial sum; a null or empty map gives 0.
     */
    public static long reqHeaderByteCount(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return 0;
        }
        long byteCount = 0;
        try {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                byteCount += LJTSStringUtils.length(entry.getKey());
                byteCount += LJTSStringUtils.length(entry.getValue());
            }
        } catch (Throwable e) {
            LJTSLog.i("reqHeaderByteCount e:" + e.toString());
        }
        return byteCount;
    }

    /**
     * Counts every value of a multi-value header on its own, so the commas that reqHeaders would
     * insert are not included; for example, Accept with values "a" and "b" counts Accept, a and b.
     */
    private long reqHeaderByteCount() {
        if (mHttpURLConnection == null) {
            return 0;
        }
        if (mHttpURLConnection.getRequestProperties() == null || mHttpURLConnection.getRequestProperties().isEmpty()) {
            return 0;
        }
        long byteCount = 0;
        try {
            Map<String, List<String>> headers = mHttpURLConnection.getRequestProperties();
            if (headers == null) {
                return 0;
            }
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                byteCount += LJTSStringUtils.length(entry.getKey());
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    for (String value : entry.getValue()) {
                        byteCount += LJTSStringUtils.length(value);
                    }
                }
            }
        } catch (Throwable e) {
            LJTSLog.i("reqHeaderByteCount e:" + e.toString());
        }
        return byteCount;
    }

    /**
     * Same joining as reqHeaders, applied to the response header fields; reading them makes the
     * connection send the request and read the response headers if it has not done so yet.
     */
    public Map<String, String> respHeaders() {
        if (mHttpURLConnection == null) {
            return null;
        }
        if (mHttpURLConnection.getHeaderFields() == null || mHttpURLConnection.getHeaderFields().isEmpty()) {
            return null;
        }
        int headerCount = mHttpURLConnection.getHeaderFields().size();
        if (headerCount <= 0) {
            return null;
        }
        Map<String, String> headers = new HashMap<>(headerCount);
        for (Map.Entry<String, List<String>> entry : mHttpURLConnection.getHeaderFields().entrySet()) {
            List<String> values = entry.getValue();
            if (values != null && !values.isEmpty()) {
                StringBuffer sb = new StringBuffer();
                for (String value : values) {
                    sb.append(value);
                    sb.append(",");
                }
                headers.put(entry.getKey(), sb.substring(0, sb.length() - 1));
            }
        }
        return headers;
    }

    /**
     * Response-side twin of the private request count: header names and each value summed, with
     * errors logged and the partial sum returned.
     */
    private long respHeaderByteCount() {
        if (mHttpURLConnection == null) {
            return 0;
        }
        if (mHttpURLConnection.getHeaderFields() == null || mHttpURLConnection.getHeaderFields().isEmpty()) {
            return 0;
        }
        long byteCount = 0;
        try {
            Map<String, List<String>> headers = mHttpURLConnection.getHeaderFields();
            if (headers == null) {
                return 0;
            }
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                byteCount += LJTSStringUtils.length(entry.getKey());
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    for (String value : entry.getValue()) {
                        byteCount += LJTSStringUtils.length(value);
                    }
                }
            }
        } catch (Throwable e) {
            LJTSLog.i("respHeaderByteCount e:" + e.toString());
        }
        return byteCount;
    }

    /**
     * Length here is the request header bytes only; no body size or timestamp is set, and header
     * is left null.
     */
    public LJTSRequestBean getTrafficReqBean() {
        if (mHttpURLConnection == null) {
            return null;
        }
        if (mHttpURLConnection.getURL() == null) {
            return null;
        }
        LJTSRequestBean trafficRequestBean = new LJTSRequestBean();
        trafficRequestBean.url = mHttpURLConnection.getURL().toString();// URL
        trafficRequestBean.method = mHttpURLConnection.getRequestMethod();// Method
        trafficRequestBean.header = null;
        trafficRequestBean.length = reqHeaderByteCount();// HeaderSize
        return trafficRequestBean;
    }

    /**
     * Used when only a URL and a header map are at hand; the method is always recorded as GET.
     */
    public static LJTSRequestBean getTrafficReqBean(URL httpURL, Map<String, String> headers) {
        if (httpURL == null) {
            return null;
        }
        LJTSRequestBean trafficRequestBean = new LJTSRequestBean();
        trafficRequestBean.url = String.valueOf(httpURL);// URL
        trafficRequestBean.method = "GET";// Method
        trafficRequestBean.header = null;
        trafficRequestBean.length = reqHeaderByteCount(headers);// HeaderSize
        return trafficRequestBean;
    }

    /**
     * Length starts as the response header bytes; for example, 300 header bytes and a
     * Content-Length of 1200 give 1500, while -1 (unknown) or 0 leaves body null and length
     * header-only.
     */
    public LJTSResponseBean getTrafficRespBean() {
        if (mHttpURLConnection == null) {
            return null;
        }
        if (mHttpURLConnection.getURL() == null) {
            return null;
        }
        LJTSResponseBean trafficResponseBean = new LJTSResponseBean();
        trafficResponseBean.reqUrl = mHttpURLConnection.getURL().toString();// URL
        trafficResponseBean.length = respHeaderByteCount();
        int contentLenth = mHttpURLConnection.getContentLength();//ContentLength
        if (contentLenth > 0) {
            trafficResponseBean.body = new LJTSBodyBean();
            trafficResponseBean.body.length = contentLenth;// ContentLength
            trafficResponseBean.length += trafficResponseBean.body.length;
        }
        trafficResponseBean.header = null;

        try {
            trafficResponseBean.status = mHttpURLConnection.getResponseCode();
            trafficResponseBean.contentType = mHttpURLConnection.getContentType();
            // Content types such as image/png set isImageData to "1" and attach the current page
            // and the View-Info request property; any other or null type sets "0".
            if (trafficResponseBean.contentType != null && trafficResponseBean.contentType.startsWith("image")) {
                trafficResponseBean.isImageData = "1";
                trafficResponseBean.currentPage = LJQUserInfoCollector.getUserAdditionInfo("currentActivity");
                trafficResponseBean.currentPageModule = mHttpURLConnection.getRequestProperty("View-Info");
            } else {
                trafficResponseBean.isImageData = "0";
            }
            // Any status outside 200–299 (including -1 for an invalid reply) becomes error type 1;
            // for example, 404 gives code 404 and the response message as the title.
            if (trafficResponseBean.status < 200 || trafficResponseBean.status >= 300) {
                if (trafficResponseBean.error == null) {
                    trafficResponseBean.error = new LJTSErrorBean();
                }
                trafficResponseBean.error.type = 1;
                trafficResponseBean.error.code = trafficResponseBean.status;
                trafficResponseBean.error.title = mHttpURLConnection.getResponseMessage();
            }
        } catch (IOException e) {
            LJTSLog.w("getTrafficRespBean>>e:" + e.toString());
            trafficResponseBean.error = LJTSExceptionUtils.getTrafficErrorBeanByError(e);
            if (trafficResponseBean.error == null) {
                return null;
            }
        }
        return trafficResponseBean;
    }

    /**
     * Used when the exchange failed: no length or status is read, content-type failures are
     * printed and ignored, and the result is null unless LJTSExceptionUtils yields an error bean.
     */
    public LJTSResponseBean getTrafficRespBeanByError(Throwable e) {
        if (e == null) {
            return null;
        }
        if (mHttpURLConnection == null) {
            return null;
        }
        if (mHttpURLConnection.getURL() == null) {
            return null;
        }
        LJTSResponseBean trafficResponseBean = new LJTSResponseBean();
        trafficResponseBean.reqUrl = mHttpURLConnection.getURL().toString();// URL
        try {
            trafficResponseBean.contentType = mHttpURLConnection.getContentType();
            if (trafficResponseBean.contentType != null && trafficResponseBean.contentType.startsWith("image")) {
                trafficResponseBean.isImageData = "1";
                trafficResponseBean.currentPage = LJQUserInfoCollector.getUserAdditionInfo("currentActivity");
                trafficResponseBean.currentPageModule = mHttpURLConnection.getRequestProperty("View-Info");
            } else {
                trafficResponseBean.isImageData = "0";
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        trafficResponseBean.error = LJTSExceptionUtils.getTrafficErrorBeanByError(e);
        if (trafficResponseBean.error == null) {
            return null;
        }
        return trafficResponseBean;
    }

    /**
     * For failures before a connection object exists: only the URL and the mapped error are filled
     * in.
     */
    public static LJTSResponseBean getConnectionErrorResp(URL httpURL, Throwable e) {
        if (httpURL == null || e == null) {
            return null;
        }
        LJTSResponseBean trafficResponseBean = new LJTSResponseBean();
        trafficResponseBean.reqUrl = String.valueOf(httpURL);
        trafficResponseBean.error = LJTSExceptionUtils.getTrafficErrorBeanByError(e);
        if (trafficResponseBean.error == null) {
            return null;
        }
        return trafficResponseBean;
    }
}
