/*
 * Stores and reads location scene records in the table_scence table through Room. The constructor
 * builds one insertion adapter that maps a ScenceBean to the ten INSERT parameters, and insert
 * runs it inside a transaction. The two queries bind their time bounds, read rows through a cursor
 * and rebuild each ScenceBean from its columns. The stored paramsMap text is turned back into a
 * map by the same MapTypeConverter instance that serialized it on insert. Each query closes its
 * cursor and releases its statement whether or not reading succeeds.
 */
package com.prirevio.m_servicer.feed.repository.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prirevio.m_servicer.restoreScene.MapTypeConverter;
import com.prirevio.m_servicer.restoreScene.ScenceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScenceDao_Impl implements ScenceDao {
  // Database every statement runs on; insert also uses it to open and close its transaction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ScenceBean> __insertionAdapterOfScenceBean;

  // Converts paramsMap to text when binding and back to a map when reading, so both directions
  // rely on one text format.
  private final MapTypeConverter __mapTypeConverter = new MapTypeConverter();

  public ScenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfScenceBean = new EntityInsertionAdapter<ScenceBean>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a write with an existing key overwrite that row instead of failing.
        // nullif(?, 0) turns an id of 0 into NULL, so a new bean with id 0 gets its key from the
        // table rather than colliding on 0.
        return "INSERT OR REPLACE INTO `table_scence` (`id`,`locationTime`,`longitude`,`latitude`,`address`,`action`,`actionStr`,`userCode`,`bizLine`,`paramsMap`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScenceBean value) {
        // Indexes are 1-based and must follow the column order in the INSERT list above; moving a
        // column means renumbering every bind after it.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.locationTime);
        stmt.bindDouble(3, value.longitude);
        stmt.bindDouble(4, value.latitude);
        // Nullable text columns are bound as SQL NULL explicitly, because bindString needs a
        // non-null value.
        if (value.address == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.address);
        }
        stmt.bindLong(6, value.action);
        if (value.actionStr == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.actionStr);
        }
        stmt.bindLong(8, value.userCode);
        if (value.bizLine == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.bizLine);
        }
        // The whole map is stored in one text column; a null result from the converter is saved as
        // NULL.
        final String _tmp = __mapTypeConverter.someObjectListToString(value.paramsMap);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
      }
    };
  }

  @Override
  public void insert(final ScenceBean bean) {
    // Fails fast when called from inside a suspending (coroutine) transaction, where this blocking
    // write is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfScenceBean.insert(bean);
      // Marking success before endTransaction is what commits; if the adapter throws, this line is
      // skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ScenceBean getNewestInfo(final long todayTime) {
    // Keeps rows at or after todayTime, sorts newest first and takes one, so the result is the
    // latest record since that moment. Example: records at 100, 250 and 400 with todayTime 200
    // return the one at 400.
    final String _sql = "select * from table_scence where `locationTime` >= ? order by locationTime desc limit 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, todayTime);
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal; the cursor it returns is closed in the finally
    // block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of select * does not matter, but a missing
      // column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLocationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTime");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfActionStr = CursorUtil.getColumnIndexOrThrow(_cursor, "actionStr");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userCode");
      final int _cursorIndexOfBizLine = CursorUtil.getColumnIndexOrThrow(_cursor, "bizLine");
      final int _cursorIndexOfParamsMap = CursorUtil.getColumnIndexOrThrow(_cursor, "paramsMap");
      final ScenceBean _result;
      // No matching row gives null rather than an empty bean, so callers must check for null.
      if(_cursor.moveToFirst()) {
        final long _tmpLocationTime;
        _tmpLocationTime = _cursor.getLong(_cursorIndexOfLocationTime);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final int _tmpAction;
        _tmpAction = _cursor.getInt(_cursorIndexOfAction);
        final String _tmpActionStr;
        _tmpActionStr = _cursor.getString(_cursorIndexOfActionStr);
        final long _tmpUserCode;
        _tmpUserCode = _cursor.getLong(_cursorIndexOfUserCode);
        final String _tmpBizLine;
        _tmpBizLine = _cursor.getString(_cursorIndexOfBizLine);
        final Map<String, String> _tmpParamsMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfParamsMap);
        _tmpParamsMap = __mapTypeConverter.stringToSomeObjectList(_tmp);
        _result = new ScenceBean(_tmpLocationTime,_tmpLongitude,_tmpLatitude,_tmpAddress,_tmpAction,_tmpActionStr,_tmpUserCode,_tmpBizLine,_tmpParamsMap);
        // The id is not a constructor argument, so it is set afterwards; it is read with getInt,
        // which narrows the stored key to int.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the pooled query object, so it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public List<ScenceBean> getQuantumInfosList(final long fromTime, final long endTime) {
    // Both bounds are inclusive and there is no ORDER BY, so row order is whatever SQLite returns.
    // A fromTime above endTime matches nothing and yields an empty list.
    final String _sql = "select * from table_scence where `locationTime` >= ? and `locationTime` <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fromTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLocationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTime");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
      final int _cursorIndexOfActionStr = CursorUtil.getColumnIndexOrThrow(_cursor, "actionStr");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userCode");
      final int _cursorIndexOfBizLine = CursorUtil.getColumnIndexOrThrow(_cursor, "bizLine");
      final int _cursorIndexOfParamsMap = CursorUtil.getColumnIndexOrThrow(_cursor, "paramsMap");
      // Sized to the row count so the list does not regrow while filling; an empty result returns
      // this empty list, never null.
      final List<ScenceBean> _result = new ArrayList<ScenceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScenceBean _item;
        final long _tmpLocationTime;
        _tmpLocationTime = _cursor.getLong(_cursorIndexOfLocationTime);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        final int _tmpAction;
        _tmpAction = _cursor.getInt(_cursorIndexOfAction);
        final String _tmpActionStr;
        _tmpActionStr = _cursor.getString(_cursorIndexOfActionStr);
        final long _tmpUserCode;
        _tmpUserCode = _cursor.getLong(_cursorIndexOfUserCode);
        final String _tmpBizLine;
        _tmpBizLine = _cursor.getString(_cursorIndexOfBizLine);
        final Map<String, String> _tmpParamsMap;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfParamsMap);
        _tmpParamsMap = __mapTypeConverter.stringToSomeObjectList(_tmp);
        _item = new ScenceBean(_tmpLocationTime,_tmpLongitude,_tmpLatitude,_tmpAddress,_tmpAction,_tmpActionStr,_tmpUserCode,_tmpBizLine,_tmpParamsMap);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
