/*
 * Maps User objects to rows of the `User` SQLite table through Room, and maps rows back to User
 * objects. Writes go through three statement adapters built once in the constructor: an INSERT OR
 * REPLACE of all 26 columns, a DELETE keyed on ucId, and an UPDATE OR ABORT of all columns keyed
 * on ucId. Each write method wraps its adapter call in a database transaction that commits only
 * when the call returns normally. Read methods bind arguments by position to a pooled
 * RoomSQLiteQuery, run it through DBUtil.query, and copy each cursor row field by field into a new
 * User. The label column passes through UserLabelConverter in both directions. The cursor and
 * statement of each read are closed and released in a finally block.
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

import com.cydetec.sdk.im.db.converter.UserLabelConverter;
import com.cydetec.sdk.im.db.table.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements UserDao over one RoomDatabase. Each public method opens and closes its own
 * transaction or cursor, so callers need no order of calls beyond having a built database to pass
 * in.
 */
public final class UserDao_Impl implements UserDao {
  /**
   * Database that every statement and transaction runs against. It is also handed to each adapter
   * so the adapter prepares its SQL on the same connection pool.
   */
  private final RoomDatabase __db;

  /**
   * Prepared INSERT OR REPLACE statement for whole User rows, shared by the three insert
   * overloads.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * Prepared delete statement that reads only the entity's ucId, shared by both delete overloads.
   */
  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

  /**
   * Prepared whole-row update statement matched on ucId, shared by both update overloads.
   */
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  /**
   * Only builds the adapters; no SQL runs here. Each adapter pairs a query string with a bind
   * method, and the placeholder positions in the string must line up exactly with the indexes used
   * in that bind method.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass supplies the SQL text and the per-entity binding; the base adapter
    // prepares the statement and runs it once per entity.
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that collides with an existing row on a uniqueness constraint
        // makes SQLite delete the old row and write this one. Inserting a User whose key already
        // exists therefore overwrites that row instead of failing. The 26 column names appear in
        // the same order as the 26 placeholders and the bind indexes below.
        return "INSERT OR REPLACE INTO `User` (`ucId`,`userCode`,`sign`,`remark`,`name`,`namePinyin`,`avatar`,`sex`,`mobile`,`org`,`orgCode`,`position`,`positionCode`,`compPhone`,`homePhone`,`email`,`compCode`,`city`,`cityCode`,`userType`,`bizId`,`userStatus`,`markIcon`,`textIcon`,`label`,`nickName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 26 from the entity's getters. Each object field is null-checked so
      // that a null Java value is written as SQL NULL rather than passed to bindString. Numeric
      // fields such as sex go straight through bindLong.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Index 1 is ucId, the column that the delete and update statements match on.
        if (value.getUcId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUcId());
        }
        if (value.getUserCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserCode());
        }
        if (value.getSign() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSign());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRemark());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getNamePinyin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNamePinyin());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar());
        }
        // sex is bound with bindLong and no null check, so the row always gets a number in this
        // column.
        stmt.bindLong(8, value.getSex());
        if (value.getMobile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMobile());
        }
        if (value.getOrg() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOrg());
        }
        if (value.getOrgCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOrgCode());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPosition());
        }
        if (value.getPositionCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPositionCode());
        }
        if (value.getCompPhone() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCompPhone());
        }
        if (value.getHomePhone() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHomePhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getEmail());
        }
        if (value.getCompCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCompCode());
        }
        if (value.getCity() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCity());
        }
        if (value.getCityCode() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCityCode());
        }
        // userType, bizId and userStatus, at indexes 20 to 22, are bound as integers the same way.
        // userType is the column that searchUsers and searchAccounts filter on.
        stmt.bindLong(20, value.getUserType());
        stmt.bindLong(21, value.getBizId());
        stmt.bindLong(22, value.getUserStatus());
        if (value.getMarkIcon() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMarkIcon());
        }
        if (value.getTextIcon() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTextIcon());
        }
        // label is not stored as the entity holds it. UserLabelConverter.labelToString turns it
        // into the text kept in the label column.
        final String _tmp = UserLabelConverter.labelToString(value.getLabel());
        // A null result from the converter is stored as NULL, which the read paths later hand back
        // to stringToLabel.
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        // nickName fills the last placeholder, 26. Adding a column means extending the column
        // list, the placeholder list and this index sequence together.
        if (value.getNickName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getNickName());
        }
      }
    };
    // Delete adapter that matches purely on ucId, so every other field of the passed User is
    // ignored.
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // One placeholder, bound from the entity's key.
        return "DELETE FROM `User` WHERE `ucId` = ?";
      }

      // Binds only the key.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // A User with a null ucId binds NULL. Because `ucId = NULL` is never true in SQL, that
        // entity deletes nothing and adds 0 to the returned count.
        if (value.getUcId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUcId());
        }
      }
    };
    // Update adapter that writes all 26 columns of the row whose ucId equals the entity's ucId.
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation makes SQLite abort this statement and undo its
        // change. The exception then propagates out of update, whose transaction is never marked
        // successful. The 27th placeholder belongs to the WHERE clause.
        return "UPDATE OR ABORT `User` SET `ucId` = ?,`userCode` = ?,`sign` = ?,`remark` = ?,`name` = ?,`namePinyin` = ?,`avatar` = ?,`sex` = ?,`mobile` = ?,`org` = ?,`orgCode` = ?,`position` = ?,`positionCode` = ?,`compPhone` = ?,`homePhone` = ?,`email` = ?,`compCode` = ?,`city` = ?,`cityCode` = ?,`userType` = ?,`bizId` = ?,`userStatus` = ?,`markIcon` = ?,`textIcon` = ?,`label` = ?,`nickName` = ? WHERE `ucId` = ?";
      }

      // Placeholders 1 to 26 repeat the insert binding order exactly, and placeholder 27 binds the
      // key for the WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // The SET value for ucId comes from the same getter as the WHERE key bound at 27.
        if (value.getUcId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUcId());
        }
        if (value.getUserCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserCode());
        }
        if (value.getSign() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSign());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRemark());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getNamePinyin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNamePinyin());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAvatar());
        }
        // Same integer binding for sex as on the insert path.
        stmt.bindLong(8, value.getSex());
        if (value.getMobile() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMobile());
        }
        if (value.getOrg() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getOrg());
        }
        if (value.getOrgCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getOrgCode());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPosition());
        }
        if (value.getPositionCode() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPositionCode());
        }
        if (value.getCompPhone() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCompPhone());
        }
        if (value.getHomePhone() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHomePhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getEmail());
        }
        if (value.getCompCode() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getCompCode());
        }
        if (value.getCity() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCity());
        }
        if (value.getCityCode() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getCityCode());
        }
        // The integer columns again sit at 20 to 22; the two bind methods must keep identical
        // indexes because both SQL strings list the columns in the same order.
        stmt.bindLong(20, value.getUserType());
        stmt.bindLong(21, value.getBizId());
        stmt.bindLong(22, value.getUserStatus());
        if (value.getMarkIcon() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMarkIcon());
        }
        if (value.getTextIcon() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTextIcon());
        }
        // Same label conversion as the insert path, so both write paths store the label in one
        // text form.
        final String _tmp = UserLabelConverter.labelToString(value.getLabel());
        if (_tmp == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp);
        }
        // Index 26 ends the SET list; the next index belongs to the WHERE clause.
        if (value.getNickName() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getNickName());
        }
        // ucId is bound a second time, as the WHERE key. Because the SET value at index 1 comes
        // from the same getter, an update cannot move a row to a different ucId. A User whose ucId
        // matches no row updates nothing.
        if (value.getUcId() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getUcId());
        }
      }
    };
  }

  /**
   * Inserts or replaces one User and returns the SQLite row id that insertAndReturnId reports for
   * the written row.
   */
  @Override
  public Long insert(final User user) {
    // Room check that throws before any statement runs if this blocking call is made from a
    // context bound to a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, then end: the change commits only when the adapter returns. If it
    // throws, the success flag is never set and endTransaction in the finally block rolls back.
    __db.beginTransaction();
    try {
      // The long row id is autoboxed into the Long return type.
      long _result = __insertionAdapterOfUser.insertAndReturnId(user);
      // Marking success must follow the adapter call; if it came first, a failed insert would
      // still be committed by endTransaction.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs after the return value is computed, committing because the flag was set, or rolling
      // back if an exception skipped the flag.
      __db.endTransaction();
    }
  }

