/*
 * Converts a message history response into Msg rows, sets each one's hidden state for the user
 * given at construction, reverses their order, stores them and returns them. A null response,
 * nonzero errno, null data or an empty list is logged and gives null, so an empty page and an
 * error return the same value.
 */
package com.cydetec.sdk.im.function;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ConvMsgRecordResponse;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.MsgUtils;

import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

public class ConvMsgRecordFunc implements Func1<ConvMsgRecordResponse, List<Msg>> {
    /**
     * User id passed to the hidden-state check for each fetched message.
     */
    private String mUserId;

    private static final String TAG = ConvMsgRecordFunc.class.getSimpleName();

    public ConvMsgRecordFunc(String userId) {
        mUserId = userId;
    }

    @Override
    public List<Msg> call(ConvMsgRecordResponse convMsgRecordResponse) {
        if (convMsgRecordResponse != null && convMsgRecordResponse.errno == 0 && convMsgRecordResponse.data != null && !CollectionUtils.isEmpty(convMsgRecordResponse.data.list)) {
            List<Msg> msgs = MsgUtils.convertMsgList(convMsgRecordResponse.data.list);
            for (Msg msg : msgs) {
                // updates the hidden state of group conversation messages for this user
                MsgUtils.isGroupConvMsgHidden(msg, mUserId);
            }
            // The reversal is in place and happens before the insert, so the stored and returned
            // orders match; a response listing c, b, a yields a, b, c.
            Collections.reverse(msgs);
            DBManager.getInstance().getMsgDaoHelper().insertMsgsList(msgs);
            return msgs;
        } else {
            Logg.i(TAG, "fetchConvMsgRecord failed,convMsgRecordResponse = " + JsonTools.toJson(convMsgRecordResponse));
            return null;
        }
    }
}
