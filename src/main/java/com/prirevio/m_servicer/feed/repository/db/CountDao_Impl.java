/*
 * Implements CountDao on a RoomDatabase. Inserts go through a prepared EntityInsertionAdapter, and
 * deletes reuse one shared statement. Reads map each cursor row into a new OrderCountDetail.
 * Inserts and deletes each run in their own transaction, so a failure rolls back the whole call.
 * Every method first asserts that it is not running inside a suspending transaction.
 */
package com.prirevio.m_servicer.feed.repository.db;

import android.database.Cursor;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class CountDao_Impl implements CountDao {
    private final RoomDatabase db;

    // Executes the INSERT OR ABORT statement once per OrderCountDetail in the list.
    private final EntityInsertionAdapter<OrderCountDetail> insertionAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public CountDao_Impl(RoomDatabase _db) {
        this.db = _db;
        this.insertionAdapter = new EntityInsertionAdapter<OrderCountDetail>(_db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds NULL instead of an id of 0. So id 0 reaches SQLite as NULL,
                // which lets it pick the key when id is an integer primary key, while id 5 is
                // bound as 5 and aborts if that key already exists.
                return "INSERT OR ABORT INTO `table_feed_head` (`id`,`count`,`status`,`statusName`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, OrderCountDetail value) {
                // Parameter indexes 1 to 4 follow the column order written in createQuery, so
                // changing either one means changing the other.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getCount());
                stmt.bindLong(3, value.getStatus());
                // A null statusName is stored as SQL NULL rather than passed to bindString.
                if (value.getStatusName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getStatusName());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM table_feed_head";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<OrderCountDetail> detail) {
        db.assertNotSuspendingTransaction();
        // The whole list shares one transaction. If any row aborts, the exception skips
        // setTransactionSuccessful, and endTransaction rolls back the rows already inserted.
        db.beginTransaction();
        try {
            insertionAdapter.insert(detail);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        // The acquired statement must be handed back by release in the finally block so that it
        // can be reused.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<OrderCountDetail> getAllOrder() {
        final String _sql = "SELECT * FROM table_feed_head";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        // The false argument asks for the cursor as returned, without copying it into memory
        // first.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column indexes are looked up once before the loop. If a column is missing, this
            // throws instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfStatusName = CursorUtil.getColumnIndexOrThrow(_cursor, "statusName");
            // The list is sized to the row count, so an empty table returns an empty list, not
            // null.
            final List<OrderCountDetail> _result = new ArrayList<OrderCountDetail>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OrderCountDetail _item;
                _item = new OrderCountDetail();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);
                _item.setCount(_tmpCount);
                final int _tmpStatus;
                _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final String _tmpStatusName;
                // getString returns null for a NULL column, so statusName may be null on the
                // returned items.
                _tmpStatusName = _cursor.getString(_cursorIndexOfStatusName);
                _item.setStatusName(_tmpStatusName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query run even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
