/*
 * Stores service-order beans in the order_servicing_table SQLite table through Room and reads them
 * back. Writes go through one insert adapter, which binds the 27 fields of each bean to positional
 * parameters, and through one reusable delete statement keyed on pageIndex. Reads turn every row
 * back into a new ServiceingBean by finding each column's index by name. The tag list is the only
 * field that is converted: the shared TagConverter turns it into a string on write and back into a
 * list on read. getAllOrder returns LiveData that runs its query again whenever the table changes;
 * the other methods run on the caller's thread.
 */
package com.prirevio.m_servicer.jetpack.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prirevio.m_servicer.bean.ServiceingBean;
import com.prirevio.m_servicer.bean.convert.TagConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All four members use one RoomDatabase, and every statement below names the same table. A column
 * rename must therefore be made in the insert SQL, in both read loops and in the delete and page
 * queries.
 */
@SuppressWarnings("unchecked")
public final class ServiceingDao_Impl implements ServiceingDao {
    /**
     * Owns the transactions, the invalidation tracker and the connections that every method here
     * uses.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused for each insertAll call. It compiles the INSERT OR
     * REPLACE statement and binds one bean per row.
     */
    private final EntityInsertionAdapter<ServiceingBean> __insertionAdapterOfServiceingBean;

    /**
     * Used on both sides of the serviceOrderTags column: someObjectListToString when binding and
     * stringToSomeObjectList when reading. A change to its string format affects rows already
     * stored.
     */
    private final TagConverter __tagConverter = new TagConverter();

