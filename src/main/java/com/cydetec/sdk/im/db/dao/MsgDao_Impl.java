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

import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the `Msg` table, keyed by the text id "convId_msgId". Writes run in their
 * own transaction; every query maps the columns by name.
 */
public final class MsgDao_Impl implements MsgDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Msg> __insertionAdapterOfMsg;

  private final EntityDeletionOrUpdateAdapter<Msg> __deletionAdapterOfMsg;

  public MsgDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMsg = new EntityInsertionAdapter<Msg>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Msg` (`id`,`msgId`,`localMsgId`,`convId`,`sendTime`,`msgContent`,`msgFrom`,`msgType`,`receiptTime`,`filePath`,`markReadedTime`,`status`,`hidden`,`msgAttr`,`msgSummary`,`errorPrompt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Msg value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getMsgId());
        stmt.bindLong(3, value.getLocalMsgId());
        stmt.bindLong(4, value.getConvId());
        stmt.bindLong(5, value.getSendTime());
        if (value.getMsgContent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMsgContent());
        }
        if (value.getMsgFrom() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMsgFrom());
        }
        stmt.bindLong(8, value.getMsgType());
        stmt.bindLong(9, value.getReceiptTime());
        if (value.getFilePath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getFilePath());
        }
        stmt.bindLong(11, value.getMarkReadedTime());
        stmt.bindLong(12, value.getStatus());
        stmt.bindLong(13, value.getHidden());
        if (value.getMsgAttr() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getMsgAttr());
        }
        if (value.getMsgSummary() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getMsgSummary());
        }
        if (value.getErrorPrompt() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getErrorPrompt());
        }
      }
    };
    this.__deletionAdapterOfMsg = new EntityDeletionOrUpdateAdapter<Msg>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Msg` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Msg value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
  }

  @Override
  public Long insert(final Msg msg) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfMsg.insertAndReturnId(msg);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<Msg> msgs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfMsg.insertAndReturnIdsList(msgs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final Msg msg) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfMsg.handle(msg);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final List<Msg> msgs) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__deletionAdapterOfMsg.handleMultiple(msgs);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Msg getLocalMsg(final long convId, final long localMsgId) {
    final String _sql = "select * from Msg where convId = ? and localMsgId = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, localMsgId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Msg _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverterMsg(_cursor);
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
  public Msg getMsgById(final long convId, final long msgId) {
    final String _sql = "select * from Msg where convId = ? and msgId = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Msg _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverterMsg(_cursor);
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
  public List<Msg> getConvMsgList(final long convId, final int size, final long sendTime, final int hidden) {
    final String _sql = "select * from Msg where convId = ? and hidden = ? and (? = 0 or sendTime < ?) order by sendTime desc limit (case ? when 0 then -1 else ? end)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, hidden);
    _argIndex = 3;
    _statement.bindLong(_argIndex, sendTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, sendTime);
    _argIndex = 5;
    _statement.bindLong(_argIndex, size);
    _argIndex = 6;
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverterMsg(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  @Override
  public Msg getLatestMsg(final long convId, final int hidden) {
    final String _sql = "select * from Msg where convId = ? and hidden = ? order by sendTime desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Msg _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverterMsg(_cursor);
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
  public List<Msg> getOpposingMsgList(final long convId, final String userId, final int hidden) {
    final String _sql = "select * from Msg where convId = ? and msgFrom != ? and hidden = ? order by msgId desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverterMsg(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  @Override
  public List<Msg> getGroupConvAtMsg(final long convId, final long msgId, final String userId, final int hidden) {
    final String _sql = "select * from Msg where convId = ? and msgId > ? and msgFrom != ? and hidden = ? and msgAttr is not null order by msgId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgId);
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverterMsg(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  @Override
  public Msg getLatestOwnMsg(final long convId, final long msgId, final String userId, final int hidden) {
    final String _sql = "select * from Msg where convId = ? and msgId <= ? and msgFrom = ? and hidden = ? order by msgId desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgId);
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Msg _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverterMsg(_cursor);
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
  public List<Msg> queryConvMsgs(final long convId, final int msgType, final String keyword, final long startTime, final long endTime, final int hidden) {
    final String _sql = "select * from Msg where convId = ? and msgType = ? and msgContent like '%'|| ? ||'%' and sendTime >= ? and sendTime <= ? and hidden = ? order by sendTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgType);
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 5;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 6;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverterMsg(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  @Override
  public List<Msg> queryConvMsgs(final long convId, final int msgType, final long startTime, final long endTime, final int hidden) {
    final String _sql = "select * from Msg where convId = ? and msgType = ? and sendTime >= ? and sendTime <= ? and hidden = ? order by sendTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 4;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 5;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverterMsg(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  @Override
  public List<Msg> queryConvMsgs(final long convId, final int msgType, final int hidden) {
    final String _sql = "select * from Msg where convId = ? and msgType = ? and hidden = ? order by sendTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgType);
    _argIndex = 3;
    _statement.bindLong(_argIndex, hidden);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverterMsg(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  @Override
  public List<Msg> getConvMsgs(final long convId) {
    final String _sql = "select * from Msg where convId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverterMsg(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  @Override
  public List<Msg> searchMsgs(final long convId, final int msgType, final String keyword) {
    final String _sql = "select * from Msg where convId = ? and msgType = ? and msgContent like '%'|| ? ||'%' order by sendTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, convId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, msgType);
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverterMsg(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  @Override
  public List<Msg> searchMsgs(final int msgType, final String keyword) {
    final String _sql = "select * from Msg where msgType = ? and msgContent like '%'|| ? ||'%' order by sendTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, msgType);
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverterMsg(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  @Override
  public List<Msg> queryStorageExpiredMsgs(final long localExpiredTime, final long serverExpiredTime) {
    final String _sql = "select * from Msg where (msgId = localMsgId and sendTime < ?) or sendTime < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex;
    _argIndex = 1;
    _statement.bindLong(_argIndex, localExpiredTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, serverExpiredTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverterMsg(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
  @Override
  public List<Msg> getOpposingMsgList(final List<Long> convIds, final List<Integer> msgTypes,
      final String userId, final int hidden, final long msgId, final int size) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from Msg where convId in (");
    final int _inputSize = convIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and msgType in (");
    final int _inputSize_1 = msgTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(") and msgFrom != ? and hidden = ? and msgId < ? order by msgId desc limit ?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 4 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : convIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    for (Integer _item_1 : msgTypes) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _statement.bindLong(++_argIndex, hidden);
    _statement.bindLong(++_argIndex, msgId);
    _statement.bindLong(++_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Msg> _result = new ArrayList<Msg>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverterMsg(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds a Msg from the current row through its column constructor; the fields that are not
   * stored keep their defaults.
   */
  private Msg __entityCursorConverterMsg(Cursor cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "msgId");
    final int _cursorIndexOfLocalMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "localMsgId");
    final int _cursorIndexOfConvId = CursorUtil.getColumnIndexOrThrow(cursor, "convId");
    final int _cursorIndexOfSendTime = CursorUtil.getColumnIndexOrThrow(cursor, "sendTime");
    final int _cursorIndexOfMsgContent = CursorUtil.getColumnIndexOrThrow(cursor, "msgContent");
    final int _cursorIndexOfMsgFrom = CursorUtil.getColumnIndexOrThrow(cursor, "msgFrom");
    final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(cursor, "msgType");
    final int _cursorIndexOfReceiptTime = CursorUtil.getColumnIndexOrThrow(cursor, "receiptTime");
    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
    final int _cursorIndexOfMarkReadedTime = CursorUtil.getColumnIndexOrThrow(cursor, "markReadedTime");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
    final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(cursor, "hidden");
    final int _cursorIndexOfMsgAttr = CursorUtil.getColumnIndexOrThrow(cursor, "msgAttr");
    final int _cursorIndexOfMsgSummary = CursorUtil.getColumnIndexOrThrow(cursor, "msgSummary");
    final int _cursorIndexOfErrorPrompt = CursorUtil.getColumnIndexOrThrow(cursor, "errorPrompt");
    final String _tmpId;
    if (cursor.isNull(_cursorIndexOfId)) {
      _tmpId = null;
    } else {
      _tmpId = cursor.getString(_cursorIndexOfId);
    }
    final long _tmpMsgId = cursor.getLong(_cursorIndexOfMsgId);
    final long _tmpLocalMsgId = cursor.getLong(_cursorIndexOfLocalMsgId);
    final long _tmpConvId = cursor.getLong(_cursorIndexOfConvId);
    final long _tmpSendTime = cursor.getLong(_cursorIndexOfSendTime);
    final String _tmpMsgContent;
    if (cursor.isNull(_cursorIndexOfMsgContent)) {
      _tmpMsgContent = null;
    } else {
      _tmpMsgContent = cursor.getString(_cursorIndexOfMsgContent);
    }
    final String _tmpMsgFrom;
    if (cursor.isNull(_cursorIndexOfMsgFrom)) {
      _tmpMsgFrom = null;
    } else {
      _tmpMsgFrom = cursor.getString(_cursorIndexOfMsgFrom);
    }
    final int _tmpMsgType = cursor.getInt(_cursorIndexOfMsgType);
    final long _tmpReceiptTime = cursor.getLong(_cursorIndexOfReceiptTime);
    final String _tmpFilePath;
    if (cursor.isNull(_cursorIndexOfFilePath)) {
      _tmpFilePath = null;
    } else {
      _tmpFilePath = cursor.getString(_cursorIndexOfFilePath);
    }
    final long _tmpMarkReadedTime = cursor.getLong(_cursorIndexOfMarkReadedTime);
    final int _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
    final int _tmpHidden = cursor.getInt(_cursorIndexOfHidden);
    final String _tmpMsgAttr;
    if (cursor.isNull(_cursorIndexOfMsgAttr)) {
      _tmpMsgAttr = null;
    } else {
      _tmpMsgAttr = cursor.getString(_cursorIndexOfMsgAttr);
    }
    final String _tmpMsgSummary;
    if (cursor.isNull(_cursorIndexOfMsgSummary)) {
      _tmpMsgSummary = null;
    } else {
      _tmpMsgSummary = cursor.getString(_cursorIndexOfMsgSummary);
    }
    final String _tmpErrorPrompt;
    if (cursor.isNull(_cursorIndexOfErrorPrompt)) {
      _tmpErrorPrompt = null;
    } else {
      _tmpErrorPrompt = cursor.getString(_cursorIndexOfErrorPrompt);
    }
    return new Msg(_tmpId, _tmpMsgId, _tmpLocalMsgId, _tmpConvId, _tmpSendTime, _tmpMsgContent, _tmpMsgFrom, _tmpMsgType, _tmpReceiptTime, _tmpFilePath, _tmpMarkReadedTime, _tmpStatus, _tmpHidden, _tmpMsgAttr, _tmpMsgSummary, _tmpErrorPrompt);
  }
}
