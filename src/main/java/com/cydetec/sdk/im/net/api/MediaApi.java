package com.cydetec.sdk.im.net.api;

import com.cydetec.sdk.im.net.response.AudioUploadResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.CommonFileUploadInfo;
import com.cydetec.sdk.im.net.response.ImageUploadResponse;
import com.cydetec.sdk.im.net.response.VideoUploadResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * 多媒体文件上传
 */
public interface MediaApi {

    /**
     * 上传图片
     */
    @Multipart
    @POST("media/image/upload")
    Observable<ImageUploadResponse> uploadImage(@Part("conv_id") RequestBody convId, @Part MultipartBody.Part image);

    /**
     * 上传语音
     */
    @Multipart
    @POST("media/audio/upload")
    Observable<BaseResponse<AudioUploadResult>> uploadAudio(@Part("conv_id") RequestBody convId, @Part MultipartBody.Part audio);

    /**
     * 上传视频，body里有md5、缩略图和视频
     */
    @POST("media/video/upload")
    Observable<BaseResponse<VideoUploadResult>> uploadVideo(@Body RequestBody body);

    /**
     * 上传通用文件
     */
    @Multipart
    @POST("media/file/upload")
    Observable<BaseResponse<CommonFileUploadInfo>> uploadCommonFile(@Part MultipartBody.Part file);

    /**
     * 上传日志
     */
    @Multipart
    @POST("media/log/upload")
    Observable<BaseResponseInfo> uploadLog(@Part MultipartBody.Part log);
}
