package com.cydetec.sdk.chatui.component.contacts;

import com.cydetec.sdk.chatui.component.contacts.bean.FollowMemberListResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

import rx.functions.Func1;

/**
 * 关注成员分页结果取出成员列表，失败或空页为 null
 */
public class FollowMemberListFunc implements Func1<BaseResponse<FollowMemberListResult>, List<ShortUserInfo>> {
    @Override
    public List<ShortUserInfo> call(BaseResponse<FollowMemberListResult> response) {
        if (response == null || response.errno != 0 || response.data == null) {
            return null;
        }
        return response.data.list;
    }
}
