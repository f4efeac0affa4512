package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * A page of a conversation's history, newest first.
 */
public class ConvMsgRecordResponse extends BaseResponse<ConvMsgRecordResponse.ConvMsgRecordResult> {

    public static class ConvMsgRecordResult {
        public List<MsgResultInfo> list;
    }
}
