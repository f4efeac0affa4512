package com.cydetec.sdk.im.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydetec.sdk.im.db.table.Draft;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the `Draft` table, one row per conversation.
 */
public final class DraftDao_Impl implements DraftDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Draft> __insertionAdapterOfDraft;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByConvId;

  public DraftDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDraft = new EntityInsertionAdapter<Draft>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Draft` (`convId`,`msgType`,`content`,`msgAttr`,`time`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Draft value) {
        stmt.bindLong(1, value.getConvId());
        stmt.bindLong(2, value.getMsgType());
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        if (value.getMsgAttr() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMsgAttr());
        }
        stmt.bindLong(5, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteByConvId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from Draft where convId = ?";
      }
    };
  }

  @Override
  public Long insert(final Draft draft) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfDraft.insertAndReturnId(draft);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByConvId(final long convId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByConvId.acquire();
    _stmt.bindLong(1, convId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByConvId.release(_stmt);
    }
  }

  @Override
  public List<Draft> loadAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Draft", 0);
    return query(_statement);
  }

  @Override
  public Draft getDraftByConvId(final long convId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from Draft where convId = ?", 1);
    _statement.bindLong(1, convId);
    final List<Draft> _list = query(_statement);
    return _list.isEmpty() ? null : _list.get(0);
  }

  private List<Draft> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "msgType");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "msgAttr");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final List<Draft> _result = new ArrayList<Draft>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new Draft(_cursor.getLong(_cursorIndexOfConvId), _cursor.getInt(_cursorIndexOfMsgType),
            _cursor.getString(_cursorIndexOfContent), _cursor.getString(_cursorIndexOfMsgAttr),
            _cursor.getLong(_cursorIndexOfTime)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
