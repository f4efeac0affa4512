/*
 * Pulls new messages from the server, or takes a pushed batch, and hands them on, all on one
 * background thread so that only one batch is handled at a time. Each request is turned into a
 * JSON string and put on the handler's queue. handleMessage parses it back and either runs a pull
 * loop or handles the pushed list directly. Both paths go through handleMsgResults, which stores
 * conversations, refreshes users and then calls processMsgs. processMsgs sends notice messages,
 * group messages and normal messages to their services and saves the last seq as the next starting
 * point. A failure while the network is up schedules a retry broadcast.
 */
package com.cydetec.sdk.im.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.MsgSyncBean;
import com.cydetec.sdk.im.bean.TriggerTypeAndRequestIdBean;
import com.cydetec.sdk.im.bean.msg.GroupConvLeaveMsgBean;
import com.cydetec.sdk.im.bean.notice.ConvDisbandedNoticeBean;
import com.cydetec.sdk.im.bean.notice.GroupConvLeaveNoticeBean;
import com.cydetec.sdk.im.bean.notice.GroupConvStickerNoticeBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.itf.NoticeMsgProcessingProxy;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.ConvResult;
import com.cydetec.sdk.im.net.response.MsgListResponse;
import com.cydetec.sdk.im.net.response.MsgResult;
import com.cydetec.sdk.im.net.response.MsgResultInfo;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.param.NoticeType;
import com.cydetec.sdk.im.util.MsgUtils;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * One instance is expected per signed-in user; the static entry points reach it through IMManager
 * rather than holding their own reference.
 */
public class MsgSyncService {

    private static final String TAG = "MsgSyncService";

    /**
     * Delay in milliseconds passed to the retry broadcast when handleMessage catches an exception
     * while the device is online.
     */
    private static final long MSG_SYNC_ERROR_RETRY_TIMEMILLIS = 3000;
    public static final String MSG_FROM_SYSTEM = "SYSTEM";

    private final Context mContext;
    private final HandlerThread mHandlerThread;
    private final MsgSyncHandler mMsgSyncHandler;
    /**
     * Used to leave the current user's own messages out of the duration reports, and passed to the
     * group and conversation services.
     */
    private final String mUserId;

    /**
     * The three processing services are created lazily on the handler thread the first time a
     * message needs them; quit() clears the references.
     */
    private ConvMsgProcessingService mConvMsgProcessingService;

    private GroupDynamicMsgProcessingService mGroupDynamicMsgProcessingService;
    private NoticeMsgProcessingService mNoticeMsgProcessingService;


    /**
     * The thread is a daemon named after TAG; the handler is bound to its looper, so every
     * handleMessage call runs on that one thread in queue order.
     */
    public MsgSyncService(Context context, String userId) {
        this.mContext = context;
        this.mUserId = userId;
        this.mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.setDaemon(true);
        mHandlerThread.start();
        this.mMsgSyncHandler = new MsgSyncHandler(mHandlerThread.getLooper());
    }

    public static void startMsgSyncService(String triggerType) {
        startMsgSyncService(triggerType, null, null);
    }

    public static void startMsgSyncService(String triggerType, String requestId) {
        startMsgSyncService(triggerType, requestId, null);
    }

    /**
     * If IMManager has no sync service, the request is only logged and then dropped; there is no
     * queueing or retry here.
     */
    public static void startMsgSyncService(String triggerType, String requestId, List<MsgResult> msgResultList) {
        MsgSyncService msgSyncService = IMManager.getInstance().getMsgSyncService();
        if (null == msgSyncService) {
            Logg.e(TAG, "startMsgSyncService error,msgSyncService is null");
            return;
        }
        Logg.i(TAG, "startMsgSyncService");
        msgSyncService.startSyncMsg(triggerType, requestId, msgResultList);
    }


