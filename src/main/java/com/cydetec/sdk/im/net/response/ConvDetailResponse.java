package com.cydetec.sdk.im.net.response;

/**
 * A conversation's details.
 */
public class ConvDetailResponse extends BaseResponse<ConvResult> {
}
