/*
 * Adds a signed authorization header to outgoing OkHttp requests for hosts under two fixed domain
 * suffixes. intercept passes other hosts and image requests through unchanged. When
 * SecManager.mParams is set, it adds device, channel, app, hardware and system headers and records
 * their names as signed headers. It then signs through SignFacade with one retry, sets or removes
 * the authorization header, logs diagnostics collected in a map, and forwards the request whether
 * or not signing succeeded.
 */
package com.ke.infrastructure.app.signature.addon;

import android.text.TextUtils;

import com.ke.infrastructure.app.signature.Credential;
import com.ke.infrastructure.app.signature.SignFacade;
import com.ke.infrastructure.app.signature.util.AppUtils;
import com.ke.infrastructure.app.signature.util.HttpUtils;
import com.ke.infrastructure.app.signature.util.SignResult;
import com.ke.securitylib.SecManager;
import com.cydetec.common.utils.kelog.KeLogPrintUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang.StringUtils;

/**
 * OkHttp3拦截器，增加认证授权机制
 */
public class OkHttpSignInterceptor implements Interceptor {

    // 授权信息头部
    private static final String AUTHORIZATION_HEADER = "WLL-KGSA";
    
    /**
     * May be null after construction. intercept fills it from SecManager.mParams on first use and
     * keeps it for later requests.
     */
    private Credential credential;
    
    /**
     * Shared by every request this instance intercepts: when set, all of them are signed with the
     * same timestamp and nonce.
     */
    private Long timestamp;
    
    private String nounce;
    
    @Deprecated
    public OkHttpSignInterceptor(Credential credential) {
        this.credential = credential;
    }

    public OkHttpSignInterceptor() {
        if(SecManager.mParams!=null){
            credential = SecManager.mParams.getCredential();

        }
    }
    
