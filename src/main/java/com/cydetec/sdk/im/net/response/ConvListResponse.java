package com.cydetec.sdk.im.net.response;

/**
 * A page of the user's conversations.
 */
public class ConvListResponse extends BaseResponse<ConvListResult> {
}
