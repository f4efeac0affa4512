package com.cydetec.sdk.im.function;

import com.cydetec.sdk.im.net.response.ConvMemberListResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

import rx.functions.Func1;

/**
 * The members of one page of a member list; a failed answer gives null.
 */
public class ConvMemberListFunc implements Func1<ConvMemberListResponse, List<ShortUserInfo>> {

    @Override
    public List<ShortUserInfo> call(ConvMemberListResponse response) {
        if (response == null || response.errno != 0 || response.data == null) {
            return null;
        }
        return response.data.list;
    }
}