    public void startSyncMsg(String triggerType, String requestId, List<MsgResult> msgResultList) {
        // Pending requests are dropped before queuing a new plain sync, so a burst of triggers
        // collapses into one sync; each sync starts from the stored seq anyway, so no range is
        // skipped. Pushed batches never drop pending requests.
        if (CollectionUtil.isEmpty(msgResultList)) {
            // This clears every queued message, including pushed batches that are still waiting,
            // not just earlier plain syncs.
            mMsgSyncHandler.removeCallbacksAndMessages(null);
        }
        Message message = Message.obtain();
        TriggerTypeAndRequestIdBean bean = new TriggerTypeAndRequestIdBean(triggerType, requestId, msgResultList);
        // The bean travels as a JSON string and handleMessage parses it back, so its fields must
        // survive a round trip through JsonTools.
        message.obj = JsonTools.toJson(bean);
        mMsgSyncHandler.sendMessage(message);
    }

    // 在单独的线程上依次处理消息同步请求
    private class MsgSyncHandler extends Handler {

        public MsgSyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // The stored seq is read for each request, so a sync queued behind another one
                // starts from wherever the earlier one left off.
                int lastestSeq = UserConfigSP.getInstance(mContext).getLastestSeq();
                TriggerTypeAndRequestIdBean bean = JsonTools.fromJson(String.valueOf(msg.obj), TriggerTypeAndRequestIdBean.class);
                if (CollectionUtil.isEmpty(bean.msgResultList)) {
                    syncMsg(lastestSeq, bean.triggerType, bean.xRequestId);
                    // The poll broadcast is only sent after a plain pull, and only when IMService
                    // polling is switched on.
                    final boolean needStartPullService = IMService.isOpenPoll;
                    if (needStartPullService) {
                        //发送轮询消息的广播
                        IMService.sendPollMsgBroadcastReceiver(mContext);
                    }
                } else {
                    // The last item's seq is used as both the latest seq and the history seq. For
                    // seqs 10, 11, 12 this gives needPush false for 10 and 11 and true for 12,
                    // hasMoreInfo false, and a stored seq of 12.
                    final MsgResult lastMsgResult = bean.msgResultList.get(bean.msgResultList.size() - 1);
                    handleMsgResults(bean.msgResultList, bean.triggerType, false, false, lastMsgResult.seq, lastMsgResult.seq);
                }
            } catch (Exception e) {
                // Any exception lands here, whether it comes from parsing, the blocking network
                // call or the database. When offline the request is dropped and no retry is
                // scheduled.
                if (!NetworkUtil.isConnected(mContext)) {
                    //没有网络的情况下，不需要重试
                    return;
                }
                Logg.e(TAG, "msg sync error", e);
                IMService.sendSyncMsgBroadcastReceiver(mContext, MSG_SYNC_ERROR_RETRY_TIMEMILLIS);
            }
        }

        /**
         * Keeps calling the server until a response is null, has a non-zero errno, has no data or
         * has an empty list. The local seq moves to the last seq of each batch, so every round
         * asks for what comes after the previous one.
         */
        private void syncMsg(int lastestSeq, String triggerType, String requestId) {
            boolean hasMoreInfo;
            do {
                Logg.i(TAG, "syncMsg start");
                // Reverse sync is used only while unread tracking is on and no seq has been stored
                // yet. After the first batch moves lastestSeq past zero, the later rounds use the
                // normal sync call.
                final boolean isRevSync = UserConfigSP.getInstance(mContext).isUnreadOpen() && lastestSeq == 0;
                MsgListResponse response = null;
                if (isRevSync) {
                    response = IMNetManager.getInstance().getMsgApi().revSyncMsg(-1, lastestSeq, triggerType, 1, requestId).toBlocking().single();
                } else {
                    // toBlocking().single() blocks this thread until the call finishes, and an
                    // error from it reaches handleMessage's catch.
                    response = IMNetManager.getInstance().getMsgApi().syncMsg(lastestSeq, triggerType, 1, requestId).toBlocking().single();
                }
                Logg.i(TAG, "syncMsg end,response:" + JsonTools.toJson(response));
                hasMoreInfo = response != null && response.errno == 0 && response.data != null
                        && CollectionUtil.isNotEmpty(response.data.list);
                if (hasMoreInfo) {
                    lastestSeq = handleMsgResults(response.data.list, triggerType, hasMoreInfo, isRevSync, response.data.latest_seq, response.data.max_history_seq);
                }
            } while (hasMoreInfo);
        }


        /**
         * 处理同步下来的消息-》消息分发
         *
         * @return 最后一条消息的seq
         */
        private int handleMsgResults(List<MsgResult> list, String triggerType, boolean hasMoreInfo, boolean isRevSync, int latestSeq, int maxHisSeq) {
            final int size = list.size();
            Logg.i(TAG, "syncMsg,size = " + size);
            final MsgResult lastMsgResult = list.get(list.size() - 1);
            final int lastMsgSeq = lastMsgResult.seq;
            //消息同步耗时上报
            long currentCalibrationTime = IMManager.getInstance().getLocalCalibrationTime();
            // Reports one duration event for each message sent by someone else, as calibrated
            // local time minus send time. For example, 5000 minus 4200 reports 800.
            for (int i = size - 1; i >= 0; i--) {
                MsgResult result = list.get(i);
                MsgResultInfo msg = result.msg;
                if (null == msg) {
                    continue;
                }
                if (TextUtils.equals(msg.from_ucid, mUserId)) {
                    continue;
                }
                long consumeTime = currentCalibrationTime - msg.send_time;
                IMManager.getInstance().onMsgSyncDurationEvent(msg.from_ucid, msg.send_time, consumeTime, msg.conv_id, msg.conv_type, msg.msg_id, triggerType);
            }
            Logg.i(TAG, "server lastMsgSeq=" + lastMsgSeq);
            //判断服务器端最后一条消息的seq，与最后的消息列表中最后一条消息seq是否一致，如果不一致，则需要继续拉取后续消息
            hasMoreInfo = lastMsgSeq < latestSeq && hasMoreInfo;
            // 构建消息和会话列表
            List<MsgResultInfo> msgResultInfoList = new ArrayList<>(list.size());
            List<Conv> convList = new ArrayList<>();
            HashSet<String> ucIds = new HashSet<>();
            int maxHistorySeq = maxHisSeq;
            Logg.i(TAG, "max_history_seq=" + maxHistorySeq);

            boolean hasGroupConv = false;
            for (MsgResult result : list) {
                MsgResultInfo msg = result.msg;
                if (null != msg) {
                    if (isRevSync) {
                        //开启未读消息
                        msg.msg_unread_delta = 0;
                    }
                    msgResultInfoList.add(msg);
                    // A message should be pushed only when a history seq is known and its seq has
                    // reached it. With a history seq of 100, seq 99 gives false and seq 100 gives
                    // true; a history seq of 0 always gives false.
                    final boolean needPush = (maxHistorySeq == 0 || result.seq < maxHistorySeq) ? false : true;
                    msg.needPush = needPush;
                }
                ConvResult convResult = result.conv;
                if (null != convResult) {
                    Conv conv = convResult.buildConv();
                    // improveConvInfo may add user ids to ucIds, which are refreshed in one call
                    // further down.
                    IMManager.getInstance().getConvImpl().improveConvInfo(convResult, conv, ucIds);
                    final int convType = conv.getConvType();
                    // A conversation type of 3 in the batch also triggers an account config sync
                    // after the insert.
                    if (3 == convType) {
                        hasGroupConv = true;
                    }
                    convList.add(conv);
                }
            }


            // 插入Conv
            if (CollectionUtil.isNotEmpty(convList)) {
                // Conversations are inserted before processMsgs runs, so updateConv can find them
                // in the database and does not fetch them again.
                DBManager.getInstance().getConvDaoHelper().insertConvList(convList);
                //同步convConfigList
                IMManager.getInstance().getConvImpl().syncConvConfigList();

                if (hasGroupConv) {
                    IMManager.getInstance().getConvImpl().syncAccountConfigInfo();
                }
            }
            // 更新ucIds
            if (CollectionUtil.isNotEmpty(ucIds)) {
                IMManager.getInstance().getUserImpl().updateUsers(ucIds);
            }
            processMsgs(lastMsgSeq, hasMoreInfo, msgResultInfoList);
            return lastMsgSeq;
        }


        /**
         * If conversion leaves no messages, this returns before the seq is saved, so the stored
         * seq does not move for that batch.
         */
        private void processMsgs(int lastMsgSeq, boolean hasMoreInfo, List<MsgResultInfo> msgResultInfoList) {
            final List<Msg> msgList = MsgUtils.convertMsgList(msgResultInfoList);
            if (CollectionUtil.isEmpty(msgList)) {
                return;
            }

            final List<Msg> msgsList = new ArrayList<>();
            final SortedSet<Long> needUpdateConvIds = new TreeSet<>();
            for (Msg msg : msgList) {
                //表情分组通知
                boolean isChatSticker = msg.getMsgType() == NoticeType.NOTICE_GROUP_CHAT_STICKER_MESSAGE;
                // A notice that converts into a group-leave message continues as a group message.
                // Any other notice goes only to the notice service and is neither stored nor
                // counted for conversation updates.
                if (isNoticeMsg(msg)) {
                    Msg sdkRawMsg = conversionGroupConvLeaveMsg(msg);
                    if (null == sdkRawMsg) {
                        if (null == mNoticeMsgProcessingService) {
                            mNoticeMsgProcessingService = new NoticeMsgProcessingService();
                        }
                        mNoticeMsgProcessingService.handleNoticeMsg(msg);
                        continue;
                    } else {
                        msg = sdkRawMsg;
                    }
                }
                if (isGroupConvMsg(msg)) {
                    if (null == mGroupDynamicMsgProcessingService) {
                        mGroupDynamicMsgProcessingService = new GroupDynamicMsgProcessingService(mUserId);
                    }
                    mGroupDynamicMsgProcessingService.handleGroupMsg(msg);
                    //非表情分组的隐藏群消息不加入消息表
                    if (!isChatSticker && MsgUtils.isGroupConvMsgHidden(msg, mUserId)) {
                        continue;
                    }
                }

                msgsList.add(msg);
                needUpdateConvIds.add(msg.getConvId());
            }
            //存储消息
            DBManager.getInstance().getMsgDaoHelper().insertMsgsList(msgsList);
            UserConfigSP.getInstance(mContext).setLastestSeq(lastMsgSeq);
            updateConv(needUpdateConvIds);
            if (CollectionUtil.isNotEmpty(msgsList)) {
                if (null == mConvMsgProcessingService) {
                    mConvMsgProcessingService = new ConvMsgProcessingService(mUserId);
                }
                // The service gets only the stored messages, together with the flag that says
                // whether the server still has more.
                mConvMsgProcessingService.startConvMsgProcessingService(new MsgSyncBean(msgsList, hasMoreInfo));
            }
        }


        /**
         * Shows any stored conversation that was hidden, by setting its display type to 0. Ids
         * that are not in the database are fetched together in one batch, in ascending order.
         */
        private void updateConv(SortedSet<Long> updateConvIds) {
            if (CollectionUtil.isEmpty(updateConvIds)) {
                return;
            }
            final LongSparseArray<Conv> convArray = getConvArray(updateConvIds);
            final SortedSet<Long> notFindConv = new TreeSet<>();
            for (Long updateConvId : updateConvIds) {
                Conv conv = convArray.get(updateConvId);
                if (null != conv) {
                    if (1 == conv.getHidden()) {
                        DBManager.getInstance().getConvDaoHelper().updateConvDisplayType(conv, 0);
                    }
                } else {
                    notFindConv.add(updateConvId);
                }
            }
            if (!notFindConv.isEmpty()) {
                IMManager.getInstance().getConvImpl().syncConvDetail(new ArrayList<Long>(notFindConv));
            }
        }

        /**
         * Loads all the ids in one query; an id with no stored row is simply missing from the
         * array.
         */
        private LongSparseArray<Conv> getConvArray(SortedSet<Long> convIds) {
            final LongSparseArray<Conv> convArray = new LongSparseArray<>();
            final List<Conv> convList = DBManager.getInstance().getConvDaoHelper().getConvList(new ArrayList<>(convIds));
            if (CollectionUtil.isNotEmpty(convList)) {
                for (Conv conv : convList) {
                    convArray.put(conv.getConvId(), conv);
                }
            }
            return convArray;
        }

        /**
         * 将群聊离开、会话解散、表情分组通知转换为一条SDK_Group_Leave(163)类型的消息
         *
         * @param msg 通知消息
         */
        private Msg conversionGroupConvLeaveMsg(Msg msg) {
            final String userID = UserConfigSP.getInstance(mContext).getUserID();
            if (StringUtil.isBlanks(userID)) {
                return null;
            }
            Msg sdkRawMsg = null;
            if (msg.getMsgType() == NoticeType.NOTICE_GROUP_CONV_LEAVE) {
                GroupConvLeaveNoticeBean leaveNoticeBean = JsonTools.fromJson(msg.getMsgContent(), GroupConvLeaveNoticeBean.class);
                if (null == leaveNoticeBean) {
                    return null;
                }
                if (CollectionUtil.isEmpty(leaveNoticeBean.delMembers)) {
                    return null;
                }
                // A leave carried out by the current user makes no message; an empty
                // removed-member list makes none either.
                if (TextUtils.equals(leaveNoticeBean.operator, userID)) {
                    //自己不产生该消息
                    return null;
                }
                final long sendTime = msg.getSendTime();
                GroupConvLeaveMsgBean bean = new GroupConvLeaveMsgBean();
                bean.operator = leaveNoticeBean.operator;
                bean.delMembers = leaveNoticeBean.delMembers;
                bean.desc = leaveNoticeBean.desc;
                bean.conv_title = leaveNoticeBean.conv_title;
                final String leaveGroupMsgContent = JsonTools.toJson(bean);
                // The operator becomes the sender, and the hidden flag and the other fields are
                // copied from the notice.
                sdkRawMsg = new Msg(MsgUtils.buildMsgUniqueId(leaveNoticeBean.convId, sendTime), sendTime, 0L, leaveNoticeBean.convId, msg.getSendTime(),
                        leaveGroupMsgContent, leaveNoticeBean.operator, MsgItemType.MESSAGE_GROUP_CONV_LEAVE, msg.getReceiptTime(), msg.getFilePath(), msg.getMarkReadedTime()
                        , msg.getStatus(), msg.getHidden(), msg.getMsgAttr(), leaveNoticeBean.desc, null);
            } else if (msg.getMsgType() == NoticeType.NOTICE_CONV_DISBANDED) {
                ConvDisbandedNoticeBean disbandedNoticeBean = null;
                try {
                    disbandedNoticeBean = JsonTools.fromJson(msg.getMsgContent(), ConvDisbandedNoticeBean.class);
                } catch (Exception e) {
                    Logg.e(TAG, "conversionGroupConvLeaveMsg NOTICE_CONV_DISBANDED exception = ", e);
                }
                if (null == disbandedNoticeBean) {
                    return null;
                }
                // Only conversations of type 2 get a message when disbanded. The member list comes
                // from the local database, so a conversation with no stored members makes none.
                if (disbandedNoticeBean.convType != 2) {
                    return null;
                }
                List<ConvMember> convMemberList = DBManager.getInstance().getConvMemberDaoHelper().getMemberListByConvId(disbandedNoticeBean.convId);
                if (CollectionUtil.isEmpty(convMemberList)) {
                    return null;
                }
                List<String> leaveMemberList = new ArrayList<>(convMemberList.size());
                for (ConvMember convMember : convMemberList) {
                    leaveMemberList.add(convMember.getUcId());
                }
                final long sendTime = msg.getSendTime();
                GroupConvLeaveMsgBean bean = new GroupConvLeaveMsgBean();
                bean.operator = disbandedNoticeBean.operator;
                bean.delMembers = leaveMemberList;
                bean.desc = disbandedNoticeBean.desc;
                final String leaveGroupMsgContent = JsonTools.toJson(bean);
                // The sender is the current user and the message is never hidden.
                sdkRawMsg = new Msg(MsgUtils.buildMsgUniqueId(disbandedNoticeBean.convId, sendTime), sendTime, 0L, disbandedNoticeBean.convId, msg.getSendTime(),
                        leaveGroupMsgContent, userID, MsgItemType.MESSAGE_GROUP_CONV_LEAVE, msg.getReceiptTime(), msg.getFilePath(), msg.getMarkReadedTime()
                        , msg.getStatus(), 0, msg.getMsgAttr(), disbandedNoticeBean.desc, null);
            } else if (msg.getMsgType() == NoticeType.NOTICE_GROUP_CHAT_STICKER_MESSAGE) {
                //表情分组被推荐，给文本推荐
                GroupConvStickerNoticeBean stickerNoticeBean = null;
                try {
                    stickerNoticeBean = JsonTools.fromJson(msg.getMsgContent(), GroupConvStickerNoticeBean.class);
                } catch (Exception e) {
                    Logg.e(TAG, "conversionGroupConvLeaveMsg NOTICE_CONV_DISBANDED exception = ", e);
                }
                if (null == stickerNoticeBean) {
                    return null;
                }
                final long sendTime = msg.getSendTime();
                GroupConvLeaveMsgBean bean = new GroupConvLeaveMsgBean();
                // Only the description is carried over; the original type is kept on the message
                // so it can be told apart later.
                bean.desc = stickerNoticeBean.desc;
                final String leaveGroupMsgContent = JsonTools.toJson(bean);
                sdkRawMsg = new Msg(MsgUtils.buildMsgUniqueId(stickerNoticeBean.convId, sendTime), sendTime, 0L, stickerNoticeBean.convId, msg.getSendTime(),
                        leaveGroupMsgContent, userID, MsgItemType.MESSAGE_GROUP_CONV_LEAVE, msg.getReceiptTime(), msg.getFilePath(), msg.getMarkReadedTime()
                        , msg.getStatus(), 0, msg.getMsgAttr(), stickerNoticeBean.desc, null);
                sdkRawMsg.setOriginMsgType(msg.getMsgType());
            }
            return sdkRawMsg;
        }


        /**
         * The built-in types are checked first; after that, a proxy registered with IMManager can
         * mark more types as notices. With no proxy, only the built-in types count.
         */
        private boolean isNoticeMsg(Msg msg) {
            if (isInnerNoticeMsg(msg)) {
                return true;
            }
            NoticeMsgProcessingProxy noticeMessageProcessingTransferStation = IMManager.getInstance().getNoticeMsgProcessingProxy();
            if (null == noticeMessageProcessingTransferStation) {
                return false;
            }
            return noticeMessageProcessingTransferStation.isNoticeMsg(msg);
        }

        private boolean isInnerNoticeMsg(Msg msg) {
            final int msgType = msg.getMsgType();
            switch (msgType) {
                case NoticeType.NOTICE_GROUP_CONV_LEAVE:
                case NoticeType.NOTICE_DISTURB_SETTING:
                case NoticeType.NOTICE_UPDATE_AVATAR:
                case NoticeType.NOTICE_TRANSLATE_ROUTER:
                case NoticeType.NOTICE_CONV_DISBANDED:
                case NoticeType.NOTICE_TRANSFER_TO_PLATFROM:
                case NoticeType.NOTICE_GROUP_CHAT_STICKER_MESSAGE:
                    return true;
                default:
                    return false;
            }
        }


        private boolean isGroupConvMsg(Msg msg) {
            final int msgType = msg.getMsgType();
            switch (msgType) {
                case MsgItemType.MESSAGE_GROUP_CONV_CREATE:
                case MsgItemType.MESSAGE_GROUP_CONV_TRANSFER:
                case MsgItemType.MESSAGE_GROUP_CONV_ADD_MEMBERS:
                // Includes the type that notices are converted to, so converted messages reach the
                // group service.
                case MsgItemType.MESSAGE_GROUP_CONV_LEAVE:
                case MsgItemType.MESSAGE_GROUP_CONV_CHANGE_TITLE:
                case MsgItemType.MESSAGE_FETCH_STICK_MESSAGEINFO:
                    return true;
                default:
                    return false;

            }
        }


    }

    public boolean isAlive() {
        return mHandlerThread.isAlive();
    }

    /**
     * Clears the queue and stops the looper; a message that is already running finishes first. The
     * service references are released so the processing objects can be collected.
     */
    public void quit() {
        mMsgSyncHandler.removeCallbacksAndMessages(null);
        mHandlerThread.quit();
        if (null != mConvMsgProcessingService) {
            mConvMsgProcessingService = null;
        }
        if (null != mGroupDynamicMsgProcessingService) {
            mGroupDynamicMsgProcessingService = null;
        }
        if (null != mNoticeMsgProcessingService) {
            mNoticeMsgProcessingService = null;
        }
    }


}
