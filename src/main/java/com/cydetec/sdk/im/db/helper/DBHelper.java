/*
 * Declares the Room database: eight entity tables at schema version 5, with one abstract DAO
 * getter per table that Room implements. buildDatabase opens a per-user file, registers
 * hand-written migrations for each step from 1 to 5, and falls back to destructive recreation when
 * no migration path exists. The migrations either add a TEXT column through checkAddColumn or
 * create a table. Main-thread queries are allowed, so the helpers run their DAO calls
 * synchronously on whatever thread calls them.
 */
package com.cydetec.sdk.im.db.helper;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.im.db.dao.ConvConfigDao;
import com.cydetec.sdk.im.db.dao.ConvDao;
import com.cydetec.sdk.im.db.dao.ConvMemberDao;
import com.cydetec.sdk.im.db.dao.DraftDao;
import com.cydetec.sdk.im.db.dao.MsgCardConfigDao;
import com.cydetec.sdk.im.db.dao.MsgDao;
import com.cydetec.sdk.im.db.dao.TrackbackMsgReadDao;
import com.cydetec.sdk.im.db.dao.UserDao;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvConfig;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.DraftRecord;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.db.table.TrackMsgReadRecord;
import com.cydetec.sdk.im.db.table.User;

/**
 * Desc: 数据库创建和升级处理
 * xxx.db3
 */
@Database(entities = {Conv.class, Msg.class, ConvMember.class, DraftRecord.class, User.class,
                      ConvConfig.class, TrackMsgReadRecord.class,
                      MsgCardConfig.class},
        version = 5)
public abstract class DBHelper extends RoomDatabase {

    public abstract ConvDao getConvDao();

    public abstract MsgDao getMsgDao();

    public abstract ConvMemberDao getConvMemberDao();

    public abstract DraftDao getDraftDao();

    public abstract UserDao getUserDao();

    public abstract ConvConfigDao getConvConfigDao();

    public abstract TrackbackMsgReadDao getTrackMsgReadDao();

    public abstract MsgCardConfigDao getMsgCardConfigDao();

    private static final String TAG = "DBHelper";

    // The file name keeps each user and environment apart. For example, ucpid "123" with isSandbox
    // true gives "im_123_dev.db3", and with false gives "im_123.db3". DaoSessionHelper passes its
    // user id as ucpid.
    public static DBHelper buildDatabase(Context context, final String ucpid, boolean isSandbox) {
        StringBuilder databaseFileName = new StringBuilder();
        databaseFileName.append("im_").append(ucpid);
        if (isSandbox) {
            databaseFileName.append("_dev");
        }
        databaseFileName.append(".db3");
        // Both callbacks only delegate to super. allowMainThreadQueries stops Room from throwing
        // when a DAO is used on the UI thread. fallbackToDestructiveMigration drops all data if a
        // version has no migration path.
        return Room.databaseBuilder(context, DBHelper.class, databaseFileName.toString()).addCallback(
                new Callback() {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        super.onCreate(db);
                    }

                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        super.onOpen(db);
                    }
                }).fallbackToDestructiveMigration().addMigrations(MIGRATION_1_2).addMigrations(
                MIGRATION_2_3).addMigrations(MIGRATION_3_4).addMigrations(
                MIGRATION_4_5).allowMainThreadQueries().build();
    }

    // 更新数据库
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // Adds Conv.convAttr as TEXT unless the column already exists.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            checkAddColumn(database, "Conv", "convAttr");
        }
    };
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        // The SQL must match the schema Room expects for the ConvConfig entity, because Room
        // validates tables after migrating and fails on a mismatch. IF NOT EXISTS makes a rerun
        // harmless.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String createTableSql = "CREATE TABLE IF NOT EXISTS `ConvConfig` (`convId` INTEGER NOT NULL, `commonConvConfig` TEXT, " +
                    "`groupConvConfig` TEXT, `modifyTime` INTEGER NOT NULL," +
                    " PRIMARY KEY(`convId`))";
            database.execSQL(createTableSql);

        }
    };
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        // Creates the read-tracking table with a composite primary key of (convid, msgid).
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            String createTableSql = "CREATE TABLE IF NOT EXISTS `TrackMsgReadRecord` (`msgid` INTEGER NOT NULL, `convid` INTEGER NOT" +
                    " " +
                    "NULL, `ucId` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`convid`, `msgid`))";
            database.execSQL(createTableSql);

        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Adds User.nickName as TEXT unless the column already exists.
            checkAddColumn(database, "User", "nickName");
        }
    };

    // Probes with a LIMIT 0 query, which returns column names but no rows. getColumnIndex
    // returning -1 means the column is absent. If the probe itself throws, the exception is
    // logged, columnExist stays false and the ALTER is still attempted.
    private static void checkAddColumn(SupportSQLiteDatabase database, String tableName, String columnName) {

        boolean columnExist = false;
        Cursor cursor = null;
        try {
            cursor = database.query("SELECT * FROM " + tableName + " LIMIT 0", null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(columnName);
                if (index != -1) {
                    columnExist = true;
                }
            }
        } catch (Exception e) {
            Logg.e(TAG, "checkColumn error" + e.getMessage());
        } finally {
            // The cursor is closed in finally so that an exception during the probe does not leak
            // it.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // The column is always added as TEXT. An ALTER failure is logged and swallowed, so the
        // migration still completes.
        if (!columnExist) {
            try {
                database.execSQL("ALTER TABLE " + tableName + " add column " + columnName + " TEXT");
            } catch (Throwable e) {
                Logg.e(TAG, "updateDB error", e);
            }
        }
    }

}
