/*
 * Builds and opens the Room database that holds three tables: table_feed, table_feed_head and
 * table_scence. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, migrates and
 * validates those tables and Room's own bookkeeping table, then passes a configuration to the
 * SQLite open-helper factory the caller configured. onOpen keeps the opened database and starts
 * the invalidation tracker, which watches the same three table names listed in
 * createInvalidationTracker. clearAllTables empties the tables in one transaction, then
 * checkpoints and vacuums the file. Each DAO getter lazily builds one implementation, kept in a
 * volatile field and shared by all callers.
 */
package com.prirevio.m_servicer.feed.repository.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The table list appears in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, and all five must stay in step. A table added to
 * only some of them would be left uncreated, unvalidated, untracked or never cleared.
 */
public final class FeedDatabase_Impl extends FeedDatabase {
  /**
   * Cached DAO instance. It is volatile so that a thread reading it outside the lock in getFeedDao
   * sees a fully built object once another thread has stored it.
   */
  private volatile FeedDao _feedDao;

  /**
   * Lazily built count DAO, shared and published the same way as _feedDao.
   */
  private volatile CountDao _countDao;

  /**
   * Lazily built scence DAO, shared and published the same way as _feedDao.
   */
  private volatile ScenceDao _scenceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 25 is the schema version Room compares with the version stored in the file to decide between
    // create, upgrade or plain open. A change to any table definition below needs a matching
    // version and hash change, or existing databases fail the identity or schema checks.
    SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(25) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps the statement from failing when the table is already present. Every
        // column name, type and NOT NULL flag here must match the expected map in onValidateSchema
        // exactly. A column written as NOT NULL here pairs with notNull true there, and the three
        // nullable INTEGER columns (isMasterProfessional, isMasterUnit, iotOrder) pair with false.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_feed` (`orderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bizType` INTEGER NOT NULL, `order_name` TEXT, `orderCode` TEXT, `serviceOrderCode` TEXT, `isUrgentOrder` INTEGER NOT NULL, `serviceCode` TEXT, `status` INTEGER NOT NULL, `serviceName` TEXT, `dispatchTime` INTEGER NOT NULL, `serviceStartTime` INTEGER NOT NULL, `serviceEndTime` INTEGER NOT NULL, `finishTime` INTEGER NOT NULL, `contactMobile` TEXT, `roleName` TEXT, `contactName` TEXT, `bizCircleName` TEXT, `bizCircleId` INTEGER NOT NULL, `address` TEXT, `remark` TEXT, `systemTime` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `totalPage` INTEGER NOT NULL, `position` INTEGER NOT NULL, `ext1` TEXT, `ext2` TEXT, `visitTimeout` INTEGER NOT NULL, `ext3` TEXT, `json` TEXT, `skillTagList` TEXT, `remindTagList` TEXT, `subStatus` INTEGER NOT NULL, `isExamineRepair` INTEGER NOT NULL, `orderContactsName` TEXT, `moveStartTime` INTEGER NOT NULL, `orderCreateTime` INTEGER NOT NULL, `moveOutDetailAddress` TEXT, `moveInDetailAddress` TEXT, `estimatedDistance` REAL NOT NULL, `movePrice` TEXT, `customerRequestRemark` TEXT, `quotationType` INTEGER NOT NULL, `immediatelyQuotationType` INTEGER NOT NULL, `estimatedQuotationTime` INTEGER NOT NULL, `isMasterProfessional` INTEGER, `isMasterUnit` INTEGER, `allowDoorPwd` INTEGER NOT NULL, `orderType` INTEGER NOT NULL, `dispatchUnitType` INTEGER NOT NULL, `assistantSignStatus` INTEGER NOT NULL, `statusCode` INTEGER NOT NULL, `contactUserName` TEXT, `remarkDescList` TEXT, `orderUserName` TEXT, `orderUserMobile` TEXT, `houseAddress` TEXT, `modifiedServiceStartTime` INTEGER NOT NULL, `modifiedServiceEndTime` INTEGER NOT NULL, `houseLat` TEXT, `houseLng` TEXT, `houseGaodeLat` TEXT, `houseGaodeLng` TEXT, `countDown` INTEGER NOT NULL, `countDownMode` INTEGER NOT NULL, `timeoutRemain` INTEGER NOT NULL, `actualReceiveClothTime` INTEGER NOT NULL, `productNameList` TEXT, `serviceOrderType` INTEGER NOT NULL, `wuInfo` TEXT, `productName` TEXT, `completeTime` INTEGER NOT NULL, `iotOrder` INTEGER, `iotOrderDetailUrl` TEXT, `contactStatusDesc` TEXT, `contactStatusBgShowColor` TEXT, `contactStatusFontShowColor` TEXT, `leaseStatusDesc` TEXT, `showGetDoorPwd` TEXT, `showDoorPwdText` TEXT, `applyButtonText` TEXT, `managerPhone` TEXT, `changeAppointmentTip` TEXT, `textInfo` TEXT, `sameAddrFlag` INTEGER NOT NULL, `tips` TEXT, `serviceTimeTypeTip` TEXT, `tradeOrderType` INTEGER NOT NULL, `canShowCancelBtn` INTEGER NOT NULL)");
        // Four columns, mirrored by the four entries built for table_feed_head in
        // onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_feed_head` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `count` INTEGER NOT NULL, `status` INTEGER NOT NULL, `statusName` TEXT)");
        // Ten columns, mirrored by the ten entries built for table_scence in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_scence` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `locationTime` INTEGER NOT NULL, `longitude` REAL NOT NULL, `latitude` REAL NOT NULL, `address` TEXT, `action` INTEGER NOT NULL, `actionStr` TEXT, `userCode` INTEGER NOT NULL, `bizLine` TEXT, `paramsMap` TEXT)");
        // Room's bookkeeping table holds a single row, id 42, with the identity hash that
        // RoomOpenHelper checks each time an existing database is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps this to one row even when the table is recreated after a
        // destructive reset. The hash written here must equal the first hash argument passed after
        // the delegate, or a later open reports an identity mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8bab901ed291b21f57c4a0c23e22814f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when Room falls back to destructive migration, and followed by createAllTables.
        // Only the three entity tables are dropped, because room_master_table is overwritten by
        // the INSERT OR REPLACE there.
        _db.execSQL("DROP TABLE IF EXISTS `table_feed`");
        _db.execSQL("DROP TABLE IF EXISTS `table_feed_head`");
        _db.execSQL("DROP TABLE IF EXISTS `table_scence`");
        // Registered callbacks are notified only after all three tables are gone. mCallbacks may
        // be null when none were added, and the loop reads the list size once before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a fresh file, so any callback that seeds data finds the
        // tables already in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker is set up and before callbacks run. Anything
        // those steps trigger through this RoomDatabase therefore already has an open connection.
        mDatabase = _db;
        // Prepares the change-tracking state on this connection. Observers of the three tables
        // depend on it to receive notifications.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops full-text-search sync triggers before any migration step runs, so the migrations
        // start without them.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after migrating: no full-text-search tables or views are declared, and
      // the view map in createInvalidationTracker is empty.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // RoomOpenHelper calls this to compare each table as SQLite actually reports it with the
      // shape the entity expects. A failing result makes Room refuse the database and show the
      // message.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity of 88 equals the number of columns added below. The map is keyed by
        // column name, so a repeated put would quietly replace the earlier entry and shrink the
        // expected schema.
        final HashMap<String, TableInfo.Column> _columnsTableFeed = new HashMap<String, TableInfo.Column>(88);
        // The fourth argument is the column's position in the primary key, which is 1 for orderId
        // and 0 for every other column. The third argument is notNull and must agree with the
        // CREATE statement.
        _columnsTableFeed.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("bizType", new TableInfo.Column("bizType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("order_name", new TableInfo.Column("order_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("orderCode", new TableInfo.Column("orderCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("serviceOrderCode", new TableInfo.Column("serviceOrderCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("isUrgentOrder", new TableInfo.Column("isUrgentOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("serviceCode", new TableInfo.Column("serviceCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("serviceName", new TableInfo.Column("serviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("dispatchTime", new TableInfo.Column("dispatchTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("serviceStartTime", new TableInfo.Column("serviceStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("serviceEndTime", new TableInfo.Column("serviceEndTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("finishTime", new TableInfo.Column("finishTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("contactMobile", new TableInfo.Column("contactMobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("roleName", new TableInfo.Column("roleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("contactName", new TableInfo.Column("contactName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("bizCircleName", new TableInfo.Column("bizCircleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("bizCircleId", new TableInfo.Column("bizCircleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("systemTime", new TableInfo.Column("systemTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("totalPage", new TableInfo.Column("totalPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("ext1", new TableInfo.Column("ext1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("ext2", new TableInfo.Column("ext2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("visitTimeout", new TableInfo.Column("visitTimeout", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("ext3", new TableInfo.Column("ext3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("skillTagList", new TableInfo.Column("skillTagList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("remindTagList", new TableInfo.Column("remindTagList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("subStatus", new TableInfo.Column("subStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("isExamineRepair", new TableInfo.Column("isExamineRepair", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("orderContactsName", new TableInfo.Column("orderContactsName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("moveStartTime", new TableInfo.Column("moveStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("orderCreateTime", new TableInfo.Column("orderCreateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("moveOutDetailAddress", new TableInfo.Column("moveOutDetailAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("moveInDetailAddress", new TableInfo.Column("moveInDetailAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This is the only REAL column in table_feed. Changing its type or nullability on only one
        // side, here or in createAllTables, fails validation.
        _columnsTableFeed.put("estimatedDistance", new TableInfo.Column("estimatedDistance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("movePrice", new TableInfo.Column("movePrice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("customerRequestRemark", new TableInfo.Column("customerRequestRemark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("quotationType", new TableInfo.Column("quotationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("immediatelyQuotationType", new TableInfo.Column("immediatelyQuotationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("estimatedQuotationTime", new TableInfo.Column("estimatedQuotationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false because the CREATE statement has no NOT NULL for this INTEGER column,
        // so stored rows may hold NULL here.
        _columnsTableFeed.put("isMasterProfessional", new TableInfo.Column("isMasterProfessional", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("isMasterUnit", new TableInfo.Column("isMasterUnit", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("allowDoorPwd", new TableInfo.Column("allowDoorPwd", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("orderType", new TableInfo.Column("orderType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("dispatchUnitType", new TableInfo.Column("dispatchUnitType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("assistantSignStatus", new TableInfo.Column("assistantSignStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("statusCode", new TableInfo.Column("statusCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("contactUserName", new TableInfo.Column("contactUserName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("remarkDescList", new TableInfo.Column("remarkDescList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("orderUserName", new TableInfo.Column("orderUserName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("orderUserMobile", new TableInfo.Column("orderUserMobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("houseAddress", new TableInfo.Column("houseAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("modifiedServiceStartTime", new TableInfo.Column("modifiedServiceStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("modifiedServiceEndTime", new TableInfo.Column("modifiedServiceEndTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("houseLat", new TableInfo.Column("houseLat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("houseLng", new TableInfo.Column("houseLng", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("houseGaodeLat", new TableInfo.Column("houseGaodeLat", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("houseGaodeLng", new TableInfo.Column("houseGaodeLng", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("countDown", new TableInfo.Column("countDown", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("countDownMode", new TableInfo.Column("countDownMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("timeoutRemain", new TableInfo.Column("timeoutRemain", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("actualReceiveClothTime", new TableInfo.Column("actualReceiveClothTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("productNameList", new TableInfo.Column("productNameList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("serviceOrderType", new TableInfo.Column("serviceOrderType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("wuInfo", new TableInfo.Column("wuInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("productName", new TableInfo.Column("productName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("completeTime", new TableInfo.Column("completeTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Another nullable INTEGER; changing it to NOT NULL needs the same change in the CREATE
        // statement and a migration.
        _columnsTableFeed.put("iotOrder", new TableInfo.Column("iotOrder", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("iotOrderDetailUrl", new TableInfo.Column("iotOrderDetailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("contactStatusDesc", new TableInfo.Column("contactStatusDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("contactStatusBgShowColor", new TableInfo.Column("contactStatusBgShowColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("contactStatusFontShowColor", new TableInfo.Column("contactStatusFontShowColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("leaseStatusDesc", new TableInfo.Column("leaseStatusDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("showGetDoorPwd", new TableInfo.Column("showGetDoorPwd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("showDoorPwdText", new TableInfo.Column("showDoorPwdText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("applyButtonText", new TableInfo.Column("applyButtonText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("managerPhone", new TableInfo.Column("managerPhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("changeAppointmentTip", new TableInfo.Column("changeAppointmentTip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("textInfo", new TableInfo.Column("textInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("sameAddrFlag", new TableInfo.Column("sameAddrFlag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("tips", new TableInfo.Column("tips", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("serviceTimeTypeTip", new TableInfo.Column("serviceTimeTypeTip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("tradeOrderType", new TableInfo.Column("tradeOrderType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeed.put("canShowCancelBtn", new TableInfo.Column("canShowCancelBtn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty because table_feed declares no foreign keys or indices.
        // TableInfo.read must find none either, or the comparison fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableFeed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableFeed = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableFeed = new TableInfo("table_feed", _columnsTableFeed, _foreignKeysTableFeed, _indicesTableFeed);
        final TableInfo _existingTableFeed = TableInfo.read(_db, "table_feed");
        if (!_infoTableFeed.equals(_existingTableFeed)) {
          // Returning here stops at the first mismatched table, so a fault in table_feed hides any
          // fault in the two later tables. The message names the entity class and prints the
          // expected layout, then the found one.
          return new RoomOpenHelper.ValidationResult(false, "table_feed(com.prirevio.m_servicer.bean.FeedBean).\n"
                  + " Expected:\n" + _infoTableFeed + "\n"
                  + " Found:\n" + _existingTableFeed);
        }
        // The capacity of 4 matches the four columns of table_feed_head. id is its only
        // primary-key column, at position 1.
        final HashMap<String, TableInfo.Column> _columnsTableFeedHead = new HashMap<String, TableInfo.Column>(4);
        _columnsTableFeedHead.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeedHead.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeedHead.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableFeedHead.put("statusName", new TableInfo.Column("statusName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableFeedHead = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableFeedHead = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableFeedHead = new TableInfo("table_feed_head", _columnsTableFeedHead, _foreignKeysTableFeedHead, _indicesTableFeedHead);
        // The live layout of table_feed_head is read the same way as table_feed's and must equal
        // the expected form exactly.
        final TableInfo _existingTableFeedHead = TableInfo.read(_db, "table_feed_head");
        if (!_infoTableFeedHead.equals(_existingTableFeedHead)) {
          return new RoomOpenHelper.ValidationResult(false, "table_feed_head(com.prirevio.m_servicer.bean.OrderCountDetail).\n"
                  + " Expected:\n" + _infoTableFeedHead + "\n"
                  + " Found:\n" + _existingTableFeedHead);
        }
        // The capacity of 10 matches the ten columns declared for table_scence. longitude and
        // latitude are REAL NOT NULL on both sides.
        final HashMap<String, TableInfo.Column> _columnsTableScence = new HashMap<String, TableInfo.Column>(10);
        _columnsTableScence.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableScence.put("locationTime", new TableInfo.Column("locationTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableScence.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableScence.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableScence.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableScence.put("action", new TableInfo.Column("action", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableScence.put("actionStr", new TableInfo.Column("actionStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableScence.put("userCode", new TableInfo.Column("userCode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableScence.put("bizLine", new TableInfo.Column("bizLine", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableScence.put("paramsMap", new TableInfo.Column("paramsMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableScence = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableScence = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableScence = new TableInfo("table_scence", _columnsTableScence, _foreignKeysTableScence, _indicesTableScence);
        // A mismatch here is reported only when both earlier tables have already matched.
        final TableInfo _existingTableScence = TableInfo.read(_db, "table_scence");
        if (!_infoTableScence.equals(_existingTableScence)) {
          return new RoomOpenHelper.ValidationResult(false, "table_scence(com.prirevio.m_servicer.restoreScene.ScenceBean).\n"
                  + " Expected:\n" + _infoTableScence + "\n"
                  + " Found:\n" + _existingTableScence);
        }
        // Reached only when all three tables matched their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8bab901ed291b21f57c4a0c23e22814f", "854f196a237ba3a3075b2c2a2778218a");
    // Passes the database name and the Room callback to the configuration. A null name gives an
    // in-memory database with the standard SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper is not opened here. The callback above runs when a readable or writable database
    // is first requested from it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables and no views, so both maps are empty. The tracker watches exactly
    // the three table names created above, and observers registered on a name not listed here are
    // rejected.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_feed","table_feed_head","table_scence");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed, because the
    // deletes and VACUUM below can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All three deletes share one transaction, so either every table is emptied or, if a statement
    // throws, none of them are.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_feed`");
      _db.execSQL("DELETE FROM `table_feed_head`");
      _db.execSQL("DELETE FROM `table_scence`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction is in finally so the transaction is always closed. If a DELETE threw before
      // setTransactionSuccessful, the deletes roll back.
      super.endTransaction();
      // A full WAL checkpoint moves logged changes into the main file before VACUUM. The cursor is
      // closed at once because only the side effect of the query is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When the caller already had an outer transaction
      // open it is skipped, and the freed space stays in the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public FeedDao getFeedDao() {
    // Double-checked locking: the unlocked read serves the common case. The second check inside
    // the lock stops two racing threads from each building a FeedDao_Impl.
    if (_feedDao != null) {
      return _feedDao;
    } else {
      synchronized(this) {
        if(_feedDao == null) {
          _feedDao = new FeedDao_Impl(this);
        }
        return _feedDao;
      }
    }
  }

  @Override
  public CountDao getCountDetailsDao() {
    // The same lazy one-instance pattern as getFeedDao, here for CountDao_Impl.
    if (_countDao != null) {
      return _countDao;
    } else {
      synchronized(this) {
        if(_countDao == null) {
          _countDao = new CountDao_Impl(this);
        }
        return _countDao;
      }
    }
  }

  @Override
  public ScenceDao getScenceDao() {
    // The same lazy one-instance pattern as getFeedDao, here for ScenceDao_Impl.
    if (_scenceDao != null) {
      return _scenceDao;
    } else {
      synchronized(this) {
        if(_scenceDao == null) {
          _scenceDao = new ScenceDao_Impl(this);
        }
        return _scenceDao;
      }
    }
  }
}
