/*
 * Hands out Retrofit proxies for FlutterApiService, keyed by a host name that RetrofitClient uses
 * to look up a shared Retrofit instance. Both public factories go through createService, which
 * reuses or creates that instance and, when a ProgressListener is given, builds a one-off copy
 * whose OkHttp client reports upload progress. The static retrofit field holds the instance from
 * the latest createService call.
 */
package com.ke.flutter.plugin.platc.network.impl;

import android.util.Log;

import com.cydetec.httpservice.RetrofitClient;
import com.cydetec.httpservice.common.CommonHttpService;
import com.cydetec.httpservice.common.HttpServiceHolder;
import com.cydetec.httpservice.config.SpecialRetrofitConfig;
import com.cydetec.httpservice.interceptor.UploadProgressInterceptor;
import com.cydetec.httpservice.interceptor.progress.ProgressListener;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ServiceWrapper {

  private static Retrofit retrofit;
  private static Retrofit.Builder retrofitBuilder;
  private static OkHttpClient.Builder httpClientBuilder;

  public static FlutterApiService createFlutterApiService(String callHost) {
    logger("flutter === createFlutterApiService start ===");
    return createService(FlutterApiService.class, callHost, null, null);
  }

  /**
   * Same as createFlutterApiService, but upload progress on calls made through the returned
   * service is reported to listener.
   */
  public static FlutterApiService createApiServiceWithListener(String callHost, ProgressListener listener) {
    logger("flutter === createFlutterApiService start ===");
    return createService(FlutterApiService.class, callHost, null, listener);
  }

  /**
   * If RetrofitClient already has a Retrofit for callHost, that instance is reused and config,
   * including baseUrl, is ignored. A progress listener is attached to a per-call copy of its client.
   */
  private static <S> S createService(final Class<S> serviceClass, String callHost, String baseUrl, final ProgressListener listener) {
    logger("flutter === createService start base url===" + baseUrl);
    SpecialRetrofitConfig config = new SpecialRetrofitConfig();
    config.baseUrl(baseUrl);
    retrofit = RetrofitClient.getRetrofit(callHost);
    if (retrofit == null) {
      // 创建retrofit
      retrofit = RetrofitClient.createRetrofit(callHost, config);
    }
    if (listener != null) {
      // The call factory is cast to OkHttpClient, so the registered Retrofit must use one;
      // newBuilder keeps its settings and adds the progress interceptor only to this copy.
      OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder()
          .addNetworkInterceptor(new UploadProgressInterceptor(listener)).build();
      return retrofit.newBuilder().client(client).build().create(serviceClass);
    }

    return retrofit.create(serviceClass);
  }

  private static CommonHttpService.InitResult getInitResult(String callHost) {
    // Prefers the host-specific holder entry and falls back to the general lookup when there is
    // none.
    CommonHttpService.InitResult httpService = HttpServiceHolder.getHttpServiceInHost(callHost);
    httpService = httpService == null ? HttpServiceHolder.getHttpService(callHost) : httpService;
    return httpService;
  }

  public static synchronized Retrofit getHttpService(String callHost, SpecialRetrofitConfig config) {
    Log.i("InitBkBaseService", "getHttpService, and networkObjectKey is: " + callHost);
    // Returns whatever RetrofitClient holds for callHost, which is null if nothing has been
    // created for it yet.
    return RetrofitClient.getRetrofit(callHost);
  }

  private static void logger(String message) {
    android.util.Log.d("ServiceWrapper", message);
  }

}
