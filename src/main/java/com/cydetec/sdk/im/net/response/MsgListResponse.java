package com.cydetec.sdk.im.net.response;

import java.util.List;

/**
 * A page of the message sync: the entries after the requested seq, the newest seq on the server
 * and the seq below which entries are history (not pushed as new).
 */
public class MsgListResponse extends BaseResponse<MsgListResponse.MsgListResult> {

    public static class MsgListResult {
        public List<MsgResult> list;
        public int latest_seq;
        public int max_history_seq;
    }
}
