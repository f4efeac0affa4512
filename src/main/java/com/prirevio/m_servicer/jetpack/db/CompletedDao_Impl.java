/*
 * Stores and reads CompletedBean rows in order_completed_table through Room. The constructor
 * builds two reusable pieces on the shared RoomDatabase: an insert adapter that maps each bean's
 * 27 fields onto placeholders, and a delete-by-pageIndex statement. insertAll and deletePageOrders
 * each wrap their write in a transaction. Reads turn every cursor row back into a fresh bean,
 * using the same column names the insert writes. getAllOrder returns LiveData that re-queries
 * whenever the table is invalidated, while getDataByPageIndex runs once on the calling thread; the
 * one TagConverter handles the serviceOrderTags column in both directions.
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

import com.prirevio.m_servicer.bean.CompletedBean;
import com.prirevio.m_servicer.bean.convert.TagConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CompletedDao_Impl implements CompletedDao {
  // Owns the connection, the transactions and the invalidation tracker; every method here goes
  // through it.
  private final RoomDatabase __db;

  // Built once and reused for every insert: it compiles the SQL from createQuery and calls bind
  // once per bean.
  private final EntityInsertionAdapter<CompletedBean> __insertionAdapterOfCompletedBean;

  // Converts serviceOrderTags between the bean's list and one text column; the same instance
  // serves inserts and both reads.
  private final TagConverter __tagConverter = new TagConverter();

  // Reusable DELETE statement. It must be acquired before use and released afterwards so later
  // calls can reuse the compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeletePageOrders;

  public CompletedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompletedBean = new EntityInsertionAdapter<CompletedBean>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions follow the column list exactly: position 1 is orderId, 25 is
        // serviceOrderTags and 27 is isExamineRepair. Adding or reordering a column means changing
        // both this list and bind. nullif turns an orderId of 0 into NULL, which lets SQLite pick
        // the key for an INTEGER PRIMARY KEY column, while a nonzero id such as 57 is stored as
        // given. OR ABORT makes a key conflict throw instead of replacing the existing row.
        return "INSERT OR ABORT INTO `order_completed_table` (`orderId`,`order_name`,`orderCode`,`serviceOrderCode`,`isUrgentOrder`,`serviceCode`,`status`,`serviceName`,`dispatchTime`,`serviceStartTime`,`serviceEndTime`,`finishTime`,`contactMobile`,`roleName`,`address`,`remark`,`systemTime`,`pageIndex`,`totalPage`,`position`,`ext1`,`ext2`,`ext3`,`json`,`serviceOrderTags`,`subStatus`,`isExamineRepair`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompletedBean value) {
        // Numeric fields go straight to bindLong. A null text field is bound with bindNull because
        // bindString does not accept null.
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
        // The tag list is turned into text first; if the converter returns null, the column is
        // stored as NULL.
        final String _tmp = __tagConverter.someObjectListToString(value.getServiceOrderTags());
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        stmt.bindLong(26, value.getSubStatus());
        stmt.bindLong(27, value.getIsExamineRepair());
      }
    };
    this.__preparedStmtOfDeletePageOrders = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The one placeholder takes the page number from deletePageOrders; for example, 3 removes
        // every row whose pageIndex is 3, and a page with no rows deletes nothing without failing.
        final String _query = "DELETE FROM order_completed_table WHERE pageIndex = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<CompletedBean> orders) {
    // Refuses to run inside a suspending transaction, where this blocking call is not allowed.
    __db.assertNotSuspendingTransaction();
    // The whole list is inserted in one transaction. If any row hits a conflict, the adapter
    // throws and setTransactionSuccessful is skipped, so endTransaction rolls back every row
    // already written from this list. An empty list commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCompletedBean.insert(orders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePageOrders(final int pageIndex) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction starts. It is released in
    // finally, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageOrders.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pageIndex);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePageOrders.release(_stmt);
    }
  }

  @Override
  public LiveData<List<CompletedBean>> getAllOrder() {
    final String _sql = "SELECT * FROM order_completed_table";
    // Acquired once with no arguments and kept for the life of the LiveData, because call runs
    // again on every invalidation.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker watches order_completed_table, so each write to it, such as insertAll or
    // deletePageOrders, makes active observers receive a freshly queried list. The false flag
    // means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"order_completed_table"}, false, new Callable<List<CompletedBean>>() {
      @Override
      public List<CompletedBean> call() throws Exception {
        // Each run opens its own cursor and closes it in finally; the reused statement is not
        // released here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, so a missing column throws at once
          // instead of reading the wrong data.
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
          // Sized from the row count; an empty table yields an empty list, not null.
          final List<CompletedBean> _result = new ArrayList<CompletedBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CompletedBean _item;
            _item = new CompletedBean();
            // Each row becomes a new bean filled field by field. The id, flag, status and page
            // fields are read as int and the four time fields and systemTime as long.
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
            // The stored text, which may be null, is passed to the converter to rebuild the tag
            // list.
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

      // Releases the shared query only when this callable is garbage collected, since the LiveData
      // may call it any number of times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<CompletedBean> getDataByPageIndex(int index) {
    final String _sql = "SELECT * FROM order_completed_table WHERE pageIndex = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The page number fills the only placeholder; for example, index 2 selects the rows stored
    // with pageIndex 2.
    _statement.bindLong(_argIndex, index);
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
      // A page with no stored rows yields an empty list.
      final List<CompletedBean> _result = new ArrayList<CompletedBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CompletedBean _item;
        _item = new CompletedBean();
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
        _item.setServiceOrderTags(__tagConverter.stringToSomeObjectList(_tmp));
        _item.setSubStatus(_cursor.getInt(_cursorIndexOfSubStatus));
        _item.setIsExamineRepair(_cursor.getInt(_cursorIndexOfIsExamineRepair));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Unlike getAllOrder, this query runs only once, so it is released together with the cursor.
      _cursor.close();
      _statement.release();
    }
  }
}
