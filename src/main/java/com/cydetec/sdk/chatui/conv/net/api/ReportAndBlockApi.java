package com.cydetec.sdk.chatui.conv.net.api;

import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface ReportAndBlockApi {
    @FormUrlEncoded
    @POST("user/block")
    Observable<BaseResponse<ChatFunctionItem>> blockUser(@Field("ucid") String ucid, @Field("op_type") int opType);

    @FormUrlEncoded
    @POST("conv/block/setting")
    Observable<BaseResponseInfo> blockSetting(@Field("conv_id") long convId, @Field("type") int type,
                                              @Field("other_reason") String otherReason,
                                              @Field("block_reason") String blockReason);

    @FormUrlEncoded
    @POST("user/report")
    Observable<BaseResponse<ChatFunctionInfo>> reportUser(@Field("ucid") String ucid, @Field("category") String category,
                                                         @Field("report_type") int reportType);
}
