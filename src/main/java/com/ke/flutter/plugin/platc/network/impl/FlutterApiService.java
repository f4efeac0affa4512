package com.ke.flutter.plugin.platc.network.impl;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The raw requests of a Dart page: the path is the URL (absolute, or relative to the host's base
 * URL), the params its query, form fields or text parts.
 */
public interface FlutterApiService {

    @GET
    Call<JsonObject> get(@Url String url, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Call<JsonObject> post(@Url String url, @FieldMap Map<String, Object> params);

    @Multipart
    @POST
    Call<JsonObject> postMultiFile(@Url String url, @PartMap Map<String, RequestBody> params,
                                   @Part List<MultipartBody.Part> files);
}
