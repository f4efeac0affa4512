/*
 * Process-wide access point for the contacts database of one user. init must run before
 * getContractDBHelper returns a usable helper: it records the user id and builds the database for
 * that id, and close only drops the helper reference. The three DAO helper getters just return
 * each helper's own singleton instance.
 */
package com.cydetec.sdk.chatui.component.contacts.db;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.component.contacts.db.helper.ContractDBHelper;
import com.cydetec.sdk.chatui.component.contacts.db.helper.ContractGroupDaoHelper;
import com.cydetec.sdk.chatui.component.contacts.db.helper.FollowMemberDaoHelper;
import com.cydetec.sdk.chatui.component.contacts.db.helper.FollowTagDaoHelper;

public class ContactsDBManager {

    private static final String TAG = ContactsDBManager.class.getSimpleName();

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ContactsDBManager mInstance;

    private String mUserId;
    private ContractDBHelper mContractDBHelper;

    private ContactsDBManager() {
    }

    public static ContactsDBManager getInstance() {
        if (mInstance == null) {
            synchronized (ContactsDBManager.class) {
                if (mInstance == null) {
                    mInstance = new ContactsDBManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each call replaces both the stored user id and the helper with ones built for the given
     * ucId.
     */
    public void init(Context context, String ucId, boolean debug) {
        Logg.i(TAG, "init start," + "ucid = " + ucId);
        this.mUserId = ucId;
        mContractDBHelper = ContractDBHelper.buildDatabase(context, ucId, debug);
        Logg.i(TAG, "init end");
    }

    public ContractDBHelper getContractDBHelper() {
        return mContractDBHelper;
    }

    public FollowTagDaoHelper getFollowTagDaoHelper() {
        return FollowTagDaoHelper.getInstance();
    }

    public FollowMemberDaoHelper getFollowMemberDaoHelper() {
        return FollowMemberDaoHelper.getInstance();
    }

    public ContractGroupDaoHelper getContractGroupDaoHelper() {
        return ContractGroupDaoHelper.getInstance();
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Only clears the helper reference; mUserId is kept, and getContractDBHelper returns null
     * until init runs again.
     */
    public void close() {
        mContractDBHelper = null;
    }


}
