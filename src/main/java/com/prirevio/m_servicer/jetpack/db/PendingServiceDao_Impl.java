/*
 * Stores and reads pending service orders in the SQLite table order_pending_service_table through
 * Room, as the implementation of PendingServiceDao. Writes go through an insertion adapter that
 * binds each bean field to one of 27 placeholders, with the tag list flattened to a string by
 * TagConverter. A reusable statement clears one page. Both read paths map every column back onto a
 * new PendingServiceBean and turn the tag string back into a list with the same converter. Rows
 * are grouped by pageIndex, so one page can be cleared and reloaded while other pages stay.
 * getAllOrder returns LiveData that runs its query again whenever the table changes.
 */
package com.prirevio.m_servicer.jetpack.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prirevio.m_servicer.bean.PendingServiceBean;
import com.prirevio.m_servicer.bean.convert.TagConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PendingServiceDao_Impl implements PendingServiceDao {
  /**
   * Every transaction, query and invalidation-tracker lookup in this class goes through this one
   * database handle.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by each insertAll call; its insert(list) binds and
   * executes every element in turn with the statement from createQuery.
   */
  private final EntityInsertionAdapter<PendingServiceBean> __insertionAdapterOfPendingServiceBean;

  /**
   * A SharedSQLiteStatement keeps one compiled DELETE for reuse, so each acquire must be matched
   * by a release, as deletePageOrders does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletePageOrders;

  /**
   * One converter instance serves bind and both read paths, so tags written by insertAll are read
   * back under the same conversion rules.
   */
  private final TagConverter __tagConverter = new TagConverter();

  /**
   * Only wires the adapter and the delete statement to the given database; no SQL runs until a DAO
   * method is called.
   */
  public PendingServiceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPendingServiceBean = new EntityInsertionAdapter<PendingServiceBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an orderId of 0 into NULL, so SQLite assigns the key itself; any
        // other value is stored as given. INSERT OR IGNORE means a duplicate key skips the
        // row instead of replacing it.
        return "INSERT OR IGNORE INTO `order_pending_service_table` (`orderId`,`order_name`,`orderCode`,`serviceOrderCode`,`isUrgentOrder`,`serviceCode`,`status`,`serviceName`,`dispatchTime`,`serviceStartTime`,`serviceEndTime`,`finishTime`,`contactMobile`,`roleName`,`address`,`remark`,`systemTime`,`pageIndex`,`totalPage`,`position`,`ext1`,`ext2`,`ext3`,`json`,`serviceOrderTags`,`subStatus`,`isExamineRepair`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions must match the column order in createQuery one for one, so adding or
      // moving a column means changing both the column list and these indices together.
      @Override
      public void bind(SupportSQLiteStatement stmt, PendingServiceBean value) {
        stmt.bindLong(1, value.getOrderId());
        // Each String field binds NULL when absent, since SQLite binding rejects a null string;
        // numeric fields are bound straight with bindLong.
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
        // The four time fields are stored as 64-bit integers and read back with getLong, so no
        // precision is lost in the round trip.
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
        // pageIndex is the grouping key that deletePageOrders and getDataByPageIndex filter on, so
        // a bean inserted with the wrong page is invisible to that page's reload.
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
        // The tag list is flattened to one string here, and both readers pass the stored text to
        // stringToSomeObjectList to rebuild it; a null result from the converter binds NULL.
        final String _tmp;
        _tmp = __tagConverter.someObjectListToString(value.getServiceOrderTags());
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        // Positions 26 and 27 pair with the last two columns, subStatus and isExamineRepair.
        stmt.bindLong(26, value.getSubStatus());
        stmt.bindLong(27, value.getIsExamineRepair());
      }
    };
    // One placeholder, bound to the page number on each call; a page with no rows deletes nothing
    // and raises no error.
    this.__preparedStmtOfDeletePageOrders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM order_pending_service_table WHERE pageIndex = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<PendingServiceBean> orderinfos) {
    // Room rejects this blocking write if a suspending transaction is active on the database,
    // instead of letting the two interleave.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: if any row throws, endTransaction without
      // setTransactionSuccessful rolls back the rows already inserted in this call; a duplicate
      // orderId is skipped. An empty list commits with no change.
      __insertionAdapterOfPendingServiceBean.insert(orderinfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row whose pageIndex equals the argument, inside its own transaction, so another
   * reader sees either the whole page or none of it.
   */
  @Override
  public void deletePageOrders(final int pageIndex) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the shared compiled statement when it is free, or a fresh one if another
    // thread holds it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageOrders.acquire();
    int _argIndex = 1;
    // The argument is bound before the transaction starts; binding does not touch the database.
    _stmt.bindLong(_argIndex, pageIndex);
    __db.beginTransaction();
    try {
      // The number of deleted rows is discarded, so callers cannot tell an empty page from a
      // cleared one.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the statement goes back for reuse
      // even when the delete throws.
      __preparedStmtOfDeletePageOrders.release(_stmt);
    }
  }

  /**
   * No SQL runs here: the LiveData runs the Callable when it is observed, and runs it again after
   * any write to order_pending_service_table marks the table invalid, such as an insertAll or
   * deletePageOrders.
   */
  @Override
  public LiveData<List<PendingServiceBean>> getAllOrder() {
    final String _sql = "SELECT * FROM order_pending_service_table";
    // The query has no arguments, so the pooled statement is acquired with a count of zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false flag marks the query as not needing a transaction, and the table array names the
    // only table whose changes trigger a re-query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"order_pending_service_table"}, false, new Callable<List<PendingServiceBean>>() {
      @Override
      public List<PendingServiceBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run and throw if a column is missing, so
          // renaming a column in the entity without updating these strings fails at read time.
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
          // Sized to the cursor's row count; an empty table yields an empty list, never null.
          final List<PendingServiceBean> _result = new ArrayList<PendingServiceBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PendingServiceBean _item;
            _item = new PendingServiceBean();
            // On a NULL cell, getInt and getLong return 0 and getString returns null, so a missing
            // numeric value comes back as 0.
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
            // The raw tag text, possibly null, is handed to stringToSomeObjectList unchanged, so
            // how null or empty text is handled is up to the converter.
            _tmp = _cursor.getString(_cursorIndexOfServiceOrderTags);
            _item.setServiceOrderTags(__tagConverter.stringToSomeObjectList(_tmp));
            _item.setSubStatus(_cursor.getInt(_cursorIndexOfSubStatus));
            _item.setIsExamineRepair(_cursor.getInt(_cursorIndexOfIsExamineRepair));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused for every re-run of this LiveData, so it is released back to the
      // pool only when the Callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs synchronously on the calling thread and returns a snapshot list that does not update
   * afterwards; Room's query path rejects main-thread calls unless the database allows them.
   */
  @Override
  public List<PendingServiceBean> getDataByPageIndex(int index) {
    final String _sql = "SELECT * FROM order_pending_service_table WHERE pageIndex = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // For example, index 3 selects exactly the rows last inserted with pageIndex 3, in whatever
    // order SQLite returns them, since there is no ORDER BY.
    _statement.bindLong(_argIndex, index);
    __db.assertNotSuspendingTransaction();
    // Unlike getAllOrder, this cursor is opened right away on the caller's thread.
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
      // A page with no rows gives an empty list, which the caller can use to detect a cleared or
      // never-loaded page.
      final List<PendingServiceBean> _result = new ArrayList<PendingServiceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PendingServiceBean _item;
        _item = new PendingServiceBean();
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
        // Tags are rebuilt the same way as in getAllOrder, so both readers return the same list
        // for the same stored text.
        _item.setServiceOrderTags(__tagConverter.stringToSomeObjectList(_tmp));
        _item.setSubStatus(_cursor.getInt(_cursorIndexOfSubStatus));
        _item.setIsExamineRepair(_cursor.getInt(_cursorIndexOfIsExamineRepair));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released right after the cursor closes because this query runs only once,
      // unlike the LiveData query, which keeps its statement.
      _statement.release();
    }
  }
}
