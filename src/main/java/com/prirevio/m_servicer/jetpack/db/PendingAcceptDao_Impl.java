/*
 * Stores and reads PendingAcceptBean rows in order_pending_accept_table through a Room database,
 * mapping each bean field to one column and back. Write paths use adapters and shared statements
 * that the constructor defines once. Each write method wraps its statement in its own transaction,
 * which commits only if the statement finishes without throwing. Read paths build beans column by
 * column from a cursor and turn the tag list back from its stored string with the same
 * TagConverter used on write. getDataByPage and getAllOrder return LiveData that re-run their
 * query when the table changes, while getDataByPageIndex runs once on the calling thread.
 */
package com.prirevio.m_servicer.jetpack.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prirevio.m_servicer.bean.PendingAcceptBean;
import com.prirevio.m_servicer.bean.convert.TagConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds one database handle plus one reusable statement object per write operation. Several
 * threads may call these methods, because each call takes its statement through acquire/release or
 * through an adapter.
 */
@SuppressWarnings("unchecked")
public final class PendingAcceptDao_Impl implements PendingAcceptDao {
  /**
   * Every method goes through this handle for transactions, queries and the invalidation tracker.
   * The LiveData readers therefore see changes made by this DAO's own writes.
   */
  private final RoomDatabase __db;

  /**
   * Binds 27 values per bean into the INSERT built below. insert(list) runs that one statement
   * once for each element of the list.
   */
  private final EntityInsertionAdapter<PendingAcceptBean> __insertionAdapterOfPendingAcceptBean;

  /**
   * Used only by upDateOrder. It binds the same 27 values as the insert adapter, plus the orderId
   * again as the WHERE key.
   */
  private final EntityDeletionOrUpdateAdapter<PendingAcceptBean> __updateAdapterOfPendingAcceptBean;

  /**
   * One instance serves both directions. A tag list written with someObjectListToString is later
   * parsed with stringToSomeObjectList from the same converter, so the two must stay in step.
   */
  private final TagConverter __tagConverter = new TagConverter();

