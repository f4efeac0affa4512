/*
 * Backs OrderDatabase with a SQLite file of six tables: order_head_table with four columns, and
 * five tables that share one 27-column order layout. createOpenHelper installs a RoomOpenHelper
 * delegate that creates, drops and validates these tables and stores an identity hash. When the
 * file is opened, that hash and the on-disk table shapes are checked before any DAO touches data.
 * createInvalidationTracker registers the same six table names, so observers are told when any of
 * them changes. DAO getters each build one instance lazily and share it through volatile fields
 * and a lock on this object, and clearAllTables empties every table in one transaction before
 * compacting the file.
 */
package com.prirevio.m_servicer.jetpack.db;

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
 * Keeps one lazily created DAO per interface. Every getter uses the same double-checked pattern
 * against the fields below and locks on this database object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OrderDatabase_Impl extends OrderDatabase {
  // Cached DAO instances stay null until the matching getter first runs. Each field is volatile,
  // so a thread that reads a non-null reference without taking the lock also sees the fully built
  // object.
  private volatile CancelledDao _cancelledDao;

  private volatile CompletedDao _completedDao;

  private volatile OrderCountDetailDao _orderCountDetailDao;

  private volatile PendingAcceptDao _pendingAcceptDao;

  private volatile PendingServiceDao _pendingServiceDao;

  private volatile ServiceingDao _serviceingDao;

  // The base class calls this to get its open helper. That helper is the only route by which the
  // schema delegate below runs, whether the file is new, being upgraded or being reopened.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 passed to Delegate is the schema version the helper compares with the version stored
    // in the file. The first of the two strings passed after the delegate must stay equal to the
    // value written into room_master_table in createAllTables. If they differ, an existing file is
    // rejected when it is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      // Runs only on a brand-new file. IF NOT EXISTS makes each statement harmless when a table is
      // already there. The column types and NOT NULL flags here must match the TableInfo maps in
      // onValidateSchema exactly, or a freshly created file would fail its own validation.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // An autoincrement id, non-null integer count and status, and a nullable statusName: four
        // columns, matching the capacity of its validation map.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `order_head_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `count` INTEGER NOT NULL, `status` INTEGER NOT NULL, `statusName` TEXT)");
        // With AUTOINCREMENT, SQLite keeps the highest issued orderId in sqlite_sequence, so ids
        // are not reused even after rows are deleted. The next four tables repeat this exact
        // 27-column layout. Changing one of them means changing its matching map in
        // onValidateSchema as well.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `order_pending_accept_table` (`orderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_name` TEXT, `orderCode` TEXT, `serviceOrderCode` TEXT, `isUrgentOrder` INTEGER NOT NULL, `serviceCode` TEXT, `status` INTEGER NOT NULL, `serviceName` TEXT, `dispatchTime` INTEGER NOT NULL, `serviceStartTime` INTEGER NOT NULL, `serviceEndTime` INTEGER NOT NULL, `finishTime` INTEGER NOT NULL, `contactMobile` TEXT, `roleName` TEXT, `address` TEXT, `remark` TEXT, `systemTime` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `totalPage` INTEGER NOT NULL, `position` INTEGER NOT NULL, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `json` TEXT, `serviceOrderTags` TEXT, `subStatus` INTEGER NOT NULL, `isExamineRepair` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `order_pending_service_table` (`orderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_name` TEXT, `orderCode` TEXT, `serviceOrderCode` TEXT, `isUrgentOrder` INTEGER NOT NULL, `serviceCode` TEXT, `status` INTEGER NOT NULL, `serviceName` TEXT, `dispatchTime` INTEGER NOT NULL, `serviceStartTime` INTEGER NOT NULL, `serviceEndTime` INTEGER NOT NULL, `finishTime` INTEGER NOT NULL, `contactMobile` TEXT, `roleName` TEXT, `address` TEXT, `remark` TEXT, `systemTime` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `totalPage` INTEGER NOT NULL, `position` INTEGER NOT NULL, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `json` TEXT, `serviceOrderTags` TEXT, `subStatus` INTEGER NOT NULL, `isExamineRepair` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `order_servicing_table` (`orderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_name` TEXT, `orderCode` TEXT, `serviceOrderCode` TEXT, `isUrgentOrder` INTEGER NOT NULL, `serviceCode` TEXT, `status` INTEGER NOT NULL, `serviceName` TEXT, `dispatchTime` INTEGER NOT NULL, `serviceStartTime` INTEGER NOT NULL, `serviceEndTime` INTEGER NOT NULL, `finishTime` INTEGER NOT NULL, `contactMobile` TEXT, `roleName` TEXT, `address` TEXT, `remark` TEXT, `systemTime` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `totalPage` INTEGER NOT NULL, `position` INTEGER NOT NULL, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `json` TEXT, `serviceOrderTags` TEXT, `subStatus` INTEGER NOT NULL, `isExamineRepair` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `order_completed_table` (`orderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_name` TEXT, `orderCode` TEXT, `serviceOrderCode` TEXT, `isUrgentOrder` INTEGER NOT NULL, `serviceCode` TEXT, `status` INTEGER NOT NULL, `serviceName` TEXT, `dispatchTime` INTEGER NOT NULL, `serviceStartTime` INTEGER NOT NULL, `serviceEndTime` INTEGER NOT NULL, `finishTime` INTEGER NOT NULL, `contactMobile` TEXT, `roleName` TEXT, `address` TEXT, `remark` TEXT, `systemTime` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `totalPage` INTEGER NOT NULL, `position` INTEGER NOT NULL, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `json` TEXT, `serviceOrderTags` TEXT, `subStatus` INTEGER NOT NULL, `isExamineRepair` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `order_cancelled_table` (`orderId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_name` TEXT, `orderCode` TEXT, `serviceOrderCode` TEXT, `isUrgentOrder` INTEGER NOT NULL, `serviceCode` TEXT, `status` INTEGER NOT NULL, `serviceName` TEXT, `dispatchTime` INTEGER NOT NULL, `serviceStartTime` INTEGER NOT NULL, `serviceEndTime` INTEGER NOT NULL, `finishTime` INTEGER NOT NULL, `contactMobile` TEXT, `roleName` TEXT, `address` TEXT, `remark` TEXT, `systemTime` INTEGER NOT NULL, `pageIndex` INTEGER NOT NULL, `totalPage` INTEGER NOT NULL, `position` INTEGER NOT NULL, `ext1` TEXT, `ext2` TEXT, `ext3` TEXT, `json` TEXT, `serviceOrderTags` TEXT, `subStatus` INTEGER NOT NULL, `isExamineRepair` INTEGER NOT NULL)");
        // Bookkeeping table that the open helper reads to compare the stored hash with the one
        // this code expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under this key, so running creation again
        // overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '44db60c5531e499742645fbe61b67bcf')");
      }

      // Used when a destructive migration is allowed. It drops the six data tables but leaves
      // room_master_table. Only after the drops does each registered callback get
      // onDestructiveMigration, so callbacks see the data tables already gone.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `order_head_table`");
        _db.execSQL("DROP TABLE IF EXISTS `order_pending_accept_table`");
        _db.execSQL("DROP TABLE IF EXISTS `order_pending_service_table`");
        _db.execSQL("DROP TABLE IF EXISTS `order_servicing_table`");
        _db.execSQL("DROP TABLE IF EXISTS `order_completed_table`");
        _db.execSQL("DROP TABLE IF EXISTS `order_cancelled_table`");
        // mCallbacks is null when no callbacks were configured, so every notification loop is
        // guarded this way.
        if (mCallbacks != null) {
          // The size is read once before looping, and callbacks are notified in list order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // The open helper runs createAllTables before this on a new file, so callbacks can already
      // read and write the tables here.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Stores the connection in mDatabase before anything else, then starts the invalidation
      // tracker on it, and only then runs the user onOpen callbacks. A callback that writes data
      // or registers an observer therefore finds the tracker already bound. Moving the callback
      // loop earlier would hand callbacks a database whose tracker has not been initialised.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step and removes the library's full-text-search sync triggers.
      // No full-text tables are declared in this schema, since the shadow-table map in
      // createInvalidationTracker is empty.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks that each of the six tables on disk has the columns, types, nullability and primary
      // key this code expects. For each table in creation order, it builds the expected TableInfo,
      // reads the actual one from the file and compares the two. The first mismatch returns a
      // failed result naming the table, its bound class and both shapes, and the later tables are
      // not checked.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Initial capacity 4 equals the column count. The TableInfo.Column arguments are name, SQL
        // type, not-null flag, primary-key position (1 for the key, 0 otherwise), default value
        // (none here) and a marker that the column comes from an entity definition.
        final HashMap<String, TableInfo.Column> _columnsOrderHeadTable = new HashMap<String, TableInfo.Column>(4);
        _columnsOrderHeadTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHeadTable.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHeadTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderHeadTable.put("statusName", new TableInfo.Column("statusName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so both sets stay empty. An index present on
        // disk would then make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderHeadTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderHeadTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderHeadTable = new TableInfo("order_head_table", _columnsOrderHeadTable, _foreignKeysOrderHeadTable, _indicesOrderHeadTable);
        // Reads the live table's column, foreign-key and index metadata from the file. For a table
        // that does not exist, the result has no columns and so never equals the expected info.
        final TableInfo _existingOrderHeadTable = TableInfo.read(_db, "order_head_table");
        // Example: if the file's order_head_table lacked statusName, the info read from disk would
        // have three columns, equals would return false, and opening would stop with the message
        // below.
        if (! _infoOrderHeadTable.equals(_existingOrderHeadTable)) {
          // Both shapes are embedded in full, so a failed open shows exactly which column or flag
          // differs.
          return new RoomOpenHelper.ValidationResult(false, "order_head_table(com.prirevio.m_servicer.bean.OrderCountDetail).\n"
                  + " Expected:\n" + _infoOrderHeadTable + "\n"
                  + " Found:\n" + _existingOrderHeadTable);
        }
        // Capacity 27 equals this table's column count. As in the CREATE statement, every TEXT
        // column is nullable and every INTEGER column is NOT NULL, including the four time
        // columns.
        final HashMap<String, TableInfo.Column> _columnsOrderPendingAcceptTable = new HashMap<String, TableInfo.Column>(27);
        // orderId is the only column with primary-key position 1. Changing its position, type or
        // not-null flag would break equality with the key declared at creation.
        _columnsOrderPendingAcceptTable.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("order_name", new TableInfo.Column("order_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("orderCode", new TableInfo.Column("orderCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("serviceOrderCode", new TableInfo.Column("serviceOrderCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("isUrgentOrder", new TableInfo.Column("isUrgentOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("serviceCode", new TableInfo.Column("serviceCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("serviceName", new TableInfo.Column("serviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("dispatchTime", new TableInfo.Column("dispatchTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("serviceStartTime", new TableInfo.Column("serviceStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("serviceEndTime", new TableInfo.Column("serviceEndTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("finishTime", new TableInfo.Column("finishTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("contactMobile", new TableInfo.Column("contactMobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("roleName", new TableInfo.Column("roleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("systemTime", new TableInfo.Column("systemTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("totalPage", new TableInfo.Column("totalPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("ext1", new TableInfo.Column("ext1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("ext2", new TableInfo.Column("ext2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("ext3", new TableInfo.Column("ext3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("serviceOrderTags", new TableInfo.Column("serviceOrderTags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("subStatus", new TableInfo.Column("subStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingAcceptTable.put("isExamineRepair", new TableInfo.Column("isExamineRepair", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderPendingAcceptTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderPendingAcceptTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderPendingAcceptTable = new TableInfo("order_pending_accept_table", _columnsOrderPendingAcceptTable, _foreignKeysOrderPendingAcceptTable, _indicesOrderPendingAcceptTable);
        final TableInfo _existingOrderPendingAcceptTable = TableInfo.read(_db, "order_pending_accept_table");
        // A mismatch here returns before any of the four remaining order tables is read.
        if (! _infoOrderPendingAcceptTable.equals(_existingOrderPendingAcceptTable)) {
          return new RoomOpenHelper.ValidationResult(false, "order_pending_accept_table(com.prirevio.m_servicer.bean.PendingAcceptBean).\n"
                  + " Expected:\n" + _infoOrderPendingAcceptTable + "\n"
                  + " Found:\n" + _existingOrderPendingAcceptTable);
        }
        // Same 27 columns as the pending-accept map. Each of the five order tables is compared
        // independently, so a column added to one table's CREATE statement must also be added to
        // that table's map.
        final HashMap<String, TableInfo.Column> _columnsOrderPendingServiceTable = new HashMap<String, TableInfo.Column>(27);
        _columnsOrderPendingServiceTable.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("order_name", new TableInfo.Column("order_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("orderCode", new TableInfo.Column("orderCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("serviceOrderCode", new TableInfo.Column("serviceOrderCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("isUrgentOrder", new TableInfo.Column("isUrgentOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("serviceCode", new TableInfo.Column("serviceCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("serviceName", new TableInfo.Column("serviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("dispatchTime", new TableInfo.Column("dispatchTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("serviceStartTime", new TableInfo.Column("serviceStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("serviceEndTime", new TableInfo.Column("serviceEndTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("finishTime", new TableInfo.Column("finishTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("contactMobile", new TableInfo.Column("contactMobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("roleName", new TableInfo.Column("roleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("systemTime", new TableInfo.Column("systemTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("totalPage", new TableInfo.Column("totalPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("ext1", new TableInfo.Column("ext1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("ext2", new TableInfo.Column("ext2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("ext3", new TableInfo.Column("ext3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("serviceOrderTags", new TableInfo.Column("serviceOrderTags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("subStatus", new TableInfo.Column("subStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderPendingServiceTable.put("isExamineRepair", new TableInfo.Column("isExamineRepair", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderPendingServiceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderPendingServiceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderPendingServiceTable = new TableInfo("order_pending_service_table", _columnsOrderPendingServiceTable, _foreignKeysOrderPendingServiceTable, _indicesOrderPendingServiceTable);
        final TableInfo _existingOrderPendingServiceTable = TableInfo.read(_db, "order_pending_service_table");
        if (! _infoOrderPendingServiceTable.equals(_existingOrderPendingServiceTable)) {
          return new RoomOpenHelper.ValidationResult(false, "order_pending_service_table(com.prirevio.m_servicer.bean.PendingServiceBean).\n"
                  + " Expected:\n" + _infoOrderPendingServiceTable + "\n"
                  + " Found:\n" + _existingOrderPendingServiceTable);
        }
        // Expected shape for order_servicing_table; the class named in its failure message is used
        // as it stands.
        final HashMap<String, TableInfo.Column> _columnsOrderServicingTable = new HashMap<String, TableInfo.Column>(27);
        _columnsOrderServicingTable.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("order_name", new TableInfo.Column("order_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("orderCode", new TableInfo.Column("orderCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("serviceOrderCode", new TableInfo.Column("serviceOrderCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("isUrgentOrder", new TableInfo.Column("isUrgentOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("serviceCode", new TableInfo.Column("serviceCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("serviceName", new TableInfo.Column("serviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("dispatchTime", new TableInfo.Column("dispatchTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("serviceStartTime", new TableInfo.Column("serviceStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("serviceEndTime", new TableInfo.Column("serviceEndTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("finishTime", new TableInfo.Column("finishTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("contactMobile", new TableInfo.Column("contactMobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("roleName", new TableInfo.Column("roleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("systemTime", new TableInfo.Column("systemTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("totalPage", new TableInfo.Column("totalPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("ext1", new TableInfo.Column("ext1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("ext2", new TableInfo.Column("ext2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("ext3", new TableInfo.Column("ext3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("serviceOrderTags", new TableInfo.Column("serviceOrderTags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("subStatus", new TableInfo.Column("subStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderServicingTable.put("isExamineRepair", new TableInfo.Column("isExamineRepair", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderServicingTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderServicingTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderServicingTable = new TableInfo("order_servicing_table", _columnsOrderServicingTable, _foreignKeysOrderServicingTable, _indicesOrderServicingTable);
        final TableInfo _existingOrderServicingTable = TableInfo.read(_db, "order_servicing_table");
        if (! _infoOrderServicingTable.equals(_existingOrderServicingTable)) {
          return new RoomOpenHelper.ValidationResult(false, "order_servicing_table(com.prirevio.m_servicer.bean.ServiceingBean).\n"
                  + " Expected:\n" + _infoOrderServicingTable + "\n"
                  + " Found:\n" + _existingOrderServicingTable);
        }
        // Expected shape for order_completed_table, checked only after the three order tables
        // before it have matched.
        final HashMap<String, TableInfo.Column> _columnsOrderCompletedTable = new HashMap<String, TableInfo.Column>(27);
        _columnsOrderCompletedTable.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("order_name", new TableInfo.Column("order_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("orderCode", new TableInfo.Column("orderCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("serviceOrderCode", new TableInfo.Column("serviceOrderCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("isUrgentOrder", new TableInfo.Column("isUrgentOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("serviceCode", new TableInfo.Column("serviceCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("serviceName", new TableInfo.Column("serviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("dispatchTime", new TableInfo.Column("dispatchTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("serviceStartTime", new TableInfo.Column("serviceStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("serviceEndTime", new TableInfo.Column("serviceEndTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("finishTime", new TableInfo.Column("finishTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("contactMobile", new TableInfo.Column("contactMobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("roleName", new TableInfo.Column("roleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("systemTime", new TableInfo.Column("systemTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("totalPage", new TableInfo.Column("totalPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("ext1", new TableInfo.Column("ext1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("ext2", new TableInfo.Column("ext2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("ext3", new TableInfo.Column("ext3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("serviceOrderTags", new TableInfo.Column("serviceOrderTags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("subStatus", new TableInfo.Column("subStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCompletedTable.put("isExamineRepair", new TableInfo.Column("isExamineRepair", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderCompletedTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderCompletedTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderCompletedTable = new TableInfo("order_completed_table", _columnsOrderCompletedTable, _foreignKeysOrderCompletedTable, _indicesOrderCompletedTable);
        final TableInfo _existingOrderCompletedTable = TableInfo.read(_db, "order_completed_table");
        if (! _infoOrderCompletedTable.equals(_existingOrderCompletedTable)) {
          return new RoomOpenHelper.ValidationResult(false, "order_completed_table(com.prirevio.m_servicer.bean.CompletedBean).\n"
                  + " Expected:\n" + _infoOrderCompletedTable + "\n"
                  + " Found:\n" + _existingOrderCompletedTable);
        }
        // The last table checked. Its failure message is the only one a file can produce once the
        // five tables before it have matched.
        final HashMap<String, TableInfo.Column> _columnsOrderCancelledTable = new HashMap<String, TableInfo.Column>(27);
        _columnsOrderCancelledTable.put("orderId", new TableInfo.Column("orderId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("order_name", new TableInfo.Column("order_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("orderCode", new TableInfo.Column("orderCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("serviceOrderCode", new TableInfo.Column("serviceOrderCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("isUrgentOrder", new TableInfo.Column("isUrgentOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("serviceCode", new TableInfo.Column("serviceCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("serviceName", new TableInfo.Column("serviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("dispatchTime", new TableInfo.Column("dispatchTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("serviceStartTime", new TableInfo.Column("serviceStartTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("serviceEndTime", new TableInfo.Column("serviceEndTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("finishTime", new TableInfo.Column("finishTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("contactMobile", new TableInfo.Column("contactMobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("roleName", new TableInfo.Column("roleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("remark", new TableInfo.Column("remark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("systemTime", new TableInfo.Column("systemTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("totalPage", new TableInfo.Column("totalPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("ext1", new TableInfo.Column("ext1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("ext2", new TableInfo.Column("ext2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("ext3", new TableInfo.Column("ext3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("serviceOrderTags", new TableInfo.Column("serviceOrderTags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("subStatus", new TableInfo.Column("subStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrderCancelledTable.put("isExamineRepair", new TableInfo.Column("isExamineRepair", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrderCancelledTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrderCancelledTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrderCancelledTable = new TableInfo("order_cancelled_table", _columnsOrderCancelledTable, _foreignKeysOrderCancelledTable, _indicesOrderCancelledTable);
        final TableInfo _existingOrderCancelledTable = TableInfo.read(_db, "order_cancelled_table");
        if (! _infoOrderCancelledTable.equals(_existingOrderCancelledTable)) {
          return new RoomOpenHelper.ValidationResult(false, "order_cancelled_table(com.prirevio.m_servicer.bean.CancelledBean).\n"
                  + " Expected:\n" + _infoOrderCancelledTable + "\n"
                  + " Found:\n" + _existingOrderCancelledTable);
        }
        // Reached only when all six comparisons succeed; the null message marks the schema as
        // valid.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Runs after migrations and after their validation; it does no work for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "44db60c5531e499742645fbe61b67bcf", "afef29c7f31b37611ca98c75b3fb26c0");
    // Opens the file named by configuration.name (a null name gives an in-memory database). The
    // RoomOpenHelper built above is installed as the callback, so the delegate runs on create,
    // upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory carried in configuration chooses the concrete SQLite implementation; this method
    // only supplies its settings.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Registers the six table names whose writes the tracker watches, so observers of any of them
  // are notified after a change. Both maps are empty because the schema has no full-text shadow
  // tables and no views. A table left out of this list would still be created, but changes to it
  // would notify no observer.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "order_head_table","order_pending_accept_table","order_pending_service_table","order_servicing_table","order_completed_table","order_cancelled_table");
  }

  // Deletes every row from all six tables in one transaction, so either all are emptied or none
  // are. The finally block always ends the transaction and then runs a full write-ahead-log
  // checkpoint. If no transaction is still open, it also runs VACUUM to shrink the file.
  // Autoincrement counters in sqlite_sequence are left alone, so new ids continue past the deleted
  // ones.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed in the
    // configuration, since the deletes and VACUUM block on disk I/O.
    super.assertNotMainThread();
    // Transactions go through the base class rather than _db directly, so the base class's begin
    // and end handling, which keeps the invalidation tracker informed, is applied.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The order of the deletes does not matter, because no foreign keys link these tables.
      _db.execSQL("DELETE FROM `order_head_table`");
      _db.execSQL("DELETE FROM `order_pending_accept_table`");
      _db.execSQL("DELETE FROM `order_pending_service_table`");
      _db.execSQL("DELETE FROM `order_servicing_table`");
      _db.execSQL("DELETE FROM `order_completed_table`");
      _db.execSQL("DELETE FROM `order_cancelled_table`");
      // Marks the transaction for commit. If any DELETE throws, this line is skipped and
      // endTransaction rolls back all six deletions.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When this method was called inside a caller's
      // outer transaction, that transaction is still open here, so compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the single OrderCountDetailDao for this database and builds OrderCountDetailDao_Impl
  // on first use. The unlocked read covers the common case cheaply. The second null check inside
  // the lock stops two threads that both saw null from each creating an instance.
  @Override
  public OrderCountDetailDao getOrderDao() {
    if (_orderCountDetailDao != null) {
      return _orderCountDetailDao;
    } else {
      synchronized(this) {
        // All six getters lock on this same object, so concurrent first calls to different getters
        // briefly wait on each other.
        if(_orderCountDetailDao == null) {
          _orderCountDetailDao = new OrderCountDetailDao_Impl(this);
        }
        return _orderCountDetailDao;
      }
    }
  }

  // Same lazy creation for PendingAcceptDao_Impl, which is passed this database and reused for the
  // life of this object.
  @Override
  public PendingAcceptDao getPendingAcceptDao() {
    if (_pendingAcceptDao != null) {
      return _pendingAcceptDao;
    } else {
      synchronized(this) {
        if(_pendingAcceptDao == null) {
          _pendingAcceptDao = new PendingAcceptDao_Impl(this);
        }
        return _pendingAcceptDao;
      }
    }
  }

  // Builds PendingServiceDao_Impl once; later calls return the cached instance without taking the
  // lock.
  @Override
  public PendingServiceDao getPendingServiceDao() {
    if (_pendingServiceDao != null) {
      return _pendingServiceDao;
    } else {
      synchronized(this) {
        if(_pendingServiceDao == null) {
          _pendingServiceDao = new PendingServiceDao_Impl(this);
        }
        return _pendingServiceDao;
      }
    }
  }

  // The field is read twice, once outside and once inside the lock, and the volatile write
  // publishes the new ServiceingDao_Impl to other threads.
  @Override
  public ServiceingDao getServiceingDao() {
    if (_serviceingDao != null) {
      return _serviceingDao;
    } else {
      synchronized(this) {
        if(_serviceingDao == null) {
          _serviceingDao = new ServiceingDao_Impl(this);
        }
        return _serviceingDao;
      }
    }
  }

  // If the CompletedDao_Impl constructor throws, the field stays null and the next call tries
  // again.
  @Override
  public CompletedDao getCompletedDao() {
    if (_completedDao != null) {
      return _completedDao;
    } else {
      synchronized(this) {
        if(_completedDao == null) {
          _completedDao = new CompletedDao_Impl(this);
        }
        return _completedDao;
      }
    }
  }

  // The new CancelledDao_Impl is assigned and returned while the lock is held, so a caller never
  // gets null back.
  @Override
  public CancelledDao getCancelledDao() {
    if (_cancelledDao != null) {
      return _cancelledDao;
    } else {
      synchronized(this) {
        if(_cancelledDao == null) {
          _cancelledDao = new CancelledDao_Impl(this);
        }
        return _cancelledDao;
      }
    }
  }
}
