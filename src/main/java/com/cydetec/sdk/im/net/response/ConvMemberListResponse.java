package com.cydetec.sdk.im.net.response;

/**
 * A page of a conversation's members.
 */
public class ConvMemberListResponse extends BaseResponse<ConvMemberListResult> {
}
