/*
 * Implements OrderCountDetailDao for order_head_table, using an insert adapter and a shared
 * delete-all statement that the constructor creates once. Each write runs in a transaction on the
 * shared RoomDatabase. getAllOrder returns LiveData whose query runs again whenever the table
 * changes, so a deleteAll followed by insertAll reaches observers as fresh lists.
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

import com.prirevio.m_servicer.bean.OrderCountDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OrderCountDetailDao_Impl implements OrderCountDetailDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OrderCountDetail> __insertionAdapterOfOrderCountDetail;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public OrderCountDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderCountDetail = new EntityInsertionAdapter<OrderCountDetail>(__db) {
      @Override
      public String createQuery() {
        // Four placeholders in column order. nullif stores an id of 0 as NULL so SQLite can pick
        // the key for an integer primary key, and OR ABORT throws on a conflict.
        return "INSERT OR ABORT INTO `order_head_table` (`id`,`count`,`status`,`statusName`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderCountDetail value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCount());
        stmt.bindLong(3, value.getStatus());
        // statusName is the only text field; a null value is bound as NULL because bindString does
        // not accept it.
        if (value.getStatusName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getStatusName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM order_head_table";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<OrderCountDetail> orders) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list: a failing row throws before setTransactionSuccessful, so
    // endTransaction rolls back the entire batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderCountDetail.insert(orders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the compiled statement is
    // returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<OrderCountDetail>> getAllOrder() {
    final String _sql = "SELECT * FROM order_head_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observers get a fresh list after any change to order_head_table. The cursor is closed after
    // each run, but the query is kept until finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"order_head_table"}, false, new Callable<List<OrderCountDetail>>() {
      @Override
      public List<OrderCountDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfStatusName = CursorUtil.getColumnIndexOrThrow(_cursor, "statusName");
          final List<OrderCountDetail> _result = new ArrayList<OrderCountDetail>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final OrderCountDetail _item;
            _item = new OrderCountDetail();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setCount(_cursor.getInt(_cursorIndexOfCount));
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            _item.setStatusName(_cursor.getString(_cursorIndexOfStatusName));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
