/*
 * OkHttp interceptor that stamps every outgoing request with a random request id, a trace id and,
 * when switched on, an OAID header. Only when traffic stats are enabled does it also record a
 * detail bean for the exchange. intercept adds the headers and proceeds, then handleIntercept
 * fills the bean from the helper methods, guided by the feedback and salvage switches and the URL
 * ignore lists, and caches it with the upload manager. The only state is a per-instance counter
 * that keeps trace ids from this interceptor distinct. The response goes back to the caller as
 * received: the body is read through a cloned buffer, so the caller can still consume it.
 */
package com.ke.trafficstats;

import android.text.TextUtils;

import com.ke.httpserver.LJQTools;
import com.ke.httpserver.database.LJQCommonDataHelper;
import com.ke.httpserver.utils.LJQStackTraceUtils;
import com.ke.trafficstats.adapter.LJTSDigUtils;
import com.ke.trafficstats.bean.LJTSBizBodyBean;
import com.ke.trafficstats.bean.LJTSDetailBean;
import com.ke.trafficstats.core.LJTSHeaders;
import com.ke.trafficstats.core.LJTSResponseHelper;
import com.ke.trafficstats.core.LJTSUploadManager;
import com.ke.trafficstats.switcher.LJTSHeaderExpander;
import com.ke.trafficstats.util.LJTSLog;
import com.cydetec.httpservice.utils.Util;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>okhttp拦截器</p>
 */

public class LJTSHTTPInterceptor implements okhttp3.Interceptor {
    public static final String REQ_ID = "x-req-id";
    public static final String KE_TRACE_ID = "ketracetraceid";
    private static final String PRIREVIO_OA_ID = "Cydetec-Oaid";

    /**
     * Counts up from 0 on each trace id generated by this interceptor instance and provides the
     * last segment of the id.
     */
    private volatile AtomicLong mKeTraceIdPart;

    public LJTSHTTPInterceptor() {
        this.mKeTraceIdPart = new AtomicLong(0);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // The headers are added before the enabled check, so every request carries them even when
        // stats collection is off.
        Request.Builder builder = request.newBuilder()
                .addHeader(REQ_ID, UUID.randomUUID().toString())
                .addHeader(KE_TRACE_ID, generateKeTraceId(request));
        if (LJTSHeaderExpander.isAddOaidHeader()) {
            builder.addHeader(PRIREVIO_OA_ID, LJTSHeaderExpander.getOAID());
        }
        request = builder.build();

        //判断是否需要进行netlog数据收集
        if(!LJTrafficStats.isEnabled()){
            return chain.proceed(request);
        }

        Response response;
        try{
            // A failure is logged and rethrown unchanged, so the caller sees the original
            // exception and no detail bean is recorded.
            response = chain.proceed(request);
        }catch (Exception e){
            LJTSLog.w("Interceptor >> HTTP FAILED:");
            LJTSLog.w("Interceptor >> " + LJQStackTraceUtils.getStackTrace(e));
            throw e;
        }

        handleIntercept(response);

        return response;
    }

    /**
     * Builds host-udid-pid-millis-counter, with the dashes removed from the udid. For host h, udid
     * "a-b", pid 42, time T and counter 7, the result is "h-ab-42-T-7". It returns an empty string
     * until the common data helper is initialized.
     */
    private String generateKeTraceId(Request request) {
        if (!LJQCommonDataHelper.isInit()) {
            return "";
        }
        StringBuilder idBuilder = new StringBuilder();
        HttpUrl httpUrl = request.url();
        if (!TextUtils.isEmpty(httpUrl.url().getHost())) {
            idBuilder.append(httpUrl.url().getHost());
        } else {
            // A request whose URL reports an empty host still gets a five-part id.
            idBuilder.append("unknowhost");
        }
        idBuilder.append("-");
        idBuilder.append(LJQCommonDataHelper.getInstance().getUdid().replace("-", ""));
        idBuilder.append("-");
        idBuilder.append(android.os.Process.myPid());
        idBuilder.append("-");
        idBuilder.append(System.currentTimeMillis());
        idBuilder.append("-");
        idBuilder.append(mKeTraceIdPart.getAndIncrement());
        return idBuilder.toString();
    }

