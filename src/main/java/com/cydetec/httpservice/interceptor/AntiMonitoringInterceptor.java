/*
 * Interceptor that lets each request complete first and then, at most once per process, reads the
 * server certificate from the TLS handshake and, when Util.getWifiProxyInfo returns a non-empty
 * string, passes that proxy info with the certificate's subject, issuer and StringUtil.md5 of its
 * public key to the config's proxyInfo. The report state is a static flag shared by all instances,
 * so it is checked once without a lock and checked again inside one.
 */
package com.cydetec.httpservice.interceptor;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.cydetec.httpservice.config.preferenceconfig.AbAntiMonitoringPreferenceConfig;
import com.cydetec.httpservice.utils.StringUtil;
import com.cydetec.httpservice.utils.Util;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 抓包拦截器
 */
public class AntiMonitoringInterceptor implements Interceptor {

    /**
     * Set only after a report is sent, so requests keep being checked until a proxy is first seen;
     * volatile so the unlocked check in intercept sees the update made by other threads.
     */
    private static volatile boolean alreadyUpload = false;

    private AbAntiMonitoringPreferenceConfig config;

    public AntiMonitoringInterceptor(AbAntiMonitoringPreferenceConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (alreadyUpload) {
            return response;
        }
        try {
            // Plain HTTP responses have no handshake and are skipped; index 0 is the server's own
            // certificate.
            if (response.handshake() != null && response.handshake().peerCertificates().size() > 0) {
                Certificate certificate = response.handshake().peerCertificates().get(0);
                if (certificate instanceof X509Certificate) {
                    X509Certificate x509Certificate = (X509Certificate) certificate;
                    PublicKey publicKey = x509Certificate.getPublicKey();
                    String publicKeyStr = "";
                    if (publicKey != null) {
                        publicKeyStr = StringUtil.md5(publicKey.toString());
                    }
                    String subject = x509Certificate.getSubjectDN().getName();
                    String issuer = x509Certificate.getIssuerDN().getName();
                    String proxyInfo = Util.getWifiProxyInfo();
                    if (!TextUtils.isEmpty(proxyInfo)) {
                        // Second check under the class lock, so two threads that both passed the
                        // first check report only once.
                        synchronized (AntiMonitoringInterceptor.class) {
                            if (!alreadyUpload) {
                                proxyInfo(proxyInfo, publicKeyStr, subject, issuer);
                                alreadyUpload = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return response;
    }

    private void proxyInfo(String proxyInfo, String publicKeyStr, String subject, String issuer) {
        if (config != null) {
            JsonObject object = new JsonObject();
            object.addProperty("proxyInfo", proxyInfo);
            object.addProperty("publicKeyMD5", publicKeyStr);
            object.addProperty("subject", subject);
            object.addProperty("issuer", issuer);
            config.proxyInfo(object);
        }
    }
}
