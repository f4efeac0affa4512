package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.AudioUploadResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.MsgSendResponse;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * Message operations: history, sending, read state, withdraw, search and uploads.
 */
public interface IMsg {

    Subscription fetchConvMsgList(long convId, CallBackListener<List<Msg>> listener);

    Subscription fetchConvMsgList(long convId, int count, long startTime, CallBackListener<List<Msg>> listener);

    Subscription sendMsg(long convId, Msg msg, CallBackListener<Msg> listener);

    Subscription sendCommandMsg(long convId, long localMsgId, int msgType, String msgContent, String msgAttr,
                                CallBackListener<MsgSendResponse> listener);

    Subscription resendMsg(long convId, Msg msg, CallBackListener<Msg> listener);

    Subscription forwardMsg(long convId, Msg msg, CallBackListener<Msg> listener);

    Subscription markRead(long convId, CallBackListener<BaseResponseInfo> listener);

    Subscription batchMarkRead(List<ConvBean> convBeans, CallBackListener<BaseResponseInfo> listener);

    Subscription syncMsgUnreadCount(CallBackListener<Integer> listener);

    Subscription syncMsgUnreadCountByConvTypes(List<Integer> convTypes, CallBackListener<Integer> listener);

    Subscription syncMsgUnreadConvBeanList(CallBackListener<List<ConvBean>> listener);

    Subscription syncConvMsgUnreadCount(long convId, CallBackListener<Integer> listener);

    Subscription querySecondHandHouseCardMsg(long convId, String houseCode, long startTime, long endTime,
                                             CallBackListener<List<Msg>> listener);

    Subscription queryLocalConvMsgs(long convId, int msgType, CallBackListener<List<Msg>> listener);

    Subscription withdrawMsg(long convId, long msgId, CallBackListener<BaseResponseInfo> listener);

    Subscription searchMsgRecord(String keyword, CallBackListener<List<MsgRecordSearchBean>> listener);

    Subscription searchConvMsgRecord(long convId, String keyword, CallBackListener<MsgRecordSearchBean> listener);

    Subscription fetchUniversalCard(long convId, long msgId, String scheme, CallBackListener<UniversalCardBean> listener);

    Subscription uploadAudio(long convId, File audioFile, CallBackListener<BaseResponse<AudioUploadResult>> listener);

    Subscription updateLocalMsg(Msg msg, CallBackListener<Msg> listener);

    Observable<List<MsgRecordSearchBean>> searchMsgRecord(String keyword);
}
