package com.cydetec.sdk.im.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydetec.sdk.im.db.table.ConvMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the `ConvMember` table, keyed by (convId, ucId).
 */
public final class ConvMemberDao_Impl extends ConvMemberDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConvMember> __insertionAdapterOfConvMember;

  private final EntityDeletionOrUpdateAdapter<ConvMember> __deletionAdapterOfConvMember;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMember;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMembers;

  public ConvMemberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConvMember = new EntityInsertionAdapter<ConvMember>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ConvMember` (`convId`,`ucId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConvMember value) {
        stmt.bindLong(1, value.getConvId());
        stmt.bindString(2, value.getUcId());
      }
    };
    this.__deletionAdapterOfConvMember = new EntityDeletionOrUpdateAdapter<ConvMember>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ConvMember` WHERE `convId` = ? AND `ucId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConvMember value) {
        stmt.bindLong(1, value.getConvId());
        stmt.bindString(2, value.getUcId());
      }
    };
    this.__preparedStmtOfDeleteMember = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from ConvMember where convId = ? and ucId = ?";
      }
    };
    this.__preparedStmtOfDeleteMembers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from ConvMember where convId = ?";
      }
    };
  }

  @Override
  public List<Long> insert(final List<ConvMember> members) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfConvMember.insertAndReturnIdsList(members);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<ConvMember> members) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfConvMember.handleMultiple(members);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceMembers(final long convId, final List<ConvMember> members) {
    __db.beginTransaction();
    try {
      super.replaceMembers(convId, members);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteMember(final long convId, final String ucId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMember.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, convId);
    _argIndex = 2;
    if (ucId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ucId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMember.release(_stmt);
    }
  }

  @Override
  public int deleteMembers(final long convId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMembers.acquire();
    _stmt.bindLong(1, convId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMembers.release(_stmt);
    }
  }

  @Override
  public List<ConvMember> getMembersByConvId(final long convId) {
    final String _sql = "select * from ConvMember where convId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, convId);
    return query(_statement);
  }

  @Override
  public List<ConvMember> getMembersByUcId(final String ucId) {
    final String _sql = "select * from ConvMember where ucId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ucId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, ucId);
    }
    return query(_statement);
  }

  private List<ConvMember> query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
      final List<ConvMember> _result = new ArrayList<ConvMember>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new ConvMember(_cursor.getLong(_cursorIndexOfConvId), _cursor.getString(_cursorIndexOfUcId)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
