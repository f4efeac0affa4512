package com.cydetec.sdk.im.net.response;

/**
 * Answer to an uploaded image.
 */
public class ImageUploadResponse extends BaseResponse<UserSendImageBean> {
}
