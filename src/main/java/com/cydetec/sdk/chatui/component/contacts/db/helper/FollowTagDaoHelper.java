package com.cydetec.sdk.chatui.component.contacts.db.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetec.sdk.chatui.component.contacts.db.ContactsDBManager;
import com.cydetec.sdk.chatui.component.contacts.db.table.FollowTag;

import java.util.List;

/**
 * 关注标签表的读写
 */
public class FollowTagDaoHelper {
    private static final FollowTagDaoHelper sInstance = new FollowTagDaoHelper();

    public static FollowTagDaoHelper getInstance() {
        return sInstance;
    }

    private SQLiteDatabase db() {
        return ContactsDBManager.getInstance().getContractDBHelper().getWritableDatabase();
    }

    public FollowTag getFollowTagById(int tagId) {
        try (Cursor c = db().rawQuery("SELECT tag_id, tag, count FROM follow_tag WHERE tag_id = ?", new String[]{String.valueOf(tagId)})) {
            return c.moveToFirst() ? new FollowTag(c.getInt(0), c.getString(1), c.getInt(2)) : null;
        }
    }

    /**
     * 以服务端的标签列表替换本地的
     */
    public void insertFollowTagList(List<FollowTag> tags) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete("follow_tag", null, null);
            for (FollowTag tag : tags) {
                ContentValues values = new ContentValues();
                values.put("tag_id", tag.getTagId());
                values.put("tag", tag.getTag());
                values.put("count", tag.getCount());
                db.insertWithOnConflict("follow_tag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
