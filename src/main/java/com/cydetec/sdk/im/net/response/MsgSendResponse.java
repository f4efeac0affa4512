package com.cydetec.sdk.im.net.response;

/**
 * Answer to a sent message.
 */
public class MsgSendResponse extends BaseResponse<MsgSendResult> {
}