    /**
     * 处理流量统计过程中被拦截的请求
     * @param response
     */
    private void handleIntercept(Response response) {

        if(response == null)return;
        try {
            Request request = response.request();
            String url = request.url().toString();

            //-----------创建一个新的请求明细Bean-----------//
            LJTSDetailBean detailBean = new LJTSDetailBean();
            detailBean.url = url;
            detailBean.status = response.code();
            boolean hasRequestBody = request.body() != null;

            //----------- 是否要进行详细打点 -----------//
            if((LJTrafficStats.isFeedbackEnabled() || LJTrafficStats.isPushSalvageEnabled())
                    && !LJTSDigUtils.ignoreRecordUrl(url)){
                detailBean.reqHeader = handleRequestHeader(request);
                detailBean.method = request.method();
                //放在这里既包括文件打点，也包括非文件打点。拿不到body或者消耗太大就直接返回
                if(hasRequestBody && !LJTSHeaders.bodyEncoded(request.headers())
                        && (!LJTrafficStats.isFeedbackWithoutBodyEnabled() && !LJTSDigUtils.ignoreBodyUrl(url))){
                    detailBean.reqBody = handleRequestBody(request);
                }
            }

            //------- 是否要记录响应header -------//
            if((LJTrafficStats.isFeedbackEnabled() || LJTrafficStats.isPushSalvageEnabled())
                    && !LJTSDigUtils.ignoreRecordUrl(url)){
                detailBean.respHeader = handleResponseHeader(response);
            }
            // Response body handling runs regardless of the switches above; handleResponseBody
            // applies its own checks.
            if (HttpHeaders.hasBody(response) && !LJTSHeaders.bodyEncoded(response.headers())) {
                handleResponseBody(detailBean, response);
            }

            // 生成请求ID并缓存明细
            detailBean.requestId = LJQTools.md5(response.request().url().toString()+response.sentRequestAtMillis()+";"+response.receivedResponseAtMillis());
            LJTSUploadManager.getInstance().cacheDetailBean(detailBean);
            // 输出到日志文件
            try{
                if(LJTrafficStats.isPushSalvageEnabled()){
                    LJTSLog.netLog2FileForLJTSDetailBean(detailBean);
                }
            }catch (Throwable e){
                LJTSLog.w("handleIntercept >> netLog2File e:"+e.toString());
            }

        }catch (Throwable e){
            LJTSLog.w("handleIntercept >> e:"+e.toString());
        }
    }

