/*
 * Declares the SQLite schema for the messaging store and hands out one data-access object per
 * table group. createOpenHelper wraps a schema delegate in a RoomOpenHelper: when the file is new
 * it creates eight tables and a master row, on version change it runs migrations or drops tables,
 * and on every open it checks the stored schema against the expected column, key and index layout.
 * The invalidation tracker watches the same eight table names so observers hear about writes. The
 * DAO getters build each DAO once, on first call, under a lock shared by all of them.
 * clearAllTables empties every table in one transaction, then checkpoints and compacts the file.
 */
package com.cydetec.sdk.im.db.helper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cydetec.sdk.im.db.dao.ConvConfigDao;
import com.cydetec.sdk.im.db.dao.ConvConfigDao_Impl;
import com.cydetec.sdk.im.db.dao.ConvDao;
import com.cydetec.sdk.im.db.dao.ConvDao_Impl;
import com.cydetec.sdk.im.db.dao.ConvMemberDao;
import com.cydetec.sdk.im.db.dao.ConvMemberDao_Impl;
import com.cydetec.sdk.im.db.dao.DraftDao;
import com.cydetec.sdk.im.db.dao.DraftDao_Impl;
import com.cydetec.sdk.im.db.dao.MsgCardConfigDao;
import com.cydetec.sdk.im.db.dao.MsgCardConfigDao_Impl;
import com.cydetec.sdk.im.db.dao.MsgDao;
import com.cydetec.sdk.im.db.dao.MsgDao_Impl;
import com.cydetec.sdk.im.db.dao.TrackbackMsgReadDao;
import com.cydetec.sdk.im.db.dao.TrackbackMsgReadDao_Impl;
import com.cydetec.sdk.im.db.dao.UserDao;
import com.cydetec.sdk.im.db.dao.UserDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The superclass declares the abstract DAO getters; this class supplies the open helper, the
 * invalidation tracker, table clearing and those getters.
 */
public final class DBHelper_Impl extends DBHelper {
  /**
   * Each DAO field starts null and is filled by its getter the first time it is asked for. The
   * fields are volatile so a thread that reads a non-null value outside the lock also sees the
   * fully built DAO.
   */
  private volatile ConvDao _convDao;

  private volatile MsgDao _msgDao;

  private volatile UserDao _userDao;

  private volatile ConvMemberDao _convMemberDao;

  private volatile ConvConfigDao _convConfigDao;

  private volatile MsgCardConfigDao _msgCardConfigDao;

  private volatile DraftDao _draftDao;

