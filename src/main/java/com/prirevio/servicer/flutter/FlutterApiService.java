/*
 * Declares the Retrofit endpoints behind the Flutter network bridge: a GET with a query map, a
 * form POST, a JSON POST and two multipart uploads. Each returns an HttpCall wrapping a Gson
 * JsonObject.
 */
package com.prirevio.servicer.flutter;

import com.google.gson.JsonObject;
import com.cydetec.httpservice.adapter.callAdapter.HttpCall;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface FlutterApiService {

    @GET
    HttpCall<JsonObject> get(@Url String url, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST
    HttpCall<JsonObject> postForm(@Url String url, @FieldMap Map<String, Object> params);

    /// 通用json post请求
    @Headers("Content-Type: application/json")
    @POST
    HttpCall<JsonObject> postJson(@Url String url, @Body RequestBody body);

    /// 上传图片
    @Multipart
    @POST("unit/upload/image")
    HttpCall<JsonObject> postImage(@Part MultipartBody.Part index, @Part List<MultipartBody.Part> picList);

    /*
     * 上传图片的操作
     * */
    @Multipart
    @POST
    HttpCall<JsonObject> uploadNoteImage(@Url String url,
                                         @Part MultipartBody.Part image);
}
