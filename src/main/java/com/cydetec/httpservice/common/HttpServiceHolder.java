package com.cydetec.httpservice.common;

import com.cydetec.httpservice.RetrofitClient;

import retrofit2.Retrofit;

/**
 * Finds the HTTP service RetrofitClient holds for a host, or its shared one.
 */
public final class HttpServiceHolder {

    /** The service made for this host; null if there is none. */
    public static CommonHttpService.InitResult getHttpServiceInHost(String host) {
        return wrap(RetrofitClient.getRetrofit(host));
    }

    /** The host's service, else the shared one; null before either exists. */
    public static CommonHttpService.InitResult getHttpService(String host) {
        Retrofit retrofit = RetrofitClient.getRetrofit(host);
        return wrap(retrofit != null ? retrofit : RetrofitClient.getRetrofit(""));
    }

    private static CommonHttpService.InitResult wrap(Retrofit retrofit) {
        return retrofit == null ? null : new CommonHttpService.InitResult(retrofit);
    }
}