    /**
     * One statement object shared across deletePageOrders calls, so each caller must acquire it
     * and release it again.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeletePageOrders;

    /**
     * Only builds the statement holders. No SQL runs until one of the DAO methods is called.
     */
    public ServiceingDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfServiceingBean = new EntityInsertionAdapter<ServiceingBean>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an orderId of 0 into NULL, so an unsaved bean lets SQLite
                // assign the key. With INSERT OR REPLACE, a nonzero orderId that already exists
                // replaces the row, as the DAO declares.
                return "INSERT OR REPLACE INTO `order_servicing_table` (`orderId`,`order_name`,`orderCode`,`serviceOrderCode`,`isUrgentOrder`,`serviceCode`,`status`,`serviceName`,`dispatchTime`,`serviceStartTime`,`serviceEndTime`,`finishTime`,`contactMobile`,`roleName`,`address`,`remark`,`systemTime`,`pageIndex`,`totalPage`,`position`,`ext1`,`ext2`,`ext3`,`json`,`serviceOrderTags`,`subStatus`,`isExamineRepair`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Parameter numbers must match the column order in createQuery above. For example,
            // position 18 is pageIndex, so a bean whose getPageIndex() is 2 is stored with
            // pageIndex = 2, the value that deletePageOrders and getDataByPageIndex later filter
            // on.
            @Override
            public void bind(SupportSQLiteStatement stmt, ServiceingBean value) {
                // Bound as a plain number. A value of 0 reaches the nullif in the SQL and becomes
                // NULL there.
                stmt.bindLong(1, value.getOrderId());
                // Each String field follows this pattern: a null getter result is stored as SQL
                // NULL rather than as text, and reading the column back returns null to the
                // setter.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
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
                // Numeric fields are bound directly with no null branch, so they are always stored
                // as numbers.
                stmt.bindLong(5, value.getIsUrgentOrder());
                if (value.getServiceCode() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getServiceCode());
                }
                stmt.bindLong(7, value.getStatus());
                if (value.getServiceName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getServiceName());
                }
                // The four time fields are read back with getLong, keeping their full width.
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
                stmt.bindLong(17, value.getSystemTime());
                stmt.bindLong(18, value.getPageIndex());
                stmt.bindLong(19, value.getTotalPage());
                stmt.bindLong(20, value.getPosition());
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
                if (value.getJson() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getJson());
                }
                final String _tmp;
                // The list is stored as one string, and the column holds NULL when the converter
                // returns null.
                _tmp = __tagConverter.someObjectListToString(value.getServiceOrderTags());
                if (_tmp == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, _tmp);
                }
                // The last two parameters are 26 and 27, matching the final two column names and
                // placeholders in the INSERT.
                stmt.bindLong(26, value.getSubStatus());
                stmt.bindLong(27, value.getIsExamineRepair());
            }
        };
        // The single placeholder is filled per call in deletePageOrders. The statement removes
        // every row with that pageIndex, however many there are, including none.
        this.__preparedStmtOfDeletePageOrders = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM order_servicing_table WHERE pageIndex = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts the whole list in one transaction, so the insert is all or nothing. If the second of
     * three beans throws while binding or inserting, setTransactionSuccessful is skipped,
     * endTransaction rolls back, and none of the three rows stays.
     */
    @Override
    public void insertAll(List<ServiceingBean> serviceingBeans) {
        // Room check that this blocking call is not made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A bean whose orderId already exists replaces the stored row instead of failing,
            // because of OR REPLACE.
            __insertionAdapterOfServiceingBean.insert(serviceingBeans);
            __db.setTransactionSuccessful();
        } finally {
            // Runs even after an exception, so the transaction is always closed. It commits only
            // if setTransactionSuccessful was reached.
            __db.endTransaction();
        }
    }

    /**
     * Removes the rows that were stored with the given pageIndex. For example, after insertAll of
     * beans with pageIndex 1 and 2, deletePageOrders(1) leaves only the page-2 rows. A pageIndex
     * with no rows deletes nothing and does not fail.
     */
    @Override
    public void deletePageOrders(int pageIndex) {
        __db.assertNotSuspendingTransaction();
        // Takes the shared statement; the matching release sits in the finally block below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageOrders.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, pageIndex);
        // The delete runs in a transaction so that Room's invalidation tracker sees the change,
        // which makes LiveData from getAllOrder query again.
        __db.beginTransaction();
        try {
            // The number of deleted rows is returned by this call but ignored here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction, and even when the delete throws, so the shared
            // statement can be acquired again.
            __preparedStmtOfDeletePageOrders.release(_stmt);
        }
    }

    /**
     * Returns observable data instead of a list. The Callable runs when the LiveData becomes
     * active and again after each committed change to order_servicing_table, such as those from
     * insertAll or deletePageOrders.
     */
    @Override
    public LiveData<List<ServiceingBean>> getAllOrder() {
        final String _sql = "SELECT * FROM order_servicing_table";
        // Acquired once with zero arguments and reused for every run of the Callable below. It is
        // released only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table name tells the tracker which changes trigger a new query. The false argument
        // means the query does not run inside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"order_servicing_table"}, false, new Callable<List<ServiceingBean>>() {
            @Override
            public List<ServiceingBean> call() throws Exception {
                // A new cursor for each run; it is closed in the finally block, so nothing is kept
                // between runs.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are found by name, so the table's physical column order does not
                    // matter. A missing column makes this throw instead of reading the wrong data.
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
                    // Sized from the row count. An empty table yields an empty list, not null.
                    final List<ServiceingBean> _result = new ArrayList<ServiceingBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ServiceingBean _item;
                        _item = new ServiceingBean();
                        final int _tmpOrderId;
                        // orderId is read as an int, so the key stored by SQLite must fit in an
                        // int for the bean to keep its value.
                        _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
                        _item.setOrderId(_tmpOrderId);
                        final String _tmpName;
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
                        _tmp = _cursor.getString(_cursorIndexOfServiceOrderTags);
                        // Turns the stored string back into the tag list, the reverse of what bind
                        // stores. A NULL column passes null to the converter.
                        _item.setServiceOrderTags(__tagConverter.stringToSomeObjectList(_tmp));
                        final int _tmpSubStatus;
                        _tmpSubStatus = _cursor.getInt(_cursorIndexOfSubStatus);
                        _item.setSubStatus(_tmpSubStatus);
                        final int _tmpIsExamineRepair;
                        _tmpIsExamineRepair = _cursor.getInt(_cursorIndexOfIsExamineRepair);
                        _item.setIsExamineRepair(_tmpIsExamineRepair);
                        _result.add(_item);
                    }
                    // Each run builds a new list of new beans, so observers never share objects
                    // with an earlier result.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Returns the query object acquired above once the Callable is collected, because no
            // single run owns it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Reads the rows of one page synchronously on the caller's thread. For example, if rows were
     * stored with pageIndex 0 and 3, getDataByPageIndex(3) returns only the page-3 beans, and an
     * index with no rows returns an empty list.
     */
    @Override
    public List<ServiceingBean> getDataByPageIndex(int index) {
        final String _sql = "SELECT * FROM order_servicing_table WHERE pageIndex = ?";
        // One argument slot for the pageIndex placeholder, filled on the next line.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, index);
        // Same Room check as in the write methods, since this blocking query must not run inside a
        // suspending transaction.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Same column lookup as in getAllOrder. Here the values go straight into the setters,
            // and the mapping is otherwise the same.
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
            final List<ServiceingBean> _result = new ArrayList<ServiceingBean>(_cursor.getCount());
            // Each row becomes one new bean, with null String columns passed on as null.
            while(_cursor.moveToNext()) {
                final ServiceingBean _item;
                _item = new ServiceingBean();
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
                // Uses the same converter as bind, so tags written by insertAll come back as a
                // list.
                _item.setServiceOrderTags(__tagConverter.stringToSomeObjectList(_tmp));
                _item.setSubStatus(_cursor.getInt(_cursorIndexOfSubStatus));
                _item.setIsExamineRepair(_cursor.getInt(_cursorIndexOfIsExamineRepair));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor first, then returns the query object. Both steps run even if
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