  /**
   * This and the next two shared statements are acquired and released around each use. Every
   * acquire must be paired with a release, or the cached statement cannot be handed to the next
   * caller.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOrders;

  private final SharedSQLiteStatement __preparedStmtOfDeletePageOrders;

  private final SharedSQLiteStatement __preparedStmtOfUpDateOrderbyId;

  /**
   * Only defines the SQL text and how beans are bound. No query runs here, so creating the DAO
   * does not touch the table.
   */
  public PendingAcceptDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The first placeholder is wrapped in nullif(?, 0). A bean whose orderId is 0 therefore
    // inserts NULL in that column instead of 0, and what the row then receives depends on the
    // column's definition in the table.
    this.__insertionAdapterOfPendingAcceptBean = new EntityInsertionAdapter<PendingAcceptBean>(__db) {
      @Override
      public String createQuery() {
        // Inserts use INSERT OR IGNORE, so a row whose key already exists is skipped. Any other
        // failure throws, and as insertAll runs in one transaction, it rolls back every row of
        // the list, not just the failing one.
        return "INSERT OR IGNORE INTO `order_pending_accept_table` (`orderId`,`order_name`,`orderCode`,`serviceOrderCode`,`isUrgentOrder`,`serviceCode`,`status`,`serviceName`,`dispatchTime`,`serviceStartTime`,`serviceEndTime`,`finishTime`,`contactMobile`,`roleName`,`address`,`remark`,`systemTime`,`pageIndex`,`totalPage`,`position`,`ext1`,`ext2`,`ext3`,`json`,`serviceOrderTags`,`subStatus`,`isExamineRepair`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingAcceptBean value) {
        // Bind positions 1 to 27 follow the column list of the INSERT exactly. A new column must
        // be added at the same position here, in the update adapter, and in all three readers.
        stmt.bindLong(1, value.getOrderId());
        // Each nullable string gets an explicit bindNull, because bindString on the platform
        // statement does not accept a null value.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getOrderCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrderCode());
        }
        if (value.getServiceOrderCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServiceOrderCode());
        }
        // Numeric fields such as the urgent flag, status, times, page data and position are bound
        // with bindLong and have no null branch.
        stmt.bindLong(5, value.getIsUrgentOrder());
        if (value.getServiceCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServiceCode());
        }
        stmt.bindLong(7, value.getStatus());
        if (value.getServiceName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getServiceName());
        }
        // The four time fields are written as longs, and all three readers read them back with
        // getLong.
        stmt.bindLong(9, value.getDispatchTime());
        stmt.bindLong(10, value.getServiceStartTime());
        stmt.bindLong(11, value.getServiceEndTime());
        stmt.bindLong(12, value.getFinishTime());
        if (value.getContactMobile() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getContactMobile());
        }
        if (value.getRoleName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRoleName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAddress());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRemark());
        }
        stmt.bindLong(17, value.getSystemTime());
        stmt.bindLong(18, value.getPageIndex());
        stmt.bindLong(19, value.getTotalPage());
        stmt.bindLong(20, value.getPosition());
        if (value.getExt1() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExt1());
        }
        if (value.getExt2() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getExt2());
        }
        if (value.getExt3() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getExt3());
        }
        if (value.getJson() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getJson());
        }
        final String _tmp;
        // The tag list is stored as a single string column. If the converter returns null, NULL is
        // stored, and the readers hand that null back to the converter on read.
        _tmp = __tagConverter.someObjectListToString(value.getServiceOrderTags());
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        stmt.bindLong(26, value.getSubStatus());
        stmt.bindLong(27, value.getIsExamineRepair());
      }
    };
    // Drives upDateOrder. handle() binds one bean and runs the UPDATE against the row keyed by
    // that bean's orderId.
    this.__updateAdapterOfPendingAcceptBean = new EntityDeletionOrUpdateAdapter<PendingAcceptBean>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation throws instead of being skipped. Because
        // upDateOrder never reaches setTransactionSuccessful in that case, the change is rolled
        // back.
        return "UPDATE OR ABORT `order_pending_accept_table` SET `orderId` = ?,`order_name` = ?,`orderCode` = ?,`serviceOrderCode` = ?,`isUrgentOrder` = ?,`serviceCode` = ?,`status` = ?,`serviceName` = ?,`dispatchTime` = ?,`serviceStartTime` = ?,`serviceEndTime` = ?,`finishTime` = ?,`contactMobile` = ?,`roleName` = ?,`address` = ?,`remark` = ?,`systemTime` = ?,`pageIndex` = ?,`totalPage` = ?,`position` = ?,`ext1` = ?,`ext2` = ?,`ext3` = ?,`json` = ?,`serviceOrderTags` = ?,`subStatus` = ?,`isExamineRepair` = ? WHERE `orderId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingAcceptBean value) {
        // Positions 1 to 27 mirror the insert adapter's bind order. Keep the two blocks identical
        // when columns change, or values will land in the wrong columns.
        stmt.bindLong(1, value.getOrderId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getOrderCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOrderCode());
        }
        if (value.getServiceOrderCode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getServiceOrderCode());
        }
        stmt.bindLong(5, value.getIsUrgentOrder());
        if (value.getServiceCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServiceCode());
        }
        stmt.bindLong(7, value.getStatus());
        if (value.getServiceName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getServiceName());
        }
        stmt.bindLong(9, value.getDispatchTime());
        stmt.bindLong(10, value.getServiceStartTime());
        stmt.bindLong(11, value.getServiceEndTime());
        stmt.bindLong(12, value.getFinishTime());
        if (value.getContactMobile() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getContactMobile());
        }
        if (value.getRoleName() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRoleName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getAddress());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRemark());
        }
        stmt.bindLong(17, value.getSystemTime());
        stmt.bindLong(18, value.getPageIndex());
        stmt.bindLong(19, value.getTotalPage());
        stmt.bindLong(20, value.getPosition());
        if (value.getExt1() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExt1());
        }
        if (value.getExt2() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getExt2());
        }
        if (value.getExt3() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getExt3());
        }
        if (value.getJson() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getJson());
        }
        final String _tmp;
        _tmp = __tagConverter.someObjectListToString(value.getServiceOrderTags());
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        stmt.bindLong(26, value.getSubStatus());
        stmt.bindLong(27, value.getIsExamineRepair());
        // Position 28 fills the WHERE clause. For a bean with orderId 42, the UPDATE sets orderId
        // = 42 along with every other column WHERE orderId = 42. If no row has 42, nothing changes
        // and no error is raised.
        stmt.bindLong(28, value.getOrderId());
      }
    };
    // Takes no parameters and empties the whole table, across every pageIndex.
    this.__preparedStmtOfDeleteAllOrders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM order_pending_accept_table";
        return _query;
      }
    };
    // The single parameter is the page number that deletePageOrders binds at position 1.
    this.__preparedStmtOfDeletePageOrders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM order_pending_accept_table WHERE pageIndex = ?";
        return _query;
      }
    };
    // This statement matches rows by orderCode, not by orderId, and changes only the status
    // column. Every row with that orderCode is updated.
    this.__preparedStmtOfUpDateOrderbyId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE order_pending_accept_table SET status= ? WHERE orderCode= ?";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction, so readers never observe a partly inserted page. An
   * empty list commits an empty transaction and changes nothing.
   */
  @Override
  public void insertAll(List<PendingAcceptBean> list) {
    // This assertion comes before beginTransaction, so a call from a suspending transaction fails
    // before any write starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPendingAcceptBean.insert(list);
      // This line is reached only if every insert returned normally. endTransaction then commits,
      // and otherwise the finally block rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Replaces all columns of the row whose orderId equals order.getOrderId(). Fields left null or 0
   * on the bean overwrite the stored values too.
   */
  @Override
  public void upDateOrder(PendingAcceptBean order) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() returns the number of rows changed, but it is dropped here. A caller cannot tell
      // whether any row matched.
      __updateAdapterOfPendingAcceptBean.handle(order);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllOrders() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts. It is released in the finally block
    // after endTransaction, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOrders.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is returned by executeUpdateDelete but not passed on.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOrders.release(_stmt);
    }
  }

  @Override
  public void deletePageOrders(int index) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageOrders.acquire();
    int _argIndex = 1;
    // Only the given page is removed. For example, deletePageOrders(2) deletes every row whose
    // pageIndex is 2 and leaves pages 1 and 3 alone. A page with no rows is a no-op.
    _stmt.bindLong(_argIndex, index);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction keeps the statement out of the shared slot until the
      // transaction has finished.
      __preparedStmtOfDeletePageOrders.release(_stmt);
    }
  }

  /**
   * For example, upDateOrderbyId("A1", 3) runs UPDATE ... SET status = 3 WHERE orderCode = 'A1'.
   * Status is bound first because its placeholder comes first in the SQL.
   */
  @Override
  public void upDateOrderbyId(String orderCode, int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpDateOrderbyId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    // A null orderCode binds NULL. In SQL, orderCode = NULL is never true, so no row is updated
    // and no error is raised.
    if (orderCode == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, orderCode);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release happens in the finally block, so a failed update still frees the shared
      // statement.
      __preparedStmtOfUpDateOrderbyId.release(_stmt);
    }
  }

  /**
   * Returns a LiveData view of one page. Observers get a fresh list each time the table is
   * invalidated, including after insertAll, the deletes and the updates above.
   */
  @Override
  public LiveData<List<PendingAcceptBean>> getDataByPage(int index) {
    final String _sql = "SELECT * FROM order_pending_accept_table WHERE pageIndex = ?";
    // The query comes from Room's shared pool with room for one argument. It is bound once and
    // kept for the whole life of the LiveData, because every refresh re-runs the same statement.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, index);
    // Only order_pending_accept_table is observed, so changes to other tables never trigger a
    // refresh. Passing false runs each query outside a transaction. Room runs the callable off the
    // main thread each time the data must be reloaded.
    return __db.getInvalidationTracker().createLiveData(new String[]{"order_pending_accept_table"}, false, new Callable<List<PendingAcceptBean>>() {
      @Override
      public List<PendingAcceptBean> call() throws Exception {
        // The cursor is returned directly, without being copied, and has no cancellation signal.
        // It must be closed by the finally block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once per query and reused for every row. A missing
          // column throws here, before any bean is built.
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "order_name");
          final int _cursorIndexOfOrderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "orderCode");
          final int _cursorIndexOfServiceOrderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceOrderCode");
          final int _cursorIndexOfIsUrgentOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "isUrgentOrder");
          final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceCode");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
          final int _cursorIndexOfDispatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatchTime");
          final int _cursorIndexOfServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceStartTime");
          final int _cursorIndexOfServiceEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceEndTime");
          final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
          final int _cursorIndexOfContactMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "contactMobile");
          final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfSystemTime = CursorUtil.getColumnIndexOrThrow(_cursor, "systemTime");
          final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
          final int _cursorIndexOfTotalPage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPage");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
          final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
          final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final int _cursorIndexOfServiceOrderTags = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceOrderTags");
          final int _cursorIndexOfSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subStatus");
          final int _cursorIndexOfIsExamineRepair = CursorUtil.getColumnIndexOrThrow(_cursor, "isExamineRepair");
          // The list is presized to the cursor's row count, so adding rows never regrows it. An
          // empty page yields an empty list, not null.
          final List<PendingAcceptBean> _result = new ArrayList<PendingAcceptBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PendingAcceptBean _item;
            _item = new PendingAcceptBean();
            // Each setter takes the column that matches its bind position on write. getString
            // returns null for NULL columns, so null strings written by the adapters come back as
            // null.
            _item.setOrderId(_cursor.getInt(_cursorIndexOfOrderId));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setOrderCode(_cursor.getString(_cursorIndexOfOrderCode));
            _item.setServiceOrderCode(_cursor.getString(_cursorIndexOfServiceOrderCode));
            _item.setIsUrgentOrder(_cursor.getInt(_cursorIndexOfIsUrgentOrder));
            _item.setServiceCode(_cursor.getString(_cursorIndexOfServiceCode));
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            _item.setServiceName(_cursor.getString(_cursorIndexOfServiceName));
            _item.setDispatchTime(_cursor.getLong(_cursorIndexOfDispatchTime));
            _item.setServiceStartTime(_cursor.getLong(_cursorIndexOfServiceStartTime));
            _item.setServiceEndTime(_cursor.getLong(_cursorIndexOfServiceEndTime));
            _item.setFinishTime(_cursor.getLong(_cursorIndexOfFinishTime));
            _item.setContactMobile(_cursor.getString(_cursorIndexOfContactMobile));
            _item.setRoleName(_cursor.getString(_cursorIndexOfRoleName));
            _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
            _item.setRemark(_cursor.getString(_cursorIndexOfRemark));
            _item.setSystemTime(_cursor.getLong(_cursorIndexOfSystemTime));
            _item.setPageIndex(_cursor.getInt(_cursorIndexOfPageIndex));
            _item.setTotalPage(_cursor.getInt(_cursorIndexOfTotalPage));
            _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
            _item.setExt1(_cursor.getString(_cursorIndexOfExt1));
            _item.setExt2(_cursor.getString(_cursorIndexOfExt2));
            _item.setExt3(_cursor.getString(_cursorIndexOfExt3));
            _item.setJson(_cursor.getString(_cursorIndexOfJson));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfServiceOrderTags);
            // The stored tag string, which may be null, is parsed by the same converter that
            // produced it on insert or update.
            _item.setServiceOrderTags(__tagConverter.stringToSomeObjectList(_tmp));
            _item.setSubStatus(_cursor.getInt(_cursorIndexOfSubStatus));
            _item.setIsExamineRepair(_cursor.getInt(_cursorIndexOfIsExamineRepair));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement stays alive because the next
          // invalidation will query it again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when this callable is garbage collected, which
        // happens after the LiveData is no longer referenced.
        _statement.release();
      }
    });
  }

  /**
   * Runs the same page query as getDataByPage, but once and synchronously on the calling thread.
   * It returns a plain list that does not follow later changes.
   */
  @Override
  public List<PendingAcceptBean> getDataByPageIndex(int index) {
    final String _sql = "SELECT * FROM order_pending_accept_table WHERE pageIndex = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, index);
    // The assertion runs after binding but before the query, so a call from a suspending
    // transaction fails without opening a cursor.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "order_name");
      final int _cursorIndexOfOrderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "orderCode");
      final int _cursorIndexOfServiceOrderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceOrderCode");
      final int _cursorIndexOfIsUrgentOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "isUrgentOrder");
      final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceCode");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
      final int _cursorIndexOfDispatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatchTime");
      final int _cursorIndexOfServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceStartTime");
      final int _cursorIndexOfServiceEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceEndTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfContactMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "contactMobile");
      final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfSystemTime = CursorUtil.getColumnIndexOrThrow(_cursor, "systemTime");
      final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
      final int _cursorIndexOfTotalPage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPage");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
      final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
      final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfServiceOrderTags = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceOrderTags");
      final int _cursorIndexOfSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subStatus");
      final int _cursorIndexOfIsExamineRepair = CursorUtil.getColumnIndexOrThrow(_cursor, "isExamineRepair");
      // Presized to the number of rows on this page. A page with no rows returns an empty list.
      final List<PendingAcceptBean> _result = new ArrayList<PendingAcceptBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PendingAcceptBean _item;
        _item = new PendingAcceptBean();
        _item.setOrderId(_cursor.getInt(_cursorIndexOfOrderId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setOrderCode(_cursor.getString(_cursorIndexOfOrderCode));
        _item.setServiceOrderCode(_cursor.getString(_cursorIndexOfServiceOrderCode));
        _item.setIsUrgentOrder(_cursor.getInt(_cursorIndexOfIsUrgentOrder));
        _item.setServiceCode(_cursor.getString(_cursorIndexOfServiceCode));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setServiceName(_cursor.getString(_cursorIndexOfServiceName));
        _item.setDispatchTime(_cursor.getLong(_cursorIndexOfDispatchTime));
        _item.setServiceStartTime(_cursor.getLong(_cursorIndexOfServiceStartTime));
        _item.setServiceEndTime(_cursor.getLong(_cursorIndexOfServiceEndTime));
        _item.setFinishTime(_cursor.getLong(_cursorIndexOfFinishTime));
        _item.setContactMobile(_cursor.getString(_cursorIndexOfContactMobile));
        _item.setRoleName(_cursor.getString(_cursorIndexOfRoleName));
        _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _item.setRemark(_cursor.getString(_cursorIndexOfRemark));
        _item.setSystemTime(_cursor.getLong(_cursorIndexOfSystemTime));
        _item.setPageIndex(_cursor.getInt(_cursorIndexOfPageIndex));
        _item.setTotalPage(_cursor.getInt(_cursorIndexOfTotalPage));
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setExt1(_cursor.getString(_cursorIndexOfExt1));
        _item.setExt2(_cursor.getString(_cursorIndexOfExt2));
        _item.setExt3(_cursor.getString(_cursorIndexOfExt3));
        _item.setJson(_cursor.getString(_cursorIndexOfJson));
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfServiceOrderTags);
        // The tag column is decoded by the same converter that wrote it.
        _item.setServiceOrderTags(__tagConverter.stringToSomeObjectList(_tmp));
        _item.setSubStatus(_cursor.getInt(_cursorIndexOfSubStatus));
        _item.setIsExamineRepair(_cursor.getInt(_cursorIndexOfIsExamineRepair));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen in the finally
      // block, so a failed mapping does not leak either one.
      _cursor.close();
      // The statement is released right away here, because unlike the LiveData readers this one
      // query is never re-run.
      _statement.release();
    }
  }

  /**
   * Returns every row of every page in a single list, in whatever order SQLite returns them, since
   * the query has no ORDER BY. The list refreshes on each change to the table.
   */
  @Override
  public LiveData<List<PendingAcceptBean>> getAllOrder() {
    final String _sql = "SELECT * FROM order_pending_accept_table";
    // The query is acquired with zero arguments because it has no WHERE clause and nothing to
    // bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This observes the same single table as getDataByPage, so any write by this DAO refreshes
    // both views.
    return __db.getInvalidationTracker().createLiveData(new String[]{"order_pending_accept_table"}, false, new Callable<List<PendingAcceptBean>>() {
      @Override
      public List<PendingAcceptBean> call() throws Exception {
        // The query runs again on each refresh, reading all rows straight from the uncopied
        // cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "order_name");
          final int _cursorIndexOfOrderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "orderCode");
          final int _cursorIndexOfServiceOrderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceOrderCode");
          final int _cursorIndexOfIsUrgentOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "isUrgentOrder");
          final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceCode");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
          final int _cursorIndexOfDispatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatchTime");
          final int _cursorIndexOfServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceStartTime");
          final int _cursorIndexOfServiceEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceEndTime");
          final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
          final int _cursorIndexOfContactMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "contactMobile");
          final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
          final int _cursorIndexOfSystemTime = CursorUtil.getColumnIndexOrThrow(_cursor, "systemTime");
          final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
          final int _cursorIndexOfTotalPage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPage");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
          final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
          final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
          final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
          final int _cursorIndexOfServiceOrderTags = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceOrderTags");
          final int _cursorIndexOfSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subStatus");
          final int _cursorIndexOfIsExamineRepair = CursorUtil.getColumnIndexOrThrow(_cursor, "isExamineRepair");
          // Presized to the total row count across all pages. An empty table produces an empty
          // list.
          final List<PendingAcceptBean> _result = new ArrayList<PendingAcceptBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PendingAcceptBean _item;
            _item = new PendingAcceptBean();
            _item.setOrderId(_cursor.getInt(_cursorIndexOfOrderId));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setOrderCode(_cursor.getString(_cursorIndexOfOrderCode));
            _item.setServiceOrderCode(_cursor.getString(_cursorIndexOfServiceOrderCode));
            _item.setIsUrgentOrder(_cursor.getInt(_cursorIndexOfIsUrgentOrder));
            _item.setServiceCode(_cursor.getString(_cursorIndexOfServiceCode));
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            _item.setServiceName(_cursor.getString(_cursorIndexOfServiceName));
            _item.setDispatchTime(_cursor.getLong(_cursorIndexOfDispatchTime));
            _item.setServiceStartTime(_cursor.getLong(_cursorIndexOfServiceStartTime));
            _item.setServiceEndTime(_cursor.getLong(_cursorIndexOfServiceEndTime));
            _item.setFinishTime(_cursor.getLong(_cursorIndexOfFinishTime));
            _item.setContactMobile(_cursor.getString(_cursorIndexOfContactMobile));
            _item.setRoleName(_cursor.getString(_cursorIndexOfRoleName));
            _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
            _item.setRemark(_cursor.getString(_cursorIndexOfRemark));
            _item.setSystemTime(_cursor.getLong(_cursorIndexOfSystemTime));
            _item.setPageIndex(_cursor.getInt(_cursorIndexOfPageIndex));
            _item.setTotalPage(_cursor.getInt(_cursorIndexOfTotalPage));
            _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
            _item.setExt1(_cursor.getString(_cursorIndexOfExt1));
            _item.setExt2(_cursor.getString(_cursorIndexOfExt2));
            _item.setExt3(_cursor.getString(_cursorIndexOfExt3));
            _item.setJson(_cursor.getString(_cursorIndexOfJson));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfServiceOrderTags);
            // The tag string is turned back into a list by the shared converter, matching the form
            // it was written in.
            _item.setServiceOrderTags(__tagConverter.stringToSomeObjectList(_tmp));
            _item.setSubStatus(_cursor.getInt(_cursorIndexOfSubStatus));
            _item.setIsExamineRepair(_cursor.getInt(_cursorIndexOfIsExamineRepair));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every refresh, even when mapping throws, while the statement
          // is kept for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The zero-argument statement goes back to the pool only when the callable is garbage
        // collected.
        _statement.release();
      }
    });
  }
}
