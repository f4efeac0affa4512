package com.cydetec.sdk.im.net.response;

/**
 * The user's config.
 */
public class UserConfigResponse extends BaseResponse<UserConfigInfo> {
}
