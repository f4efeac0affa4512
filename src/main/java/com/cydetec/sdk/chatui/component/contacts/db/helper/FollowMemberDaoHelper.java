package com.cydetec.sdk.chatui.component.contacts.db.helper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetec.sdk.chatui.component.contacts.db.ContactsDBManager;
import com.cydetec.sdk.chatui.component.contacts.db.table.FollowMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注成员表的读写
 */
public class FollowMemberDaoHelper {
    private static final FollowMemberDaoHelper sInstance = new FollowMemberDaoHelper();

    public static FollowMemberDaoHelper getInstance() {
        return sInstance;
    }

    private SQLiteDatabase db() {
        return ContactsDBManager.getInstance().getContractDBHelper().getWritableDatabase();
    }

    public List<FollowMember> getMembersByUcId(String ucid) {
        List<FollowMember> members = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT tag_id, ucid FROM follow_member WHERE ucid = ?", new String[]{ucid})) {
            while (c.moveToNext()) {
                members.add(new FollowMember(c.getInt(0), c.getString(1)));
            }
        }
        return members;
    }

    /**
     * @return false when the member was already stored under that tag
     */
    public boolean addFollowMember(FollowMember member) {
        return db().insertWithOnConflict("follow_member", null, toValues(member), SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    public void deleteFollowMember(String ucid) {
        db().delete("follow_member", "ucid = ?", new String[]{ucid});
    }

    /**
     * 以服务端的成员列表替换该标签下的本地成员
     */
    public void insertFollowMemberList(int tagId, List<FollowMember> members) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            db.delete("follow_member", "tag_id = ?", new String[]{String.valueOf(tagId)});
            for (FollowMember member : members) {
                db.insertWithOnConflict("follow_member", null, toValues(member), SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues toValues(FollowMember member) {
        ContentValues values = new ContentValues();
        values.put("tag_id", member.getTagId());
        values.put("ucid", member.getUcid());
        return values;
    }
}