  private volatile TrackbackMsgReadDao _trackbackMsgReadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 5 passed to the delegate is the schema version: RoomOpenHelper compares it with the
    // version stored in the file to choose between create, migrate and open. The two strings given
    // after the delegate are compared with the hash stored in room_master_table; the first must
    // stay identical to the value written by createAllTables, or a freshly created file will fail
    // the identity check on its next open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every statement uses IF NOT EXISTS, so running it against a file that already holds the
        // table leaves the table and its rows alone instead of failing. Integer columns are NOT
        // NULL and text columns allow null, except for key text columns; onValidateSchema expects
        // exactly this pattern.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Conv` (`convId` INTEGER NOT NULL, `convType` INTEGER NOT NULL, `convTitle` TEXT, `convSubTitle` TEXT, `convAvatar` TEXT, `readedMsgId` INTEGER NOT NULL, `latestMsgId` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `modifyTime` INTEGER NOT NULL, `memberCount` INTEGER NOT NULL, `creator` TEXT, `admin` TEXT, `hidden` INTEGER NOT NULL, `disturbStatus` INTEGER NOT NULL, `unreadMsgCount` INTEGER NOT NULL, `latestMsg` TEXT, `atStatus` INTEGER NOT NULL, `stickyTopStatus` INTEGER NOT NULL, `categories` TEXT, `convAttr` TEXT, PRIMARY KEY(`convId`))");
        // The composite key starts with convId, so its own index cannot serve lookups by ucId
        // alone. The separate index on the next line covers queries that find every conversation a
        // given ucId belongs to.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConvMember` (`convId` INTEGER NOT NULL, `ucId` TEXT NOT NULL, PRIMARY KEY(`convId`, `ucId`))");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ConvMember_ucId` ON `ConvMember` (`ucId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Draft` (`convId` INTEGER NOT NULL, `msgType` INTEGER NOT NULL, `content` TEXT, `msgAttr` TEXT, `time` INTEGER NOT NULL, PRIMARY KEY(`convId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConvConfig` (`convId` INTEGER NOT NULL, `commonConvConfig` TEXT, `groupConvConfig` TEXT, `modifyTime` INTEGER NOT NULL, PRIMARY KEY(`convId`))");
        // The primary key is the text column id. Neither msgId nor localMsgId carries a unique
        // constraint, so two rows may share the same msgId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Msg` (`id` TEXT NOT NULL, `msgId` INTEGER NOT NULL, `localMsgId` INTEGER NOT NULL, `convId` INTEGER NOT NULL, `sendTime` INTEGER NOT NULL, `msgContent` TEXT, `msgFrom` TEXT, `msgType` INTEGER NOT NULL, `receiptTime` INTEGER NOT NULL, `filePath` TEXT, `markReadedTime` INTEGER NOT NULL, `status` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `msgAttr` TEXT, `msgSummary` TEXT, `errorPrompt` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MsgCardConfig` (`convId` INTEGER NOT NULL, `msgId` INTEGER NOT NULL, `scheme` TEXT, `cardId` INTEGER NOT NULL, `forwardable` INTEGER NOT NULL, `withdraw` INTEGER NOT NULL, `uiModel` TEXT, `webScheme` TEXT, `nativeScheme` TEXT, `expiresTime` INTEGER NOT NULL, `undateTime` INTEGER NOT NULL, PRIMARY KEY(`convId`, `msgId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`ucId` TEXT NOT NULL, `userCode` TEXT, `sign` TEXT, `remark` TEXT, `name` TEXT, `namePinyin` TEXT, `avatar` TEXT, `sex` INTEGER NOT NULL, `mobile` TEXT, `org` TEXT, `orgCode` TEXT, `position` TEXT, `positionCode` TEXT, `compPhone` TEXT, `homePhone` TEXT, `email` TEXT, `compCode` TEXT, `city` TEXT, `cityCode` TEXT, `userType` INTEGER NOT NULL, `bizId` INTEGER NOT NULL, `userStatus` INTEGER NOT NULL, `markIcon` TEXT, `textIcon` TEXT, `label` TEXT, `nickName` TEXT, PRIMARY KEY(`ucId`))");
        // The key is (convid, msgid), with convid first, and ucId is not part of it. So the table
        // holds at most one row per message in a conversation, whichever ucId it records. The
        // columns are spelled convid and msgid here, unlike convId elsewhere, and the validation
        // map below uses the same spelling.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrackMsgReadRecord` (`msgid` INTEGER NOT NULL, `convid` INTEGER NOT NULL, `ucId` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`convid`, `msgid`))");
        // The master table keeps one row under a fixed id. Because INSERT OR REPLACE targets that
        // id, writing it again overwrites the stored hash instead of adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4a23c95abf5ac07b56329212eda4c3a8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Conv`");
        _db.execSQL("DROP TABLE IF EXISTS `ConvMember`");
        _db.execSQL("DROP TABLE IF EXISTS `Draft`");
        _db.execSQL("DROP TABLE IF EXISTS `ConvConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `Msg`");
        _db.execSQL("DROP TABLE IF EXISTS `MsgCardConfig`");
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `TrackMsgReadRecord`");
        // mCallbacks is null when the builder registered no callbacks. The index loop walks the
        // list in registration order without allocating an iterator.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file, so callbacks that seed rows can rely on
      // every table existing.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts and before the callbacks run.
        // Both read it, and a callback that calls a DAO here would otherwise hit an unset
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes the triggers used to sync FTS tables before any migration runs, so that
        // migrations are free to alter the tables those triggers point at.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing is needed after migration; validation of the migrated schema happens separately in
      // onValidateSchema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map's initial capacity is the table's column count, 20 for Conv. A column added to
        // the DDL must be added here too, or the comparison fails.
        final HashMap<String, TableInfo.Column> _columnsConv = new HashMap<String, TableInfo.Column>(20);
        // The arguments are the column name, declared type, whether it is NOT NULL, position in
        // the primary key (0 means not part of it), default value (null here) and where the
        // definition came from. convId is the sole key column, so its position is 1.
        _columnsConv.put("convId", new TableInfo.Column("convId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("convType", new TableInfo.Column("convType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("convTitle", new TableInfo.Column("convTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("convSubTitle", new TableInfo.Column("convSubTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("convAvatar", new TableInfo.Column("convAvatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("readedMsgId", new TableInfo.Column("readedMsgId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("latestMsgId", new TableInfo.Column("latestMsgId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("memberCount", new TableInfo.Column("memberCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("creator", new TableInfo.Column("creator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("admin", new TableInfo.Column("admin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("disturbStatus", new TableInfo.Column("disturbStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("unreadMsgCount", new TableInfo.Column("unreadMsgCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("latestMsg", new TableInfo.Column("latestMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("atStatus", new TableInfo.Column("atStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("stickyTopStatus", new TableInfo.Column("stickyTopStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConv.put("convAttr", new TableInfo.Column("convAttr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConv = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConv = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConv = new TableInfo("Conv", _columnsConv, _foreignKeysConv, _indicesConv);
        // TableInfo.read asks SQLite for the columns, foreign keys and indices that actually exist
        // in the open file. equals then compares them with the expected set built above.
        final TableInfo _existingConv = TableInfo.read(_db, "Conv");
        if (! _infoConv.equals(_existingConv)) {
          // RoomOpenHelper turns a false result into an error carrying this text, so the expected
          // and found layouts appear side by side for diagnosis.
          return new RoomOpenHelper.ValidationResult(false, "Conv(com.cydetec.sdk.im.db.table.Conv).\n"
                  + " Expected:\n" + _infoConv + "\n"
                  + " Found:\n" + _existingConv);
        }
        final HashMap<String, TableInfo.Column> _columnsConvMember = new HashMap<String, TableInfo.Column>(2);
        // The positions 1 and 2 follow the order inside PRIMARY KEY(convId, ucId). Swapping them
        // in the DDL without changing these numbers would make validation fail.
        _columnsConvMember.put("convId", new TableInfo.Column("convId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConvMember.put("ucId", new TableInfo.Column("ucId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConvMember = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConvMember = new HashSet<TableInfo.Index>(1);
        // The index is expected to be non-unique and to cover only ucId, matching the CREATE INDEX
        // statement. Its name must also match exactly, since index names take part in the
        // comparison.
        _indicesConvMember.add(new TableInfo.Index("index_ConvMember_ucId", false, Arrays.asList("ucId")));
        final TableInfo _infoConvMember = new TableInfo("ConvMember", _columnsConvMember, _foreignKeysConvMember, _indicesConvMember);
        final TableInfo _existingConvMember = TableInfo.read(_db, "ConvMember");
        if (! _infoConvMember.equals(_existingConvMember)) {
          return new RoomOpenHelper.ValidationResult(false, "ConvMember(com.cydetec.sdk.im.db.table.ConvMember).\n"
                  + " Expected:\n" + _infoConvMember + "\n"
                  + " Found:\n" + _existingConvMember);
        }
        final HashMap<String, TableInfo.Column> _columnsDraft = new HashMap<String, TableInfo.Column>(5);
        _columnsDraft.put("convId", new TableInfo.Column("convId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("msgType", new TableInfo.Column("msgType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("msgAttr", new TableInfo.Column("msgAttr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDraft.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDraft = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDraft = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDraft = new TableInfo("Draft", _columnsDraft, _foreignKeysDraft, _indicesDraft);
        final TableInfo _existingDraft = TableInfo.read(_db, "Draft");
        if (! _infoDraft.equals(_existingDraft)) {
          return new RoomOpenHelper.ValidationResult(false, "Draft(com.cydetec.sdk.im.db.table.Draft).\n"
                  + " Expected:\n" + _infoDraft + "\n"
                  + " Found:\n" + _existingDraft);
        }
        final HashMap<String, TableInfo.Column> _columnsConvConfig = new HashMap<String, TableInfo.Column>(4);
        _columnsConvConfig.put("convId", new TableInfo.Column("convId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConvConfig.put("commonConvConfig", new TableInfo.Column("commonConvConfig", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConvConfig.put("groupConvConfig", new TableInfo.Column("groupConvConfig", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConvConfig.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConvConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConvConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConvConfig = new TableInfo("ConvConfig", _columnsConvConfig, _foreignKeysConvConfig, _indicesConvConfig);
        final TableInfo _existingConvConfig = TableInfo.read(_db, "ConvConfig");
        if (! _infoConvConfig.equals(_existingConvConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "ConvConfig(com.cydetec.sdk.im.db.table.ConvConfig).\n"
                  + " Expected:\n" + _infoConvConfig + "\n"
                  + " Found:\n" + _existingConvConfig);
        }
        // Only id has key position 1. msgId and localMsgId are ordinary NOT NULL integers,
        // consistent with the DDL that gives them no constraint.
        final HashMap<String, TableInfo.Column> _columnsMsg = new HashMap<String, TableInfo.Column>(16);
        _columnsMsg.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("msgId", new TableInfo.Column("msgId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("localMsgId", new TableInfo.Column("localMsgId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("convId", new TableInfo.Column("convId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("sendTime", new TableInfo.Column("sendTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("msgContent", new TableInfo.Column("msgContent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("msgFrom", new TableInfo.Column("msgFrom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("msgType", new TableInfo.Column("msgType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("receiptTime", new TableInfo.Column("receiptTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("markReadedTime", new TableInfo.Column("markReadedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("msgAttr", new TableInfo.Column("msgAttr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("msgSummary", new TableInfo.Column("msgSummary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsg.put("errorPrompt", new TableInfo.Column("errorPrompt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMsg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMsg = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMsg = new TableInfo("Msg", _columnsMsg, _foreignKeysMsg, _indicesMsg);
        final TableInfo _existingMsg = TableInfo.read(_db, "Msg");
        if (! _infoMsg.equals(_existingMsg)) {
          return new RoomOpenHelper.ValidationResult(false, "Msg(com.cydetec.sdk.im.db.table.Msg).\n"
                  + " Expected:\n" + _infoMsg + "\n"
                  + " Found:\n" + _existingMsg);
        }
        final HashMap<String, TableInfo.Column> _columnsMsgCardConfig = new HashMap<String, TableInfo.Column>(11);
        // The composite key (convId, msgId) gives positions 1 and 2, so the table holds at most
        // one card row per message per conversation.
        _columnsMsgCardConfig.put("convId", new TableInfo.Column("convId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCardConfig.put("msgId", new TableInfo.Column("msgId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCardConfig.put("scheme", new TableInfo.Column("scheme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCardConfig.put("cardId", new TableInfo.Column("cardId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCardConfig.put("forwardable", new TableInfo.Column("forwardable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCardConfig.put("withdraw", new TableInfo.Column("withdraw", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCardConfig.put("uiModel", new TableInfo.Column("uiModel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCardConfig.put("webScheme", new TableInfo.Column("webScheme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCardConfig.put("nativeScheme", new TableInfo.Column("nativeScheme", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCardConfig.put("expiresTime", new TableInfo.Column("expiresTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMsgCardConfig.put("undateTime", new TableInfo.Column("undateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMsgCardConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMsgCardConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMsgCardConfig = new TableInfo("MsgCardConfig", _columnsMsgCardConfig, _foreignKeysMsgCardConfig, _indicesMsgCardConfig);
        final TableInfo _existingMsgCardConfig = TableInfo.read(_db, "MsgCardConfig");
        if (! _infoMsgCardConfig.equals(_existingMsgCardConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "MsgCardConfig(com.cydetec.sdk.im.db.table.MsgCardConfig).\n"
                  + " Expected:\n" + _infoMsgCardConfig + "\n"
                  + " Found:\n" + _existingMsgCardConfig);
        }
        // User is the widest table, with 26 columns. Only ucId, as the key, and the three integer
        // columns sex, userType and bizId, plus userStatus, are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(26);
        _columnsUser.put("ucId", new TableInfo.Column("ucId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("userCode", new TableInfo.Column("userCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("sign", new TableInfo.Column("sign", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("namePinyin", new TableInfo.Column("namePinyin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("org", new TableInfo.Column("org", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("orgCode", new TableInfo.Column("orgCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("position", new TableInfo.Column("position", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("positionCode", new TableInfo.Column("positionCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("compPhone", new TableInfo.Column("compPhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("homePhone", new TableInfo.Column("homePhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("compCode", new TableInfo.Column("compCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("cityCode", new TableInfo.Column("cityCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("bizId", new TableInfo.Column("bizId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("userStatus", new TableInfo.Column("userStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("markIcon", new TableInfo.Column("markIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("textIcon", new TableInfo.Column("textIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.cydetec.sdk.im.db.table.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsTrackMsgReadRecord = new HashMap<String, TableInfo.Column>(4);
        // msgid is declared first but is the second key column. Positions follow PRIMARY
        // KEY(convid, msgid), so convid is 1 and msgid is 2. ucId has position 0 because it sits
        // outside the key.
        _columnsTrackMsgReadRecord.put("msgid", new TableInfo.Column("msgid", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackMsgReadRecord.put("convid", new TableInfo.Column("convid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackMsgReadRecord.put("ucId", new TableInfo.Column("ucId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackMsgReadRecord.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackMsgReadRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackMsgReadRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackMsgReadRecord = new TableInfo("TrackMsgReadRecord", _columnsTrackMsgReadRecord, _foreignKeysTrackMsgReadRecord, _indicesTrackMsgReadRecord);
        final TableInfo _existingTrackMsgReadRecord = TableInfo.read(_db, "TrackMsgReadRecord");
        if (! _infoTrackMsgReadRecord.equals(_existingTrackMsgReadRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "TrackMsgReadRecord(com.cydetec.sdk.im.db.table.TrackMsgReadRecord).\n"
                  + " Expected:\n" + _infoTrackMsgReadRecord + "\n"
                  + " Found:\n" + _existingTrackMsgReadRecord);
        }
        // Reached only when all eight tables matched; a null message goes with success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4a23c95abf5ac07b56329212eda4c3a8", "2c7a7d625d8e1d21cb76bb222c890be4");
    // The helper configuration takes the context and file name from the builder's configuration
    // and installs the RoomOpenHelper as the callback. That callback then drives create, upgrade,
    // downgrade and open on the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so the SQLite implementation in use can be swapped
    // without changing this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. The tracker only
    // watches the tables named in the constructor.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The list must name every table; a table left out would change without notifying observers of
    // queries that read it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Conv","ConvMember","Draft","ConvConfig","Msg","MsgCardConfig","User","TrackMsgReadRecord");
  }

  @Override
  public void clearAllTables() {
    // Clearing runs on the calling thread and may be slow, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through the database object rather than straight to _db, so the begin
      // and end stay paired with the database's own transaction handling. All eight deletes then
      // commit or roll back together.
      super.beginTransaction();
      // DELETE keeps each table and its index and only removes rows, so the schema and the master
      // row survive and the next open still passes validation.
      _db.execSQL("DELETE FROM `Conv`");
      _db.execSQL("DELETE FROM `ConvMember`");
      _db.execSQL("DELETE FROM `Draft`");
      _db.execSQL("DELETE FROM `ConvConfig`");
      _db.execSQL("DELETE FROM `Msg`");
      _db.execSQL("DELETE FROM `MsgCardConfig`");
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `TrackMsgReadRecord`");
      // Without this call, endTransaction in the finally block rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if a delete threw, so the transaction is never left open. The
      // checkpoint and VACUUM below also run after a failed delete.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main file. The returned cursor
      // is closed right away because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. If clearAllTables was called inside a caller's
      // outer transaction, endTransaction only closed the inner level, inTransaction stays true
      // and compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the first call builds the DAO, and every later call returns that
   * same instance.
   */
  @Override
  public ConvDao getConvDao() {
    // Fast path without locking once the volatile field is set; this is the case on every call
    // after the first.
    if (_convDao != null) {
      return _convDao;
    } else {
      // All eight getters lock on this same object, so two threads racing to create different DAOs
      // also wait on each other. The null check is repeated inside the lock because another thread
      // may have created the DAO between the first check and taking the lock.
      synchronized(this) {
        if(_convDao == null) {
          _convDao = new ConvDao_Impl(this);
        }
        return _convDao;
      }
    }
  }

  /**
   * Same create-once pattern as getConvDao, with the message DAO built around this database.
   */
  @Override
  public MsgDao getMsgDao() {
    if (_msgDao != null) {
      return _msgDao;
    } else {
      synchronized(this) {
        if(_msgDao == null) {
          _msgDao = new MsgDao_Impl(this);
        }
        return _msgDao;
      }
    }
  }

  /**
   * Same create-once pattern, producing the DAO for the User table.
   */
  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * Same create-once pattern, producing the conversation-member DAO.
   */
  @Override
  public ConvMemberDao getConvMemberDao() {
    if (_convMemberDao != null) {
      return _convMemberDao;
    } else {
      synchronized(this) {
        if(_convMemberDao == null) {
          _convMemberDao = new ConvMemberDao_Impl(this);
        }
        return _convMemberDao;
      }
    }
  }

  /**
   * Same create-once pattern, producing the conversation-config DAO.
   */
  @Override
  public ConvConfigDao getConvConfigDao() {
    if (_convConfigDao != null) {
      return _convConfigDao;
    } else {
      synchronized(this) {
        if(_convConfigDao == null) {
          _convConfigDao = new ConvConfigDao_Impl(this);
        }
        return _convConfigDao;
      }
    }
  }

  /**
   * Same create-once pattern, producing the DAO for message card settings.
   */
  @Override
  public MsgCardConfigDao getMsgCardConfigDao() {
    if (_msgCardConfigDao != null) {
      return _msgCardConfigDao;
    } else {
      synchronized(this) {
        if(_msgCardConfigDao == null) {
          _msgCardConfigDao = new MsgCardConfigDao_Impl(this);
        }
        return _msgCardConfigDao;
      }
    }
  }

  /**
   * Same create-once pattern, producing the draft DAO.
   */
  @Override
  public DraftDao getDraftDao() {
    if (_draftDao != null) {
      return _draftDao;
    } else {
      synchronized(this) {
        if(_draftDao == null) {
          _draftDao = new DraftDao_Impl(this);
        }
        return _draftDao;
      }
    }
  }

  /**
   * The getter name differs from the field and DAO type names but follows the same create-once
   * pattern; the DAO it returns works on the TrackMsgReadRecord table.
   */
  @Override
  public TrackbackMsgReadDao getTrackMsgReadDao() {
    if (_trackbackMsgReadDao != null) {
      return _trackbackMsgReadDao;
    } else {
      synchronized(this) {
        if(_trackbackMsgReadDao == null) {
          _trackbackMsgReadDao = new TrackbackMsgReadDao_Impl(this);
        }
        return _trackbackMsgReadDao;
      }
    }
  }
}
