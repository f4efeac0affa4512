package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.dao.ConvMemberDao;
import com.cydetec.sdk.im.db.table.ConvMember;

import java.util.List;

/**
 * Desc: 会话成员DAO
 */
public class ConvMemberDaoHelper {

    private static volatile ConvMemberDaoHelper sInstance;

    private ConvMemberDaoHelper() {
    }

    public static ConvMemberDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (ConvMemberDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new ConvMemberDaoHelper();
                }
            }
        }
        return sInstance;
    }

    public ConvMemberDao getConvMemberDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getConvMemberDao();
    }

    /**
     * The conversation's stored members become exactly the given list.
     */
    public void insertConvMemberList(long convId, List<ConvMember> members) {
        getConvMemberDao().replaceMembers(convId, members);
    }

    public List<ConvMember> getMemberListByConvId(long convId) {
        return getConvMemberDao().getMembersByConvId(convId);
    }

    public List<ConvMember> getMembersByUcId(String ucId) {
        return getConvMemberDao().getMembersByUcId(ucId);
    }

    public void deleteConvMember(long convId, String ucId) {
        getConvMemberDao().deleteMember(convId, ucId);
    }

    public void deleConvMembers(long convId) {
        getConvMemberDao().deleteMembers(convId);
    }
}
