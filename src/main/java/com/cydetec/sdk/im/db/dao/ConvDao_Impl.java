/*
 * Stores and reads conversation rows in the `Conv` table of a Room database. Each insert, delete
 * and update wraps its work in one transaction, so a batch either commits whole or rolls back if
 * any statement throws. Queries turn cursor rows back into `Conv` objects field by field, using
 * `MsgConverter` to rebuild the latest message from its stored string. The two `ConvBean` queries
 * also attach each conversation's members: a first pass over the cursor collects the conversation
 * ids, a helper joins `ConvMember` to `User` for those ids, and a second pass builds the beans.
 * Each query acquires a pooled statement and releases it, with the cursor, in a `finally` block.
 */
package com.cydetec.sdk.im.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.converter.MsgConverter;
import com.cydetec.sdk.im.db.converter.UserLabelConverter;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements every `ConvDao` operation against one `RoomDatabase`. The three adapters are built
 * once in the constructor and reused by every write call. Each query method builds its own SQL and
 * cursor per call, so instances keep no per-call state.
 */
public final class ConvDao_Impl implements ConvDao {
  /**
   * Database every statement and transaction goes through. The adapters are bound to this same
   * instance, so their writes join the transactions opened here.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole `Conv` rows with INSERT OR REPLACE. It is used by all three `insert` overloads.
   */
  private final EntityInsertionAdapter<Conv> __insertionAdapterOfConv;

  /**
   * Deletes rows matched by `convId` only. No other field of the passed `Conv` affects which row
   * is removed.
   */
  private final EntityDeletionOrUpdateAdapter<Conv> __deletionAdapterOfConv;

  /**
   * Rewrites every column of the row whose `convId` matches the passed entity, using UPDATE OR
   * ABORT.
   */
  private final EntityDeletionOrUpdateAdapter<Conv> __updateAdapterOfConv;

