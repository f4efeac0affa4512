/*
 * Wraps message-table access. Each call fetches MsgDao from DaoSessionHelper's current database,
 * so init must have run first. Status changes load a message by (convId, msgId), change fields and
 * write it back through insert. Several queries add the current user id from DaoSessionHelper and
 * a trailing 0. getGroupConvAtAndTrackMsg filters its query results further by parsing each
 * message's JSON attributes.
 */
package com.cydetec.sdk.im.db.helper;

import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.db.dao.MsgDao;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.param.MsgStatus;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 消息DAO
 * 保存消息>>MsgDao
 */
public class MsgDaoHelper {

    private static final String TAG = "MsgDaoHelper";

    private static volatile MsgDaoHelper sInstance;

    private MsgDaoHelper() {
    }

    public static MsgDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (MsgDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new MsgDaoHelper();
                }
            }
        }
        return sInstance;
    }

    public MsgDao getMsgDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getMsgDao();
    }

    /**
     * msg must be non-null. When a row with the same (convId, localMsgId) exists, its id and
     * filePath are copied into msg before insert. The write then carries that row's id, and the
     * locally saved file path overrides whatever the incoming copy held.
     */
    public void insertOrUpdateLocalMsg(Msg msg) {
        Msg existLocalMsg = getLocalMsg(msg.getConvId(), msg.getLocalMsgId());
        if (existLocalMsg != null) {
            msg.setId(existLocalMsg.getId());
            msg.setFilePath(existLocalMsg.getFilePath());
        }
        getMsgDao().insert(msg);
    }

    /**
     * Writes through insert and returns the DAO's insert result.
     */
    public long updateLocalMsg(Msg msg) {
        return getMsgDao().insert(msg);
    }

    public void deleteLocalMsg(Msg msg) {
        getMsgDao().delete(msg);
    }

    public Msg getLocalMsg(long convId, long localMsgId) {
        return getMsgDao().getLocalMsg(convId, localMsgId);
    }

    public Msg getMsgById(long convId, long msgId) {
        return getMsgDao().getMsgById(convId, msgId);
    }

    public void insertMsgsList(List<Msg> msgs) {
        if (CollectionUtils.isEmpty(msgs)) {
            return;
        }
        getMsgDao().insert(msgs);
    }

    public List<Msg> getConvMsgList(long convId) {
        return getConvMsgList(convId, 0, 0);
    }

    public List<Msg> getConvMsgList(long convId, int size, long seqId) {
        return getMsgDao().getConvMsgList(convId, size, seqId, 0);
    }

    public Msg getLatestMsg(long convId) {
        return getMsgDao().getLatestMsg(convId, 0);
    }

    public List<Msg> getOpposingMsgList(long convId) {
        return getMsgDao().getOpposingMsgList(convId, DaoSessionHelper.getInstance().getUserId(), 0);
    }

    public List<Msg> getOpposingMsgList(List<Long> convIds, List<Integer> msgTypes, long msgId, int size) {
        return getMsgDao().getOpposingMsgList(convIds, msgTypes, DaoSessionHelper.getInstance().getUserId(), 0, msgId, size);
    }

    /**
     * Returns null when the query finds nothing; otherwise it returns a list that may be empty. A
     * message is kept only if its msgAttr parses and either receipt is true or the at list is
     * non-empty. For example, {"receipt":false,"at":[]} is dropped, and unparseable attributes are
     * dropped too.
     */
    public List<Msg> getGroupConvAtAndTrackMsg(long convId, long msgId) {
        List<Msg> msgs = getMsgDao().getGroupConvAtMsg(convId, msgId, DaoSessionHelper.getInstance().getUserId(), 0);
        if (CollectionUtil.isEmpty(msgs)) {
            return null;
        }
        List<Msg> ret = new ArrayList<>(msgs.size());
        MsgAttrBean msgAttrBean;
        for (Msg msg : msgs) {
            msgAttrBean = JsonTools.fromJson(msg.getMsgAttr(), MsgAttrBean.class);
            if (msgAttrBean == null || (!msgAttrBean.receipt && CollectionUtil.isEmpty(msgAttrBean.at))) {
                continue;
            }
            ret.add(msg);
        }
        return ret;
    }

    public Msg updateMsgStatus(long convId, long msgId, int status) {
        return updateMsgStatus(convId, msgId, status, null);
    }

    /**
     * A null or empty errorPrompt leaves any earlier prompt in place. Returns the updated message,
     * or null when no row matches.
     */
    public Msg updateMsgStatus(long convId, long msgId, int status, String errorPrompt) {
        Msg msg = getMsgById(convId, msgId);
        if (msg != null) {
            msg.setStatus(status);
            if (!TextUtils.isEmpty(errorPrompt)) {
                msg.setErrorPrompt(errorPrompt);
            }
            getMsgDao().insert(msg);
        }
        return msg;
    }

    public Msg markMsgDelivered(long convId, long msgId) {
        return updateMsgStatus(convId, msgId, MsgStatus.STAT_DELIVERED);
    }

    /**
     * When the exact message is missing, it falls back to getLatestOwnMsg for the current user, so
     * a read receipt still marks one of the user's own messages. The fallback result is logged.
     * Returns null if neither lookup finds a row.
     */
    public Msg markMsgReaded(long convId, long msgId, long markReadedTime) {
        Msg msg = getMsgById(convId, msgId);
        if (msg == null) {
            msg = getMsgDao().getLatestOwnMsg(convId, msgId, DaoSessionHelper.getInstance().getUserId(), 0);
            Logg.i(TAG, "markMsgReaded,query msg is null,latestOwnMsg:" + JsonTools.toJson(msg));
        }
        if (msg != null) {
            msg.setStatus(MsgStatus.STAT_READ);
            msg.setMarkReadedTime(markReadedTime);
            getMsgDao().insert(msg);
        }
        return msg;
    }

    /**
     * The message type is fixed at 1, and dataString is passed through to the DAO query.
     */
    public List<Msg> querySecondHandHouseCardMsg(long convId, String dataString, long startTime, long endTime) {
        return getMsgDao().queryConvMsgs(convId, 1,
                dataString, startTime, endTime, 0);
    }

    public List<Msg> queryConvMsgs(long convId, int msgType, long startTime, long endTime) {
        return getMsgDao().queryConvMsgs(convId, msgType, startTime, endTime, 0);
    }

    public List<Msg> queryConvMsgs(long convId, int msgType) {
        return getMsgDao().queryConvMsgs(convId, msgType, 0);
    }

    /**
     * Loads every message of the conversation and deletes them in one batch. It skips the delete
     * when there are none.
     */
    public void deleteConvMsgs(long convId) {
        List<Msg> msgs = getMsgDao().getConvMsgs(convId);
        if (CollectionUtil.isEmpty(msgs)) {
            return;
        }
        getMsgDao().delete(msgs);
    }

    /**
     * A blank query returns null without touching the database. A positive convId searches that
     * conversation; zero or a negative id searches across all conversations.
     */
    public List<Msg> searchMsgs(long convId, String query) {
        if (StringUtil.isBlanks(query)) return null;

        if (convId > 0) {
            return getMsgDao().searchMsgs(convId, -1, query);
        }
        return getMsgDao().searchMsgs(-1, query);
    }

    public List<Msg> queryStorageExpiredMsgs(long startTime, long endTime) {
        return getMsgDao().queryStorageExpiredMsgs(startTime, endTime);
    }

    /**
     * Returns 0 for a null or empty list; otherwise it returns the count the DAO's delete reports.
     */
    public int deleteMsgs(List<Msg> msgs) {
        if (CollectionUtil.isEmpty(msgs)) {
            return 0;
        }
        return getMsgDao().delete(msgs);
    }

}
