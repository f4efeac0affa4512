/*
 * Singleton manager for the login service. It caches Retrofit service proxies and signs requests
 * when an access key id is configured. It turns error codes in BaseResponse bodies into
 * ServerException. Its base URL comes from a locally stored override, or from the LoginUri
 * constants when no override is stored. Both the URL and the interceptors are read once, when the
 * instance and its OkHttp client are first built.
 */
package com.cydetec.sdk.uc.network.apis;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ke.infrastructure.app.signature.Credential;
import com.ke.infrastructure.app.signature.addon.OkHttpSignInterceptor;
import com.cydetec.sdk.uc.config.ConfigManagerImp;
import com.cydetec.sdk.uc.network.base.BaseNetWorkManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ServerException;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.util.ContextHolder;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;

public class LoginNetWrokManager extends BaseNetWorkManager {
    private static volatile LoginNetWrokManager sInstance;
    private HashMap<String, Object> mServiceMap;

    private LoginNetWrokManager() {
        mServiceMap = new HashMap<>();
    }

    public static LoginNetWrokManager getInstance() {
        if (null == sInstance) {
            synchronized (LoginNetWrokManager.class) {
                if (null == sInstance) {
                    sInstance = new LoginNetWrokManager();
                }
            }
        }
        return sInstance;
    }

    public <T> T getService(Class<T> tClass) {
        // A cached proxy is reused. Otherwise a proxy is built from the Retrofit cached by the
        // base class and then stored, so each interface is created once per manager.
        T t = (T) mServiceMap.get(tClass.getName());
        if (null != t) {
            return t;
        }
        t = getRetrofit(tClass).create(tClass);
        mServiceMap.put(tClass.getName(), t);
        return t;
    }

    @Override
    protected <T> Function<T, T> getErrorHandler() {

        return new Function<T, T>() {
            @Override
            public T apply(T t) throws Exception {
                if (t instanceof BaseResponse) {
                    BaseResponse r = (BaseResponse) t;
                    // Zero means success, and the response passes through unchanged. Any other
                    // code is thrown as a ServerException, which RxJava delivers to onError. A
                    // null errorMsg becomes an empty string.
                    if (r.errorCode != 0) {
                        ServerException e = new ServerException();
                        e.errorCode = r.errorCode;
                        e.errorMsg = r.errorMsg != null ? r.errorMsg : "";
                        e.extData = r.extData;
                        e.riskCode = r.riskCode;
                        throw e;
                    }
                }
                return t;
            }
        };
    }

    @Override
    protected List<Interceptor> getInterceptors() {
        List<Interceptor> interceptorList = new ArrayList<>();
        LoginParam loginParam = ConfigManagerImp.getInstance().getInitParam();
        String accessKeyId = "";
        if (loginParam != null) {
            accessKeyId = loginParam.getAccessKeyId();
        }
        // With no access key id, no signing interceptor is added and requests are sent unsigned.
        if (!TextUtils.isEmpty(accessKeyId)) {
            interceptorList.add(new OkHttpSignInterceptor(new Credential(accessKeyId)));
        }
        return interceptorList;
    }

    @Override
    public String getTestUrl() {
        // A stored override URL wins in every environment. The constant is used only when the
        // override is null or empty.
        String url = getSpUrl();
        return !TextUtils.isEmpty(url) ? url : LoginUri.TEST_SERVER_BASEURL;
    }

    @Override
    public String getOnLineUrl() {
        String url = getSpUrl();
        return !TextUtils.isEmpty(url) ? url : LoginUri.ONLINE_SERVER_BASEURL;
    }

    @Override
    public String getPreViewUrl() {
        String url = getSpUrl();
        return !TextUtils.isEmpty(url) ? url : LoginUri.PREVIEW_SERVER_BASEURL;
    }

    public String getSpUrl() {
        // 读取本地配置的环境地址
        Context context = ContextHolder.getAppContext();
        // Before an app context exists this returns an empty string, so the getters above fall
        // back to their constants.
        if (context == null) {
            return "";
        }
        // The override is read from the private "config" preferences under choosed_ucsdk_env_url.
        // A trailing slash is added when missing, as Retrofit requires for a base URL, so a value
        // ending in "api" comes back ending in "api/".
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        if (sp != null) {
            String url = sp.getString("choosed_ucsdk_env_url", null);
            if (!TextUtils.isEmpty(url)) {
                if (!url.endsWith("/")) {
                    url += "/";
                }
            }
            return url;
        }
        return null;
    }
}
