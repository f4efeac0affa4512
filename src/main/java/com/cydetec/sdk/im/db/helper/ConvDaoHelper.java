/*
 * Wraps all conversation-table access for the IM SDK. Each call fetches the ConvDao again from
 * DaoSessionHelper, so DaoSessionHelper.init must have run first, and after DaoSessionHelper.close
 * getDBHelper returns null. Most update methods load a Conv by id, change one field and write the
 * whole row back, and do nothing when the row is missing. reviseConvs copies locally kept state
 * into a caller's list of conversations. deleteConv removes the row and then clears messages, the
 * current user's member row and the conversation config through DBManager's other helpers.
 */
package com.cydetec.sdk.im.db.helper;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.dao.ConvDao;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 会话DAO
 */
public class ConvDaoHelper {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a half-built instance.
     */
    private static volatile ConvDaoHelper sInstance;

    private ConvDaoHelper() {
    }

    /**
     * The first check skips locking once the instance exists. The second check inside the lock
     * stops two threads that both passed the first check from creating two instances.
     */
    public static ConvDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (ConvDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new ConvDaoHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * The DAO is looked up on every call rather than cached, so it always follows whichever
     * database DaoSessionHelper currently holds, for example after init runs again for another
     * user.
     */
    public ConvDao getConvDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getConvDao();
    }

    /**
     * A null or empty list returns without touching the database.
     */
    public void insertConvList(List<Conv> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        getConvDao().insert(list);
    }

    public List<Conv> reviseConvs(List<Conv> list) {
        return reviseConvs(list, false);
    }