  /**
   * Builds the three adapters over `__db`. Each adapter pairs an SQL string with a `bind` method,
   * and the placeholder positions in the SQL must match the indexes used in `bind` one for one.
   */
  public ConvDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // On a conflict with an existing row, INSERT OR REPLACE removes the old row and writes the new
    // one. An insert of a conversation that already exists therefore overwrites all twenty columns
    // rather than failing.
    this.__insertionAdapterOfConv = new EntityInsertionAdapter<Conv>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the meaning of bind indexes 1 to 20 below. Adding or moving
        // a column means renumbering every following `bind` call, or values land in the wrong
        // columns.
        return "INSERT OR REPLACE INTO `Conv` (`convId`,`convType`,`convTitle`,`convSubTitle`,`convAvatar`,`readedMsgId`,`latestMsgId`,`createTime`,`modifyTime`,`memberCount`,`creator`,`admin`,`hidden`,`disturbStatus`,`unreadMsgCount`,`latestMsg`,`atStatus`,`stickyTopStatus`,`categories`,`convAttr`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conv value) {
        // The numeric fields are bound directly and never produce NULL. A primitive default such
        // as 0 is therefore stored as 0, not as an absent value.
        stmt.bindLong(1, value.getConvId());
        stmt.bindLong(2, value.getConvType());
        // Every nullable text field follows this pattern. A null getter result becomes SQL NULL at
        // its index, and a non-null one is bound as text.
        if (value.getConvTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConvTitle());
        }
        if (value.getConvSubTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConvSubTitle());
        }
        if (value.getConvAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConvAvatar());
        }
        stmt.bindLong(6, value.getReadedMsgId());
        stmt.bindLong(7, value.getLatestMsgId());
        stmt.bindLong(8, value.getCreateTime());
        stmt.bindLong(9, value.getModifyTime());
        stmt.bindLong(10, value.getMemberCount());
        if (value.getCreator() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreator());
        }
        if (value.getAdmin() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAdmin());
        }
        stmt.bindLong(13, value.getHidden());
        stmt.bindLong(14, value.getDisturbStatus());
        stmt.bindLong(15, value.getUnreadMsgCount());
        // The latest message is stored as one text column. `MsgConverter.msgToString` serialises
        // it, and if that returns null the column holds NULL. The read paths reverse this with
        // `MsgConverter.stringToMsg`.
        final String _tmp = MsgConverter.msgToString(value.getLatestMsg());
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp);
        }
        stmt.bindLong(17, value.getAtStatus());
        stmt.bindLong(18, value.getStickyTopStatus());
        if (value.getCategories() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCategories());
        }
        if (value.getConvAttr() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getConvAttr());
        }
      }
    };
    // `EntityDeletionOrUpdateAdapter` runs the statement once per entity and reports how many rows
    // each run touched. That is how the `delete` methods below get their counts.
    this.__deletionAdapterOfConv = new EntityDeletionOrUpdateAdapter<Conv>(__db) {
      @Override
      public String createQuery() {
        // Only the key is used. A `Conv` whose `convId` has no row deletes nothing and adds 0 to
        // the count.
        return "DELETE FROM `Conv` WHERE `convId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conv value) {
        // Binds the single placeholder of the DELETE. Every other field of `value` is ignored.
        stmt.bindLong(1, value.getConvId());
      }
    };
    // Used by both `update` overloads. A `Conv` with no matching row updates nothing and adds 0 to
    // the returned count.
    this.__updateAdapterOfConv = new EntityDeletionOrUpdateAdapter<Conv>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT stops the statement if a constraint is violated. The error then
        // propagates out of `update`, whose transaction is rolled back without
        // `setTransactionSuccessful`. `convId` appears both in SET (index 1) and in WHERE (index
        // 21).
        return "UPDATE OR ABORT `Conv` SET `convId` = ?,`convType` = ?,`convTitle` = ?,`convSubTitle` = ?,`convAvatar` = ?,`readedMsgId` = ?,`latestMsgId` = ?,`createTime` = ?,`modifyTime` = ?,`memberCount` = ?,`creator` = ?,`admin` = ?,`hidden` = ?,`disturbStatus` = ?,`unreadMsgCount` = ?,`latestMsg` = ?,`atStatus` = ?,`stickyTopStatus` = ?,`categories` = ?,`convAttr` = ? WHERE `convId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Conv value) {
        // Indexes 1 to 20 follow the SET list in the same order as the insert adapter. Any change
        // to one bind method has to be mirrored in the other.
        stmt.bindLong(1, value.getConvId());
        stmt.bindLong(2, value.getConvType());
        if (value.getConvTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getConvTitle());
        }
        if (value.getConvSubTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getConvSubTitle());
        }
        if (value.getConvAvatar() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getConvAvatar());
        }
        stmt.bindLong(6, value.getReadedMsgId());
        stmt.bindLong(7, value.getLatestMsgId());
        stmt.bindLong(8, value.getCreateTime());
        stmt.bindLong(9, value.getModifyTime());
        stmt.bindLong(10, value.getMemberCount());
        if (value.getCreator() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreator());
        }
        if (value.getAdmin() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAdmin());
        }
        stmt.bindLong(13, value.getHidden());
        stmt.bindLong(14, value.getDisturbStatus());
        stmt.bindLong(15, value.getUnreadMsgCount());
        final String _tmp = MsgConverter.msgToString(value.getLatestMsg());
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp);
        }
        stmt.bindLong(17, value.getAtStatus());
        stmt.bindLong(18, value.getStickyTopStatus());
        if (value.getCategories() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCategories());
        }
        if (value.getConvAttr() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getConvAttr());
        }
        // The WHERE key takes the 21st placeholder. Because index 1 gets the same value, the row's
        // key is rewritten to itself and never moves.
        stmt.bindLong(21, value.getConvId());
      }
    };
  }

  /**
   * Inserts or replaces one row and returns the id SQLite reports for it, read by
   * `insertAndReturnId`.
   */
  @Override
  public Long insert(final Conv value) {
    // Room check that fails fast if this blocking call is made inside a suspending Room
    // transaction from a thread that does not own it. Every method here does this before touching
    // the database.
    __db.assertNotSuspendingTransaction();
    // `setTransactionSuccessful` runs only after the insert returns. If the insert throws,
    // `endTransaction` in `finally` rolls it back and the exception reaches the caller.
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfConv.insertAndReturnId(value);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one boxed id per element, in the same order as `values`. Because all rows share one
   * transaction, one failure rolls back the whole batch.
   */
  @Override
  public Long[] insert(final Conv... values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long[] _result = __insertionAdapterOfConv.insertAndReturnIdsArrayBox(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of the batch insert. The result list has one id per input element, in input order,
   * and an empty list commits an empty transaction.
   */
  @Override
  public List<Long> insert(final List<Conv> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfConv.insertAndReturnIdsList(values);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each entity by its `convId` and returns the total rows removed. For example, three
   * entities of which two exist return 2, and an empty array returns 0.
   */
  @Override
  public int delete(final Conv... values) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // `handleMultiple` runs the DELETE once per element and sums the changed-row counts. The
      // `+=` onto a zero start gives the same value as a plain assignment.
      _total +=__deletionAdapterOfConv.handleMultiple(values);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of `delete`, with the same counting and all-or-nothing rollback.
   */
  @Override
  public int delete(final List<Conv> values) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfConv.handleMultiple(values);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each entity by its `convId` and returns how many rows changed. Entities with no stored
   * row contribute 0, so a return smaller than the input size means some ids were absent.
   */
  @Override
  public int update(final Conv... values) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfConv.handleMultiple(values);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form of `update`. One constraint failure aborts the statement, and because
   * `setTransactionSuccessful` is never reached, the earlier updates in the list roll back too.
   */
  @Override
  public int update(final List<Conv> values) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfConv.handleMultiple(values);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row with this `convId` as a new `Conv`, or null when no row matches. No
   * transaction is opened because only one statement runs.
   */
  @Override
  public Conv getConvById(final long convId) {
    final String _sql = "select * from Conv where convId = ?";
    // `RoomSQLiteQuery.acquire` takes a statement from a shared pool, sized here for one argument.
    // The `finally` block must call `release` to return it, or the pool loses the object.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    __db.assertNotSuspendingTransaction();
    // The `false` argument tells `DBUtil.query` not to copy the cursor into memory, which is fine
    // because this cursor is read once, front to back.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read.
      // `getColumnIndexOrThrow` throws if a name is missing, so a renamed column fails here rather
      // than reading the wrong data.
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfConvType = CursorUtil.getColumnIndexOrThrow(_cursor, "convType");
      final int _cursorIndexOfConvTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convTitle");
      final int _cursorIndexOfConvSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convSubTitle");
      final int _cursorIndexOfConvAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "convAvatar");
      final int _cursorIndexOfReadedMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "readedMsgId");
      final int _cursorIndexOfLatestMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsgId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "memberCount");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfDisturbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbStatus");
      final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMsgCount");
      final int _cursorIndexOfLatestMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsg");
      final int _cursorIndexOfAtStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "atStatus");
      final int _cursorIndexOfStickyTopStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyTopStatus");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfConvAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "convAttr");
      final Conv _result;
      // Only the first row is read. If the query returns no row, `moveToFirst` is false and the
      // method returns null instead of an empty `Conv`.
      if(_cursor.moveToFirst()) {
        _result = new Conv();
        _result.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _result.setConvType(_cursor.getInt(_cursorIndexOfConvType));
        _result.setConvTitle(_cursor.getString(_cursorIndexOfConvTitle));
        _result.setConvSubTitle(_cursor.getString(_cursorIndexOfConvSubTitle));
        _result.setConvAvatar(_cursor.getString(_cursorIndexOfConvAvatar));
        _result.setReadedMsgId(_cursor.getLong(_cursorIndexOfReadedMsgId));
        _result.setLatestMsgId(_cursor.getLong(_cursorIndexOfLatestMsgId));
        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _result.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
        _result.setMemberCount(_cursor.getInt(_cursorIndexOfMemberCount));
        _result.setCreator(_cursor.getString(_cursorIndexOfCreator));
        _result.setAdmin(_cursor.getString(_cursorIndexOfAdmin));
        _result.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _result.setDisturbStatus(_cursor.getInt(_cursorIndexOfDisturbStatus));
        _result.setUnreadMsgCount(_cursor.getInt(_cursorIndexOfUnreadMsgCount));
        // Rebuilds the message from the text column. Any stored NULL is handed to the converter as
        // a null string.
        _result.setLatestMsg(MsgConverter.stringToMsg(_cursor.getString(_cursorIndexOfLatestMsg)));
        _result.setAtStatus(_cursor.getInt(_cursorIndexOfAtStatus));
        _result.setStickyTopStatus(_cursor.getInt(_cursorIndexOfStickyTopStatus));
        _result.setCategories(_cursor.getString(_cursorIndexOfCategories));
        _result.setConvAttr(_cursor.getString(_cursorIndexOfConvAttr));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, whether the mapping
      // succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as `getConvById`, but the row must also have `hidden` equal to the given value.
   * For example, asking for convId 42 with hidden 0 returns null if row 42 is stored with hidden
   * 1.
   */
  @Override
  public Conv getConvByIdAndDisplayType(final long convId, final int hidden) {
    final String _sql = "select * from conv where convId = ? and hidden = ?";
    // Two placeholders: index 1 takes `convId` and index 2 takes `hidden`, matching their
    // left-to-right order in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfConvType = CursorUtil.getColumnIndexOrThrow(_cursor, "convType");
      final int _cursorIndexOfConvTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convTitle");
      final int _cursorIndexOfConvSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convSubTitle");
      final int _cursorIndexOfConvAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "convAvatar");
      final int _cursorIndexOfReadedMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "readedMsgId");
      final int _cursorIndexOfLatestMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsgId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "memberCount");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfDisturbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbStatus");
      final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMsgCount");
      final int _cursorIndexOfLatestMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsg");
      final int _cursorIndexOfAtStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "atStatus");
      final int _cursorIndexOfStickyTopStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyTopStatus");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfConvAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "convAttr");
      final Conv _result;
      // Returns the first matching row or null. The mapping is identical to `getConvById`, so a
      // column change must be made in every copy of this block.
      if(_cursor.moveToFirst()) {
        _result = new Conv();
        _result.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _result.setConvType(_cursor.getInt(_cursorIndexOfConvType));
        _result.setConvTitle(_cursor.getString(_cursorIndexOfConvTitle));
        _result.setConvSubTitle(_cursor.getString(_cursorIndexOfConvSubTitle));
        _result.setConvAvatar(_cursor.getString(_cursorIndexOfConvAvatar));
        _result.setReadedMsgId(_cursor.getLong(_cursorIndexOfReadedMsgId));
        _result.setLatestMsgId(_cursor.getLong(_cursorIndexOfLatestMsgId));
        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _result.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
        _result.setMemberCount(_cursor.getInt(_cursorIndexOfMemberCount));
        _result.setCreator(_cursor.getString(_cursorIndexOfCreator));
        _result.setAdmin(_cursor.getString(_cursorIndexOfAdmin));
        _result.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _result.setDisturbStatus(_cursor.getInt(_cursorIndexOfDisturbStatus));
        _result.setUnreadMsgCount(_cursor.getInt(_cursorIndexOfUnreadMsgCount));
        _result.setLatestMsg(MsgConverter.stringToMsg(_cursor.getString(_cursorIndexOfLatestMsg)));
        _result.setAtStatus(_cursor.getInt(_cursorIndexOfAtStatus));
        _result.setStickyTopStatus(_cursor.getInt(_cursorIndexOfStickyTopStatus));
        _result.setCategories(_cursor.getString(_cursorIndexOfCategories));
        _result.setConvAttr(_cursor.getString(_cursorIndexOfConvAttr));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every conversation, with no filter and no ORDER BY, so the list order is whatever SQLite
   * returns. An empty table gives an empty list, not null.
   */
  @Override
  public List<Conv> loadAll() {
    final String _sql = "select * from Conv";
    // Zero arguments are bound, but a pooled statement is still acquired and must be released in
    // `finally`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfConvType = CursorUtil.getColumnIndexOrThrow(_cursor, "convType");
      final int _cursorIndexOfConvTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convTitle");
      final int _cursorIndexOfConvSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convSubTitle");
      final int _cursorIndexOfConvAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "convAvatar");
      final int _cursorIndexOfReadedMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "readedMsgId");
      final int _cursorIndexOfLatestMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsgId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "memberCount");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfDisturbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbStatus");
      final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMsgCount");
      final int _cursorIndexOfLatestMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsg");
      final int _cursorIndexOfAtStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "atStatus");
      final int _cursorIndexOfStickyTopStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyTopStatus");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfConvAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "convAttr");
      // `getCount` presizes the list to the number of rows, so adding each mapped row never grows
      // the backing array.
      final List<Conv> _result = new ArrayList<Conv>(_cursor.getCount());
      // `moveToNext` starts from before the first row, so every row is visited exactly once, and
      // an empty cursor skips the loop.
      while(_cursor.moveToNext()) {
        final Conv _item;
        _item = new Conv();
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setConvType(_cursor.getInt(_cursorIndexOfConvType));
        _item.setConvTitle(_cursor.getString(_cursorIndexOfConvTitle));
        _item.setConvSubTitle(_cursor.getString(_cursorIndexOfConvSubTitle));
        _item.setConvAvatar(_cursor.getString(_cursorIndexOfConvAvatar));
        _item.setReadedMsgId(_cursor.getLong(_cursorIndexOfReadedMsgId));
        _item.setLatestMsgId(_cursor.getLong(_cursorIndexOfLatestMsgId));
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
        _item.setMemberCount(_cursor.getInt(_cursorIndexOfMemberCount));
        _item.setCreator(_cursor.getString(_cursorIndexOfCreator));
        _item.setAdmin(_cursor.getString(_cursorIndexOfAdmin));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setDisturbStatus(_cursor.getInt(_cursorIndexOfDisturbStatus));
        _item.setUnreadMsgCount(_cursor.getInt(_cursorIndexOfUnreadMsgCount));
        _item.setLatestMsg(MsgConverter.stringToMsg(_cursor.getString(_cursorIndexOfLatestMsg)));
        _item.setAtStatus(_cursor.getInt(_cursorIndexOfAtStatus));
        _item.setStickyTopStatus(_cursor.getInt(_cursorIndexOfStickyTopStatus));
        _item.setCategories(_cursor.getString(_cursorIndexOfCategories));
        _item.setConvAttr(_cursor.getString(_cursorIndexOfConvAttr));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fetches the conversations whose ids appear in `convId`. The result order is not tied to the
   * input order, and an id given twice still yields its row once, because `IN` only filters.
   */
  @Override
  public List<Conv> getConvsByIds(final List<Long> convId) {
    // The IN list needs one placeholder per id, so the SQL is built per call instead of being a
    // fixed string.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from Conv where convId in (");
    // `size` is read here, so a null list throws before any SQL runs. An empty list gives `in ()`,
    // which SQLite accepts and which matches no row.
    final int _inputSize = convId.size();
    // `appendPlaceholders` writes `?` marks separated by commas. For [3, 7, 9] the SQL ends
    // `convId in (?,?,?)`, and `_argCount` is 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds ids in iteration order to positions 1, 2, 3 and so on. A null element is bound as
    // NULL, which never equals any `convId`, so it matches nothing.
    for (Long _item : convId) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfConvType = CursorUtil.getColumnIndexOrThrow(_cursor, "convType");
      final int _cursorIndexOfConvTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convTitle");
      final int _cursorIndexOfConvSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convSubTitle");
      final int _cursorIndexOfConvAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "convAvatar");
      final int _cursorIndexOfReadedMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "readedMsgId");
      final int _cursorIndexOfLatestMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsgId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "memberCount");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfDisturbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbStatus");
      final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMsgCount");
      final int _cursorIndexOfLatestMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsg");
      final int _cursorIndexOfAtStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "atStatus");
      final int _cursorIndexOfStickyTopStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyTopStatus");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfConvAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "convAttr");
      final List<Conv> _result = new ArrayList<Conv>(_cursor.getCount());
      // Maps each returned row in full. `_item_1` avoids clashing with the loop variable `_item`
      // that names the input ids above.
      while(_cursor.moveToNext()) {
        final Conv _item_1;
        _item_1 = new Conv();
        _item_1.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item_1.setConvType(_cursor.getInt(_cursorIndexOfConvType));
        _item_1.setConvTitle(_cursor.getString(_cursorIndexOfConvTitle));
        _item_1.setConvSubTitle(_cursor.getString(_cursorIndexOfConvSubTitle));
        _item_1.setConvAvatar(_cursor.getString(_cursorIndexOfConvAvatar));
        _item_1.setReadedMsgId(_cursor.getLong(_cursorIndexOfReadedMsgId));
        _item_1.setLatestMsgId(_cursor.getLong(_cursorIndexOfLatestMsgId));
        _item_1.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item_1.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
        _item_1.setMemberCount(_cursor.getInt(_cursorIndexOfMemberCount));
        _item_1.setCreator(_cursor.getString(_cursorIndexOfCreator));
        _item_1.setAdmin(_cursor.getString(_cursorIndexOfAdmin));
        _item_1.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item_1.setDisturbStatus(_cursor.getInt(_cursorIndexOfDisturbStatus));
        _item_1.setUnreadMsgCount(_cursor.getInt(_cursorIndexOfUnreadMsgCount));
        _item_1.setLatestMsg(MsgConverter.stringToMsg(_cursor.getString(_cursorIndexOfLatestMsg)));
        _item_1.setAtStatus(_cursor.getInt(_cursorIndexOfAtStatus));
        _item_1.setStickyTopStatus(_cursor.getInt(_cursorIndexOfStickyTopStatus));
        _item_1.setCategories(_cursor.getString(_cursorIndexOfCategories));
        _item_1.setConvAttr(_cursor.getString(_cursorIndexOfConvAttr));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every conversation whose `hidden` column equals the given value. There is no ORDER BY,
   * and the result is empty rather than null when nothing matches.
   */
  @Override
  public List<Conv> getConvsByDisplayType(final int hidden) {
    final String _sql = "select * from conv where hidden = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int `hidden` is widened to long for binding, and SQLite compares it to the stored
    // integer.
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfConvType = CursorUtil.getColumnIndexOrThrow(_cursor, "convType");
      final int _cursorIndexOfConvTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convTitle");
      final int _cursorIndexOfConvSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convSubTitle");
      final int _cursorIndexOfConvAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "convAvatar");
      final int _cursorIndexOfReadedMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "readedMsgId");
      final int _cursorIndexOfLatestMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsgId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "memberCount");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfDisturbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbStatus");
      final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMsgCount");
      final int _cursorIndexOfLatestMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsg");
      final int _cursorIndexOfAtStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "atStatus");
      final int _cursorIndexOfStickyTopStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyTopStatus");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfConvAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "convAttr");
      final List<Conv> _result = new ArrayList<Conv>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Conv _item;
        _item = new Conv();
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setConvType(_cursor.getInt(_cursorIndexOfConvType));
        _item.setConvTitle(_cursor.getString(_cursorIndexOfConvTitle));
        _item.setConvSubTitle(_cursor.getString(_cursorIndexOfConvSubTitle));
        _item.setConvAvatar(_cursor.getString(_cursorIndexOfConvAvatar));
        _item.setReadedMsgId(_cursor.getLong(_cursorIndexOfReadedMsgId));
        _item.setLatestMsgId(_cursor.getLong(_cursorIndexOfLatestMsgId));
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
        _item.setMemberCount(_cursor.getInt(_cursorIndexOfMemberCount));
        _item.setCreator(_cursor.getString(_cursorIndexOfCreator));
        _item.setAdmin(_cursor.getString(_cursorIndexOfAdmin));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setDisturbStatus(_cursor.getInt(_cursorIndexOfDisturbStatus));
        _item.setUnreadMsgCount(_cursor.getInt(_cursorIndexOfUnreadMsgCount));
        _item.setLatestMsg(MsgConverter.stringToMsg(_cursor.getString(_cursorIndexOfLatestMsg)));
        _item.setAtStatus(_cursor.getInt(_cursorIndexOfAtStatus));
        _item.setStickyTopStatus(_cursor.getInt(_cursorIndexOfStickyTopStatus));
        _item.setCategories(_cursor.getString(_cursorIndexOfCategories));
        _item.setConvAttr(_cursor.getString(_cursorIndexOfConvAttr));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters on both `convType` and `hidden`, and orders by `modifyTime` from largest to smallest.
   * With modify times 300, 100 and 200, the rows come back as 300, 200, 100.
   */
  @Override
  public List<Conv> getConvsByConvTypeAndDisplayType(final int convType, final int hidden) {
    // The order is applied by SQLite, so callers get a sorted list without sorting it in Java.
    // Rows with equal `modifyTime` have no defined order among themselves.
    final String _sql = "select * from conv where convType = ? and hidden = ? order by modifyTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfConvType = CursorUtil.getColumnIndexOrThrow(_cursor, "convType");
      final int _cursorIndexOfConvTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convTitle");
      final int _cursorIndexOfConvSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convSubTitle");
      final int _cursorIndexOfConvAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "convAvatar");
      final int _cursorIndexOfReadedMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "readedMsgId");
      final int _cursorIndexOfLatestMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsgId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "memberCount");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfDisturbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbStatus");
      final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMsgCount");
      final int _cursorIndexOfLatestMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsg");
      final int _cursorIndexOfAtStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "atStatus");
      final int _cursorIndexOfStickyTopStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyTopStatus");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfConvAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "convAttr");
      final List<Conv> _result = new ArrayList<Conv>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Conv _item;
        _item = new Conv();
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setConvType(_cursor.getInt(_cursorIndexOfConvType));
        _item.setConvTitle(_cursor.getString(_cursorIndexOfConvTitle));
        _item.setConvSubTitle(_cursor.getString(_cursorIndexOfConvSubTitle));
        _item.setConvAvatar(_cursor.getString(_cursorIndexOfConvAvatar));
        _item.setReadedMsgId(_cursor.getLong(_cursorIndexOfReadedMsgId));
        _item.setLatestMsgId(_cursor.getLong(_cursorIndexOfLatestMsgId));
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
        _item.setMemberCount(_cursor.getInt(_cursorIndexOfMemberCount));
        _item.setCreator(_cursor.getString(_cursorIndexOfCreator));
        _item.setAdmin(_cursor.getString(_cursorIndexOfAdmin));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setDisturbStatus(_cursor.getInt(_cursorIndexOfDisturbStatus));
        _item.setUnreadMsgCount(_cursor.getInt(_cursorIndexOfUnreadMsgCount));
        _item.setLatestMsg(MsgConverter.stringToMsg(_cursor.getString(_cursorIndexOfLatestMsg)));
        _item.setAtStatus(_cursor.getInt(_cursorIndexOfAtStatus));
        _item.setStickyTopStatus(_cursor.getInt(_cursorIndexOfStickyTopStatus));
        _item.setCategories(_cursor.getString(_cursorIndexOfCategories));
        _item.setConvAttr(_cursor.getString(_cursorIndexOfConvAttr));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like `getConvsByConvTypeAndDisplayType`, but matches any type in `convTypes` and applies no
   * ORDER BY.
   */
  @Override
  public List<Conv> getConvsByConvTypesAndDisplayType(final List<Integer> convTypes,
      final int hidden) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from conv where convType in (");
    final int _inputSize = convTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The fixed `hidden` placeholder comes after the variable IN list, so its position depends on
    // the list size.
    _stringBuilder.append(") and hidden = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // The total argument count is one per type plus one for `hidden`. For [1, 2], that is 3
    // placeholders.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Types are bound to positions 1 to `_inputSize`. A null entry binds NULL and matches no row.
    for (Integer _item : convTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Sets the `hidden` position explicitly to one past the last type. For [1, 2] it is bound at
    // 3, the final `?` of `in (?,?) and hidden = ?`.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfConvType = CursorUtil.getColumnIndexOrThrow(_cursor, "convType");
      final int _cursorIndexOfConvTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convTitle");
      final int _cursorIndexOfConvSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convSubTitle");
      final int _cursorIndexOfConvAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "convAvatar");
      final int _cursorIndexOfReadedMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "readedMsgId");
      final int _cursorIndexOfLatestMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsgId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "memberCount");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfDisturbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbStatus");
      final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMsgCount");
      final int _cursorIndexOfLatestMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsg");
      final int _cursorIndexOfAtStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "atStatus");
      final int _cursorIndexOfStickyTopStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyTopStatus");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfConvAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "convAttr");
      final List<Conv> _result = new ArrayList<Conv>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Conv _item_1;
        _item_1 = new Conv();
        _item_1.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item_1.setConvType(_cursor.getInt(_cursorIndexOfConvType));
        _item_1.setConvTitle(_cursor.getString(_cursorIndexOfConvTitle));
        _item_1.setConvSubTitle(_cursor.getString(_cursorIndexOfConvSubTitle));
        _item_1.setConvAvatar(_cursor.getString(_cursorIndexOfConvAvatar));
        _item_1.setReadedMsgId(_cursor.getLong(_cursorIndexOfReadedMsgId));
        _item_1.setLatestMsgId(_cursor.getLong(_cursorIndexOfLatestMsgId));
        _item_1.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item_1.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
        _item_1.setMemberCount(_cursor.getInt(_cursorIndexOfMemberCount));
        _item_1.setCreator(_cursor.getString(_cursorIndexOfCreator));
        _item_1.setAdmin(_cursor.getString(_cursorIndexOfAdmin));
        _item_1.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item_1.setDisturbStatus(_cursor.getInt(_cursorIndexOfDisturbStatus));
        _item_1.setUnreadMsgCount(_cursor.getInt(_cursorIndexOfUnreadMsgCount));
        _item_1.setLatestMsg(MsgConverter.stringToMsg(_cursor.getString(_cursorIndexOfLatestMsg)));
        _item_1.setAtStatus(_cursor.getInt(_cursorIndexOfAtStatus));
        _item_1.setStickyTopStatus(_cursor.getInt(_cursorIndexOfStickyTopStatus));
        _item_1.setCategories(_cursor.getString(_cursorIndexOfCategories));
        _item_1.setConvAttr(_cursor.getString(_cursorIndexOfConvAttr));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with this `convId` only if its `convType` differs from the given one, and null
   * otherwise. For example, a stored row of type 2 is returned for convType 1 and hidden for
   * convType 2.
   */
  @Override
  public Conv getConvByIdNoConvType(final long convId, final int convType) {
    // `!=` against a bound integer also skips rows whose `convType` is NULL, because that
    // comparison yields NULL rather than true.
    final String _sql = "select * from Conv where convId = ? and convType != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, convType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfConvType = CursorUtil.getColumnIndexOrThrow(_cursor, "convType");
      final int _cursorIndexOfConvTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convTitle");
      final int _cursorIndexOfConvSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convSubTitle");
      final int _cursorIndexOfConvAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "convAvatar");
      final int _cursorIndexOfReadedMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "readedMsgId");
      final int _cursorIndexOfLatestMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsgId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "memberCount");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfDisturbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbStatus");
      final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMsgCount");
      final int _cursorIndexOfLatestMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsg");
      final int _cursorIndexOfAtStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "atStatus");
      final int _cursorIndexOfStickyTopStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyTopStatus");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfConvAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "convAttr");
      final Conv _result;
      // Reads the first row only. Since at most one row is expected per `convId`, this is either
      // that row or nothing.
      if(_cursor.moveToFirst()) {
        _result = new Conv();
        _result.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _result.setConvType(_cursor.getInt(_cursorIndexOfConvType));
        _result.setConvTitle(_cursor.getString(_cursorIndexOfConvTitle));
        _result.setConvSubTitle(_cursor.getString(_cursorIndexOfConvSubTitle));
        _result.setConvAvatar(_cursor.getString(_cursorIndexOfConvAvatar));
        _result.setReadedMsgId(_cursor.getLong(_cursorIndexOfReadedMsgId));
        _result.setLatestMsgId(_cursor.getLong(_cursorIndexOfLatestMsgId));
        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _result.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
        _result.setMemberCount(_cursor.getInt(_cursorIndexOfMemberCount));
        _result.setCreator(_cursor.getString(_cursorIndexOfCreator));
        _result.setAdmin(_cursor.getString(_cursorIndexOfAdmin));
        _result.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _result.setDisturbStatus(_cursor.getInt(_cursorIndexOfDisturbStatus));
        _result.setUnreadMsgCount(_cursor.getInt(_cursorIndexOfUnreadMsgCount));
        _result.setLatestMsg(MsgConverter.stringToMsg(_cursor.getString(_cursorIndexOfLatestMsg)));
        _result.setAtStatus(_cursor.getInt(_cursorIndexOfAtStatus));
        _result.setStickyTopStatus(_cursor.getInt(_cursorIndexOfStickyTopStatus));
        _result.setCategories(_cursor.getString(_cursorIndexOfCategories));
        _result.setConvAttr(_cursor.getString(_cursorIndexOfConvAttr));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds conversations of one type and `hidden` value whose title contains `keyword`.
   */
  @Override
  public List<Conv> searchConvByName(final int convType, final String keyword, final int hidden) {
    // The pattern is assembled in SQL: for keyword "ab" it becomes '%ab%'. SQLite's LIKE ignores
    // ASCII letter case by default, and `%` or `_` inside `keyword` keep their wildcard meaning.
    final String _sql = "select * from Conv where convType = ? and hidden = ? and convTitle like '%'|| ? ||'%'";
    // Three placeholders, in SQL order: `convType` at 1, `hidden` at 2, and the keyword at 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, convType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, hidden);
    _argIndex = 3;
    // A null keyword is bound as NULL, which makes the concatenated pattern NULL. The LIKE test is
    // then never true, so the list comes back empty.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
      final int _cursorIndexOfConvType = CursorUtil.getColumnIndexOrThrow(_cursor, "convType");
      final int _cursorIndexOfConvTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convTitle");
      final int _cursorIndexOfConvSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convSubTitle");
      final int _cursorIndexOfConvAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "convAvatar");
      final int _cursorIndexOfReadedMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "readedMsgId");
      final int _cursorIndexOfLatestMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsgId");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
      final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "memberCount");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfDisturbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbStatus");
      final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMsgCount");
      final int _cursorIndexOfLatestMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsg");
      final int _cursorIndexOfAtStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "atStatus");
      final int _cursorIndexOfStickyTopStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyTopStatus");
      final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
      final int _cursorIndexOfConvAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "convAttr");
      // Every matching row is mapped. Rows with a NULL title never match LIKE, so they never
      // appear here.
      final List<Conv> _result = new ArrayList<Conv>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Conv _item;
        _item = new Conv();
        _item.setConvId(_cursor.getLong(_cursorIndexOfConvId));
        _item.setConvType(_cursor.getInt(_cursorIndexOfConvType));
        _item.setConvTitle(_cursor.getString(_cursorIndexOfConvTitle));
        _item.setConvSubTitle(_cursor.getString(_cursorIndexOfConvSubTitle));
        _item.setConvAvatar(_cursor.getString(_cursorIndexOfConvAvatar));
        _item.setReadedMsgId(_cursor.getLong(_cursorIndexOfReadedMsgId));
        _item.setLatestMsgId(_cursor.getLong(_cursorIndexOfLatestMsgId));
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setModifyTime(_cursor.getLong(_cursorIndexOfModifyTime));
        _item.setMemberCount(_cursor.getInt(_cursorIndexOfMemberCount));
        _item.setCreator(_cursor.getString(_cursorIndexOfCreator));
        _item.setAdmin(_cursor.getString(_cursorIndexOfAdmin));
        _item.setHidden(_cursor.getInt(_cursorIndexOfHidden));
        _item.setDisturbStatus(_cursor.getInt(_cursorIndexOfDisturbStatus));
        _item.setUnreadMsgCount(_cursor.getInt(_cursorIndexOfUnreadMsgCount));
        _item.setLatestMsg(MsgConverter.stringToMsg(_cursor.getString(_cursorIndexOfLatestMsg)));
        _item.setAtStatus(_cursor.getInt(_cursorIndexOfAtStatus));
        _item.setStickyTopStatus(_cursor.getInt(_cursorIndexOfStickyTopStatus));
        _item.setCategories(_cursor.getString(_cursorIndexOfCategories));
        _item.setConvAttr(_cursor.getString(_cursorIndexOfConvAttr));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds `ConvBean` views of every conversation with the given `hidden` value, each carrying its
   * member list. The main query and the member query run in one transaction, so both read the same
   * database state.
   */
  @Override
  public List<ConvBean> getConvBeansByDisplayType(final int hidden) {
    final String _sql = "select * from conv where hidden = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    // A transaction is needed because two statements run: this query and the member join in the
    // helper. Without it, a write between them could give beans with members that no longer match.
    __db.beginTransaction();
    try {
      // `true` allows `DBUtil.query` to copy the rows into memory. This matters because the cursor
      // is walked twice: once to collect ids and once to build beans.
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        // Only the columns a `ConvBean` uses are located. `latestMsgId`, `memberCount` and
        // `hidden` are selected by `*` but never read.
        final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
        final int _cursorIndexOfConvType = CursorUtil.getColumnIndexOrThrow(_cursor, "convType");
        final int _cursorIndexOfConvTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convTitle");
        final int _cursorIndexOfConvSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convSubTitle");
        final int _cursorIndexOfConvAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "convAvatar");
        final int _cursorIndexOfReadedMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "readedMsgId");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
        final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
        final int _cursorIndexOfDisturbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbStatus");
        final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMsgCount");
        final int _cursorIndexOfLatestMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsg");
        final int _cursorIndexOfAtStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "atStatus");
        final int _cursorIndexOfStickyTopStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyTopStatus");
        final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
        final int _cursorIndexOfConvAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "convAttr");
        // Maps each conversation id to the list that will hold its members. The helper fills these
        // same list objects in place, so the second pass can read them back.
        final HashMap<Long, ArrayList<ShortUserInfo>> _collectionMembers = new HashMap<Long, ArrayList<ShortUserInfo>>();
        // First pass: registers one empty list per distinct `convId`. The null check keeps a
        // duplicate id from replacing a list already in the map.
        while (_cursor.moveToNext()) {
          final Long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfConvId);
          ArrayList<ShortUserInfo> _tmpMembersCollection = _collectionMembers.get(_tmpKey);
          if (_tmpMembersCollection == null) {
            _tmpMembersCollection = new ArrayList<ShortUserInfo>();
            _collectionMembers.put(_tmpKey, _tmpMembersCollection);
          }
        }
        // Position -1 is before the first row, so the `moveToNext` of the next loop lands on row 0
        // again. Without this reset the second pass would read nothing.
        _cursor.moveToPosition(-1);
        // Fills every list in `_collectionMembers` with the users linked to that conversation. An
        // empty map, which comes from an empty result, skips the member query entirely.
        __fetchRelationshipUserAscomCydetecSdkImNetResponseShortUserInfo(_collectionMembers);
        final List<ConvBean> _result = new ArrayList<ConvBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ConvBean _item;
          ArrayList<ShortUserInfo> _tmpMembersCollection_1;
          final Long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfConvId);
          // Looks up the list filled for this row's id. If it were absent, the fallback below
          // gives the bean an empty list, so `members` is never null.
          _tmpMembersCollection_1 = _collectionMembers.get(_tmpKey_1);
          if (_tmpMembersCollection_1 == null) {
            _tmpMembersCollection_1 = new ArrayList<ShortUserInfo>();
          }
          _item = new ConvBean();
          // `ConvBean` uses different field names from the columns: `convTitle` goes to `name`,
          // `convSubTitle` to `additionalInfo`, `convAvatar` to `avatarUrl` and `unreadMsgCount`
          // to `unReadCount`.
          _item.convId = _cursor.getLong(_cursorIndexOfConvId);
          _item.convType = _cursor.getInt(_cursorIndexOfConvType);
          _item.name = _cursor.getString(_cursorIndexOfConvTitle);
          _item.additionalInfo = _cursor.getString(_cursorIndexOfConvSubTitle);
          _item.avatarUrl = _cursor.getString(_cursorIndexOfConvAvatar);
          _item.readedMsgId = _cursor.getLong(_cursorIndexOfReadedMsgId);
          _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
          _item.creator = _cursor.getString(_cursorIndexOfCreator);
          _item.admin = _cursor.getString(_cursorIndexOfAdmin);
          _item.disturbStatus = _cursor.getInt(_cursorIndexOfDisturbStatus);
          _item.unReadCount = _cursor.getInt(_cursorIndexOfUnreadMsgCount);
          _item.latestMsg = MsgConverter.stringToMsg(_cursor.getString(_cursorIndexOfLatestMsg));
          _item.atStatus = _cursor.getInt(_cursorIndexOfAtStatus);
          _item.stickyTopStatus = _cursor.getInt(_cursorIndexOfStickyTopStatus);
          _item.categories = _cursor.getString(_cursorIndexOfCategories);
          _item.convAttr = _cursor.getString(_cursorIndexOfConvAttr);
          // The bean holds the same list object as the map, not a copy.
          _item.members = _tmpMembersCollection_1;
          _result.add(_item);
        }
        // Marked successful only after every bean is built. If the mapping throws, the inner
        // `finally` closes the cursor and the outer one ends the transaction without committing.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same two-pass bean build as `getConvBeansByDisplayType`, but restricted to the types in
   * `convTypes`. The list size sets how many placeholders precede `hidden`.
   */
  @Override
  public List<ConvBean> getConvBeansByConvTypesAndDisplayType(final List<Integer> convTypes,
      final int hidden) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from conv where convType in (");
    final int _inputSize = convTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and hidden = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One argument per type plus one for `hidden`. For types [1, 3] the SQL has `in (?,?) and
    // hidden = ?` and `hidden` is bound at position 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Integer _item : convTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    // Opened only after all arguments are bound, so a bind failure never leaves a transaction
    // open.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(_cursor, "convId");
        final int _cursorIndexOfConvType = CursorUtil.getColumnIndexOrThrow(_cursor, "convType");
        final int _cursorIndexOfConvTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convTitle");
        final int _cursorIndexOfConvSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "convSubTitle");
        final int _cursorIndexOfConvAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "convAvatar");
        final int _cursorIndexOfReadedMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "readedMsgId");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
        final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
        final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
        final int _cursorIndexOfAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "admin");
        final int _cursorIndexOfDisturbStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "disturbStatus");
        final int _cursorIndexOfUnreadMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadMsgCount");
        final int _cursorIndexOfLatestMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "latestMsg");
        final int _cursorIndexOfAtStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "atStatus");
        final int _cursorIndexOfStickyTopStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "stickyTopStatus");
        final int _cursorIndexOfCategories = CursorUtil.getColumnIndexOrThrow(_cursor, "categories");
        final int _cursorIndexOfConvAttr = CursorUtil.getColumnIndexOrThrow(_cursor, "convAttr");
        final HashMap<Long, ArrayList<ShortUserInfo>> _collectionMembers = new HashMap<Long, ArrayList<ShortUserInfo>>();
        // Collects the distinct conversation ids for the member fetch, exactly as in the
        // display-type variant.
        while (_cursor.moveToNext()) {
          final Long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfConvId);
          ArrayList<ShortUserInfo> _tmpMembersCollection = _collectionMembers.get(_tmpKey);
          if (_tmpMembersCollection == null) {
            _tmpMembersCollection = new ArrayList<ShortUserInfo>();
            _collectionMembers.put(_tmpKey, _tmpMembersCollection);
          }
        }
        // Rewinds the cursor so the bean-building loop sees every row again from the start.
        _cursor.moveToPosition(-1);
        __fetchRelationshipUserAscomCydetecSdkImNetResponseShortUserInfo(_collectionMembers);
        final List<ConvBean> _result = new ArrayList<ConvBean>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final ConvBean _item_1;
          ArrayList<ShortUserInfo> _tmpMembersCollection_1;
          final Long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfConvId);
          // Reads the member list for this row. A missing entry falls back to a new empty list.
          _tmpMembersCollection_1 = _collectionMembers.get(_tmpKey_1);
          if (_tmpMembersCollection_1 == null) {
            _tmpMembersCollection_1 = new ArrayList<ShortUserInfo>();
          }
          _item_1 = new ConvBean();
          _item_1.convId = _cursor.getLong(_cursorIndexOfConvId);
          _item_1.convType = _cursor.getInt(_cursorIndexOfConvType);
          _item_1.name = _cursor.getString(_cursorIndexOfConvTitle);
          _item_1.additionalInfo = _cursor.getString(_cursorIndexOfConvSubTitle);
          _item_1.avatarUrl = _cursor.getString(_cursorIndexOfConvAvatar);
          _item_1.readedMsgId = _cursor.getLong(_cursorIndexOfReadedMsgId);
          _item_1.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
          _item_1.modifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
          _item_1.creator = _cursor.getString(_cursorIndexOfCreator);
          _item_1.admin = _cursor.getString(_cursorIndexOfAdmin);
          _item_1.disturbStatus = _cursor.getInt(_cursorIndexOfDisturbStatus);
          _item_1.unReadCount = _cursor.getInt(_cursorIndexOfUnreadMsgCount);
          _item_1.latestMsg = MsgConverter.stringToMsg(_cursor.getString(_cursorIndexOfLatestMsg));
          _item_1.atStatus = _cursor.getInt(_cursorIndexOfAtStatus);
          _item_1.stickyTopStatus = _cursor.getInt(_cursorIndexOfStickyTopStatus);
          _item_1.categories = _cursor.getString(_cursorIndexOfCategories);
          _item_1.convAttr = _cursor.getString(_cursorIndexOfConvAttr);
          _item_1.members = _tmpMembersCollection_1;
          _result.add(_item_1);
        }
        // Commits only after the full result list exists. The cursor and statement are released
        // before `endTransaction` runs.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Appends to each list in `_map` the users that `ConvMember` links to that map key. It returns
   * nothing, because its output is the lists themselves, and it expects to run inside the caller's
   * transaction.
   */
  private void __fetchRelationshipUserAscomCydetecSdkImNetResponseShortUserInfo(
      final HashMap<Long, ArrayList<ShortUserInfo>> _map) {
    // An empty map needs no query and would otherwise build an `IN ()` clause, so it returns at
    // once.
    if (_map.isEmpty()) {
      return;
    }
    // Room caps bind arguments per statement at `MAX_BIND_PARAMETER_CNT`. Larger maps are split
    // into chunks of that size, each handled by a recursive call. With N as the cap, 2N+5 keys
    // give three queries of N, N and 5 keys.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // recursively clear and re-fetch.
      final HashMap<Long, ArrayList<ShortUserInfo>> _tmpInnerMap = new HashMap<Long, ArrayList<ShortUserInfo>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      // The sub-map holds the same `ArrayList` objects as `_map`, so a recursive call fills the
      // caller's lists directly, with no copy-back step.
      int _tmpIndex = 0;
      for (Long key : _map.keySet()) {
        _tmpInnerMap.put(key, _map.get(key));
        _tmpIndex++;
        // When a chunk reaches the cap it is queried at once. Clearing the sub-map afterwards only
        // drops its references and leaves the already-filled lists intact.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipUserAscomCydetecSdkImNetResponseShortUserInfo(_tmpInnerMap);
          _tmpInnerMap.clear();
          _tmpIndex = 0;
        }
      }
      // Sends the final partial chunk, if any. When the key count is an exact multiple of the cap,
      // the counter is 0 here and no extra query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipUserAscomCydetecSdkImNetResponseShortUserInfo(_tmpInnerMap);
      }
      // Returns without running the single-statement path below, because the chunks have already
      // covered every key.
      return;
    }
    // Joins the `ConvMember` junction table to `User` on `ucId`. Members whose `ucId` has no
    // `User` row are left out by the INNER JOIN, and there is no ORDER BY, so list order follows
    // SQLite's output.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `User`.`ucId` AS `ucId`,`User`.`userCode` AS `userCode`,`User`.`sign` AS `sign`,`User`.`remark` AS `remark`,`User`.`name` AS `name`,`User`.`namePinyin` AS `namePinyin`,`User`.`avatar` AS `avatar`,`User`.`sex` AS `sex`,`User`.`mobile` AS `mobile`,`User`.`org` AS `org`,`User`.`orgCode` AS `orgCode`,`User`.`position` AS `position`,`User`.`positionCode` AS `positionCode`,`User`.`compPhone` AS `compPhone`,`User`.`homePhone` AS `homePhone`,`User`.`email` AS `email`,`User`.`compCode` AS `compCode`,`User`.`city` AS `city`,`User`.`cityCode` AS `cityCode`,`User`.`userType` AS `userType`,`User`.`bizId` AS `bizId`,`User`.`userStatus` AS `userStatus`,`User`.`markIcon` AS `markIcon`,`User`.`textIcon` AS `textIcon`,`User`.`label` AS `label`,`User`.`nickName` AS `nickName`,_junction.`convId` FROM `ConvMember` AS _junction INNER JOIN `User` ON (_junction.`ucId` = `User`.`ucId`) WHERE _junction.`convId` IN (");
    final int _inputSize = _map.size();
    // One placeholder per map key. This count is at most the bind cap, because larger maps were
    // split above.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in `keySet` iteration order. Placeholder order does not matter here, since
    // results are matched back by the key column, not by position.
    for (Long _item : _map.keySet()) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    // The key column sits at index 26 because the SELECT lists 26 `User` columns first, at indexes
    // 0 to 25, with `_junction.convId` appended last. Adding a `User` column to the SELECT shifts
    // this index by one.
    try {
      // _junction.convId
      final int _itemKeyIndex = 26;
      // `getColumnIndex` returns -1 instead of throwing when a name is absent. Each field below is
      // read only when its index is not -1, and otherwise keeps its default.
      final int _cursorIndexOfUcId = CursorUtil.getColumnIndex(_cursor, "ucId");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndex(_cursor, "userCode");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndex(_cursor, "sign");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndex(_cursor, "remark");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfNamePinyin = CursorUtil.getColumnIndex(_cursor, "namePinyin");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndex(_cursor, "avatar");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndex(_cursor, "sex");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndex(_cursor, "mobile");
      final int _cursorIndexOfOrg = CursorUtil.getColumnIndex(_cursor, "org");
      final int _cursorIndexOfOrgCode = CursorUtil.getColumnIndex(_cursor, "orgCode");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndex(_cursor, "position");
      final int _cursorIndexOfPositionCode = CursorUtil.getColumnIndex(_cursor, "positionCode");
      final int _cursorIndexOfCompPhone = CursorUtil.getColumnIndex(_cursor, "compPhone");
      final int _cursorIndexOfHomePhone = CursorUtil.getColumnIndex(_cursor, "homePhone");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndex(_cursor, "email");
      final int _cursorIndexOfCompCode = CursorUtil.getColumnIndex(_cursor, "compCode");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndex(_cursor, "city");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndex(_cursor, "cityCode");
      // The `userType` column fills the field `type`. The index variable's name follows the field,
      // not the column.
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "userType");
      final int _cursorIndexOfBizId = CursorUtil.getColumnIndex(_cursor, "bizId");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndex(_cursor, "userStatus");
      final int _cursorIndexOfMarkIcon = CursorUtil.getColumnIndex(_cursor, "markIcon");
      final int _cursorIndexOfTextIcon = CursorUtil.getColumnIndex(_cursor, "textIcon");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndex(_cursor, "label");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndex(_cursor, "nickName");
      while (_cursor.moveToNext()) {
        final Long _tmpKey;
        // Reads the conversation id of this junction row, which selects the list the user is added
        // to.
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows are returned only for the bound keys, so the lookup normally succeeds. The null
        // check simply drops a row whose key is not in the map.
        final ArrayList<ShortUserInfo> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final ShortUserInfo _item_1;
          _item_1 = new ShortUserInfo();
          // Each conversation-user pair creates its own `ShortUserInfo`. A user in two
          // conversations therefore appears as two separate objects, one in each list.
          if (_cursorIndexOfUcId != -1) {
            _item_1.ucid = _cursor.getString(_cursorIndexOfUcId);
          }
          if (_cursorIndexOfUserCode != -1) {
            _item_1.userCode = _cursor.getString(_cursorIndexOfUserCode);
          }
          if (_cursorIndexOfSign != -1) {
            _item_1.sign = _cursor.getString(_cursorIndexOfSign);
          }
          if (_cursorIndexOfRemark != -1) {
            _item_1.remark = _cursor.getString(_cursorIndexOfRemark);
          }
          if (_cursorIndexOfName != -1) {
            _item_1.name = _cursor.getString(_cursorIndexOfName);
          }
          if (_cursorIndexOfNamePinyin != -1) {
            _item_1.namePinyin = _cursor.getString(_cursorIndexOfNamePinyin);
          }
          if (_cursorIndexOfAvatar != -1) {
            _item_1.avatar = _cursor.getString(_cursorIndexOfAvatar);
          }
          if (_cursorIndexOfSex != -1) {
            _item_1.sex = _cursor.getInt(_cursorIndexOfSex);
          }
          if (_cursorIndexOfMobile != -1) {
            _item_1.mobile = _cursor.getString(_cursorIndexOfMobile);
          }
          if (_cursorIndexOfOrg != -1) {
            _item_1.org = _cursor.getString(_cursorIndexOfOrg);
          }
          if (_cursorIndexOfOrgCode != -1) {
            _item_1.orgCode = _cursor.getString(_cursorIndexOfOrgCode);
          }
          if (_cursorIndexOfPosition != -1) {
            _item_1.position = _cursor.getString(_cursorIndexOfPosition);
          }
          if (_cursorIndexOfPositionCode != -1) {
            _item_1.positionCode = _cursor.getString(_cursorIndexOfPositionCode);
          }
          if (_cursorIndexOfCompPhone != -1) {
            _item_1.compPhone = _cursor.getString(_cursorIndexOfCompPhone);
          }
          if (_cursorIndexOfHomePhone != -1) {
            _item_1.homePhone = _cursor.getString(_cursorIndexOfHomePhone);
          }
          if (_cursorIndexOfEmail != -1) {
            _item_1.email = _cursor.getString(_cursorIndexOfEmail);
          }
          if (_cursorIndexOfCompCode != -1) {
            _item_1.compCode = _cursor.getString(_cursorIndexOfCompCode);
          }
          if (_cursorIndexOfCity != -1) {
            _item_1.city = _cursor.getString(_cursorIndexOfCity);
          }
          if (_cursorIndexOfCityCode != -1) {
            _item_1.cityCode = _cursor.getString(_cursorIndexOfCityCode);
          }
          if (_cursorIndexOfType != -1) {
            _item_1.type = _cursor.getInt(_cursorIndexOfType);
          }
          if (_cursorIndexOfBizId != -1) {
            _item_1.bizId = _cursor.getInt(_cursorIndexOfBizId);
          }
          if (_cursorIndexOfUserStatus != -1) {
            _item_1.userStatus = _cursor.getInt(_cursorIndexOfUserStatus);
          }
          if (_cursorIndexOfMarkIcon != -1) {
            _item_1.markIcon = _cursor.getString(_cursorIndexOfMarkIcon);
          }
          if (_cursorIndexOfTextIcon != -1) {
            _item_1.textIcon = _cursor.getString(_cursorIndexOfTextIcon);
          }
          if (_cursorIndexOfLabel != -1) {
            // The label column is text, turned back into the label field through
            // `UserLabelConverter`.
            _item_1.label = UserLabelConverter.stringToLabel(_cursor.getString(_cursorIndexOfLabel));
          }
          if (_cursorIndexOfNickName != -1) {
            _item_1.nickName = _cursor.getString(_cursorIndexOfNickName);
          }
          // Appends rather than replaces, so calling this twice with the same lists would list
          // each member twice. Each key's list is filled once per bean query.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      // Closes the member cursor before control returns to the bean-building pass, which still
      // holds its own cursor open.
      _cursor.close();
    }
  }
}
