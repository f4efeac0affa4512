/*
 * Persists ConvConfig rows keyed by convId for the Room DAO, storing the common and group config
 * objects as JSON text through ConvConfigConverter and GroupConvConfigConverter. The constructor
 * builds one insert, one delete and one update adapter, each pairing a SQL statement with a bind
 * method that maps entity fields to its placeholders. Every write method runs its adapter inside a
 * transaction that commits only if the adapter returns without throwing. getConvConfig binds the
 * id, maps the first matching row back through the same converters and returns null when there is
 * none.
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

import com.cydetec.sdk.im.db.converter.ConvConfigConverter;
import com.cydetec.sdk.im.db.converter.GroupConvConfigConverter;
import com.cydetec.sdk.im.db.table.ConvConfig;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

import java.util.List;

@SuppressWarnings("unchecked")
public final class ConvConfigDao_Impl implements ConvConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConvConfig> __insertionAdapterOfConvConfig;

  private final EntityDeletionOrUpdateAdapter<ConvConfig> __deletionAdapterOfConvConfig;

  private final EntityDeletionOrUpdateAdapter<ConvConfig> __updateAdapterOfConvConfig;

  public ConvConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConvConfig = new EntityInsertionAdapter<ConvConfig>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a convId that is already stored replaces the existing row
        // instead of failing.
        return "INSERT OR REPLACE INTO `ConvConfig` (`convId`,`commonConvConfig`,`groupConvConfig`,`modifyTime`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConvConfig value) {
        // Placeholder order must match the column list in createQuery: convId, commonConvConfig,
        // groupConvConfig, modifyTime.
        stmt.bindLong(1, value.getConvId());
        final String _tmp;
        _tmp = ConvConfigConverter.convConfigToString(value.getCommonConvConfig());
        // A null JSON string is bound as SQL NULL because bindString does not accept null.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = GroupConvConfigConverter.groupConvConfigToString(value.getGroupConvConfig());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        stmt.bindLong(4, value.getModifyTime());
      }
    };
    this.__deletionAdapterOfConvConfig = new EntityDeletionOrUpdateAdapter<ConvConfig>(__db) {
      @Override
      public String createQuery() {
        // Only convId is bound, so a row is deleted by its key alone, whatever the entity's other
        // fields hold.
        return "DELETE FROM `ConvConfig` WHERE `convId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConvConfig value) {
        stmt.bindLong(1, value.getConvId());
      }
    };
    this.__updateAdapterOfConvConfig = new EntityDeletionOrUpdateAdapter<ConvConfig>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement instead of replacing another
        // row.
        return "UPDATE OR ABORT `ConvConfig` SET `convId` = ?,`commonConvConfig` = ?,`groupConvConfig` = ?,`modifyTime` = ? WHERE `convId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConvConfig value) {
        stmt.bindLong(1, value.getConvId());
        final String _tmp;
        _tmp = ConvConfigConverter.convConfigToString(value.getCommonConvConfig());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = GroupConvConfigConverter.groupConvConfigToString(value.getGroupConvConfig());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        stmt.bindLong(4, value.getModifyTime());
        // convId is bound twice, once for SET and once for WHERE, so the matched row keeps its
        // key; an entity whose convId has no stored row updates nothing.
        stmt.bindLong(5, value.getConvId());
      }
    };
  }

  @Override
  public Long insert(ConvConfig msg) {
    // Room's guard against running this blocking call while a suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigns to the inserted or replacing row.
      long _result = __insertionAdapterOfConvConfig.insertAndReturnId(msg);
      // Marking success before endTransaction commits the write; if the adapter throws, this is
      // skipped and the finally block ends the transaction as a rollback.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(ConvConfig... msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in the order of the given entities, and all are written in one transaction,
      // so a failure rolls back the whole batch.
      Long[] _result = __insertionAdapterOfConvConfig.insertAndReturnIdsArrayBox(msg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(List<ConvConfig> customCards) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfConvConfig.insertAndReturnIdsList(customCards);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(ConvConfig... msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple returns the rows affected across all given entities; for example, two
      // entities where only one convId is stored gives 1.
      _total += __deletionAdapterOfConvConfig.handleMultiple(msg);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(List<ConvConfig> msgs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __deletionAdapterOfConvConfig.handleMultiple(msgs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(ConvConfig... convs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      // Entities whose convId has no stored row add 0 to the returned count.
      _total += __updateAdapterOfConvConfig.handleMultiple(convs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(List<ConvConfig> convs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfConvConfig.handleMultiple(convs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ConvConfig getConvConfig(long convId) {
    final String _sql = "select * from ConvConfig where convId = ?";
    // Acquires a pooled query with one argument slot; it is released in the finally block so it
    // returns to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    __db.assertNotSuspendingTransaction();
    // The read runs outside any explicit transaction and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name, and a missing column throws instead of reading
      // the wrong field.
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfCommonConvConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "commonConvConfig");
      final int _cursorIndexOfGroupConvConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "groupConvConfig");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final ConvConfig _result;
      // Only the first row is mapped; an empty result falls through to null.
      if(_cursor.moveToFirst()) {
        _result = new ConvConfig();
        final long _tmpConvId;
        _tmpConvId = _cursor.getLong(_cursorIndexOfConvId);
        _result.setConvId(_tmpConvId);
        final ConvConfigInfo _tmpCommonConvConfig;
        final String _tmp;
        // getString yields null for a SQL NULL column, and that null is passed to the converter
        // unchanged.
        _tmp = _cursor.getString(_cursorIndexOfCommonConvConfig);
        _tmpCommonConvConfig = ConvConfigConverter.stringToConvConfigInfo(_tmp);
        _result.setCommonConvConfig(_tmpCommonConvConfig);
        final GroupConvConfig _tmpGroupConvConfig;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfGroupConvConfig);
        _tmpGroupConvConfig = GroupConvConfigConverter.stringToConvConfigInfo(_tmp_1);
        _result.setGroupConvConfig(_tmpGroupConvConfig);
        final long _tmpModifyTime;
        _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
        _result.setModifyTime(_tmpModifyTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even when mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
