/*
 * Stores per-message read records in the TrackMsgReadRecord table, each holding msgid, convid,
 * ucId and an integer status. Deletes and updates address records by convid and msgid. Insert,
 * delete and update each run one statement adapter inside their own transaction, so a batch
 * commits whole or not at all. The single query copies every matching row into a new
 * TrackMsgReadRecord.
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

import com.cydetec.sdk.im.db.table.TrackMsgReadRecord;

import java.util.ArrayList;
import java.util.List;

public final class TrackbackMsgReadDao_Impl implements TrackbackMsgReadDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TrackMsgReadRecord> __insertionAdapterOfTrackMsgReadRecord;

  private final EntityDeletionOrUpdateAdapter<TrackMsgReadRecord> __deletionAdapterOfTrackMsgReadRecord;

  private final EntityDeletionOrUpdateAdapter<TrackMsgReadRecord> __updateAdapterOfTrackMsgReadRecord;

  public TrackbackMsgReadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackMsgReadRecord = new EntityInsertionAdapter<TrackMsgReadRecord>(__db) {
      @Override
      public String createQuery() {
        // On a key or unique conflict, REPLACE overwrites the existing ucId and status instead of
        // failing.
        return "INSERT OR REPLACE INTO `TrackMsgReadRecord` (`msgid`,`convid`,`ucId`,`status`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackMsgReadRecord value) {
        stmt.bindLong(1, value.getMsgid());
        stmt.bindLong(2, value.getConvid());
        if (value.getUcId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUcId());
        }
        stmt.bindLong(4, value.getStatus());
      }
    };
    this.__deletionAdapterOfTrackMsgReadRecord = new EntityDeletionOrUpdateAdapter<TrackMsgReadRecord>(__db) {
      @Override
      public String createQuery() {
        // The WHERE clause lists convid before msgid, the reverse of the insert column order. Bind
        // positions 1 and 2 must follow this order, not the insert's.
        return "DELETE FROM `TrackMsgReadRecord` WHERE `convid` = ? AND `msgid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackMsgReadRecord value) {
        stmt.bindLong(1, value.getConvid());
        stmt.bindLong(2, value.getMsgid());
      }
    };
    this.__updateAdapterOfTrackMsgReadRecord = new EntityDeletionOrUpdateAdapter<TrackMsgReadRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `TrackMsgReadRecord` SET `msgid` = ?,`convid` = ?,`ucId` = ?,`status` = ? WHERE `convid` = ? AND `msgid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackMsgReadRecord value) {
        // Positions 1 to 4 carry the new values, and positions 5 and 6 repeat convid and msgid for
        // the WHERE clause. Both come from the same object, so an update never changes a record's
        // key.
        stmt.bindLong(1, value.getMsgid());
        stmt.bindLong(2, value.getConvid());
        if (value.getUcId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUcId());
        }
        stmt.bindLong(4, value.getStatus());
        stmt.bindLong(5, value.getConvid());
        stmt.bindLong(6, value.getMsgid());
      }
    };
  }

  @Override
  public Long insert(final TrackMsgReadRecord t) {
    // Room throws here if the caller is inside a suspending transaction, which this blocking path
    // cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the written record. If the insert throws, the transaction
      // ends without the success flag and is rolled back.
      long _result = __insertionAdapterOfTrackMsgReadRecord.insertAndReturnId(t);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Long[] insert(final TrackMsgReadRecord... list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per element, in input order, all written within the same transaction.
      Long[] _result = __insertionAdapterOfTrackMsgReadRecord.insertAndReturnIdsArrayBox(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<TrackMsgReadRecord> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfTrackMsgReadRecord.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final TrackMsgReadRecord... list) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Sums the rows removed by each element's delete. Elements with no matching record add 0,
      // and an empty input returns 0.
      _total +=__deletionAdapterOfTrackMsgReadRecord.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<TrackMsgReadRecord> list) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfTrackMsgReadRecord.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final TrackMsgReadRecord... list) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Sums the rows changed by each element's update. A constraint violation under OR ABORT
      // throws and rolls back the entire batch.
      _total +=__updateAdapterOfTrackMsgReadRecord.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<TrackMsgReadRecord> list) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfTrackMsgReadRecord.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TrackMsgReadRecord> getMsgReadRecord(final long startMsgid, final long convid,
      final String ucId) {
    // startMsgid is matched with plain equality, not as a lower bound. Only records for exactly
    // that message, conversation and ucId are returned.
    final String _sql = "select * from TrackMsgReadRecord where msgid = ? and convid = ? and ucId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startMsgid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, convid);
    _argIndex = 3;
    // A null ucId is bound as NULL. Since ucId = NULL is never true in SQL, the query then returns
    // an empty list.
    if (ucId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ucId);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is used uncopied with no cancellation signal. It is closed, and the pooled
    // statement released, in the finally block even if reading throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMsgid = CursorUtil.getColumnIndexOrThrow(_cursor, "msgid");
      final int _cursorIndexOfConvid = CursorUtil.getColumnIndexOrThrow(_cursor, "convid");
      final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // The list is presized to the row count, and an empty list rather than null comes back when
      // nothing matches.
      final List<TrackMsgReadRecord> _result = new ArrayList<TrackMsgReadRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrackMsgReadRecord _item;
        _item = new TrackMsgReadRecord();
        final long _tmpMsgid;
        _tmpMsgid = _cursor.getLong(_cursorIndexOfMsgid);
        _item.setMsgid(_tmpMsgid);
        final long _tmpConvid;
        _tmpConvid = _cursor.getLong(_cursorIndexOfConvid);
        _item.setConvid(_tmpConvid);
        final String _tmpUcId;
        _tmpUcId = _cursor.getString(_cursorIndexOfUcId);
        _item.setUcId(_tmpUcId);
        final int _tmpStatus;
        // status is read as a plain integer and is not interpreted here.
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
