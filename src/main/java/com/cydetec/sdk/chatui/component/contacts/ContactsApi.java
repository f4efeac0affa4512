package com.cydetec.sdk.chatui.component.contacts;

import com.cydetec.sdk.chatui.component.contacts.bean.ContactGroupListResult_V2;
import com.cydetec.sdk.chatui.component.contacts.bean.CreateContractGroupResult;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowMemberListResult;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowStatusResult;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowTagListResult;
import com.cydetec.sdk.chatui.component.contacts.bean.LableListResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 通讯录(分组、关注、标签)接口
 */
public interface ContactsApi {

    @GET("contacts/group/list/v2")
    Observable<BaseResponse<ContactGroupListResult_V2>> fetchContactGroupList_v2();

    @FormUrlEncoded
    @POST("contacts/group/create")
    Observable<BaseResponse<CreateContractGroupResult>> createContractGroup(@Field("group_name") String groupName);

    @FormUrlEncoded
    @POST("contacts/group/delete")
    Observable<BaseResponse> deleteContractGroup(@Field("group_id") String groupId);

    @FormUrlEncoded
    @POST("contacts/group/modify")
    Observable<BaseResponseInfo> modifyContractGroup(@Field("group_name") String groupName, @Field("group_id") String groupId);

    @FormUrlEncoded
    @POST("contacts/group/members/set")
    Observable<BaseResponse> setMemberToContractGroup(@Field("group_id") String groupId, @Field("ucids") String ucids);

    @FormUrlEncoded
    @POST("follow/set")
    Observable<BaseResponseInfo> setFollowing(@Field("ucid") String ucId, @Field("following") int following);

    @GET("follow/status")
    Observable<BaseResponse<FollowStatusResult>> searchFollowStatus(@Query("ucids") String ucIds);

    @GET("follow/tag/list")
    Observable<BaseResponse<FollowTagListResult>> fetchFollowTagList();

    @GET("follow/member/list")
    Observable<BaseResponse<FollowMemberListResult>> fetchFollowMemberList(@Query("tag_id") int tagId, @Query("offset") int offset, @Query("limit") int limit);

    @GET("contacts/label/list")
    Observable<BaseResponse<LableListResult>> fetchContactLabelList();

    @FormUrlEncoded
    @POST("contacts/label/add")
    Observable<BaseResponse> addContactLabel(@Field("label") String label, @Field("ucids") String ucIds, @Field("is_add") boolean isAdd);

    @FormUrlEncoded
    @POST("contacts/label/rename")
    Observable<BaseResponse> renameLabelName(@Field("old_label") String oldName, @Field("new_label") String newName, @Field("ucids") String ucIds);

    @FormUrlEncoded
    @POST("contacts/label/unbind")
    Observable<BaseResponse> labelUnbind(@Field("label") String labelId, @Field("ucids") String ucId);

    @FormUrlEncoded
    @POST("contacts/label/delete")
    Observable<BaseResponse> deleteLabel(@Field("label") String label);
}
