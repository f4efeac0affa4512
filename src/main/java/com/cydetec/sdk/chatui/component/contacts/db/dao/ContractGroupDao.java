package com.cydetec.sdk.chatui.component.contacts.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetec.sdk.chatui.component.contacts.db.table.ContractGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分组表 contract_group 的读写
 */
public class ContractGroupDao {
    private static final String TABLE = "contract_group";
    private final SQLiteOpenHelper mHelper;

    public ContractGroupDao(SQLiteOpenHelper helper) {
        this.mHelper = helper;
    }

    public List<ContractGroup> loadAll() {
        return query(null, null);
    }

    public ContractGroup getContractGroupById(String groupId) {
        List<ContractGroup> groups = query("group_id = ?", new String[]{groupId});
        return groups.isEmpty() ? null : groups.get(0);
    }

    public long insert(ContractGroup group) {
        return mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(group), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void insert(List<ContractGroup> groups) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContractGroup group : groups) {
                db.insertWithOnConflict(TABLE, null, toValues(group), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int update(ContractGroup group) {
        return mHelper.getWritableDatabase().update(TABLE, toValues(group), "group_id = ?", new String[]{group.getGroupId()});
    }

    public int delete(ContractGroup group) {
        return mHelper.getWritableDatabase().delete(TABLE, "group_id = ?", new String[]{group.getGroupId()});
    }

    private List<ContractGroup> query(String selection, String[] args) {
        List<ContractGroup> result = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE, null, selection, args, null, null, null)) {
            while (c.moveToNext()) {
                ContractGroup group = new ContractGroup();
                group.setGroupId(c.getString(c.getColumnIndexOrThrow("group_id")));
                group.setGroupName(c.getString(c.getColumnIndexOrThrow("group_name")));
                group.setMemberCount(c.getInt(c.getColumnIndexOrThrow("member_count")));
                group.setGroupCategoryName(c.getString(c.getColumnIndexOrThrow("group_category_name")));
                group.setIsSystemGroupCategory(c.getInt(c.getColumnIndexOrThrow("is_system_group_category")) != 0);
                group.members = c.getString(c.getColumnIndexOrThrow("members"));
                result.add(group);
            }
        }
        return result;
    }

    private static ContentValues toValues(ContractGroup group) {
        ContentValues values = new ContentValues();
        values.put("group_id", group.getGroupId());
        values.put("group_name", group.getGroupName());
        values.put("member_count", group.getMemberCount());
        values.put("group_category_name", group.getGroupCategoryName());
        values.put("is_system_group_category", group.getIsSystemGroupCategory() ? 1 : 0);
        values.put("members", group.members);
        return values;
    }
}
