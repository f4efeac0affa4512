package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.net.response.NotifyCallbackInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface UiControllerApi {
    @FormUrlEncoded
    @POST("ui/command/notify")
    Observable<BaseResponse<NotifyCallbackInfo>> uiCommandNotifyCallback(@Field("ui_model") String uiModel,
                                                                        @Field("ui_command") String uiCommand);
}
