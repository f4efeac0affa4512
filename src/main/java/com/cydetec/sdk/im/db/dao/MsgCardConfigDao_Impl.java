/*
 * Stores and reads per-message card settings in the MsgCardConfig SQLite table through a
 * RoomDatabase supplied by the caller. The constructor builds three statement adapters once, one
 * each for insert, delete and update. Each write method wraps a single adapter call in its own
 * transaction, so a batch either commits whole or rolls back whole. The three read methods bind
 * their arguments into a pooled query, walk the cursor and copy all eleven columns into a fresh
 * MsgCardConfig through its setters. Every delete, every update and the single-row lookup address
 * rows by the pair convId and msgId.
 */
package com.cydetec.sdk.im.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydetec.sdk.im.db.table.MsgCardConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Booleans are kept as integers in the table. For example, forwardable true and withdraw false are
 * written as 1 and 0, and they read back as true and false because any nonzero value maps to true.
 */
public final class MsgCardConfigDao_Impl implements MsgCardConfigDao {
  /**
   * Database that every statement and transaction in this class runs against. It is passed in by
   * the caller and is never closed here.
   */
  private final RoomDatabase __db;

  /**
   * Writes all eleven columns with INSERT OR REPLACE. A row that collides with an existing one on
   * a unique or primary key replaces the stored row instead of failing.
   */
  private final EntityInsertionAdapter<MsgCardConfig> __insertionAdapterOfMsgCardConfig;

  /**
   * Deletes by convId and msgId only. The other fields of the passed object are not bound, so a
   * config with just those two values set is enough to remove its row.
   */
  private final EntityDeletionOrUpdateAdapter<MsgCardConfig> __deletionAdapterOfMsgCardConfig;

  /**
   * Overwrites every column of the row matching convId and msgId. Configs with no matching row
   * change nothing and count as zero.
   */
  private final EntityDeletionOrUpdateAdapter<MsgCardConfig> __updateAdapterOfMsgCardConfig;