  /**
   * Inserts every User in the array under one transaction and returns their row ids boxed, in
   * argument order. If any row fails, the whole batch rolls back.
   */
  @Override
  public Long[] insert(final User... user) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole batch, so a failure on the last element also undoes the
    // earlier ones.
    __db.beginTransaction();
    try {
      // insertAndReturnIdsArrayBox runs the one prepared statement once per element. For example,
      // three users give a Long[3] whose i-th entry is the row id of user[i].
      Long[] _result = __insertionAdapterOfUser.insertAndReturnIdsArrayBox(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Ends the transaction for the batch in every case.
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing batch as the array overload, with the ids returned as a List in the input
   * list's iteration order.
   */
  @Override
  public List<Long> insert(final List<User> user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids are collected one per element, each from a separate run of the same prepared insert.
      List<Long> _result = __insertionAdapterOfUser.insertAndReturnIdsList(user);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the rows whose ucId matches each given User and returns the total number of rows
   * removed. Users not in the table contribute 0, so the count can be less than the number passed.
   */
  @Override
  public int delete(final User... user) {
    // Same suspending-transaction guard as the write paths above.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple executes the delete once per element and sums the affected-row counts. For
      // example, deleting three Users of which one is absent returns 2.
      int _total = __deletionAdapterOfUser.handleMultiple(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      // Without setTransactionSuccessful having run, this rolls back every delete in the batch.
      __db.endTransaction();
    }
  }

  /**
   * List form of the delete. It runs in one transaction, so a failure partway through leaves no
   * rows deleted.
   */
  @Override
  public int delete(final List<User> user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Iterates the list in order, summing affected rows exactly as the array form does.
      int _total = __deletionAdapterOfUser.handleMultiple(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites every column of each User's row, matched on ucId, and returns the total number of
   * rows changed.
   */
  @Override
  public int update(final User... user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The sum counts only rows actually matched, so a User not yet stored contributes 0 and is
      // not inserted; insert is the path that creates rows.
      int _total = __updateAdapterOfUser.handleMultiple(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      // Rolls back all updates of the batch if any one of them aborted.
      __db.endTransaction();
    }
  }

  /**
   * List form of update, with the same transaction and counting rules.
   */
  @Override
  public int update(final List<User> user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element's update is counted separately; a list holding the same User twice counts its
      // row twice.
      int _total = __updateAdapterOfUser.handleMultiple(user);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads the whole User table into new User objects. Reads run without an explicit transaction
   * because each one is a single SELECT.
   */
  @Override
  public List<User> loadAll() {
    // There is no ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "select * from User";
    // acquire takes the SQL and its placeholder count, 0 here. The object comes from Room's pool
    // and must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The same guard as the writes, checked before the query opens a cursor.
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread and returns an open cursor. Everything that reads it
    // sits inside the try, so the cursor is closed even when mapping throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name before the loop, so row reads use plain ints. A
      // missing column throws here, before any User is built.
      final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userCode");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "namePinyin");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfOrg = CursorUtil.getColumnIndexOrThrow(_cursor, "org");
      final int _cursorIndexOfOrgCode = CursorUtil.getColumnIndexOrThrow(_cursor, "orgCode");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfPositionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "positionCode");
      final int _cursorIndexOfCompPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "compPhone");
      final int _cursorIndexOfHomePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "homePhone");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfCompCode = CursorUtil.getColumnIndexOrThrow(_cursor, "compCode");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "userStatus");
      final int _cursorIndexOfMarkIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "markIcon");
      final int _cursorIndexOfTextIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "textIcon");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      // The list is presized to the cursor's row count. An empty table gives an empty list, never
      // null.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and the loop
      // ends when the rows run out.
      while(_cursor.moveToNext()) {
        final User _item;
        // Each User is filled through setters, so User needs a no-argument constructor and one
        // setter per column.
        _item = new User();
        final String _tmpUcId;
        // Each text column is null-checked before getString, so a NULL column leaves the field
        // null on the entity.
        if (_cursor.isNull(_cursorIndexOfUcId)) {
          _tmpUcId = null;
        } else {
          _tmpUcId = _cursor.getString(_cursorIndexOfUcId);
        }
        _item.setUcId(_tmpUcId);
        final String _tmpUserCode;
        if (_cursor.isNull(_cursorIndexOfUserCode)) {
          _tmpUserCode = null;
        } else {
          _tmpUserCode = _cursor.getString(_cursorIndexOfUserCode);
        }
        _item.setUserCode(_tmpUserCode);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _item.setRemark(_tmpRemark);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpNamePinyin;
        if (_cursor.isNull(_cursorIndexOfNamePinyin)) {
          _tmpNamePinyin = null;
        } else {
          _tmpNamePinyin = _cursor.getString(_cursorIndexOfNamePinyin);
        }
        _item.setNamePinyin(_tmpNamePinyin);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        final int _tmpSex;
        // sex is read with getInt and no null check, mirroring the bindLong on the write side.
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        _item.setSex(_tmpSex);
        final String _tmpMobile;
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _tmpMobile = null;
        } else {
          _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        }
        _item.setMobile(_tmpMobile);
        final String _tmpOrg;
        if (_cursor.isNull(_cursorIndexOfOrg)) {
          _tmpOrg = null;
        } else {
          _tmpOrg = _cursor.getString(_cursorIndexOfOrg);
        }
        _item.setOrg(_tmpOrg);
        final String _tmpOrgCode;
        if (_cursor.isNull(_cursorIndexOfOrgCode)) {
          _tmpOrgCode = null;
        } else {
          _tmpOrgCode = _cursor.getString(_cursorIndexOfOrgCode);
        }
        _item.setOrgCode(_tmpOrgCode);
        final String _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
        }
        _item.setPosition(_tmpPosition);
        final String _tmpPositionCode;
        if (_cursor.isNull(_cursorIndexOfPositionCode)) {
          _tmpPositionCode = null;
        } else {
          _tmpPositionCode = _cursor.getString(_cursorIndexOfPositionCode);
        }
        _item.setPositionCode(_tmpPositionCode);
        final String _tmpCompPhone;
        if (_cursor.isNull(_cursorIndexOfCompPhone)) {
          _tmpCompPhone = null;
        } else {
          _tmpCompPhone = _cursor.getString(_cursorIndexOfCompPhone);
        }
        _item.setCompPhone(_tmpCompPhone);
        final String _tmpHomePhone;
        if (_cursor.isNull(_cursorIndexOfHomePhone)) {
          _tmpHomePhone = null;
        } else {
          _tmpHomePhone = _cursor.getString(_cursorIndexOfHomePhone);
        }
        _item.setHomePhone(_tmpHomePhone);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpCompCode;
        if (_cursor.isNull(_cursorIndexOfCompCode)) {
          _tmpCompCode = null;
        } else {
          _tmpCompCode = _cursor.getString(_cursorIndexOfCompCode);
        }
        _item.setCompCode(_tmpCompCode);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.setCity(_tmpCity);
        final String _tmpCityCode;
        if (_cursor.isNull(_cursorIndexOfCityCode)) {
          _tmpCityCode = null;
        } else {
          _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
        }
        _item.setCityCode(_tmpCityCode);
        final int _tmpUserType;
        // userType, bizId and userStatus are read as ints in the same way as sex.
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _item.setUserType(_tmpUserType);
        final int _tmpBizId;
        _tmpBizId = _cursor.getInt(_cursorIndexOfBizId);
        _item.setBizId(_tmpBizId);
        final int _tmpUserStatus;
        _tmpUserStatus = _cursor.getInt(_cursorIndexOfUserStatus);
        _item.setUserStatus(_tmpUserStatus);
        final String _tmpMarkIcon;
        if (_cursor.isNull(_cursorIndexOfMarkIcon)) {
          _tmpMarkIcon = null;
        } else {
          _tmpMarkIcon = _cursor.getString(_cursorIndexOfMarkIcon);
        }
        _item.setMarkIcon(_tmpMarkIcon);
        final String _tmpTextIcon;
        if (_cursor.isNull(_cursorIndexOfTextIcon)) {
          _tmpTextIcon = null;
        } else {
          _tmpTextIcon = _cursor.getString(_cursorIndexOfTextIcon);
        }
        _item.setTextIcon(_tmpTextIcon);
        // label is read as raw text first, because the entity value is rebuilt from it below.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLabel);
        }
        // stringToLabel rebuilds the entity's label from the stored text. A NULL column passes
        // null into the converter, and what the entity then gets is up to the converter.
        _item.setLabel(UserLabelConverter.stringToLabel(_tmp));
        final String _tmpNickName;
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          _tmpNickName = null;
        } else {
          _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        }
        _item.setNickName(_tmpNickName);
        // Appends in cursor order, one User per row.
        _result.add(_item);
      }
      // Returned before the finally block runs, so the list is complete before the cursor closes.
      return _result;
    } finally {
      // Closing the cursor, then returning the statement to the pool, happens on both normal
      // return and exception.
      _cursor.close();
      // After release the statement object may be reused by another query, so it must not be
      // touched again here.
      _statement.release();
    }
  }

  /**
   * Looks up a single User by ucId and returns it, or null when no row matches.
   */
  @Override
  public User getUserById(String id) {
    final String _sql = "select * from User where ucId = ?";
    // The statement is sized for one placeholder, the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. Because `ucId = NULL` is never true, that case finds no row and the
    // method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Guard, then query, in the same order as the other reads.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up even when no row comes back, so a missing column throws regardless
      // of the id.
      final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userCode");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "namePinyin");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfOrg = CursorUtil.getColumnIndexOrThrow(_cursor, "org");
      final int _cursorIndexOfOrgCode = CursorUtil.getColumnIndexOrThrow(_cursor, "orgCode");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfPositionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "positionCode");
      final int _cursorIndexOfCompPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "compPhone");
      final int _cursorIndexOfHomePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "homePhone");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfCompCode = CursorUtil.getColumnIndexOrThrow(_cursor, "compCode");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "userStatus");
      final int _cursorIndexOfMarkIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "markIcon");
      final int _cursorIndexOfTextIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "textIcon");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final User _result;
      // Only the first row is mapped, and moveToFirst returns false on an empty result, which
      // selects the null return below. If several rows shared the id, the rest would be ignored.
      if (_cursor.moveToFirst()) {
        // The object is built only when a row exists, so no empty User is ever returned.
        _result = new User();
        final String _tmpUcId;
        if (_cursor.isNull(_cursorIndexOfUcId)) {
          _tmpUcId = null;
        } else {
          _tmpUcId = _cursor.getString(_cursorIndexOfUcId);
        }
        _result.setUcId(_tmpUcId);
        final String _tmpUserCode;
        if (_cursor.isNull(_cursorIndexOfUserCode)) {
          _tmpUserCode = null;
        } else {
          _tmpUserCode = _cursor.getString(_cursorIndexOfUserCode);
        }
        _result.setUserCode(_tmpUserCode);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _result.setSign(_tmpSign);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _result.setRemark(_tmpRemark);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpNamePinyin;
        if (_cursor.isNull(_cursorIndexOfNamePinyin)) {
          _tmpNamePinyin = null;
        } else {
          _tmpNamePinyin = _cursor.getString(_cursorIndexOfNamePinyin);
        }
        _result.setNamePinyin(_tmpNamePinyin);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _result.setAvatar(_tmpAvatar);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        // sex is copied as an int, as in loadAll.
        _result.setSex(_tmpSex);
        final String _tmpMobile;
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _tmpMobile = null;
        } else {
          _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        }
        _result.setMobile(_tmpMobile);
        final String _tmpOrg;
        if (_cursor.isNull(_cursorIndexOfOrg)) {
          _tmpOrg = null;
        } else {
          _tmpOrg = _cursor.getString(_cursorIndexOfOrg);
        }
        _result.setOrg(_tmpOrg);
        final String _tmpOrgCode;
        if (_cursor.isNull(_cursorIndexOfOrgCode)) {
          _tmpOrgCode = null;
        } else {
          _tmpOrgCode = _cursor.getString(_cursorIndexOfOrgCode);
        }
        _result.setOrgCode(_tmpOrgCode);
        final String _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
        }
        _result.setPosition(_tmpPosition);
        final String _tmpPositionCode;
        if (_cursor.isNull(_cursorIndexOfPositionCode)) {
          _tmpPositionCode = null;
        } else {
          _tmpPositionCode = _cursor.getString(_cursorIndexOfPositionCode);
        }
        _result.setPositionCode(_tmpPositionCode);
        final String _tmpCompPhone;
        if (_cursor.isNull(_cursorIndexOfCompPhone)) {
          _tmpCompPhone = null;
        } else {
          _tmpCompPhone = _cursor.getString(_cursorIndexOfCompPhone);
        }
        _result.setCompPhone(_tmpCompPhone);
        final String _tmpHomePhone;
        if (_cursor.isNull(_cursorIndexOfHomePhone)) {
          _tmpHomePhone = null;
        } else {
          _tmpHomePhone = _cursor.getString(_cursorIndexOfHomePhone);
        }
        _result.setHomePhone(_tmpHomePhone);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _result.setEmail(_tmpEmail);
        final String _tmpCompCode;
        if (_cursor.isNull(_cursorIndexOfCompCode)) {
          _tmpCompCode = null;
        } else {
          _tmpCompCode = _cursor.getString(_cursorIndexOfCompCode);
        }
        _result.setCompCode(_tmpCompCode);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _result.setCity(_tmpCity);
        final String _tmpCityCode;
        if (_cursor.isNull(_cursorIndexOfCityCode)) {
          _tmpCityCode = null;
        } else {
          _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
        }
        _result.setCityCode(_tmpCityCode);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        // Integer columns are copied without null checks, as in loadAll.
        _result.setUserType(_tmpUserType);
        final int _tmpBizId;
        _tmpBizId = _cursor.getInt(_cursorIndexOfBizId);
        _result.setBizId(_tmpBizId);
        final int _tmpUserStatus;
        _tmpUserStatus = _cursor.getInt(_cursorIndexOfUserStatus);
        _result.setUserStatus(_tmpUserStatus);
        final String _tmpMarkIcon;
        if (_cursor.isNull(_cursorIndexOfMarkIcon)) {
          _tmpMarkIcon = null;
        } else {
          _tmpMarkIcon = _cursor.getString(_cursorIndexOfMarkIcon);
        }
        _result.setMarkIcon(_tmpMarkIcon);
        final String _tmpTextIcon;
        if (_cursor.isNull(_cursorIndexOfTextIcon)) {
          _tmpTextIcon = null;
        } else {
          _tmpTextIcon = _cursor.getString(_cursorIndexOfTextIcon);
        }
        _result.setTextIcon(_tmpTextIcon);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLabel);
        }
        // Same label rebuild as in loadAll, including passing null through to the converter for a
        // NULL column.
        _result.setLabel(UserLabelConverter.stringToLabel(_tmp));
        final String _tmpNickName;
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          _tmpNickName = null;
        } else {
          _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        }
        _result.setNickName(_tmpNickName);
      } else {
        // Null means no row matched the id, and callers have to check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs even when the single-row mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Substring search over five text columns that excludes users whose userType equals type. For
   * name "li" and type 2, a row is returned when its userType is not 2 and any of name,
   * namePinyin, remark, userCode or nickName contains "li".
   */
  @Override
  public List<User> searchUsers(String name, int type) {
    // Each pattern is built in SQL by joining '%', the argument and '%'. SQLite's LIKE ignores
    // case only for ASCII letters, and a % or _ inside name itself acts as a wildcard. Because ||
    // with NULL yields NULL, a null name makes every LIKE NULL and the query returns nothing. An
    // empty name gives the pattern '%%', which matches any non-NULL value.
    final String _sql = "select * from User where userType != ? and (name like '%'|| ? ||'%' or namePinyin like '%'|| ? ||'%' or remark like '%'|| ? ||'%' or userCode like '%'|| ? ||'%' or nickName like '%'|| ? ||'%')";
    // Six placeholders: one for the type and one for each of the five LIKE clauses, because each ?
    // is bound separately even though they share a value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // Placeholder 1 is the excluded userType; bind order follows the ? positions in the SQL text
    // from left to right.
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    // Placeholders 2 to 6 all receive the same name, each with its own null check.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 4;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 5;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 6;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Arguments are fully bound before the guard and the query run.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same by-name column lookup as the other reads, since select * returns every column of
      // User.
      final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userCode");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "namePinyin");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfOrg = CursorUtil.getColumnIndexOrThrow(_cursor, "org");
      final int _cursorIndexOfOrgCode = CursorUtil.getColumnIndexOrThrow(_cursor, "orgCode");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfPositionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "positionCode");
      final int _cursorIndexOfCompPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "compPhone");
      final int _cursorIndexOfHomePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "homePhone");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfCompCode = CursorUtil.getColumnIndexOrThrow(_cursor, "compCode");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "userStatus");
      final int _cursorIndexOfMarkIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "markIcon");
      final int _cursorIndexOfTextIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "textIcon");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      // An empty list, not null, when nothing matches.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      // Each matching row becomes one User; a row that matches in several columns still appears
      // once, since the OR sits inside one WHERE clause.
      while(_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        final String _tmpUcId;
        if (_cursor.isNull(_cursorIndexOfUcId)) {
          _tmpUcId = null;
        } else {
          _tmpUcId = _cursor.getString(_cursorIndexOfUcId);
        }
        _item.setUcId(_tmpUcId);
        final String _tmpUserCode;
        if (_cursor.isNull(_cursorIndexOfUserCode)) {
          _tmpUserCode = null;
        } else {
          _tmpUserCode = _cursor.getString(_cursorIndexOfUserCode);
        }
        _item.setUserCode(_tmpUserCode);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _item.setRemark(_tmpRemark);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpNamePinyin;
        if (_cursor.isNull(_cursorIndexOfNamePinyin)) {
          _tmpNamePinyin = null;
        } else {
          _tmpNamePinyin = _cursor.getString(_cursorIndexOfNamePinyin);
        }
        _item.setNamePinyin(_tmpNamePinyin);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        _item.setSex(_tmpSex);
        final String _tmpMobile;
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _tmpMobile = null;
        } else {
          _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        }
        _item.setMobile(_tmpMobile);
        final String _tmpOrg;
        if (_cursor.isNull(_cursorIndexOfOrg)) {
          _tmpOrg = null;
        } else {
          _tmpOrg = _cursor.getString(_cursorIndexOfOrg);
        }
        _item.setOrg(_tmpOrg);
        final String _tmpOrgCode;
        if (_cursor.isNull(_cursorIndexOfOrgCode)) {
          _tmpOrgCode = null;
        } else {
          _tmpOrgCode = _cursor.getString(_cursorIndexOfOrgCode);
        }
        _item.setOrgCode(_tmpOrgCode);
        final String _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
        }
        _item.setPosition(_tmpPosition);
        final String _tmpPositionCode;
        if (_cursor.isNull(_cursorIndexOfPositionCode)) {
          _tmpPositionCode = null;
        } else {
          _tmpPositionCode = _cursor.getString(_cursorIndexOfPositionCode);
        }
        _item.setPositionCode(_tmpPositionCode);
        final String _tmpCompPhone;
        if (_cursor.isNull(_cursorIndexOfCompPhone)) {
          _tmpCompPhone = null;
        } else {
          _tmpCompPhone = _cursor.getString(_cursorIndexOfCompPhone);
        }
        _item.setCompPhone(_tmpCompPhone);
        final String _tmpHomePhone;
        if (_cursor.isNull(_cursorIndexOfHomePhone)) {
          _tmpHomePhone = null;
        } else {
          _tmpHomePhone = _cursor.getString(_cursorIndexOfHomePhone);
        }
        _item.setHomePhone(_tmpHomePhone);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpCompCode;
        if (_cursor.isNull(_cursorIndexOfCompCode)) {
          _tmpCompCode = null;
        } else {
          _tmpCompCode = _cursor.getString(_cursorIndexOfCompCode);
        }
        _item.setCompCode(_tmpCompCode);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.setCity(_tmpCity);
        final String _tmpCityCode;
        if (_cursor.isNull(_cursorIndexOfCityCode)) {
          _tmpCityCode = null;
        } else {
          _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
        }
        _item.setCityCode(_tmpCityCode);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _item.setUserType(_tmpUserType);
        final int _tmpBizId;
        _tmpBizId = _cursor.getInt(_cursorIndexOfBizId);
        _item.setBizId(_tmpBizId);
        final int _tmpUserStatus;
        _tmpUserStatus = _cursor.getInt(_cursorIndexOfUserStatus);
        _item.setUserStatus(_tmpUserStatus);
        final String _tmpMarkIcon;
        if (_cursor.isNull(_cursorIndexOfMarkIcon)) {
          _tmpMarkIcon = null;
        } else {
          _tmpMarkIcon = _cursor.getString(_cursorIndexOfMarkIcon);
        }
        _item.setMarkIcon(_tmpMarkIcon);
        final String _tmpTextIcon;
        if (_cursor.isNull(_cursorIndexOfTextIcon)) {
          _tmpTextIcon = null;
        } else {
          _tmpTextIcon = _cursor.getString(_cursorIndexOfTextIcon);
        }
        _item.setTextIcon(_tmpTextIcon);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLabel);
        }
        // Same label conversion as the other reads.
        _item.setLabel(UserLabelConverter.stringToLabel(_tmp));
        final String _tmpNickName;
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          _tmpNickName = null;
        } else {
          _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        }
        _item.setNickName(_tmpNickName);
        _result.add(_item);
      }
      // The list keeps SQLite's result order, with no relevance ranking.
      return _result;
    } finally {
      // Cursor and statement are freed even if mapping fails partway.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counterpart of searchUsers that keeps only rows whose userType equals type and matches the
   * text in name or namePinyin only. For name "zh" and type 3, a row with userType 3 and
   * namePinyin containing "zh" is returned. remark, userCode and nickName are not searched.
   */
  @Override
  public List<User> searchAccounts(String name, int type) {
    // The type test is an equality here, the reverse of searchUsers, and the same
    // concatenated-pattern rules apply to the two LIKE clauses.
    final String _sql = "select * from User where userType = ? and (name like '%'|| ? ||'%' or namePinyin like '%'|| ? ||'%')";
    // Three placeholders: the type, then the same text twice for the two LIKE clauses.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Placeholder 1 takes the required userType.
    _statement.bindLong(_argIndex, type);
    _argIndex = 2;
    // A null name makes both patterns NULL, so no row matches and the result is an empty list.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Binding is complete before the guard and the query.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userCode");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "namePinyin");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfOrg = CursorUtil.getColumnIndexOrThrow(_cursor, "org");
      final int _cursorIndexOfOrgCode = CursorUtil.getColumnIndexOrThrow(_cursor, "orgCode");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfPositionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "positionCode");
      final int _cursorIndexOfCompPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "compPhone");
      final int _cursorIndexOfHomePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "homePhone");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfCompCode = CursorUtil.getColumnIndexOrThrow(_cursor, "compCode");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "userStatus");
      final int _cursorIndexOfMarkIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "markIcon");
      final int _cursorIndexOfTextIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "textIcon");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      // Presized to the match count; empty when no account matches.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        final String _tmpUcId;
        if (_cursor.isNull(_cursorIndexOfUcId)) {
          _tmpUcId = null;
        } else {
          _tmpUcId = _cursor.getString(_cursorIndexOfUcId);
        }
        _item.setUcId(_tmpUcId);
        final String _tmpUserCode;
        if (_cursor.isNull(_cursorIndexOfUserCode)) {
          _tmpUserCode = null;
        } else {
          _tmpUserCode = _cursor.getString(_cursorIndexOfUserCode);
        }
        _item.setUserCode(_tmpUserCode);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _item.setRemark(_tmpRemark);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpNamePinyin;
        if (_cursor.isNull(_cursorIndexOfNamePinyin)) {
          _tmpNamePinyin = null;
        } else {
          _tmpNamePinyin = _cursor.getString(_cursorIndexOfNamePinyin);
        }
        _item.setNamePinyin(_tmpNamePinyin);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item.setAvatar(_tmpAvatar);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        _item.setSex(_tmpSex);
        final String _tmpMobile;
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _tmpMobile = null;
        } else {
          _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        }
        _item.setMobile(_tmpMobile);
        final String _tmpOrg;
        if (_cursor.isNull(_cursorIndexOfOrg)) {
          _tmpOrg = null;
        } else {
          _tmpOrg = _cursor.getString(_cursorIndexOfOrg);
        }
        _item.setOrg(_tmpOrg);
        final String _tmpOrgCode;
        if (_cursor.isNull(_cursorIndexOfOrgCode)) {
          _tmpOrgCode = null;
        } else {
          _tmpOrgCode = _cursor.getString(_cursorIndexOfOrgCode);
        }
        _item.setOrgCode(_tmpOrgCode);
        final String _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
        }
        _item.setPosition(_tmpPosition);
        final String _tmpPositionCode;
        if (_cursor.isNull(_cursorIndexOfPositionCode)) {
          _tmpPositionCode = null;
        } else {
          _tmpPositionCode = _cursor.getString(_cursorIndexOfPositionCode);
        }
        _item.setPositionCode(_tmpPositionCode);
        final String _tmpCompPhone;
        if (_cursor.isNull(_cursorIndexOfCompPhone)) {
          _tmpCompPhone = null;
        } else {
          _tmpCompPhone = _cursor.getString(_cursorIndexOfCompPhone);
        }
        _item.setCompPhone(_tmpCompPhone);
        final String _tmpHomePhone;
        if (_cursor.isNull(_cursorIndexOfHomePhone)) {
          _tmpHomePhone = null;
        } else {
          _tmpHomePhone = _cursor.getString(_cursorIndexOfHomePhone);
        }
        _item.setHomePhone(_tmpHomePhone);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item.setEmail(_tmpEmail);
        final String _tmpCompCode;
        if (_cursor.isNull(_cursorIndexOfCompCode)) {
          _tmpCompCode = null;
        } else {
          _tmpCompCode = _cursor.getString(_cursorIndexOfCompCode);
        }
        _item.setCompCode(_tmpCompCode);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item.setCity(_tmpCity);
        final String _tmpCityCode;
        if (_cursor.isNull(_cursorIndexOfCityCode)) {
          _tmpCityCode = null;
        } else {
          _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
        }
        _item.setCityCode(_tmpCityCode);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _item.setUserType(_tmpUserType);
        final int _tmpBizId;
        _tmpBizId = _cursor.getInt(_cursorIndexOfBizId);
        _item.setBizId(_tmpBizId);
        final int _tmpUserStatus;
        _tmpUserStatus = _cursor.getInt(_cursorIndexOfUserStatus);
        _item.setUserStatus(_tmpUserStatus);
        final String _tmpMarkIcon;
        if (_cursor.isNull(_cursorIndexOfMarkIcon)) {
          _tmpMarkIcon = null;
        } else {
          _tmpMarkIcon = _cursor.getString(_cursorIndexOfMarkIcon);
        }
        _item.setMarkIcon(_tmpMarkIcon);
        final String _tmpTextIcon;
        if (_cursor.isNull(_cursorIndexOfTextIcon)) {
          _tmpTextIcon = null;
        } else {
          _tmpTextIcon = _cursor.getString(_cursorIndexOfTextIcon);
        }
        _item.setTextIcon(_tmpTextIcon);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLabel);
        }
        // Label rebuilt through the same converter as elsewhere.
        _item.setLabel(UserLabelConverter.stringToLabel(_tmp));
        final String _tmpNickName;
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          _tmpNickName = null;
        } else {
          _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        }
        _item.setNickName(_tmpNickName);
        _result.add(_item);
      }
      // Matches come back in SQLite's order.
      return _result;
    } finally {
      // Cursor closed and statement released whatever the outcome.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fetches the Users whose ucId appears in the given list. The IN clause is built at call time
   * because the number of placeholders depends on the list size.
   */
  @Override
  public List<User> queryUsers(List<String> userIdList) {
    // The SQL is assembled piece by piece because its length varies per call.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from User where ucId in (");
    // userIdList must not be null, since size() is called on it directly.
    final int _inputSize = userIdList.size();
    // appendPlaceholders writes one ? per element, separated by commas. For three ids the SQL
    // becomes `select * from User where ucId in (?,?,?)`. SQLite accepts an empty list, which
    // matches nothing, so an empty input yields an empty result.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments precede the list, so the count is 0 plus the list size; three ids give 3.
    final int _argCount = 0 + _inputSize;
    // The pooled statement is sized for exactly that many arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binding walks the list in iteration order, so index 1 gets the first id. A null entry binds
    // NULL and never matches, because comparison with NULL is never true.
    for (String _item : userIdList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      // Moves to the next placeholder, keeping bind indexes one-based and in step with the list.
      _argIndex ++;
    }
    // The guard runs only after every id is bound.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookups work the same as in the fixed-SQL reads, because the selected columns do
      // not depend on the list.
      final int _cursorIndexOfUcId = CursorUtil.getColumnIndexOrThrow(_cursor, "ucId");
      final int _cursorIndexOfUserCode = CursorUtil.getColumnIndexOrThrow(_cursor, "userCode");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfNamePinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "namePinyin");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfOrg = CursorUtil.getColumnIndexOrThrow(_cursor, "org");
      final int _cursorIndexOfOrgCode = CursorUtil.getColumnIndexOrThrow(_cursor, "orgCode");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfPositionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "positionCode");
      final int _cursorIndexOfCompPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "compPhone");
      final int _cursorIndexOfHomePhone = CursorUtil.getColumnIndexOrThrow(_cursor, "homePhone");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfCompCode = CursorUtil.getColumnIndexOrThrow(_cursor, "compCode");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
      final int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfBizId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizId");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "userStatus");
      final int _cursorIndexOfMarkIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "markIcon");
      final int _cursorIndexOfTextIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "textIcon");
      final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      // Result order is SQLite's, not the input list's. Repeated ids in the input do not repeat
      // rows, since IN only tests membership. Ids with no stored row are simply absent.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      // One User per matching row, built the same way as in loadAll.
      while(_cursor.moveToNext()) {
        final User _item_1;
        _item_1 = new User();
        final String _tmpUcId;
        if (_cursor.isNull(_cursorIndexOfUcId)) {
          _tmpUcId = null;
        } else {
          _tmpUcId = _cursor.getString(_cursorIndexOfUcId);
        }
        _item_1.setUcId(_tmpUcId);
        final String _tmpUserCode;
        if (_cursor.isNull(_cursorIndexOfUserCode)) {
          _tmpUserCode = null;
        } else {
          _tmpUserCode = _cursor.getString(_cursorIndexOfUserCode);
        }
        _item_1.setUserCode(_tmpUserCode);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item_1.setSign(_tmpSign);
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfRemark)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        }
        _item_1.setRemark(_tmpRemark);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item_1.setName(_tmpName);
        final String _tmpNamePinyin;
        if (_cursor.isNull(_cursorIndexOfNamePinyin)) {
          _tmpNamePinyin = null;
        } else {
          _tmpNamePinyin = _cursor.getString(_cursorIndexOfNamePinyin);
        }
        _item_1.setNamePinyin(_tmpNamePinyin);
        final String _tmpAvatar;
        if (_cursor.isNull(_cursorIndexOfAvatar)) {
          _tmpAvatar = null;
        } else {
          _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        }
        _item_1.setAvatar(_tmpAvatar);
        final int _tmpSex;
        _tmpSex = _cursor.getInt(_cursorIndexOfSex);
        _item_1.setSex(_tmpSex);
        final String _tmpMobile;
        if (_cursor.isNull(_cursorIndexOfMobile)) {
          _tmpMobile = null;
        } else {
          _tmpMobile = _cursor.getString(_cursorIndexOfMobile);
        }
        _item_1.setMobile(_tmpMobile);
        final String _tmpOrg;
        if (_cursor.isNull(_cursorIndexOfOrg)) {
          _tmpOrg = null;
        } else {
          _tmpOrg = _cursor.getString(_cursorIndexOfOrg);
        }
        _item_1.setOrg(_tmpOrg);
        final String _tmpOrgCode;
        if (_cursor.isNull(_cursorIndexOfOrgCode)) {
          _tmpOrgCode = null;
        } else {
          _tmpOrgCode = _cursor.getString(_cursorIndexOfOrgCode);
        }
        _item_1.setOrgCode(_tmpOrgCode);
        final String _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
        }
        _item_1.setPosition(_tmpPosition);
        final String _tmpPositionCode;
        if (_cursor.isNull(_cursorIndexOfPositionCode)) {
          _tmpPositionCode = null;
        } else {
          _tmpPositionCode = _cursor.getString(_cursorIndexOfPositionCode);
        }
        _item_1.setPositionCode(_tmpPositionCode);
        final String _tmpCompPhone;
        if (_cursor.isNull(_cursorIndexOfCompPhone)) {
          _tmpCompPhone = null;
        } else {
          _tmpCompPhone = _cursor.getString(_cursorIndexOfCompPhone);
        }
        _item_1.setCompPhone(_tmpCompPhone);
        final String _tmpHomePhone;
        if (_cursor.isNull(_cursorIndexOfHomePhone)) {
          _tmpHomePhone = null;
        } else {
          _tmpHomePhone = _cursor.getString(_cursorIndexOfHomePhone);
        }
        _item_1.setHomePhone(_tmpHomePhone);
        final String _tmpEmail;
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _tmpEmail = null;
        } else {
          _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        }
        _item_1.setEmail(_tmpEmail);
        final String _tmpCompCode;
        if (_cursor.isNull(_cursorIndexOfCompCode)) {
          _tmpCompCode = null;
        } else {
          _tmpCompCode = _cursor.getString(_cursorIndexOfCompCode);
        }
        _item_1.setCompCode(_tmpCompCode);
        final String _tmpCity;
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _tmpCity = null;
        } else {
          _tmpCity = _cursor.getString(_cursorIndexOfCity);
        }
        _item_1.setCity(_tmpCity);
        final String _tmpCityCode;
        if (_cursor.isNull(_cursorIndexOfCityCode)) {
          _tmpCityCode = null;
        } else {
          _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
        }
        _item_1.setCityCode(_tmpCityCode);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        _item_1.setUserType(_tmpUserType);
        final int _tmpBizId;
        _tmpBizId = _cursor.getInt(_cursorIndexOfBizId);
        _item_1.setBizId(_tmpBizId);
        final int _tmpUserStatus;
        _tmpUserStatus = _cursor.getInt(_cursorIndexOfUserStatus);
        _item_1.setUserStatus(_tmpUserStatus);
        final String _tmpMarkIcon;
        if (_cursor.isNull(_cursorIndexOfMarkIcon)) {
          _tmpMarkIcon = null;
        } else {
          _tmpMarkIcon = _cursor.getString(_cursorIndexOfMarkIcon);
        }
        _item_1.setMarkIcon(_tmpMarkIcon);
        final String _tmpTextIcon;
        if (_cursor.isNull(_cursorIndexOfTextIcon)) {
          _tmpTextIcon = null;
        } else {
          _tmpTextIcon = _cursor.getString(_cursorIndexOfTextIcon);
        }
        _item_1.setTextIcon(_tmpTextIcon);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLabel)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLabel);
        }
        // Label rebuilt through stringToLabel, as in the other reads.
        _item_1.setLabel(UserLabelConverter.stringToLabel(_tmp));
        final String _tmpNickName;
        if (_cursor.isNull(_cursorIndexOfNickName)) {
          _tmpNickName = null;
        } else {
          _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        }
        _item_1.setNickName(_tmpNickName);
        // Collected in cursor order.
        _result.add(_item_1);
      }
      // The list can be shorter than userIdList when some ids are missing, null or repeated.
      return _result;
    } finally {
      // Cursor closed first, then the variable-size statement returned to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