    /**
     * 记录请求header
     * @param request
     * @return
     */
    private Map<String, String> handleRequestHeader(Request request){
        if(request == null){
            return null;
        }
        Headers headers = request.headers();
        Map<String, String> headerMap = null;
        if(headers.size() > 0){
            headerMap = new HashMap<String, String>();
            Map<String, List<String>> multimap = headers.toMultimap();
            Iterator<Map.Entry<String, List<String>>> iterator = multimap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> next = iterator.next();
                List<String> value = next.getValue();
                if (value != null && !value.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    for (String v : value) {
                        sb.append(v);
                        sb.append(",");
                    }
                    // Drops the trailing comma added after the last value; the empty-list check
                    // above ensures there is at least one.
                    String val = sb.substring(0, sb.length() - 1);
                    headerMap.put(next.getKey(), val);
                }
            }
        }
        return headerMap;
    }

    /**
     * 记录请求body
     * @param request
     * @return
     */
    private String handleRequestBody(Request request){
        if(request == null){
            return null;
        }
        try {
            RequestBody requestBody = request.body();
            okio.Buffer buffer = new okio.Buffer();
            // Writes the body into a separate buffer, so the request that is actually sent is not
            // consumed.
            requestBody.writeTo(buffer);
            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            // Only text bodies of at most 1 MiB (1048576 bytes) are kept; larger or binary bodies
            // give null.
            if (Util.isPlaintext(buffer) && (buffer.size() <= 1024 * 1024)) {//只留下小于1M且为文本的字节内容
                String rs = buffer.readString(charset);
                if(request.method().equalsIgnoreCase("POST")){//post请求decode来固定编码
                    // Decodes twice, so text that was percent-encoded twice comes back plain. For
                    // "a%2520b+c", the first pass gives "a%20b+c" and the second gives "a b+c".
                    rs = replacerAndURLDecode(rs);
                    rs = replacerAndURLDecode(rs);
                }
                return rs;
            }
        }catch (Throwable e){
            LJTSLog.w("Interceptor >> Request e:"+e.toString());
        }
        return null;
    }

    /**
     * 记录响应header
     * @param response
     * @return
     */
    private Map<String, String> handleResponseHeader(Response response){
        if(response == null){
            return null;
        }
        Headers headers = response.headers();
        Map<String, String> headerMap = null;
        if(headers.size() > 0){
            headerMap = new HashMap<String, String>();
            Map<String, List<String>> multimap = headers.toMultimap();
            Iterator<Map.Entry<String, List<String>>> iterator = multimap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> next = iterator.next();
                List<String> value = next.getValue();
                if (value != null && !value.isEmpty()) {
                    StringBuffer sb = new StringBuffer();
                    for (String v : value) {
                        sb.append(v);
                        sb.append(",");
                    }
                    String val = sb.substring(0, sb.length() - 1);
                    headerMap.put(next.getKey(), val);
                }
            }
        }
        return headerMap;
    }

    /**
     * 记录response的body
     * 以及判断body是否为json，并抽取出需要判断的信息
     * 希望只解析成功的请求，即httpcode2xx
     * @param detailBean
     * @param response
     */
    private void handleResponseBody(LJTSDetailBean detailBean, Response response){

        if(response == null)return;

        // Only 2xx responses are read. Failed responses keep respBody and respBodyBaseInfo unset.
        if(!response.isSuccessful()){
            return;
        }

        //去除不需要打点的body内容
        String respContentType = response.header("Content-Type");
        if(LJTSDigUtils.ignoreContentType(respContentType)){
            return;
        }

        Charset charset = UTF8;
        ResponseBody responseBody = response.body();
        if(responseBody != null){
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    LJTSLog.w("\n Interceptor >> Response: Couldn't decode the response body; charset is likely malformed.");
                    return;
                }
            }
            //读取服务器返回的Json数据
            BufferedSource source = responseBody.source();
            try {
                // Asks the source to buffer the whole body so it can be read here. If that fails,
                // the buffer holds only what arrived, and the steps below work on that.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
            }catch (Throwable e){
                LJTSLog.w("Interceptor >> Response: e:"+e.toString());
            }
            okio.Buffer buffer;
            try {
                buffer = source.buffer();
                //非文本内容不处理
                if (!Util.isPlaintext(buffer)) {
                    return;
                }
                String url = response.request().url().toString();
                long bodySize = buffer.size();
                // Reads from a clone, so the original buffer keeps every byte for the caller who
                // reads the response body later.
                String contentString = buffer.clone().readString(charset);
                //响应的msg信息会在handleIntercept中进行统一处理
                if(!LJTSDigUtils.ignoreBodyUrl(url) &&
                        ( !LJTrafficStats.isFeedbackWithoutBodyEnabled() || LJTrafficStats.isPushSalvageEnabled() )
                        && bodySize <= 1024 * 1024//只留下小于1M的resp body字节内容
                ){
                    if(detailBean != null){ detailBean.respBody = contentString; }
                }
                //解析body内容，保存base info到 detailBean
                if(detailBean != null){
                    // The parsed base info is stored even when the raw text was not kept above.
                    detailBean.respBodyBaseInfo = parseResponseBody(response, contentString);
                }
            }catch (Throwable e){
                LJTSLog.w("Interceptor >> Response: e2:"+e.toString());
            }
        }
    }


    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static String protocol(Protocol protocol) {
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }

    /**
     * 先转义非法的%和+号，再进行URL解码；解码失败时返回原内容
     */
    private static String replacerAndURLDecode(String json) {
        try {
            json = json.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            json = json.replaceAll("\\+", "%2B");
            json = URLDecoder.decode(json, "UTF-8");
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * 用于标记响应body内容
     */
    private LJTSBizBodyBean parseResponseBody(Response response,String bodyString){

        if(response == null){
            return null;
        }
        if(TextUtils.isEmpty(bodyString)){
            return null;
        }
        //现在只解析成功的响应
        if(!response.isSuccessful()){
            return null;
        }

        //解析body内容
        JSONObject contentJson = null;
        try {
            contentJson = new JSONObject(bodyString);
        } catch (JSONException e) {
            LJTSLog.w("Interceptor >> parseResponseBody e:" + e.toString());
            return null;
        }
        return LJTSResponseHelper.parseResponseBody(contentJson);
    }
}
