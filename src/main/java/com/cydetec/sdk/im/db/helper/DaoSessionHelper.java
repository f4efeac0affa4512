/*
 * Holds the Room database and user id for the signed-in user. The DAO helpers reach the database
 * through getDBHelper and the user id through getUserId. init must run before any DAO access, and
 * calling it again swaps in the database for another user or environment.
 */
package com.cydetec.sdk.im.db.helper;

import android.content.Context;

import com.cydetec.common.log.Logg;

/**
 *
 * Desc: 初始化数据库，提供DBHelper的get
 */
public class DaoSessionHelper {
    /**
     * Null before init and after close.
     */
    private DBHelper mDBHelper;
    /**
     * Used both for the database file name and by the message and conversation helpers to tell the
     * user's own data apart.
     */
    private String mUserId;

    private static volatile DaoSessionHelper mInstance;

    private static final String TAG = "DaoSessionHelper";

    private DaoSessionHelper() {
    }

    /**
     * Double-checked locking; the volatile field ensures that other threads never see a half-built
     * instance.
     */
    public static DaoSessionHelper getInstance() {
        if (mInstance == null) {
            synchronized (DaoSessionHelper.class) {
                if (mInstance == null) {
                    mInstance = new DaoSessionHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * The database file is chosen from userId and isSandbox, so each user and environment gets its
     * own file.
     */
    public void init(Context context, String userId, boolean isSandbox) {
        Logg.i(TAG, "init start,ucid = " + userId);
        mUserId = userId;
        mDBHelper = DBHelper.buildDatabase(context, userId, isSandbox);

        Logg.i(TAG, "init end");
    }

    public DBHelper getDBHelper() {
        return mDBHelper;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Only clears the reference; mUserId keeps its value. getDBHelper returns null until init runs
     * again.
     */
    public void close() {
        mDBHelper = null;
    }
}
