package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.EmoticonBagList;
import com.cydetec.sdk.chatui.conv.net.response.EmotionList;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.net.response.BaseResponse;
import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

public interface EmotionApi {
    /** The user's own emoticons. */
    @GET("emoticon/list")
    Observable<BaseResponse<EmotionList>> queryEmotionList();

    /** The emoticons of one bag. */
    @GET("emoticon/list")
    Observable<BaseResponse<EmotionList>> queryEmotionList(@Query("bag_id") int bagId);

    @GET("emoticon/bag/list")
    Observable<BaseResponse<EmoticonBagList>> queryEmotionBagList(@Query("os_type") String osType);

    @FormUrlEncoded
    @POST("emoticon/collect")
    Observable<BaseResponse<GifEmoticonMsgBean>> collectEmotion(@Field("emoticon_id") int emoticonId);

    @FormUrlEncoded
    @POST("emoticon/delete")
    Observable<BaseResponse> deleteEmotion(@Field("emoticon_ids") String emoticonIds);

    @Multipart
    @POST("emoticon/upload")
    Observable<BaseResponse<GifEmoticonMsgBean>> uploadEmotion(@Part MultipartBody.Part file);
}
