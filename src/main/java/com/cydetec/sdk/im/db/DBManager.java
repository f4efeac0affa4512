/*
 * Lazily creates one shared manager that sets up the database session and hands out the per-table
 * DAO helpers. initDB forwards the context, database name and filter flag to DaoSessionHelper.
 * Each getter returns that helper class's own singleton rather than state held here. close drops
 * the manager instance and closes the session, so the next getInstance call builds a fresh
 * manager.
 */
package com.cydetec.sdk.im.db;

import android.content.Context;

import com.cydetec.sdk.im.db.helper.ConvConfigHelper;
import com.cydetec.sdk.im.db.helper.ConvDaoHelper;
import com.cydetec.sdk.im.db.helper.ConvMemberDaoHelper;
import com.cydetec.sdk.im.db.helper.DaoSessionHelper;
import com.cydetec.sdk.im.db.helper.DraftDaoHelper;
import com.cydetec.sdk.im.db.helper.MsgCardConfigDaoHelper;
import com.cydetec.sdk.im.db.helper.MsgDaoHelper;
import com.cydetec.sdk.im.db.helper.TrackMsgReadRecordHelper;
import com.cydetec.sdk.im.db.helper.UserDaoHelper;

public class DBManager {
    /**
     * volatile makes a fully constructed instance visible to threads that read it in the unlocked
     * first check.
     */
    private static volatile DBManager mInstance;

    public static DBManager getInstance() {
        if (mInstance == null) {
            synchronized (DBManager.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from each creating a manager.
                if (mInstance == null) {
                    mInstance = new DBManager();
                }
            }
        }
        return mInstance;
    }

    private DBManager() {
    }

    public void initDB(Context context, String name, boolean filterDb) {
        DaoSessionHelper.getInstance().init(context, name, filterDb);
    }

    public ConvDaoHelper getConvDaoHelper() {
        return ConvDaoHelper.getInstance();
    }

    public MsgDaoHelper getMsgDaoHelper() {
        return MsgDaoHelper.getInstance();
    }

    public UserDaoHelper getUserDaoHelper() {
        return UserDaoHelper.getInstance();
    }

    public DraftDaoHelper getDraftDaoHelper() {
        return DraftDaoHelper.getInstance();
    }

    public ConvMemberDaoHelper getConvMemberDaoHelper() {
        return ConvMemberDaoHelper.getInstance();
    }

    public MsgCardConfigDaoHelper getMsgCardConfigDaoHelper() {
        return MsgCardConfigDaoHelper.getInstance();
    }

    public ConvConfigHelper getConvConfigDaoHelper() {
        return ConvConfigHelper.getInstance();
    }

    public TrackMsgReadRecordHelper getTrackMsgReadRecordHelper() {
        return TrackMsgReadRecordHelper.getInstance();
    }

    public void close() {
        // Clearing the reference means a later getInstance returns a new manager, while the helper
        // singletons themselves are not reset here.
        mInstance = null;
        DaoSessionHelper.getInstance().close();
    }

}