    /**
     * Returns null for empty input and returns the input untouched when no local rows exist.
     * Otherwise it edits the given objects in place and returns the same list. Example: the
     * incoming conv 7 has unread 0 and the local conv 7 has unread 3 and hidden 1. The result has
     * hidden 1 and unread 3, or keeps unread 0 when ignoreUnreadMsgCount is true.
     */
    public List<Conv> reviseConvs(List<Conv> list, boolean ignoreUnreadMsgCount) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        List<Conv> localConvs = getConvList();
        if (CollectionUtil.isEmpty(localConvs)) {
            return list;
        }
        // Indexes the local rows by convId so that each incoming conversation needs one lookup
        // instead of a scan. If local rows share a convId, the later one overwrites the earlier.
        LongSparseArray<Conv> localConvInfosTable = new LongSparseArray<>(list.size());
        for (Conv localConv : localConvs) {
            localConvInfosTable.put(localConv.getConvId(), localConv);
        }
        for (Conv netConv : list) {
            Conv localConv = localConvInfosTable.get(netConv.getConvId());
            // Conversations with no local row keep every field exactly as given.
            if (localConv == null) {
                continue;
            }
            netConv.setHidden(localConv.getHidden());
            if (!ignoreUnreadMsgCount) {
                netConv.setUnreadMsgCount(localConv.getUnreadMsgCount());
            }
            netConv.setAtStatus(localConv.getAtStatus());
            // The stored preview message is kept only when the incoming copy has none. A non-null
            // incoming message always wins.
            if (netConv.getLatestMsg() == null && localConv.getLatestMsg() != null) {
                netConv.setLatestMsg(localConv.getLatestMsg());
            }
        }
        return list;
    }

    /**
     * Linear scan that returns the first local row whose convId equals that of conv, or null.
     */
    private Conv convListIndexOf(List<Conv> localConvs, Conv conv) {
        for (Conv localConv : localConvs) {
            if (localConv.getConvId() == conv.getConvId()) {
                return localConv;
            }
        }
        return null;
    }

    /**
     * A null conv returns -1 without a database call. Otherwise the result is whatever the DAO's
     * insert returns.
     */
    public long insertOrUpdateConv(Conv conv) {
        if (conv == null) {
            return -1L;
        }
        return getConvDao().insert(conv);
    }

    public Conv getConvById(long convId) {
        return getConvDao().getConvById(convId);
    }

    public List<Conv> getConvList() {
        return getConvDao().loadAll();
    }

    /**
     * Queries in chunks of QUERY_PAGE_SIZE ids so that no single query binds more than 100
     * parameters. For example, 250 ids run three queries of 100, 100 and 50, and the results are
     * concatenated. Ids with no row are simply absent, and a null list throws at size().
     */
    public List<Conv> getConvList(List<Long> convIds) {
        List<Conv> list = new ArrayList<>(convIds.size());
        for (List<Long> convIdsTemp : CollectionUtil.split(convIds, QUERY_PAGE_SIZE)) {
            List<Conv> convs = getConvDao().getConvsByIds(convIdsTemp);
            if (!CollectionUtil.isEmpty(convs)) {
                list.addAll(convs);
            }
        }
        return list;
    }

    public List<Conv> getVisibleConvList() {
        // Display type 0 is the value updateConvDisplayType stores in the hidden column.
        // getInvisibleConvList reads 1 instead.
        return getConvDao().getConvsByDisplayType(0);
    }

    public List<Conv> getVisibleSpecificConvList(List<Integer> convTypes) {
        return getConvDao().getConvsByConvTypesAndDisplayType(convTypes, 0);
    }

    public List<Conv> getInvisibleConvList() {
        return getConvDao().getConvsByDisplayType(1);
    }

    /**
     * Only moves the read marker forward. If the stored readedMsgId is already at or above
     * readMsgId, nothing changes, so a late, older receipt cannot roll it back. Advancing also
     * zeroes the unread count and at status, then cancels the notification tagged with the convId
     * string and id 1.
     */
    public void updateConvReadMsgId(long convId, long readMsgId) {
        Conv conv = getConvById(convId);
        if (conv != null && conv.getReadedMsgId() < readMsgId) {
            conv.setReadedMsgId(readMsgId);
            conv.setUnreadMsgCount(0);
            conv.setAtStatus(0);
            getConvDao().update(conv);
            Context context = IMManager.getInstance().getContext();
            // Without a context the row is still updated, but the notification is left in place.
            if (context == null) {
                return;
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(String.valueOf(convId), 1);
        }
    }

    /**
     * Always returns true. The cascaded deletes run even when no Conv row exists, so messages,
     * member and config rows for that id are cleared regardless. Only the member row for the
     * current user's ucid is deleted.
     */
    public boolean deleteConv(long convId) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            getConvDao().delete(conv);
        }
        DBManager.getInstance().getMsgDaoHelper().deleteConvMsgs(convId);
        DBManager.getInstance().getConvMemberDaoHelper().deleteConvMember(convId, IMManager.getInstance().getIMParam().ucid);
        DBManager.getInstance().getConvConfigDaoHelper().deleteConvConfig(convId);
        return true;
    }

    public boolean updateConvDisplayType(long convId, int displayType) {
        Conv conv = getConvById(convId);
        return updateConvDisplayType(conv, displayType);
    }

    /**
     * The display type is written into the hidden field, which is the column that
     * getVisibleConvList (0) and getInvisibleConvList (1) filter on. Returns false only when conv
     * is null.
     */
    public boolean updateConvDisplayType(Conv conv, int displayType) {
        if (conv != null) {
            conv.setHidden(displayType);
            getConvDao().update(conv);
            return true;
        }
        return false;
    }

    /**
     * Resolves userId to a User, then its ucId, then that ucId's member rows. It returns the first
     * conversation for which getConvByIdNoConvType(convId, 2) gives a row, in member-list order.
     * It returns null for the logged-in user's own id, an unknown user, or a user with no
     * memberships.
     */
    public Conv queryConvByUserId(String userId) {
        String ucId;
        if (TextUtils.equals(userId, DaoSessionHelper.getInstance().getUserId())) {
            return null;
        }
        User user = DBManager.getInstance().getUserDaoHelper().getUserById(userId);
        if (user == null) {
            return null;
        }
        ucId = user.getUcId();
        List<ConvMember> convMemberList = DBManager.getInstance().getConvMemberDaoHelper().getMembersByUcId(ucId);
        if (CollectionUtil.isEmpty(convMemberList)) {
            return null;
        }
        Conv conv = null;
        for (ConvMember convMember : convMemberList) {
            conv = getConvDao().getConvByIdNoConvType(convMember.getConvId(), 2);
            if (conv != null) {
                break;
            }
        }
        return conv;
    }

    /**
     * Conv type 2 with display type 0. The same type 2 is used by searchGroupConvByName.
     */
    public List<Conv> getGroupConvList() {
        return getConvDao().getConvsByConvTypeAndDisplayType(2, 0);
    }

    public Conv getGroupConvByConvId(long convId) {
        // Filters only by id and display type 0; no conv type is passed.
        return getConvDao().getConvByIdAndDisplayType(convId, 0);
    }

    public void updateConvTitle(long convId, String convTitle) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            conv.setConvTitle(convTitle);
            getConvDao().update(conv);
        }
    }

    public void updateConvAdmin(long convId, String admin) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            conv.setAdmin(admin);
            getConvDao().update(conv);
        }
    }

    /**
     * Sets disturbStatus to 1 on the listed conversations in one batch update. Conversations not
     * in the list are not reset to 0, and ids without rows are ignored.
     */
    public void updateDisturbConvs(List<Long> disturbConvIds) {
        if (CollectionUtil.isEmpty(disturbConvIds)) {
            return;
        }
        List<Conv> convs = getConvList(disturbConvIds);
        if (CollectionUtil.isEmpty(convs)) {
            return;
        }
        for (Conv conv : convs) {
            conv.setDisturbStatus(1);
        }
        getConvDao().update(convs);

    }

    public void updateConvDisturbStatus(long convId, int status) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            conv.setDisturbStatus(status);
            getConvDao().update(conv);
        }
    }

    public void updateConvAvatar(long convId, String convAvatar) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            conv.setConvAvatar(convAvatar);
            getConvDao().update(conv);
        }
    }

    public void updateConvCategories(long convId, String categories) {
        Conv conv = getConvById(convId);
        if (conv != null) {
            conv.setCategories(categories);
            getConvDao().update(conv);
        }
    }

    /**
     * Same pattern as updateDisturbConvs, but for stickyTopStatus: listed rows are set to 1 and
     * others are left unchanged.
     */
    public void updateStickyTopConvs(List<Long> stickyTopConvIds) {
        if (CollectionUtil.isEmpty(stickyTopConvIds)) {
            return;
        }
        List<Conv> convs = getConvList(stickyTopConvIds);
        if (CollectionUtil.isEmpty(convs)) {
            return;
        }
        for (Conv conv : convs) {
            conv.setStickyTopStatus(1);
        }
        getConvDao().update(convs);

    }

    public List<Conv> searchGroupConvByName(String query) {
        return searchConvByName(2, query);
    }

    public List<Conv> searchConvByName(int convType, String query) {
        return getConvDao().searchConvByName(convType, query, 0);
    }

    /**
     * msg must be non-null because its convId is read at once. The stored latest message is
     * replaced without comparing which message is newer.
     */
    public void updateConvLatestMsg(Msg msg) {
        Conv conv = getConvById(msg.getConvId());
        if (conv != null) {
            conv.setLatestMsg(msg);
            getConvDao().update(conv);
        }
    }

    /**
     * Upper bound on ids per query in getConvList(List).
     */
    private static final int QUERY_PAGE_SIZE = 100;
}