  /**
   * Builds the three adapters up front. Each adapter pairs its SQL text with a bind method, and
   * the parameter positions in that bind method must follow the column order in the text.
   */
  public MsgCardConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMsgCardConfig = new EntityInsertionAdapter<MsgCardConfig>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MsgCardConfig` (`convId`,`msgId`,`scheme`,`cardId`,`forwardable`,`withdraw`,`uiModel`,`webScheme`,`nativeScheme`,`expiresTime`,`undateTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgCardConfig value) {
        // Positions 1 to 11 follow the column list above. Each nullable string goes through
        // bindNull when it is null and through bindString otherwise.
        stmt.bindLong(1, value.getConvId());
        stmt.bindLong(2, value.getMsgId());
        if (value.getScheme() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScheme());
        }
        stmt.bindLong(4, value.getCardId());
        // Boolean to integer conversion: true becomes 1 and false becomes 0, which matches the
        // nonzero test used when reading.
        final int _tmp;
        _tmp = value.getForwardable() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getWithdraw() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getUiModel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUiModel());
        }
        if (value.getWebScheme() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWebScheme());
        }
        if (value.getNativeScheme() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNativeScheme());
        }
        stmt.bindLong(10, value.getExpiresTime());
        stmt.bindLong(11, value.getUndateTime());
      }
    };
    this.__deletionAdapterOfMsgCardConfig = new EntityDeletionOrUpdateAdapter<MsgCardConfig>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `MsgCardConfig` WHERE `convId` = ? AND `msgId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgCardConfig value) {
        stmt.bindLong(1, value.getConvId());
        stmt.bindLong(2, value.getMsgId());
      }
    };
    this.__updateAdapterOfMsgCardConfig = new EntityDeletionOrUpdateAdapter<MsgCardConfig>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw. The surrounding transaction in update then
        // ends without being marked successful, so earlier elements of the same batch are rolled
        // back too.
        return "UPDATE OR ABORT `MsgCardConfig` SET `convId` = ?,`msgId` = ?,`scheme` = ?,`cardId` = ?,`forwardable` = ?,`withdraw` = ?,`uiModel` = ?,`webScheme` = ?,`nativeScheme` = ?,`expiresTime` = ?,`undateTime` = ? WHERE `convId` = ? AND `msgId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgCardConfig value) {
        // Positions 1 to 11 carry the new values, and positions 12 and 13 repeat convId and msgId
        // for the WHERE clause. Both halves come from the same object, so an update never moves a
        // row to another key. Changing either id needs a delete followed by an insert.
        stmt.bindLong(1, value.getConvId());
        stmt.bindLong(2, value.getMsgId());
        if (value.getScheme() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScheme());
        }
        stmt.bindLong(4, value.getCardId());
        final int _tmp;
        _tmp = value.getForwardable() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getWithdraw() ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        if (value.getUiModel() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUiModel());
        }
        if (value.getWebScheme() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWebScheme());
        }
        if (value.getNativeScheme() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNativeScheme());
        }
        stmt.bindLong(10, value.getExpiresTime());
        stmt.bindLong(11, value.getUndateTime());
        stmt.bindLong(12, value.getConvId());
        stmt.bindLong(13, value.getMsgId());
      }
    };
  }

  @Override
  public Long insert(final MsgCardConfig t) {
    // Room throws here if the caller is already inside a suspending transaction, because this
    // blocking path cannot join that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written row, boxed into the Long result.
      long _result = __insertionAdapterOfMsgCardConfig.insertAndReturnId(t);
      // This line is reached only when the insert did not throw. Otherwise endTransaction in
      // finally runs without the success flag and the write is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final MsgCardConfig... list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per input element, in input order, all written within the same transaction.
      Long[] _result = __insertionAdapterOfMsgCardConfig.insertAndReturnIdsArrayBox(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<MsgCardConfig> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same as the array form but returns a List. An empty input commits an empty transaction and
      // returns an empty list.
      List<Long> _result = __insertionAdapterOfMsgCardConfig.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final MsgCardConfig... list) {
    __db.assertNotSuspendingTransaction();
    // _total starts at 0 and receives the summed count of deleted rows from handleMultiple, which
    // runs the delete once per element. An empty input therefore returns 0.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfMsgCardConfig.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<MsgCardConfig> list) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfMsgCardConfig.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final MsgCardConfig... list) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Sums the rows changed by each element's UPDATE. An element whose key matches nothing adds
      // 0, so a total lower than the input size means some configs were not stored.
      _total +=__updateAdapterOfMsgCardConfig.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<MsgCardConfig> list) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfMsgCardConfig.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MsgCardConfig getMsgCardConfig(final long convId, final long msgId) {
    // Looks up one config by the pair convId and msgId.
    final String _sql = "select * from MsgCardConfig where convId = ? and msgId = ?";
    // acquire takes a pooled statement sized for two arguments. The release in finally returns it
    // to the pool even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgId);
    __db.assertNotSuspendingTransaction();
    // Passing false uses the cursor as it is rather than copying it into memory, and null means no
    // cancellation signal. The cursor therefore stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before any row is read. A missing column throws
      // instead of reading the wrong slot.
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "scheme");
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
      final int _cursorIndexOfForwardable = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardable");
      final int _cursorIndexOfWithdraw = CursorUtil.getColumnIndexOrThrow(_cursor, "withdraw");
      final int _cursorIndexOfUiModel = CursorUtil.getColumnIndexOrThrow(_cursor, "uiModel");
      final int _cursorIndexOfWebScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "webScheme");
      final int _cursorIndexOfNativeScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeScheme");
      final int _cursorIndexOfExpiresTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresTime");
      final int _cursorIndexOfUndateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "undateTime");
      final MsgCardConfig _result;
      // moveToFirst reads only the first row the query returns. An empty result yields null, so
      // callers must check for it.
      if(_cursor.moveToFirst()) {
        _result = new MsgCardConfig();
        final long _tmpConvId;
        _tmpConvId = _cursor.getLong(_cursorIndexOfConvId);
        _result.setConvId(_tmpConvId);
        final long _tmpMsgId;
        _tmpMsgId = _cursor.getLong(_cursorIndexOfMsgId);
        _result.setMsgId(_tmpMsgId);
        final String _tmpScheme;
        _tmpScheme = _cursor.getString(_cursorIndexOfScheme);
        _result.setScheme(_tmpScheme);
        final int _tmpCardId;
        _tmpCardId = _cursor.getInt(_cursorIndexOfCardId);
        _result.setCardId(_tmpCardId);
        final boolean _tmpForwardable;
        final int _tmp;
        // Reads the integer back and treats any nonzero value as true. A stored 1 gives true and 0
        // gives false.
        _tmp = _cursor.getInt(_cursorIndexOfForwardable);
        _tmpForwardable = _tmp != 0;
        _result.setForwardable(_tmpForwardable);
        final boolean _tmpWithdraw;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWithdraw);
        _tmpWithdraw = _tmp_1 != 0;
        _result.setWithdraw(_tmpWithdraw);
        final String _tmpUiModel;
        _tmpUiModel = _cursor.getString(_cursorIndexOfUiModel);
        _result.setUiModel(_tmpUiModel);
        final String _tmpWebScheme;
        _tmpWebScheme = _cursor.getString(_cursorIndexOfWebScheme);
        _result.setWebScheme(_tmpWebScheme);
        final String _tmpNativeScheme;
        _tmpNativeScheme = _cursor.getString(_cursorIndexOfNativeScheme);
        _result.setNativeScheme(_tmpNativeScheme);
        final long _tmpExpiresTime;
        _tmpExpiresTime = _cursor.getLong(_cursorIndexOfExpiresTime);
        _result.setExpiresTime(_tmpExpiresTime);
        final long _tmpUndateTime;
        _tmpUndateTime = _cursor.getLong(_cursorIndexOfUndateTime);
        _result.setUndateTime(_tmpUndateTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MsgCardConfig> getConvCardConfigs(final long convId) {
    // Returns every config of one conversation in the order the cursor yields them, since the
    // query has no ORDER BY. The result is an empty list, never null, when nothing matches.
    final String _sql = "select * from MsgCardConfig where convId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "scheme");
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
      final int _cursorIndexOfForwardable = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardable");
      final int _cursorIndexOfWithdraw = CursorUtil.getColumnIndexOrThrow(_cursor, "withdraw");
      final int _cursorIndexOfUiModel = CursorUtil.getColumnIndexOrThrow(_cursor, "uiModel");
      final int _cursorIndexOfWebScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "webScheme");
      final int _cursorIndexOfNativeScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeScheme");
      final int _cursorIndexOfExpiresTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresTime");
      final int _cursorIndexOfUndateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "undateTime");
      // The list is presized to the cursor's row count so it does not grow while filling.
      final List<MsgCardConfig> _result = new ArrayList<MsgCardConfig>(_cursor.getCount());
      // moveToNext starts from before the first row, so the loop visits each row exactly once and
      // stops after the last.
      while(_cursor.moveToNext()) {
        final MsgCardConfig _item;
        _item = new MsgCardConfig();
        final long _tmpConvId;
        _tmpConvId = _cursor.getLong(_cursorIndexOfConvId);
        _item.setConvId(_tmpConvId);
        final long _tmpMsgId;
        _tmpMsgId = _cursor.getLong(_cursorIndexOfMsgId);
        _item.setMsgId(_tmpMsgId);
        final String _tmpScheme;
        _tmpScheme = _cursor.getString(_cursorIndexOfScheme);
        _item.setScheme(_tmpScheme);
        final int _tmpCardId;
        _tmpCardId = _cursor.getInt(_cursorIndexOfCardId);
        _item.setCardId(_tmpCardId);
        final boolean _tmpForwardable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfForwardable);
        _tmpForwardable = _tmp != 0;
        _item.setForwardable(_tmpForwardable);
        final boolean _tmpWithdraw;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWithdraw);
        _tmpWithdraw = _tmp_1 != 0;
        _item.setWithdraw(_tmpWithdraw);
        final String _tmpUiModel;
        _tmpUiModel = _cursor.getString(_cursorIndexOfUiModel);
        _item.setUiModel(_tmpUiModel);
        final String _tmpWebScheme;
        _tmpWebScheme = _cursor.getString(_cursorIndexOfWebScheme);
        _item.setWebScheme(_tmpWebScheme);
        final String _tmpNativeScheme;
        _tmpNativeScheme = _cursor.getString(_cursorIndexOfNativeScheme);
        _item.setNativeScheme(_tmpNativeScheme);
        final long _tmpExpiresTime;
        _tmpExpiresTime = _cursor.getLong(_cursorIndexOfExpiresTime);
        _item.setExpiresTime(_tmpExpiresTime);
        final long _tmpUndateTime;
        _tmpUndateTime = _cursor.getLong(_cursorIndexOfUndateTime);
        _item.setUndateTime(_tmpUndateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MsgCardConfig> queryMsgCardConfigs(final long convId, final String schemeHost) {
    // Compares scheme for exact equality with schemeHost. A null schemeHost is bound as NULL, and
    // since scheme = NULL is never true in SQL, the result is then an empty list.
    final String _sql = "select * from MsgCardConfig where convId = ? and scheme = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    if (schemeHost == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, schemeHost);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
      final int _cursorIndexOfScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "scheme");
      final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
      final int _cursorIndexOfForwardable = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardable");
      final int _cursorIndexOfWithdraw = CursorUtil.getColumnIndexOrThrow(_cursor, "withdraw");
      final int _cursorIndexOfUiModel = CursorUtil.getColumnIndexOrThrow(_cursor, "uiModel");
      final int _cursorIndexOfWebScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "webScheme");
      final int _cursorIndexOfNativeScheme = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeScheme");
      final int _cursorIndexOfExpiresTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresTime");
      final int _cursorIndexOfUndateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "undateTime");
      // Same copying pattern as getConvCardConfigs. A fresh object is built per row, so the
      // returned items share no state with each other.
      final List<MsgCardConfig> _result = new ArrayList<MsgCardConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MsgCardConfig _item;
        _item = new MsgCardConfig();
        final long _tmpConvId;
        _tmpConvId = _cursor.getLong(_cursorIndexOfConvId);
        _item.setConvId(_tmpConvId);
        final long _tmpMsgId;
        _tmpMsgId = _cursor.getLong(_cursorIndexOfMsgId);
        _item.setMsgId(_tmpMsgId);
        final String _tmpScheme;
        _tmpScheme = _cursor.getString(_cursorIndexOfScheme);
        _item.setScheme(_tmpScheme);
        final int _tmpCardId;
        _tmpCardId = _cursor.getInt(_cursorIndexOfCardId);
        _item.setCardId(_tmpCardId);
        final boolean _tmpForwardable;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfForwardable);
        _tmpForwardable = _tmp != 0;
        _item.setForwardable(_tmpForwardable);
        final boolean _tmpWithdraw;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWithdraw);
        _tmpWithdraw = _tmp_1 != 0;
        _item.setWithdraw(_tmpWithdraw);
        final String _tmpUiModel;
        _tmpUiModel = _cursor.getString(_cursorIndexOfUiModel);
        _item.setUiModel(_tmpUiModel);
        final String _tmpWebScheme;
        _tmpWebScheme = _cursor.getString(_cursorIndexOfWebScheme);
        _item.setWebScheme(_tmpWebScheme);
        final String _tmpNativeScheme;
        _tmpNativeScheme = _cursor.getString(_cursorIndexOfNativeScheme);
        _item.setNativeScheme(_tmpNativeScheme);
        final long _tmpExpiresTime;
        _tmpExpiresTime = _cursor.getLong(_cursorIndexOfExpiresTime);
        _item.setExpiresTime(_tmpExpiresTime);
        final long _tmpUndateTime;
        _tmpUndateTime = _cursor.getLong(_cursorIndexOfUndateTime);
        _item.setUndateTime(_tmpUndateTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
