/*
 * Turns an OkHttp Request into an HttpSignRequestV1 that is ready to be signed. build reads the
 * method, encoded path, host, encoded query and Content-MD5 from the request, and applies any
 * nonce and timestamp given through the setters. It then adds one parameter for each signed
 * header, holding that header's value. Each call to build creates a new sign request, so the same
 * builder can be built again.
 */
package com.ke.infrastructure.app.signature.addon;

import android.text.TextUtils;

import com.ke.infrastructure.app.signature.SignRequest;
import com.ke.infrastructure.app.signature.SignRequestBuilder;
import com.ke.infrastructure.app.signature.common.HttpSignRequestV1;
import com.ke.infrastructure.app.signature.exception.InvalidParameterException;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import okhttp3.Request;
import okhttp3.internal.Version;

import org.apache.commons.lang.StringUtils;

/**
 * OkHttp3签名请求构造者
 */
public class OkHttpRequestBuilder implements SignRequestBuilder {
    
    private final Request request;
    
    // 已签名头部信息
    private Set<String> signedHeaders = new HashSet<>(10);
    
    private String nonce;

    private Long timestamp;
    
    public OkHttpRequestBuilder(Request request) {
        this.request = request;
    }
    
    /**
     * Replaces the default set instead of merging into it. A null set means no headers are signed.
     */
    public OkHttpRequestBuilder setSignedHeaders(Set<String> headers) {
        this.signedHeaders = headers;
        return this;
    }
    
    public OkHttpRequestBuilder setNonce(String nonce) {
        this.nonce = nonce;
        return this;
    }
    
    public OkHttpRequestBuilder setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public SignRequest build() throws InvalidParameterException {
        
        
        HttpSignRequestV1 httpSignRequest = new HttpSignRequestV1();
        
        // 获取方法
        httpSignRequest.addParameter("method", request.method().toUpperCase());
        
        // 获取路径
        httpSignRequest.addParameter("path", request.url().encodedPath());
        
        // 设置HOST
        httpSignRequest.addParameter("host", getHostHeader(request));
        
        // 获取查询
        String query = request.url().encodedQuery();
        if(StringUtils.isNotEmpty(query)) {
            httpSignRequest.addQueryString(query);
        }
        if (StringUtils.isNotEmpty(nonce)){
            httpSignRequest.setNonce(nonce);
        }
        if (timestamp != null){
            httpSignRequest.setTimestamp(timestamp);
        }
        String md5 = request.header("Content-MD5");
        if (StringUtils.isNotEmpty(md5)){
            httpSignRequest.addParameter("content-md5",md5);
        }
        
        // The header names are joined with commas in the set's iteration order and passed to
        // setSignedHeaders, and the loop below reads them back from the sign request.
        if (signedHeaders != null && !signedHeaders.isEmpty()){
            httpSignRequest.setSignedHeaders(StringUtils.join(signedHeaders.iterator(), ","));
        }

        if (httpSignRequest.getSignedHeaders() != null && httpSignRequest.getSignedHeaders().length > 0) {
            for (String header : httpSignRequest.getSignedHeaders()) {
                if(StringUtils.isNotEmpty(header)){
                    String value;
                    //为了兼容大小写
                    String headerKey = header.toLowerCase(Locale.ROOT).replace("_","-");
                    String tmpHeader = request.header(header);
                    // A missing User-Agent header is signed as OkHttp's default agent string,
                    // which is the value OkHttp adds when a request has none. The name must match
                    // "User-Agent" exactly.
                    if (TextUtils.isEmpty(tmpHeader) && "User-Agent".equals(header)){
                        value = Version.userAgent();
                    }else {
                        value = tmpHeader;
                    }
                    httpSignRequest.addParameter(headerKey,value);
                }
            }
        }
        return httpSignRequest;
    }
    
    /**
     * 获取主机HOST头
     * @param request 请求
     * @return 头部HOST
     */
    protected String getHostHeader(Request request) {
        
        // 获取头部
        String hostHeader = request.header("Host");
        
        // 头部有HOST，就使用头部的主机，否则就从URL中取
        if (StringUtils.isNotEmpty(hostHeader)) {
            return hostHeader;
        }
        
        // 非标准端口时需附加端口号
        boolean needPort = true;
        
        // A Host header, when present, is used instead of the URL. Otherwise default ports are
        // left out: http on port 80 gives "api", while https on port 8443 gives "api:8443".
        if (!request.isHttps() && request.url().port() == 80) {
            needPort = false;
        }
            
        if (request.isHttps() && request.url().port() == 443) {
            needPort = false;
        }
        
        return request.url().host() + (needPort ? ":" + request.url().port() : "");
    }
    
    private void assertEmpty(String paramValue) {
        if (StringUtils.isEmpty(paramValue)) {
            throw new InvalidParameterException("Lack arguments. ");
        }
    }
}
