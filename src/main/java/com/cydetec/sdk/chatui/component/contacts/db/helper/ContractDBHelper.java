package com.cydetec.sdk.chatui.component.contacts.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 通讯录数据库(每个用户一个文件)：联系人分组、关注标签、关注成员
 */
public class ContractDBHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    private ContractDBHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    // ucid "42" in debug gives contacts_42_dev.db
    public static ContractDBHelper buildDatabase(Context context, String ucId, boolean debug) {
        return new ContractDBHelper(context, "contacts_" + ucId + (debug ? "_dev" : "") + ".db");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS contract_group (group_id TEXT PRIMARY KEY, group_name TEXT,"
                + " member_count INTEGER, group_category_name TEXT, is_system_group_category INTEGER, members TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS follow_tag (tag_id INTEGER PRIMARY KEY, tag TEXT, count INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS follow_member (tag_id INTEGER, ucid TEXT, PRIMARY KEY (tag_id, ucid))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