    public OkHttpSignInterceptor setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }
    
    public OkHttpSignInterceptor setNounce(String nounce) {
        this.nounce = nounce;
        return this;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // Raw map of diagnostic entries. It is only logged at the end and is not added to the
        // request.
        Map map = new HashMap<>();
        String host = request.url().host();
        // Matching is by suffix with a leading dot, so a host equal to the bare domain, with no
        // subdomain, is not signed.
        if (!(host.endsWith(".cydetec.com") || host.endsWith(".ke.com"))){
            //非指定域名不处理
            return chain.proceed(request);
        }

        String contenType = request.header("Content-Type");
        if (StringUtils.isNotEmpty(contenType) && contenType.contains("image/")){
            //不处理图片之类的请求
            return chain.proceed(request);
        }
        String path = request.url().encodedPath();
        // Images are detected both from the Content-Type and from the file extension of the path,
        // so an image URL is skipped even when it has no content type.
        if (path.endsWith(".gif") || path.endsWith(".webp") || path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".svg")){
            return chain.proceed(request);
        }
        // 签名头信息
        Set<String> signedHeaders = new HashSet<>(10);
        try {

            if(SecManager.mParams!=null){
                SecManager.SecParams secParams = SecManager.mParams;
                Request.Builder newBuilder = request.newBuilder();
                String deviceId = HttpUtils.checkHeaderValue(secParams.getDeviceID()) ?  secParams.getDeviceID() : "";
                String duid = HttpUtils.checkHeaderValue(secParams.getDuID()) ?  secParams.getDuID() : "";
                String keId = HttpUtils.checkHeaderValue(secParams.getKeID()) ?  secParams.getKeID() : "";
                // Joins the three ids with semicolons, with each one that fails the header check
                // replaced by an empty string. For example, ids "d1", an invalid one and "k" give
                // "d1;;k".
                String deviceIdStr = String.format("%1$s;%2$s;%3$s",deviceId,duid,keId);
                if (!TextUtils.isEmpty(deviceIdStr) && HttpUtils.checkHeaderValue(deviceIdStr)){
                    newBuilder.removeHeader("Device-id-s");
                    newBuilder.addHeader("Device-id-s", deviceIdStr);
                    signedHeaders.add("Device-id-s");
                }

                String channel = secParams.getChannel();
                // Unlike the other headers, Channel-s is always replaced and always signed. It
                // falls back to "default" when the channel is empty or fails the header check.
                newBuilder.removeHeader("Channel-s");
                if (!TextUtils.isEmpty(channel) && HttpUtils.checkHeaderValue(channel)){
                    newBuilder.addHeader("Channel-s",channel);
                }else {
                    newBuilder.addHeader("Channel-s","default");
                }
                signedHeaders.add("Channel-s");

                String appInfo = AppUtils.getAppInfo(SecManager.mContext,secParams.getAppName());
                if (!TextUtils.isEmpty(appInfo) && HttpUtils.checkHeaderValue(appInfo)){
                    newBuilder.removeHeader("AppInfo-s");
                    newBuilder.addHeader("AppInfo-s",appInfo);
                    signedHeaders.add("AppInfo-s");
                }
                String hardWareInfo = AppUtils.getHardwareInfo();
                if (!TextUtils.isEmpty(hardWareInfo) && HttpUtils.checkHeaderValue(hardWareInfo)){
                    newBuilder.removeHeader("Hardware-s");
                    newBuilder.addHeader("Hardware-s",hardWareInfo);
                    signedHeaders.add("Hardware-s");
                }

                String sysInfo = AppUtils.getSystemInfo();
                if (!TextUtils.isEmpty(sysInfo) && HttpUtils.checkHeaderValue(sysInfo)){
                    newBuilder.removeHeader("SystemInfo-s");
                    newBuilder.addHeader("SystemInfo-s",sysInfo);
                    signedHeaders.add("SystemInfo-s");
                }
                // The rebuilt request replaces the original only here, so if anything above
                // throws, the original request is signed unchanged.
                request = newBuilder.build();
                // User-Agent is signed only on this path. OkHttpRequestBuilder supplies a default
                // value when the header is absent.
                signedHeaders.add("User-Agent");
            }
        } catch (Throwable e) {
            // Clearing the set keeps headers that never reached the request out of the signature.
            // The failure is recorded in the diagnostics.
            signedHeaders.clear();
            map.put("url",request.url().toString());
            map.put("s-reason",e.getMessage());
        }
        // 授权信息头
        OkHttpRequestBuilder requestBuilder = new OkHttpRequestBuilder(request)
                .setSignedHeaders(signedHeaders)
                .setNonce(nounce)
                .setTimestamp(timestamp);
        if (credential == null && SecManager.mParams != null){
            credential = SecManager.mParams.getCredential();
        }

        map.put("signmd5",SecManager.getCertificateMD5Digest());

        SignResult signResult = SignFacade.signV1(credential,requestBuilder);

        if (!signResult.isSatisfy()){
            map.put("url",request.url().toString());
            map.put("f-code",signResult.getCode());
            map.put("f-sign-reason",signResult.getReason());
            // Retries once with the same builder, whose build creates a new sign request each
            // time. The first failure's code and reason stay in the map.
            signResult = SignFacade.signV1(credential,requestBuilder);
        }

        if (!signResult.isSatisfy()){
            // Removing the header ensures that no authorization value already on the request is
            // sent along with an unsigned request.
            request = request.newBuilder()
                    .removeHeader(AUTHORIZATION_HEADER)
                    .build();
            map.put("s-code",signResult.getCode());
            map.put("s-sign-reason",signResult.getReason());
        }else {
            String authorization = signResult.toAuthorizationHeader();
            
            // 设置头部
            request = request.newBuilder()
                    .removeHeader(AUTHORIZATION_HEADER)
                    .addHeader(AUTHORIZATION_HEADER, authorization)
                    .build();
        }

        try {
            if (signResult.getSign() != null && signResult.getSign().getKeyLogs() != null){
                String[] keys = signResult.getSign().getKeyLogs();
                for(int i=0;i<keys.length;i++){
                    // Each element of the algorithm output is logged under keyLogs0, keyLogs1 and
                    // so on.
                    map.put("keyLogs"+i,keys[i]);
                }
            }
            map.put("headers",request.headers().toString());
            // Any error thrown while logging is caught and ignored, so the diagnostics cannot stop
            // the request.
            KeLogPrintUtils.keLogPrint(1,3,"网络验签辅助日志","网络验签辅助日志",map);
        }catch (Throwable e){}
        return chain.proceed(request);

    }
}
