package com.cydetec.sdk.im.db.helper;

import com.cydetec.sdk.im.db.dao.DraftDao;
import com.cydetec.sdk.im.db.table.Draft;

import java.util.List;

/**
 * Desc: 草稿DAO
 */
public class DraftDaoHelper {

    private static volatile DraftDaoHelper sInstance;

    private DraftDaoHelper() {
    }

    public static DraftDaoHelper getInstance() {
        if (sInstance == null) {
            synchronized (DraftDaoHelper.class) {
                if (sInstance == null) {
                    sInstance = new DraftDaoHelper();
                }
            }
        }
        return sInstance;
    }

    private DraftDao getDraftDao() {
        return DaoSessionHelper.getInstance().getDBHelper().getDraftDao();
    }

    public List<Draft> getDraftList() {
        return getDraftDao().loadAll();
    }

    public Draft getDraftByConvId(long convId) {
        return getDraftDao().getDraftByConvId(convId);
    }

    public void insertOrUpdateDraft(Draft draft) {
        getDraftDao().insert(draft);
    }

    public boolean deleteDraftByConvId(long convId) {
        return getDraftDao().deleteByConvId(convId) > 0;
    }
}
