/*
 * Implements CancelledDao against a RoomDatabase by mapping each CancelledBean field to one column
 * of order_cancelled_table and back. Writes go through a shared insertion adapter and a shared
 * delete statement, each run inside a transaction. Reads build beans from a cursor by looking up
 * every column by name, and use a TagConverter both ways for the serviceOrderTags list. The three
 * read paths differ in when they run. getDataByPageIndex queries at once on the calling thread.
 * getAllOrder re-queries whenever the table changes. getAllStudents returns a factory whose data
 * sources load the table in LIMIT/OFFSET slices.
 */
package com.prirevio.m_servicer.jetpack.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prirevio.m_servicer.bean.CancelledBean;
import com.prirevio.m_servicer.bean.convert.TagConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All helpers are built once in the constructor and reused for every call on this instance, so one
 * instance should be kept per database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CancelledDao_Impl implements CancelledDao {
    // Database that runs every statement and transaction here; its invalidation tracker also
    // drives the LiveData and paging reads.
    private final RoomDatabase __db;

    // Holds the INSERT statement and the bean-to-column binding; insertAll hands it the whole
    // list.
    private final EntityInsertionAdapter<CancelledBean> __insertionAdapterOfCancelledBean;

    // Reusable DELETE-by-page statement; each use must acquire it and then release it.
    private final SharedSQLiteStatement __preparedStmtOfDeletePageOrders;

    // Converts the serviceOrderTags list to one stored string on insert and back on read, so
    // writes and reads must go through this same converter.
    private final TagConverter tagConverter = new TagConverter();

    // Only wires the statements to the database; nothing touches the table until a DAO method is
    // called.
    public CancelledDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCancelledBean = new EntityInsertionAdapter<CancelledBean>(__db) {
            @Override
            public String createQuery() {
                // Column order here fixes the parameter positions used in bind. Inserting a column
                // shifts every later index; adding one before serviceOrderTags, for example, moves
                // it from 25 to 26. nullif(?, 0) stores NULL instead of an orderId of 0, so an
                // unset id does not go in as literal 0. OR ABORT makes a constraint conflict fail
                // the statement.
                return "INSERT OR ABORT INTO `order_cancelled_table` (`orderId`,`order_name`,`orderCode`,`serviceOrderCode`,`isUrgentOrder`,`serviceCode`,`status`,`serviceName`,`dispatchTime`,`serviceStartTime`,`serviceEndTime`,`finishTime`,`contactMobile`,`roleName`,`address`,`remark`,`systemTime`,`pageIndex`,`totalPage`,`position`,`ext1`,`ext2`,`ext3`,`json`,`serviceOrderTags`,`subStatus`,`isExamineRepair`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CancelledBean value) {
                // Position 1 is the nullif placeholder, so an orderId of 0 here becomes NULL in
                // the row.
                stmt.bindLong(1, value.getOrderId());
                // Each nullable String is checked before binding, because bindString is not given
                // null. A null field is written as SQL NULL. This pattern repeats for every String
                // column below.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    // The bean's name is stored in the order_name column, not a column called
                    // name.
                    stmt.bindString(2, value.getName());
                }
                if (value.getOrderCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getOrderCode());
                }
                if (value.getServiceOrderCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getServiceOrderCode());
                }
                // The int flag is widened to long for bindLong; the read paths narrow it back with
                // getInt.
                stmt.bindLong(5, value.getIsUrgentOrder());
                if (value.getServiceCode() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getServiceCode());
                }
                // Status is bound as a number in position 7, matching the seventh column name in
                // createQuery.
                stmt.bindLong(7, value.getStatus());
                if (value.getServiceName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getServiceName());
                }
                // The four time values are longs, bound without a null check because primitives
                // cannot be null.
                stmt.bindLong(9, value.getDispatchTime());
                stmt.bindLong(10, value.getServiceStartTime());
                stmt.bindLong(11, value.getServiceEndTime());
                stmt.bindLong(12, value.getFinishTime());
                if (value.getContactMobile() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getContactMobile());
                }
                if (value.getRoleName() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getRoleName());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getAddress());
                }
                if (value.getRemark() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getRemark());
                }
                // systemTime is read back with getLong, so it keeps its full 64-bit value.
                stmt.bindLong(17, value.getSystemTime());
                // pageIndex is the key that deletePageOrders and getDataByPageIndex filter on.
                // Rows inserted with page 2 are later removed or read only by passing 2.
                stmt.bindLong(18, value.getPageIndex());
                // totalPage and position are stored per row as given; nothing in this class checks
                // them against each other.
                stmt.bindLong(19, value.getTotalPage());
                stmt.bindLong(20, value.getPosition());
                // The three ext columns follow the same null-to-NULL rule as the other strings.
                if (value.getExt1() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getExt1());
                }
                if (value.getExt2() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getExt2());
                }
                if (value.getExt3() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getExt3());
                }
                // The json text is stored as given, with no parsing here.
                if (value.getJson() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getJson());
                }
                // The tag list is stored as one string from the converter. When the converter
                // returns null, the column gets SQL NULL.
                String _tmp = tagConverter.someObjectListToString(value.getServiceOrderTags());
                if (_tmp == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, _tmp);
                }
                // The last two ints fill positions 26 and 27, so the bind count equals the 27
                // placeholders.
                stmt.bindLong(26, value.getSubStatus());
                stmt.bindLong(27, value.getIsExamineRepair());
            }
        };
        // One shared statement serves every deletePageOrders call. The query has a single
        // placeholder for the page number.
        this.__preparedStmtOfDeletePageOrders = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM order_cancelled_table WHERE pageIndex = ?";
            }
        };
    }

    @Override
    public void insertAll(final List<CancelledBean> entities) {
        // Fails fast if called inside a suspending (coroutine) transaction, where this blocking
        // call would not join that transaction.
        __db.assertNotSuspendingTransaction();
        // The whole list is inserted in one transaction, so it is all or nothing. If the third of
        // five rows aborts on a conflict, the exception skips setTransactionSuccessful and the
        // first two are rolled back as well.
        __db.beginTransaction();
        try {
            // Binds and executes the insert once per element, in list order. An empty list runs no
            // statements and commits an empty transaction.
            __insertionAdapterOfCancelledBean.insert(entities);
            __db.setTransactionSuccessful();
        } finally {
            // Runs even when an insert throws. Without a prior setTransactionSuccessful it rolls
            // back, and the exception still reaches the caller.
            __db.endTransaction();
        }
    }

    @Override
    public void deletePageOrders(final int pageIndex) {
        __db.assertNotSuspendingTransaction();
        // Takes the shared statement, or a new one if another caller already holds it. It is
        // released in finally, so a failure does not leave it marked in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageOrders.acquire();
        int _argIndex = 1;
        // The single placeholder takes the page number. deletePageOrders(3) removes every row
        // whose pageIndex is 3; a page with no rows removes nothing.
        _stmt.bindLong(_argIndex, pageIndex);
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the count of removed rows, but the count is dropped
            // because the method returns void.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released only after the transaction ends, so the statement stays bound until it can
            // no longer be used.
            __preparedStmtOfDeletePageOrders.release(_stmt);
        }
    }

    @Override
    public LiveData<List<CancelledBean>> getAllOrder() {
        final String _sql = "SELECT * FROM order_cancelled_table";
        // Zero arguments, since this query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The LiveData watches only order_cancelled_table. While it has an active observer, the
        // callable runs on a background executor, then runs again each time the tracker reports
        // that table changed. The false flag means the query is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"order_cancelled_table"}, false, new Callable<List<CancelledBean>>() {
            @Override
            public List<CancelledBean> call() throws Exception {
                // Runs the shared statement each time the callable is invoked, with no
                // cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are found by name once per query, not per row, so SELECT * column
                    // order does not matter. A missing column throws instead of reading the wrong
                    // field.
                    final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "order_name");
                    final int _cursorIndexOfOrderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "orderCode");
                    final int _cursorIndexOfServiceOrderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceOrderCode");
                    final int _cursorIndexOfIsUrgentOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "isUrgentOrder");
                    final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceCode");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
                    final int _cursorIndexOfDispatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatchTime");
                    final int _cursorIndexOfServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceStartTime");
                    final int _cursorIndexOfServiceEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceEndTime");
                    final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
                    final int _cursorIndexOfContactMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "contactMobile");
                    final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
                    final int _cursorIndexOfSystemTime = CursorUtil.getColumnIndexOrThrow(_cursor, "systemTime");
                    final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
                    final int _cursorIndexOfTotalPage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPage");
                    final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
                    final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
                    final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
                    final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
                    final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
                    final int _cursorIndexOfServiceOrderTags = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceOrderTags");
                    final int _cursorIndexOfSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subStatus");
                    final int _cursorIndexOfIsExamineRepair = CursorUtil.getColumnIndexOrThrow(_cursor, "isExamineRepair");
                    // The list is presized from the row count; an empty table yields an empty
                    // list, not null.
                    final List<CancelledBean> _result = new ArrayList<CancelledBean>(_cursor.getCount());
                    // Each row becomes a new bean, filled field by field with the same
                    // column-to-setter pairing that bind uses for writing.
                    while (_cursor.moveToNext()) {
                        final CancelledBean _item;
                        _item = new CancelledBean();
                        final int _tmpOrderId;
                        // orderId is read as an int, though bind wrote it with bindLong.
                        _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
                        _item.setOrderId(_tmpOrderId);
                        final String _tmpName;
                        // Reads the order_name column back into the bean's name.
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final String _tmpOrderCode;
                        _tmpOrderCode = _cursor.getString(_cursorIndexOfOrderCode);
                        _item.setOrderCode(_tmpOrderCode);
                        final String _tmpServiceOrderCode;
                        _tmpServiceOrderCode = _cursor.getString(_cursorIndexOfServiceOrderCode);
                        _item.setServiceOrderCode(_tmpServiceOrderCode);
                        final int _tmpIsUrgentOrder;
                        _tmpIsUrgentOrder = _cursor.getInt(_cursorIndexOfIsUrgentOrder);
                        _item.setIsUrgentOrder(_tmpIsUrgentOrder);
                        final String _tmpServiceCode;
                        _tmpServiceCode = _cursor.getString(_cursorIndexOfServiceCode);
                        _item.setServiceCode(_tmpServiceCode);
                        final int _tmpStatus;
                        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                        _item.setStatus(_tmpStatus);
                        final String _tmpServiceName;
                        _tmpServiceName = _cursor.getString(_cursorIndexOfServiceName);
                        _item.setServiceName(_tmpServiceName);
                        final long _tmpDispatchTime;
                        // Time columns are read with getLong, matching the longs bound on insert.
                        _tmpDispatchTime = _cursor.getLong(_cursorIndexOfDispatchTime);
                        _item.setDispatchTime(_tmpDispatchTime);
                        final long _tmpServiceStartTime;
                        _tmpServiceStartTime = _cursor.getLong(_cursorIndexOfServiceStartTime);
                        _item.setServiceStartTime(_tmpServiceStartTime);
                        final long _tmpServiceEndTime;
                        _tmpServiceEndTime = _cursor.getLong(_cursorIndexOfServiceEndTime);
                        _item.setServiceEndTime(_tmpServiceEndTime);
                        final long _tmpFinishTime;
                        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
                        _item.setFinishTime(_tmpFinishTime);
                        final String _tmpContactMobile;
                        _tmpContactMobile = _cursor.getString(_cursorIndexOfContactMobile);
                        _item.setContactMobile(_tmpContactMobile);
                        final String _tmpRoleName;
                        _tmpRoleName = _cursor.getString(_cursorIndexOfRoleName);
                        _item.setRoleName(_tmpRoleName);
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        _item.setAddress(_tmpAddress);
                        final String _tmpRemark;
                        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                        _item.setRemark(_tmpRemark);
                        final long _tmpSystemTime;
                        _tmpSystemTime = _cursor.getLong(_cursorIndexOfSystemTime);
                        _item.setSystemTime(_tmpSystemTime);
                        final int _tmpPageIndex;
                        _tmpPageIndex = _cursor.getInt(_cursorIndexOfPageIndex);
                        _item.setPageIndex(_tmpPageIndex);
                        final int _tmpTotalPage;
                        _tmpTotalPage = _cursor.getInt(_cursorIndexOfTotalPage);
                        _item.setTotalPage(_tmpTotalPage);
                        final int _tmpPosition;
                        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
                        _item.setPosition(_tmpPosition);
                        final String _tmpExt1;
                        _tmpExt1 = _cursor.getString(_cursorIndexOfExt1);
                        _item.setExt1(_tmpExt1);
                        final String _tmpExt2;
                        _tmpExt2 = _cursor.getString(_cursorIndexOfExt2);
                        _item.setExt2(_tmpExt2);
                        final String _tmpExt3;
                        _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
                        _item.setExt3(_tmpExt3);
                        final String _tmpJson;
                        _tmpJson = _cursor.getString(_cursorIndexOfJson);
                        _item.setJson(_tmpJson);
                        final String _tmp;
                        // The stored tag string is read raw, then turned back into a List<String>
                        // by the same converter that produced it on insert.
                        _tmp = _cursor.getString(_cursorIndexOfServiceOrderTags);
                        final List<String> _tmpServiceOrderTags;
                        _tmpServiceOrderTags = tagConverter.stringToSomeObjectList(_tmp);
                        _item.setServiceOrderTags(_tmpServiceOrderTags);
                        final int _tmpSubStatus;
                        _tmpSubStatus = _cursor.getInt(_cursorIndexOfSubStatus);
                        _item.setSubStatus(_tmpSubStatus);
                        final int _tmpIsExamineRepair;
                        _tmpIsExamineRepair = _cursor.getInt(_cursorIndexOfIsExamineRepair);
                        _item.setIsExamineRepair(_tmpIsExamineRepair);
                        // Rows are added in cursor order; with no ORDER BY that order is whatever
                        // SQLite returns.
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed on every run, including when a column lookup throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is reused on every re-run of this callable, so it cannot be
                // released after one query. It is released only when the callable itself is
                // garbage-collected.
                _statement.release();
            }
        });
    }

    @Override
    public List<CancelledBean> getDataByPageIndex(int index) {
        final String _sql = "SELECT * FROM order_cancelled_table WHERE pageIndex = ?";
        // One argument slot for the pageIndex placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // getDataByPageIndex(2) returns only rows stored with pageIndex 2, or an empty list if
        // there are none.
        _statement.bindLong(_argIndex, index);
        // Refuses to run inside a suspending transaction, as the writes do.
        __db.assertNotSuspendingTransaction();
        // The query runs right away with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Same name-based column lookup as getAllOrder, repeated because this method has its
            // own cursor.
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "order_name");
            final int _cursorIndexOfOrderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "orderCode");
            final int _cursorIndexOfServiceOrderCode = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceOrderCode");
            final int _cursorIndexOfIsUrgentOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "isUrgentOrder");
            final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceCode");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceName");
            final int _cursorIndexOfDispatchTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatchTime");
            final int _cursorIndexOfServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceStartTime");
            final int _cursorIndexOfServiceEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceEndTime");
            final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
            final int _cursorIndexOfContactMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "contactMobile");
            final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(_cursor, "roleName");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
            final int _cursorIndexOfSystemTime = CursorUtil.getColumnIndexOrThrow(_cursor, "systemTime");
            final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
            final int _cursorIndexOfTotalPage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPage");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
            final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
            final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
            final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
            final int _cursorIndexOfServiceOrderTags = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceOrderTags");
            final int _cursorIndexOfSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subStatus");
            final int _cursorIndexOfIsExamineRepair = CursorUtil.getColumnIndexOrThrow(_cursor, "isExamineRepair");
            // Presized from the cursor count; zero matching rows gives an empty list.
            final List<CancelledBean> _result = new ArrayList<CancelledBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CancelledBean _item;
                _item = new CancelledBean();
                // Each getter feeds its setter directly, with the same pairing that getAllOrder
                // spells out with temporaries.
                _item.setOrderId(_cursor.getInt(_cursorIndexOfOrderId));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setOrderCode(_cursor.getString(_cursorIndexOfOrderCode));
                _item.setServiceOrderCode(_cursor.getString(_cursorIndexOfServiceOrderCode));
                _item.setIsUrgentOrder(_cursor.getInt(_cursorIndexOfIsUrgentOrder));
                _item.setServiceCode(_cursor.getString(_cursorIndexOfServiceCode));
                _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _item.setServiceName(_cursor.getString(_cursorIndexOfServiceName));
                _item.setDispatchTime(_cursor.getLong(_cursorIndexOfDispatchTime));
                _item.setServiceStartTime(_cursor.getLong(_cursorIndexOfServiceStartTime));
                _item.setServiceEndTime(_cursor.getLong(_cursorIndexOfServiceEndTime));
                _item.setFinishTime(_cursor.getLong(_cursorIndexOfFinishTime));
                _item.setContactMobile(_cursor.getString(_cursorIndexOfContactMobile));
                _item.setRoleName(_cursor.getString(_cursorIndexOfRoleName));
                _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _item.setRemark(_cursor.getString(_cursorIndexOfRemark));
                _item.setSystemTime(_cursor.getLong(_cursorIndexOfSystemTime));
                _item.setPageIndex(_cursor.getInt(_cursorIndexOfPageIndex));
                _item.setTotalPage(_cursor.getInt(_cursorIndexOfTotalPage));
                _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                _item.setExt1(_cursor.getString(_cursorIndexOfExt1));
                _item.setExt2(_cursor.getString(_cursorIndexOfExt2));
                _item.setExt3(_cursor.getString(_cursorIndexOfExt3));
                _item.setJson(_cursor.getString(_cursorIndexOfJson));
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfServiceOrderTags);
                // Tags are decoded by tagConverter, so a row written through insertAll round-trips
                // to the same list shape.
                _item.setServiceOrderTags(tagConverter.stringToSomeObjectList(_tmp));
                _item.setSubStatus(_cursor.getInt(_cursorIndexOfSubStatus));
                _item.setIsExamineRepair(_cursor.getInt(_cursorIndexOfIsExamineRepair));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Unlike getAllOrder, this one-shot statement is released as soon as the cursor is
            // closed, because nothing reuses it.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DataSource.Factory<Integer, CancelledBean> getAllStudents() {
        // ORDER BY orderId gives each row a fixed offset, which the LIMIT/OFFSET paging relies on
        // to keep slices from overlapping or skipping rows.
        final String _sql = "SELECT * FROM order_cancelled_table ORDER BY orderId";
        // Acquired once, then shared by every data source this factory creates.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, CancelledBean>() {
            @Override
            public LimitOffsetDataSource<CancelledBean> create() {
                // The table name lets the data source watch order_cancelled_table and invalidate
                // itself when that table changes. The false flag means the count and the slices
                // are not read inside one transaction.
                return new LimitOffsetDataSource<CancelledBean>(__db, _statement, false, "order_cancelled_table") {
                    @Override
                    protected List<CancelledBean> convertRows(Cursor cursor) {
                        final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(cursor, "orderId");
                        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "order_name");
                        final int _cursorIndexOfOrderCode = CursorUtil.getColumnIndexOrThrow(cursor, "orderCode");
                        final int _cursorIndexOfServiceOrderCode = CursorUtil.getColumnIndexOrThrow(cursor, "serviceOrderCode");
                        final int _cursorIndexOfIsUrgentOrder = CursorUtil.getColumnIndexOrThrow(cursor, "isUrgentOrder");
                        final int _cursorIndexOfServiceCode = CursorUtil.getColumnIndexOrThrow(cursor, "serviceCode");
                        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                        final int _cursorIndexOfServiceName = CursorUtil.getColumnIndexOrThrow(cursor, "serviceName");
                        final int _cursorIndexOfDispatchTime = CursorUtil.getColumnIndexOrThrow(cursor, "dispatchTime");
                        final int _cursorIndexOfServiceStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "serviceStartTime");
                        final int _cursorIndexOfServiceEndTime = CursorUtil.getColumnIndexOrThrow(cursor, "serviceEndTime");
                        final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(cursor, "finishTime");
                        final int _cursorIndexOfContactMobile = CursorUtil.getColumnIndexOrThrow(cursor, "contactMobile");
                        final int _cursorIndexOfRoleName = CursorUtil.getColumnIndexOrThrow(cursor, "roleName");
                        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                        final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(cursor, "remark");
                        final int _cursorIndexOfSystemTime = CursorUtil.getColumnIndexOrThrow(cursor, "systemTime");
                        final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pageIndex");
                        final int _cursorIndexOfTotalPage = CursorUtil.getColumnIndexOrThrow(cursor, "totalPage");
                        final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(cursor, "position");
                        final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(cursor, "ext1");
                        final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(cursor, "ext2");
                        final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(cursor, "ext3");
                        final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(cursor, "json");
                        final int _cursorIndexOfServiceOrderTags = CursorUtil.getColumnIndexOrThrow(cursor, "serviceOrderTags");
                        final int _cursorIndexOfSubStatus = CursorUtil.getColumnIndexOrThrow(cursor, "subStatus");
                        final int _cursorIndexOfIsExamineRepair = CursorUtil.getColumnIndexOrThrow(cursor, "isExamineRepair");
                        // The list is sized to this slice only, not to the whole table.
                        final List<CancelledBean> _result = new ArrayList<CancelledBean>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            final CancelledBean _item;
                            _item = new CancelledBean();
                            final int _tmpOrderId;
                            _tmpOrderId = cursor.getInt(_cursorIndexOfOrderId);
                            _item.setOrderId(_tmpOrderId);
                            final String _tmpName;
                            _tmpName = cursor.getString(_cursorIndexOfName);
                            _item.setName(_tmpName);
                            final String _tmpOrderCode;
                            _tmpOrderCode = cursor.getString(_cursorIndexOfOrderCode);
                            _item.setOrderCode(_tmpOrderCode);
                            final String _tmpServiceOrderCode;
                            _tmpServiceOrderCode = cursor.getString(_cursorIndexOfServiceOrderCode);
                            _item.setServiceOrderCode(_tmpServiceOrderCode);
                            final int _tmpIsUrgentOrder;
                            _tmpIsUrgentOrder = cursor.getInt(_cursorIndexOfIsUrgentOrder);
                            _item.setIsUrgentOrder(_tmpIsUrgentOrder);
                            final String _tmpServiceCode;
                            _tmpServiceCode = cursor.getString(_cursorIndexOfServiceCode);
                            _item.setServiceCode(_tmpServiceCode);
                            final int _tmpStatus;
                            _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
                            _item.setStatus(_tmpStatus);
                            final String _tmpServiceName;
                            _tmpServiceName = cursor.getString(_cursorIndexOfServiceName);
                            _item.setServiceName(_tmpServiceName);
                            final long _tmpDispatchTime;
                            _tmpDispatchTime = cursor.getLong(_cursorIndexOfDispatchTime);
                            _item.setDispatchTime(_tmpDispatchTime);
                            final long _tmpServiceStartTime;
                            _tmpServiceStartTime = cursor.getLong(_cursorIndexOfServiceStartTime);
                            _item.setServiceStartTime(_tmpServiceStartTime);
                            final long _tmpServiceEndTime;
                            _tmpServiceEndTime = cursor.getLong(_cursorIndexOfServiceEndTime);
                            _item.setServiceEndTime(_tmpServiceEndTime);
                            final long _tmpFinishTime;
                            _tmpFinishTime = cursor.getLong(_cursorIndexOfFinishTime);
                            _item.setFinishTime(_tmpFinishTime);
                            final String _tmpContactMobile;
                            _tmpContactMobile = cursor.getString(_cursorIndexOfContactMobile);
                            _item.setContactMobile(_tmpContactMobile);
                            final String _tmpRoleName;
                            _tmpRoleName = cursor.getString(_cursorIndexOfRoleName);
                            _item.setRoleName(_tmpRoleName);
                            final String _tmpAddress;
                            _tmpAddress = cursor.getString(_cursorIndexOfAddress);
                            _item.setAddress(_tmpAddress);
                            final String _tmpRemark;
                            _tmpRemark = cursor.getString(_cursorIndexOfRemark);
                            _item.setRemark(_tmpRemark);
                            final long _tmpSystemTime;
                            _tmpSystemTime = cursor.getLong(_cursorIndexOfSystemTime);
                            _item.setSystemTime(_tmpSystemTime);
                            final int _tmpPageIndex;
                            _tmpPageIndex = cursor.getInt(_cursorIndexOfPageIndex);
                            _item.setPageIndex(_tmpPageIndex);
                            final int _tmpTotalPage;
                            _tmpTotalPage = cursor.getInt(_cursorIndexOfTotalPage);
                            _item.setTotalPage(_tmpTotalPage);
                            final int _tmpPosition;
                            _tmpPosition = cursor.getInt(_cursorIndexOfPosition);
                            _item.setPosition(_tmpPosition);
                            final String _tmpExt1;
                            _tmpExt1 = cursor.getString(_cursorIndexOfExt1);
                            _item.setExt1(_tmpExt1);
                            final String _tmpExt2;
                            _tmpExt2 = cursor.getString(_cursorIndexOfExt2);
                            _item.setExt2(_tmpExt2);
                            final String _tmpExt3;
                            _tmpExt3 = cursor.getString(_cursorIndexOfExt3);
                            _item.setExt3(_tmpExt3);
                            final String _tmpJson;
                            _tmpJson = cursor.getString(_cursorIndexOfJson);
                            _item.setJson(_tmpJson);
                            final String _tmp;
                            _tmp = cursor.getString(_cursorIndexOfServiceOrderTags);
                            final List<String> _tmpServiceOrderTags;
                            // Tags are decoded per row here too, so each page holds fully built
                            // lists.
                            _tmpServiceOrderTags = tagConverter.stringToSomeObjectList(_tmp);
                            _item.setServiceOrderTags(_tmpServiceOrderTags);
                            final int _tmpSubStatus;
                            _tmpSubStatus = cursor.getInt(_cursorIndexOfSubStatus);
                            _item.setSubStatus(_tmpSubStatus);
                            final int _tmpIsExamineRepair;
                            _tmpIsExamineRepair = cursor.getInt(_cursorIndexOfIsExamineRepair);
                            _item.setIsExamineRepair(_tmpIsExamineRepair);
                            _result.add(_item);
                        }
                        // Returns the beans in slice order, which follows orderId because of the
                        // query's ORDER BY.
                        return _result;
                    }
                };
            }
        };
    }
}
