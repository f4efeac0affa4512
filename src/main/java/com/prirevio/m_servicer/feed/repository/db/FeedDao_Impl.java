/*
 * Stores FeedBean rows in the table_feed SQLite table through Room and reads them back one page at
 * a time. The constructor builds four reusable statements on one RoomDatabase: an
 * insert-or-replace and an update-or-replace, each writing 88 columns from a FeedBean, plus two
 * deletes keyed by page index together with either status code or service order code. Every write
 * method wraps its statement in a transaction that commits only if the statement returns without
 * throwing, so a failed call leaves none of its changes behind. getCurrentPageList selects rows by
 * pageIndex, statusCode and bizType and rebuilds one FeedBean per row. It turns stored strings
 * back into lists and objects with the same converters the writers use.
 */
package com.prirevio.m_servicer.feed.repository.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prirevio.m_servicer.bean.FeedBean;
import com.prirevio.m_servicer.bean.convert.ProductConverter;
import com.prirevio.m_servicer.bean.convert.RemindTagConverter;
import com.prirevio.m_servicer.bean.convert.SkillTagConverter;
import com.prirevio.m_servicer.bean.convert.TextInfoConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FeedDao over one RoomDatabase. All statement objects and converters are created once
 * in the constructor and reused on every call, so the SQL text, the bind order and the cursor
 * column names must all agree with the table_feed schema. Any column added to FeedBean has to be
 * added to the insert, the update and the read in matching positions.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FeedDao_Impl implements FeedDao {
    // Each list-valued column (skill tags, remind tags, remark descriptions, product names) is
    // stored as a single string. These converter instances make that string on write and parse it
    // on read, and the same instance is used in both directions so the format round-trips.
    private final SkillTagConverter __skillTagConverter = new SkillTagConverter();
    private final RemindTagConverter __remindTagConverter = new RemindTagConverter();
    // One ProductConverter serves two different columns, remarkDescList and productNameList. A
    // change to its string format therefore alters both columns at once, and rows already stored
    // in the old format must still parse.
    private final ProductConverter __productConverter = new ProductConverter();
    // The database every statement here is compiled against and every transaction is opened on. It
    // is supplied by the caller and kept for the life of the DAO.
    private final RoomDatabase __db;
    // Holds the compiled INSERT OR REPLACE statement and the bind logic that copies one FeedBean
    // into its 88 placeholders. It is used only by insertAll.
    private final EntityInsertionAdapter<FeedBean> __insertionAdapterOfFeedBean;
    // Holds the compiled UPDATE OR REPLACE statement. It binds the same 88 values as the insert
    // plus the orderId again for the WHERE clause. It is used by update and updateItem.
    private final EntityDeletionOrUpdateAdapter<FeedBean> __updateAdapterOfFeedBean;
    // Reusable DELETE for all rows of one page that share a status code and bizType, used by
    // deletePageList.
    private final SharedSQLiteStatement __preparedStmtOfDeletePageList;
    // Reusable DELETE for the rows of one page and bizType that carry a given serviceOrderCode,
    // used by deleteItem.
    private final SharedSQLiteStatement __preparedStmtOfDeleteItem;
    // Builds the four statement objects but does not run any SQL. Each createQuery is only asked
    // for its text when the statement is first acquired, so a mistake in that text surfaces on the
    // first call that uses it, not here.
    public FeedDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Anonymous insertion adapter. Room calls createQuery for the SQL and bind once per entity
        // being inserted.
        this.__insertionAdapterOfFeedBean = new EntityInsertionAdapter<FeedBean>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row whose key or unique column collides with an existing row
                // deletes that row and takes its place instead of failing. nullif(?, 0) turns a
                // bound orderId of 0 into NULL before it reaches the column: an orderId of 42 is
                // stored as 42, while 0 is stored as NULL.
                return "INSERT OR REPLACE INTO `table_feed` (`orderId`,`bizType`,`order_name`,`orderCode`,`serviceOrderCode`,`isUrgentOrder`,`serviceCode`,`status`,`serviceName`,`dispatchTime`,`serviceStartTime`,`serviceEndTime`,`finishTime`,`contactMobile`,`roleName`,`contactName`,`bizCircleName`,`bizCircleId`,`address`,`remark`,`systemTime`,`pageIndex`,`totalPage`,`position`,`ext1`,`ext2`,`visitTimeout`,`ext3`,`json`,`skillTagList`,`remindTagList`,`subStatus`,`isExamineRepair`,`orderContactsName`,`moveStartTime`,`orderCreateTime`,`moveOutDetailAddress`,`moveInDetailAddress`,`estimatedDistance`,`movePrice`,`customerRequestRemark`,`quotationType`,`immediatelyQuotationType`,`estimatedQuotationTime`,`isMasterProfessional`,`isMasterUnit`,`allowDoorPwd`,`orderType`,`dispatchUnitType`,`assistantSignStatus`,`statusCode`,`contactUserName`,`remarkDescList`,`orderUserName`,`orderUserMobile`,`houseAddress`,`modifiedServiceStartTime`,`modifiedServiceEndTime`,`houseLat`,`houseLng`,`houseGaodeLat`,`houseGaodeLng`,`countDown`,`countDownMode`,`timeoutRemain`,`actualReceiveClothTime`,`productNameList`,`serviceOrderType`,`wuInfo`,`productName`,`completeTime`,`iotOrder`,`iotOrderDetailUrl`,`contactStatusDesc`,`contactStatusBgShowColor`,`contactStatusFontShowColor`,`leaseStatusDesc`,`showGetDoorPwd`,`showDoorPwdText`,`applyButtonText`,`managerPhone`,`changeAppointmentTip`,`textInfo`,`sameAddrFlag`,`tips`,`serviceTimeTypeTip`,`tradeOrderType`,`canShowCancelBtn`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedBean value) {
                // orderId is bound as its raw number. The 0 to NULL mapping happens in the SQL
                // through nullif, not here.
                stmt.bindLong(1, value.getOrderId());
                stmt.bindLong(2, value.getBizType());
                // Reference-typed values follow one rule: a null getter result is bound as SQL
                // NULL, and anything else as text. Primitive getters, such as bizType in slot 2,
                // can never be null and are bound directly.
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getOrderCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getOrderCode());
                }
                if (value.getServiceOrderCode() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getServiceOrderCode());
                }
                // int getters are widened to long by bindLong, so every integer column is written
                // as a 64-bit SQLite integer. The value does not change: for example, an urgent
                // flag of 1 is stored as 1.
                stmt.bindLong(6, value.getIsUrgentOrder());
                if (value.getServiceCode() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getServiceCode());
                }
                stmt.bindLong(8, value.getStatus());
                if (value.getServiceName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getServiceName());
                }
                // The time fields in slots 10 to 13 go through bindLong directly, so their full
                // long range is stored without loss.
                stmt.bindLong(10, value.getDispatchTime());
                stmt.bindLong(11, value.getServiceStartTime());
                stmt.bindLong(12, value.getServiceEndTime());
                stmt.bindLong(13, value.getFinishTime());
                if (value.getContactMobile() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getContactMobile());
                }
                if (value.getRoleName() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getRoleName());
                }
                if (value.getContactName() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getContactName());
                }
                if (value.getBizCircleName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getBizCircleName());
                }
                stmt.bindLong(18, value.getBizCircleId());
                if (value.getAddress() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getAddress());
                }
                if (value.getRemark() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getRemark());
                }
                stmt.bindLong(21, value.getSystemTime());
                stmt.bindLong(22, value.getPageIndex());
                stmt.bindLong(23, value.getTotalPage());
                stmt.bindLong(24, value.getPosition());
                if (value.getExt1() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getExt1());
                }
                if (value.getExt2() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getExt2());
                }
                stmt.bindLong(27, value.getVisitTimeout());
                if (value.getExt3() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getExt3());
                }
                if (value.getJson() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getJson());
                }
                // The skill tag list is serialized to a string first. Whatever the converter
                // returns for the list, including null, decides the column: null becomes SQL NULL
                // and any other result is stored as text.
                final String _tmp;
                _tmp = __skillTagConverter.someObjectListToString(value.getSkillTagList());
                if (_tmp == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, _tmp);
                }
                final String _tmp_1;
                // Same pattern as the skill tags, but with the remind tag converter; its output
                // goes into slot 31.
                _tmp_1 = __remindTagConverter.someObjectListToString(value.getRemindTagList());
                if (_tmp_1 == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, _tmp_1);
                }
                stmt.bindLong(32, value.getSubStatus());
                stmt.bindLong(33, value.getIsExamineRepair());
                if (value.getOrderContactsName() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getOrderContactsName());
                }
                stmt.bindLong(35, value.getMoveStartTime());
                stmt.bindLong(36, value.getOrderCreateTime());
                if (value.getMoveOutDetailAddress() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.getMoveOutDetailAddress());
                }
                if (value.getMoveInDetailAddress() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getMoveInDetailAddress());
                }
                // estimatedDistance is the only floating-point column. It is bound with bindDouble
                // and read back with getDouble, so it keeps double precision.
                stmt.bindDouble(39, value.getEstimatedDistance());
                if (value.getMovePrice() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.getMovePrice());
                }
                if (value.getCustomerRequestRemark() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getCustomerRequestRemark());
                }
                stmt.bindLong(42, value.getQuotationType());
                stmt.bindLong(43, value.getImmediatelyQuotationType());
                stmt.bindLong(44, value.getEstimatedQuotationTime());
                // isMasterProfessional is a boxed Integer, unlike most numeric fields. A null is
                // stored as SQL NULL rather than 0, which lets the read path tell the two apart.
                // Slots 46 and 72 follow the same rule.
                if (value.getIsMasterProfessional() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindLong(45, value.getIsMasterProfessional());
                }
                if (value.getIsMasterUnit() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindLong(46, value.getIsMasterUnit());
                }
                stmt.bindLong(47, value.getAllowDoorPwd());
                stmt.bindLong(48, value.getOrderType());
                stmt.bindLong(49, value.getDispatchUnitType());
                stmt.bindLong(50, value.getAssistantSignStatus());
                stmt.bindLong(51, value.getStatusCode());
                if (value.getContactUserName() == null) {
                    stmt.bindNull(52);
                } else {
                    stmt.bindString(52, value.getContactUserName());
                }
                final String _tmp_2;
                // remarkDescList goes through the shared product converter, the same one used for
                // productNameList in slot 67.
                _tmp_2 = __productConverter.someObjectListToString(value.getRemarkDescList());
                if (_tmp_2 == null) {
                    stmt.bindNull(53);
                } else {
                    stmt.bindString(53, _tmp_2);
                }
                if (value.getOrderUserName() == null) {
                    stmt.bindNull(54);
                } else {
                    stmt.bindString(54, value.getOrderUserName());
                }
                if (value.getOrderUserMobile() == null) {
                    stmt.bindNull(55);
                } else {
                    stmt.bindString(55, value.getOrderUserMobile());
                }
                if (value.getHouseAddress() == null) {
                    stmt.bindNull(56);
                } else {
                    stmt.bindString(56, value.getHouseAddress());
                }
                stmt.bindLong(57, value.getModifiedServiceStartTime());
                stmt.bindLong(58, value.getModifiedServiceEndTime());
                // The four coordinate fields in slots 59 to 62 are strings, not numbers. They are
                // bound as text exactly as held, with no numeric parsing.
                if (value.getHouseLat() == null) {
                    stmt.bindNull(59);
                } else {
                    stmt.bindString(59, value.getHouseLat());
                }
                if (value.getHouseLng() == null) {
                    stmt.bindNull(60);
                } else {
                    stmt.bindString(60, value.getHouseLng());
                }
                if (value.getHouseGaodeLat() == null) {
                    stmt.bindNull(61);
                } else {
                    stmt.bindString(61, value.getHouseGaodeLat());
                }
                if (value.getHouseGaodeLng() == null) {
                    stmt.bindNull(62);
                } else {
                    stmt.bindString(62, value.getHouseGaodeLng());
                }
                stmt.bindLong(63, value.getCountDown());
                stmt.bindLong(64, value.getCountDownMode());
                stmt.bindLong(65, value.getTimeoutRemain());
                stmt.bindLong(66, value.getActualReceiveClothTime());
                final String _tmp_3;
                // productNameList uses the same ProductConverter instance as remarkDescList. The
                // two columns therefore share one string format.
                _tmp_3 = __productConverter.someObjectListToString(value.getProductNameList());
                if (_tmp_3 == null) {
                    stmt.bindNull(67);
                } else {
                    stmt.bindString(67, _tmp_3);
                }
                stmt.bindLong(68, value.getServiceOrderType());
                if (value.getWuInfo() == null) {
                    stmt.bindNull(69);
                } else {
                    stmt.bindString(69, value.getWuInfo());
                }
                if (value.getProductName() == null) {
                    stmt.bindNull(70);
                } else {
                    stmt.bindString(70, value.getProductName());
                }
                stmt.bindLong(71, value.getCompleteTime());
                if (value.getIotOrder() == null) {
                    stmt.bindNull(72);
                } else {
                    stmt.bindLong(72, value.getIotOrder());
                }
                if (value.getIotOrderDetailUrl() == null) {
                    stmt.bindNull(73);
                } else {
                    stmt.bindString(73, value.getIotOrderDetailUrl());
                }
                if (value.getContactStatusDesc() == null) {
                    stmt.bindNull(74);
                } else {
                    stmt.bindString(74, value.getContactStatusDesc());
                }
                if (value.getContactStatusBgShowColor() == null) {
                    stmt.bindNull(75);
                } else {
                    stmt.bindString(75, value.getContactStatusBgShowColor());
                }
                if (value.getContactStatusFontShowColor() == null) {
                    stmt.bindNull(76);
                } else {
                    stmt.bindString(76, value.getContactStatusFontShowColor());
                }
                if (value.getLeaseStatusDesc() == null) {
                    stmt.bindNull(77);
                } else {
                    stmt.bindString(77, value.getLeaseStatusDesc());
                }
                if (value.getShowGetDoorPwd() == null) {
                    stmt.bindNull(78);
                } else {
                    stmt.bindString(78, value.getShowGetDoorPwd());
                }
                if (value.getShowDoorPwdText() == null) {
                    stmt.bindNull(79);
                } else {
                    stmt.bindString(79, value.getShowDoorPwdText());
                }
                if (value.getApplyButtonText() == null) {
                    stmt.bindNull(80);
                } else {
                    stmt.bindString(80, value.getApplyButtonText());
                }
                if (value.getManagerPhone() == null) {
                    stmt.bindNull(81);
                } else {
                    stmt.bindString(81, value.getManagerPhone());
                }
                if (value.getChangeAppointmentTip() == null) {
                    stmt.bindNull(82);
                } else {
                    stmt.bindString(82, value.getChangeAppointmentTip());
                }
                final String _tmp_4;
                // textInfo is serialized through a static method on TextInfoConverter rather than
                // an instance field. Its null result is stored as SQL NULL, like the other
                // converted values.
                _tmp_4 = TextInfoConverter.fromObject(value.getTextInfo());
                if (_tmp_4 == null) {
                    stmt.bindNull(83);
                } else {
                    stmt.bindString(83, _tmp_4);
                }
                final int _tmp_5;
                // The boolean sameAddrFlag is stored as an integer: true becomes 1 and false
                // becomes 0. The read path maps any non-zero value back to true.
                _tmp_5 = value.getSameAddrFlag() ? 1 : 0;
                stmt.bindLong(84, _tmp_5);
                if (value.getTips() == null) {
                    stmt.bindNull(85);
                } else {
                    stmt.bindString(85, value.getTips());
                }
                // serviceTimeTypeTip, tradeOrderType and canShowCancelBtn are read as fields on
                // FeedBean, not through getters. Renaming them in FeedBean requires matching
                // changes in both bind methods and in getCurrentPageList.
                if (value.serviceTimeTypeTip == null) {
                    stmt.bindNull(86);
                } else {
                    stmt.bindString(86, value.serviceTimeTypeTip);
                }
                stmt.bindLong(87, value.tradeOrderType);
                // Slot 88 is the last placeholder in the insert, and it matches the final column,
                // canShowCancelBtn.
                stmt.bindLong(88, value.canShowCancelBtn);
            }
        };
        // Anonymous update adapter. Each entity passed to handle or handleMultiple gets its own
        // execution of this statement.
        this.__updateAdapterOfFeedBean = new EntityDeletionOrUpdateAdapter<FeedBean>(__db) {
            @Override
            public String createQuery() {
                // The statement rewrites every column of the row matched by orderId. The orderId
                // is set to the same value it is matched on, so this path never changes a row's
                // key. OR REPLACE tells SQLite that, if the new values would break a unique
                // constraint against another row, it deletes that other row instead of failing the
                // update.
                return "UPDATE OR REPLACE `table_feed` SET `orderId` = ?,`bizType` = ?,`order_name` = ?,`orderCode` = ?,`serviceOrderCode` = ?,`isUrgentOrder` = ?,`serviceCode` = ?,`status` = ?,`serviceName` = ?,`dispatchTime` = ?,`serviceStartTime` = ?,`serviceEndTime` = ?,`finishTime` = ?,`contactMobile` = ?,`roleName` = ?,`contactName` = ?,`bizCircleName` = ?,`bizCircleId` = ?,`address` = ?,`remark` = ?,`systemTime` = ?,`pageIndex` = ?,`totalPage` = ?,`position` = ?,`ext1` = ?,`ext2` = ?,`visitTimeout` = ?,`ext3` = ?,`json` = ?,`skillTagList` = ?,`remindTagList` = ?,`subStatus` = ?,`isExamineRepair` = ?,`orderContactsName` = ?,`moveStartTime` = ?,`orderCreateTime` = ?,`moveOutDetailAddress` = ?,`moveInDetailAddress` = ?,`estimatedDistance` = ?,`movePrice` = ?,`customerRequestRemark` = ?,`quotationType` = ?,`immediatelyQuotationType` = ?,`estimatedQuotationTime` = ?,`isMasterProfessional` = ?,`isMasterUnit` = ?,`allowDoorPwd` = ?,`orderType` = ?,`dispatchUnitType` = ?,`assistantSignStatus` = ?,`statusCode` = ?,`contactUserName` = ?,`remarkDescList` = ?,`orderUserName` = ?,`orderUserMobile` = ?,`houseAddress` = ?,`modifiedServiceStartTime` = ?,`modifiedServiceEndTime` = ?,`houseLat` = ?,`houseLng` = ?,`houseGaodeLat` = ?,`houseGaodeLng` = ?,`countDown` = ?,`countDownMode` = ?,`timeoutRemain` = ?,`actualReceiveClothTime` = ?,`productNameList` = ?,`serviceOrderType` = ?,`wuInfo` = ?,`productName` = ?,`completeTime` = ?,`iotOrder` = ?,`iotOrderDetailUrl` = ?,`contactStatusDesc` = ?,`contactStatusBgShowColor` = ?,`contactStatusFontShowColor` = ?,`leaseStatusDesc` = ?,`showGetDoorPwd` = ?,`showDoorPwdText` = ?,`applyButtonText` = ?,`managerPhone` = ?,`changeAppointmentTip` = ?,`textInfo` = ?,`sameAddrFlag` = ?,`tips` = ?,`serviceTimeTypeTip` = ?,`tradeOrderType` = ?,`canShowCancelBtn` = ? WHERE `orderId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FeedBean value) {
                // Unlike the insert, there is no nullif here. An orderId of 0 is written as 0 and
                // matched against 0, so only a row stored with key 0 would be updated.
                stmt.bindLong(1, value.getOrderId());
                stmt.bindLong(2, value.getBizType());
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getOrderCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getOrderCode());
                }
                if (value.getServiceOrderCode() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getServiceOrderCode());
                }
                stmt.bindLong(6, value.getIsUrgentOrder());
                if (value.getServiceCode() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getServiceCode());
                }
                stmt.bindLong(8, value.getStatus());
                if (value.getServiceName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getServiceName());
                }
                stmt.bindLong(10, value.getDispatchTime());
                stmt.bindLong(11, value.getServiceStartTime());
                stmt.bindLong(12, value.getServiceEndTime());
                stmt.bindLong(13, value.getFinishTime());
                if (value.getContactMobile() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getContactMobile());
                }
                if (value.getRoleName() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getRoleName());
                }
                if (value.getContactName() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getContactName());
                }
                if (value.getBizCircleName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getBizCircleName());
                }
                stmt.bindLong(18, value.getBizCircleId());
                if (value.getAddress() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getAddress());
                }
                if (value.getRemark() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getRemark());
                }
                stmt.bindLong(21, value.getSystemTime());
                stmt.bindLong(22, value.getPageIndex());
                stmt.bindLong(23, value.getTotalPage());
                stmt.bindLong(24, value.getPosition());
                if (value.getExt1() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getExt1());
                }
                if (value.getExt2() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getExt2());
                }
                stmt.bindLong(27, value.getVisitTimeout());
                if (value.getExt3() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getExt3());
                }
                if (value.getJson() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getJson());
                }
                final String _tmp;
                // The list-to-string conversion runs again for every update, so an update stores
                // the list as it currently is on the bean, not as it was when the row was
                // inserted.
                _tmp = __skillTagConverter.someObjectListToString(value.getSkillTagList());
                if (_tmp == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, _tmp);
                }
                final String _tmp_1;
                _tmp_1 = __remindTagConverter.someObjectListToString(value.getRemindTagList());
                if (_tmp_1 == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, _tmp_1);
                }
                stmt.bindLong(32, value.getSubStatus());
                stmt.bindLong(33, value.getIsExamineRepair());
                if (value.getOrderContactsName() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getOrderContactsName());
                }
                stmt.bindLong(35, value.getMoveStartTime());
                stmt.bindLong(36, value.getOrderCreateTime());
                if (value.getMoveOutDetailAddress() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindString(37, value.getMoveOutDetailAddress());
                }
                if (value.getMoveInDetailAddress() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getMoveInDetailAddress());
                }
                stmt.bindDouble(39, value.getEstimatedDistance());
                if (value.getMovePrice() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.getMovePrice());
                }
                if (value.getCustomerRequestRemark() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getCustomerRequestRemark());
                }
                stmt.bindLong(42, value.getQuotationType());
                stmt.bindLong(43, value.getImmediatelyQuotationType());
                stmt.bindLong(44, value.getEstimatedQuotationTime());
                // The nullable Integer columns keep the NULL-versus-number rule on update too, so
                // updating a bean whose isMasterProfessional is null clears any number stored
                // earlier.
                if (value.getIsMasterProfessional() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindLong(45, value.getIsMasterProfessional());
                }
                if (value.getIsMasterUnit() == null) {
                    stmt.bindNull(46);
                } else {
                    stmt.bindLong(46, value.getIsMasterUnit());
                }
                stmt.bindLong(47, value.getAllowDoorPwd());
                stmt.bindLong(48, value.getOrderType());
                stmt.bindLong(49, value.getDispatchUnitType());
                stmt.bindLong(50, value.getAssistantSignStatus());
                stmt.bindLong(51, value.getStatusCode());
                if (value.getContactUserName() == null) {
                    stmt.bindNull(52);
                } else {
                    stmt.bindString(52, value.getContactUserName());
                }
                final String _tmp_2;
                _tmp_2 = __productConverter.someObjectListToString(value.getRemarkDescList());
                if (_tmp_2 == null) {
                    stmt.bindNull(53);
                } else {
                    stmt.bindString(53, _tmp_2);
                }
                if (value.getOrderUserName() == null) {
                    stmt.bindNull(54);
                } else {
                    stmt.bindString(54, value.getOrderUserName());
                }
                if (value.getOrderUserMobile() == null) {
                    stmt.bindNull(55);
                } else {
                    stmt.bindString(55, value.getOrderUserMobile());
                }
                if (value.getHouseAddress() == null) {
                    stmt.bindNull(56);
                } else {
                    stmt.bindString(56, value.getHouseAddress());
                }
                stmt.bindLong(57, value.getModifiedServiceStartTime());
                stmt.bindLong(58, value.getModifiedServiceEndTime());
                if (value.getHouseLat() == null) {
                    stmt.bindNull(59);
                } else {
                    stmt.bindString(59, value.getHouseLat());
                }
                if (value.getHouseLng() == null) {
                    stmt.bindNull(60);
                } else {
                    stmt.bindString(60, value.getHouseLng());
                }
                if (value.getHouseGaodeLat() == null) {
                    stmt.bindNull(61);
                } else {
                    stmt.bindString(61, value.getHouseGaodeLat());
                }
                if (value.getHouseGaodeLng() == null) {
                    stmt.bindNull(62);
                } else {
                    stmt.bindString(62, value.getHouseGaodeLng());
                }
                stmt.bindLong(63, value.getCountDown());
                stmt.bindLong(64, value.getCountDownMode());
                stmt.bindLong(65, value.getTimeoutRemain());
                stmt.bindLong(66, value.getActualReceiveClothTime());
                final String _tmp_3;
                _tmp_3 = __productConverter.someObjectListToString(value.getProductNameList());
                if (_tmp_3 == null) {
                    stmt.bindNull(67);
                } else {
                    stmt.bindString(67, _tmp_3);
                }
                stmt.bindLong(68, value.getServiceOrderType());
                if (value.getWuInfo() == null) {
                    stmt.bindNull(69);
                } else {
                    stmt.bindString(69, value.getWuInfo());
                }
                if (value.getProductName() == null) {
                    stmt.bindNull(70);
                } else {
                    stmt.bindString(70, value.getProductName());
                }
                stmt.bindLong(71, value.getCompleteTime());
                if (value.getIotOrder() == null) {
                    stmt.bindNull(72);
                } else {
                    stmt.bindLong(72, value.getIotOrder());
                }
                if (value.getIotOrderDetailUrl() == null) {
                    stmt.bindNull(73);
                } else {
                    stmt.bindString(73, value.getIotOrderDetailUrl());
                }
                if (value.getContactStatusDesc() == null) {
                    stmt.bindNull(74);
                } else {
                    stmt.bindString(74, value.getContactStatusDesc());
                }
                if (value.getContactStatusBgShowColor() == null) {
                    stmt.bindNull(75);
                } else {
                    stmt.bindString(75, value.getContactStatusBgShowColor());
                }
                if (value.getContactStatusFontShowColor() == null) {
                    stmt.bindNull(76);
                } else {
                    stmt.bindString(76, value.getContactStatusFontShowColor());
                }
                if (value.getLeaseStatusDesc() == null) {
                    stmt.bindNull(77);
                } else {
                    stmt.bindString(77, value.getLeaseStatusDesc());
                }
                if (value.getShowGetDoorPwd() == null) {
                    stmt.bindNull(78);
                } else {
                    stmt.bindString(78, value.getShowGetDoorPwd());
                }
                if (value.getShowDoorPwdText() == null) {
                    stmt.bindNull(79);
                } else {
                    stmt.bindString(79, value.getShowDoorPwdText());
                }
                if (value.getApplyButtonText() == null) {
                    stmt.bindNull(80);
                } else {
                    stmt.bindString(80, value.getApplyButtonText());
                }
                if (value.getManagerPhone() == null) {
                    stmt.bindNull(81);
                } else {
                    stmt.bindString(81, value.getManagerPhone());
                }
                if (value.getChangeAppointmentTip() == null) {
                    stmt.bindNull(82);
                } else {
                    stmt.bindString(82, value.getChangeAppointmentTip());
                }
                final String _tmp_4;
                _tmp_4 = TextInfoConverter.fromObject(value.getTextInfo());
                if (_tmp_4 == null) {
                    stmt.bindNull(83);
                } else {
                    stmt.bindString(83, _tmp_4);
                }
                final int _tmp_5;
                // Same 1/0 mapping as the insert, so an update rewrites the flag from the bean's
                // current boolean.
                _tmp_5 = value.getSameAddrFlag() ? 1 : 0;
                stmt.bindLong(84, _tmp_5);
                if (value.getTips() == null) {
                    stmt.bindNull(85);
                } else {
                    stmt.bindString(85, value.getTips());
                }
                if (value.serviceTimeTypeTip == null) {
                    stmt.bindNull(86);
                } else {
                    stmt.bindString(86, value.serviceTimeTypeTip);
                }
                stmt.bindLong(87, value.tradeOrderType);
                stmt.bindLong(88, value.canShowCancelBtn);
                // The 89th parameter fills WHERE `orderId` = ?. If no row has this orderId, the
                // statement changes nothing and the count reported for this bean is 0.
                stmt.bindLong(89, value.getOrderId());
            }
        };
        // Shared statement for deletePageList. The compiled statement is handed out by acquire and
        // must come back through release so later calls can reuse it.
        this.__preparedStmtOfDeletePageList = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // All three conditions must match. Rows of the same page but with another
                // statusCode or bizType survive, which lets pages of different lists sit side by
                // side in one table.
                final String _query = "DELETE FROM table_feed WHERE pageIndex = ? and `statusCode` = ? and `bizType` = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Narrows the delete to one serviceOrderCode inside a page and bizType. Every row
                // with that code on that page is removed, so duplicates would all go at once.
                final String _query = "DELETE FROM table_feed WHERE pageIndex = ? and `bizType` = ? and `serviceOrderCode` = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<FeedBean> list) {
        // Room check that this blocking call is not running inside a suspending Room transaction.
        // It runs before any statement is touched.
        __db.assertNotSuspendingTransaction();
        // Opening the transaction before inserting makes the whole batch atomic. It also lets the
        // adapter reuse one compiled statement across all elements.
        __db.beginTransaction();
        try {
            // Runs the insert once per bean in list order, with OR REPLACE semantics. If two beans
            // in the same list share a key, the later one replaces the earlier.
            __insertionAdapterOfFeedBean.insert(list);
            // Marks the transaction for commit only after every insert has returned. An exception
            // skips this line, so endTransaction rolls the batch back.
            __db.setTransactionSuccessful();
        } finally {
            // Always runs, committing if success was set and rolling back otherwise. Any exception
            // then continues to the caller.
            __db.endTransaction();
        }
    }

    @Override
    public int update(final List<FeedBean> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // handleMultiple runs the update once per bean and sums the changed-row counts. An
            // empty list returns 0.
            _total += __updateAdapterOfFeedBean.handleMultiple(list);
            // Committed only after all updates succeed. If one update throws, the earlier updates
            // in the same list are rolled back as well.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateItem(final FeedBean item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            int _total = 0;
            // handle binds the bean into slots 1 to 89 and executes once. The returned count is
            // SQLite's changed-row count for that single statement.
            _total += __updateAdapterOfFeedBean.handle(item);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deletePageList(final int bizType, final int statusCode, final int pageIndex) {
        __db.assertNotSuspendingTransaction();
        // Borrows the shared compiled statement. It is bound before the transaction starts and
        // handed back in the finally block whatever happens.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageList.acquire();
        int _argIndex = 1;
        // Bind order follows the placeholders, not the method signature. For example,
        // deletePageList(2, 5, 1) binds pageIndex 1, statusCode 5 and bizType 2.
        _stmt.bindLong(_argIndex, pageIndex);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, statusCode);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, bizType);
        // The transaction begins after binding, so a bind never leaves a transaction open, and a
        // failed delete is rolled back.
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows the DELETE removed. That count is
            // what the method returns.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // The statement is released after endTransaction, inside finally, so a thrown delete
            // still returns it for reuse.
            __preparedStmtOfDeletePageList.release(_stmt);
        }
    }

    @Override
    public int deleteItem(final int bizType, final int pageIndex, final String serviceOrderCode) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItem.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, pageIndex);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, bizType);
        _argIndex = 3;
        // A null code is bound as SQL NULL. Because `serviceOrderCode = NULL` is never true in
        // SQL, such a call matches no rows and returns 0.
        if (serviceOrderCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, serviceOrderCode);
        }
        __db.beginTransaction();
        try {
            // Runs the delete inside its own transaction. A thrown error leaves the table as it
            // was, because setTransactionSuccessful is skipped.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released in finally, as in deletePageList, so the shared statement is free for the
            // next caller even after a failure.
            __preparedStmtOfDeleteItem.release(_stmt);
        }
    }

    @Override
    public List<FeedBean> getCurrentPageList(final int bizType, final int statusCode, final int pageIndex) {
        // The query has no ORDER BY, so rows come back in whatever order SQLite produces. Callers
        // that need a fixed order must sort the result, for example by position.
        final String _sql = "select * from table_feed where `pageIndex` = ? and `statusCode` = ? and `bizType` = ?";
        // Takes a query object sized for 3 arguments from Room's shared pool. It must be released
        // in the finally block so the pool can hand it out again.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, pageIndex);
        _argIndex = 2;
        _statement.bindLong(_argIndex, statusCode);
        _argIndex = 3;
        _statement.bindLong(_argIndex, bizType);
        __db.assertNotSuspendingTransaction();
        // Runs the query on the calling thread, without copying the cursor and without a
        // cancellation signal. The cursor must be closed by this method.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so SELECT * may return
            // columns in any order. A missing column name throws here, before any bean is built.
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(_cursor, "bizType");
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
            final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
            final int _cursorIndexOfBizCircleName = CursorUtil.getColumnIndexOrThrow(_cursor, "bizCircleName");
            final int _cursorIndexOfBizCircleId = CursorUtil.getColumnIndexOrThrow(_cursor, "bizCircleId");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
            final int _cursorIndexOfSystemTime = CursorUtil.getColumnIndexOrThrow(_cursor, "systemTime");
            final int _cursorIndexOfPageIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "pageIndex");
            final int _cursorIndexOfTotalPage = CursorUtil.getColumnIndexOrThrow(_cursor, "totalPage");
            final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
            final int _cursorIndexOfExt1 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext1");
            final int _cursorIndexOfExt2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext2");
            final int _cursorIndexOfVisitTimeout = CursorUtil.getColumnIndexOrThrow(_cursor, "visitTimeout");
            final int _cursorIndexOfExt3 = CursorUtil.getColumnIndexOrThrow(_cursor, "ext3");
            final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
            final int _cursorIndexOfSkillTagList = CursorUtil.getColumnIndexOrThrow(_cursor, "skillTagList");
            final int _cursorIndexOfRemindTagList = CursorUtil.getColumnIndexOrThrow(_cursor, "remindTagList");
            final int _cursorIndexOfSubStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "subStatus");
            final int _cursorIndexOfIsExamineRepair = CursorUtil.getColumnIndexOrThrow(_cursor, "isExamineRepair");
            final int _cursorIndexOfOrderContactsName = CursorUtil.getColumnIndexOrThrow(_cursor, "orderContactsName");
            final int _cursorIndexOfMoveStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "moveStartTime");
            final int _cursorIndexOfOrderCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "orderCreateTime");
            final int _cursorIndexOfMoveOutDetailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "moveOutDetailAddress");
            final int _cursorIndexOfMoveInDetailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "moveInDetailAddress");
            final int _cursorIndexOfEstimatedDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedDistance");
            final int _cursorIndexOfMovePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "movePrice");
            final int _cursorIndexOfCustomerRequestRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "customerRequestRemark");
            final int _cursorIndexOfQuotationType = CursorUtil.getColumnIndexOrThrow(_cursor, "quotationType");
            final int _cursorIndexOfImmediatelyQuotationType = CursorUtil.getColumnIndexOrThrow(_cursor, "immediatelyQuotationType");
            final int _cursorIndexOfEstimatedQuotationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatedQuotationTime");
            final int _cursorIndexOfIsMasterProfessional = CursorUtil.getColumnIndexOrThrow(_cursor, "isMasterProfessional");
            final int _cursorIndexOfIsMasterUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "isMasterUnit");
            final int _cursorIndexOfAllowDoorPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "allowDoorPwd");
            final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "orderType");
            final int _cursorIndexOfDispatchUnitType = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatchUnitType");
            final int _cursorIndexOfAssistantSignStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "assistantSignStatus");
            final int _cursorIndexOfStatusCode = CursorUtil.getColumnIndexOrThrow(_cursor, "statusCode");
            final int _cursorIndexOfContactUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactUserName");
            final int _cursorIndexOfRemarkDescList = CursorUtil.getColumnIndexOrThrow(_cursor, "remarkDescList");
            final int _cursorIndexOfOrderUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "orderUserName");
            final int _cursorIndexOfOrderUserMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "orderUserMobile");
            final int _cursorIndexOfHouseAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "houseAddress");
            final int _cursorIndexOfModifiedServiceStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedServiceStartTime");
            final int _cursorIndexOfModifiedServiceEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedServiceEndTime");
            final int _cursorIndexOfHouseLat = CursorUtil.getColumnIndexOrThrow(_cursor, "houseLat");
            final int _cursorIndexOfHouseLng = CursorUtil.getColumnIndexOrThrow(_cursor, "houseLng");
            final int _cursorIndexOfHouseGaodeLat = CursorUtil.getColumnIndexOrThrow(_cursor, "houseGaodeLat");
            final int _cursorIndexOfHouseGaodeLng = CursorUtil.getColumnIndexOrThrow(_cursor, "houseGaodeLng");
            final int _cursorIndexOfCountDown = CursorUtil.getColumnIndexOrThrow(_cursor, "countDown");
            final int _cursorIndexOfCountDownMode = CursorUtil.getColumnIndexOrThrow(_cursor, "countDownMode");
            final int _cursorIndexOfTimeoutRemain = CursorUtil.getColumnIndexOrThrow(_cursor, "timeoutRemain");
            final int _cursorIndexOfActualReceiveClothTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actualReceiveClothTime");
            final int _cursorIndexOfProductNameList = CursorUtil.getColumnIndexOrThrow(_cursor, "productNameList");
            final int _cursorIndexOfServiceOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceOrderType");
            final int _cursorIndexOfWuInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "wuInfo");
            final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
            final int _cursorIndexOfCompleteTime = CursorUtil.getColumnIndexOrThrow(_cursor, "completeTime");
            final int _cursorIndexOfIotOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "iotOrder");
            final int _cursorIndexOfIotOrderDetailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iotOrderDetailUrl");
            final int _cursorIndexOfContactStatusDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "contactStatusDesc");
            final int _cursorIndexOfContactStatusBgShowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "contactStatusBgShowColor");
            final int _cursorIndexOfContactStatusFontShowColor = CursorUtil.getColumnIndexOrThrow(_cursor, "contactStatusFontShowColor");
            final int _cursorIndexOfLeaseStatusDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "leaseStatusDesc");
            final int _cursorIndexOfShowGetDoorPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "showGetDoorPwd");
            final int _cursorIndexOfShowDoorPwdText = CursorUtil.getColumnIndexOrThrow(_cursor, "showDoorPwdText");
            final int _cursorIndexOfApplyButtonText = CursorUtil.getColumnIndexOrThrow(_cursor, "applyButtonText");
            final int _cursorIndexOfManagerPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "managerPhone");
            final int _cursorIndexOfChangeAppointmentTip = CursorUtil.getColumnIndexOrThrow(_cursor, "changeAppointmentTip");
            final int _cursorIndexOfTextInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "textInfo");
            final int _cursorIndexOfSameAddrFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "sameAddrFlag");
            final int _cursorIndexOfTips = CursorUtil.getColumnIndexOrThrow(_cursor, "tips");
            final int _cursorIndexOfServiceTimeTypeTip = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceTimeTypeTip");
            final int _cursorIndexOfTradeOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "tradeOrderType");
            final int _cursorIndexOfCanShowCancelBtn = CursorUtil.getColumnIndexOrThrow(_cursor, "canShowCancelBtn");
            // Presized to the cursor's row count. A page with no rows yields an empty list, never
            // null.
            final List<FeedBean> _result = new ArrayList<FeedBean>(_cursor.getCount());
            // Builds one new FeedBean per row and copies each column into it through its setter. A
            // failure in any converter stops the loop and propagates after the finally block runs.
            while (_cursor.moveToNext()) {
                final FeedBean _item;
                _item = new FeedBean();
                final int _tmpOrderId;
                // orderId is read with getInt, although it was written with bindLong. Values
                // outside the int range would not survive the round trip.
                _tmpOrderId = _cursor.getInt(_cursorIndexOfOrderId);
                _item.setOrderId(_tmpOrderId);
                final int _tmpBizType;
                _tmpBizType = _cursor.getInt(_cursorIndexOfBizType);
                _item.setBizType(_tmpBizType);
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
                // The time fields are read back as long, matching the bindLong used on write.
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
                final String _tmpContactName;
                _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
                _item.setContactName(_tmpContactName);
                final String _tmpBizCircleName;
                _tmpBizCircleName = _cursor.getString(_cursorIndexOfBizCircleName);
                _item.setBizCircleName(_tmpBizCircleName);
                final int _tmpBizCircleId;
                _tmpBizCircleId = _cursor.getInt(_cursorIndexOfBizCircleId);
                _item.setBizCircleId(_tmpBizCircleId);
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
                final long _tmpVisitTimeout;
                _tmpVisitTimeout = _cursor.getLong(_cursorIndexOfVisitTimeout);
                _item.setVisitTimeout(_tmpVisitTimeout);
                final String _tmpExt3;
                _tmpExt3 = _cursor.getString(_cursorIndexOfExt3);
                _item.setExt3(_tmpExt3);
                final String _tmpJson;
                _tmpJson = _cursor.getString(_cursorIndexOfJson);
                _item.setJson(_tmpJson);
                final String _tmp;
                // The stored string, or null, is handed to the skill tag converter. What an absent
                // or NULL column becomes (null or empty list) depends on that converter.
                _tmp = _cursor.getString(_cursorIndexOfSkillTagList);
                _item.setSkillTagList(__skillTagConverter.stringToSomeObjectList(_tmp));
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfRemindTagList);
                // Remind tags are parsed by their own converter, matching the converter used to
                // write slot 31.
                _item.setRemindTagList(__remindTagConverter.stringToSomeObjectList(_tmp_1));
                final int _tmpSubStatus;
                _tmpSubStatus = _cursor.getInt(_cursorIndexOfSubStatus);
                _item.setSubStatus(_tmpSubStatus);
                final int _tmpIsExamineRepair;
                _tmpIsExamineRepair = _cursor.getInt(_cursorIndexOfIsExamineRepair);
                _item.setIsExamineRepair(_tmpIsExamineRepair);
                final String _tmpOrderContactsName;
                _tmpOrderContactsName = _cursor.getString(_cursorIndexOfOrderContactsName);
                _item.setOrderContactsName(_tmpOrderContactsName);
                final long _tmpMoveStartTime;
                _tmpMoveStartTime = _cursor.getLong(_cursorIndexOfMoveStartTime);
                _item.setMoveStartTime(_tmpMoveStartTime);
                final long _tmpOrderCreateTime;
                _tmpOrderCreateTime = _cursor.getLong(_cursorIndexOfOrderCreateTime);
                _item.setOrderCreateTime(_tmpOrderCreateTime);
                final String _tmpMoveOutDetailAddress;
                _tmpMoveOutDetailAddress = _cursor.getString(_cursorIndexOfMoveOutDetailAddress);
                _item.setMoveOutDetailAddress(_tmpMoveOutDetailAddress);
                final String _tmpMoveInDetailAddress;
                _tmpMoveInDetailAddress = _cursor.getString(_cursorIndexOfMoveInDetailAddress);
                _item.setMoveInDetailAddress(_tmpMoveInDetailAddress);
                final double _tmpEstimatedDistance;
                // Read with getDouble to match the bindDouble on write.
                _tmpEstimatedDistance = _cursor.getDouble(_cursorIndexOfEstimatedDistance);
                _item.setEstimatedDistance(_tmpEstimatedDistance);
                final String _tmpMovePrice;
                _tmpMovePrice = _cursor.getString(_cursorIndexOfMovePrice);
                _item.setMovePrice(_tmpMovePrice);
                final String _tmpCustomerRequestRemark;
                _tmpCustomerRequestRemark = _cursor.getString(_cursorIndexOfCustomerRequestRemark);
                _item.setCustomerRequestRemark(_tmpCustomerRequestRemark);
                final int _tmpQuotationType;
                _tmpQuotationType = _cursor.getInt(_cursorIndexOfQuotationType);
                _item.setQuotationType(_tmpQuotationType);
                final int _tmpImmediatelyQuotationType;
                _tmpImmediatelyQuotationType = _cursor.getInt(_cursorIndexOfImmediatelyQuotationType);
                _item.setImmediatelyQuotationType(_tmpImmediatelyQuotationType);
                final long _tmpEstimatedQuotationTime;
                _tmpEstimatedQuotationTime = _cursor.getLong(_cursorIndexOfEstimatedQuotationTime);
                _item.setEstimatedQuotationTime(_tmpEstimatedQuotationTime);
                final Integer _tmpIsMasterProfessional;
                // isNull is checked first so that a stored NULL becomes a null Integer rather than
                // 0. The primitive columns have no such check.
                if (_cursor.isNull(_cursorIndexOfIsMasterProfessional)) {
                    _tmpIsMasterProfessional = null;
                } else {
                    _tmpIsMasterProfessional = _cursor.getInt(_cursorIndexOfIsMasterProfessional);
                }
                _item.setIsMasterProfessional(_tmpIsMasterProfessional);
                final Integer _tmpIsMasterUnit;
                // Same NULL-preserving read as isMasterProfessional.
                if (_cursor.isNull(_cursorIndexOfIsMasterUnit)) {
                    _tmpIsMasterUnit = null;
                } else {
                    _tmpIsMasterUnit = _cursor.getInt(_cursorIndexOfIsMasterUnit);
                }
                _item.setIsMasterUnit(_tmpIsMasterUnit);
                final int _tmpAllowDoorPwd;
                _tmpAllowDoorPwd = _cursor.getInt(_cursorIndexOfAllowDoorPwd);
                _item.setAllowDoorPwd(_tmpAllowDoorPwd);
                final int _tmpOrderType;
                _tmpOrderType = _cursor.getInt(_cursorIndexOfOrderType);
                _item.setOrderType(_tmpOrderType);
                final int _tmpDispatchUnitType;
                _tmpDispatchUnitType = _cursor.getInt(_cursorIndexOfDispatchUnitType);
                _item.setDispatchUnitType(_tmpDispatchUnitType);
                final int _tmpAssistantSignStatus;
                _tmpAssistantSignStatus = _cursor.getInt(_cursorIndexOfAssistantSignStatus);
                _item.setAssistantSignStatus(_tmpAssistantSignStatus);
                final int _tmpStatusCode;
                _tmpStatusCode = _cursor.getInt(_cursorIndexOfStatusCode);
                _item.setStatusCode(_tmpStatusCode);
                final String _tmpContactUserName;
                _tmpContactUserName = _cursor.getString(_cursorIndexOfContactUserName);
                _item.setContactUserName(_tmpContactUserName);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfRemarkDescList);
                // Parsed with the shared product converter, the same one used on write for this
                // column.
                _item.setRemarkDescList(__productConverter.stringToSomeObjectList(_tmp_2));
                final String _tmpOrderUserName;
                _tmpOrderUserName = _cursor.getString(_cursorIndexOfOrderUserName);
                _item.setOrderUserName(_tmpOrderUserName);
                final String _tmpOrderUserMobile;
                _tmpOrderUserMobile = _cursor.getString(_cursorIndexOfOrderUserMobile);
                _item.setOrderUserMobile(_tmpOrderUserMobile);
                final String _tmpHouseAddress;
                _tmpHouseAddress = _cursor.getString(_cursorIndexOfHouseAddress);
                _item.setHouseAddress(_tmpHouseAddress);
                final long _tmpModifiedServiceStartTime;
                _tmpModifiedServiceStartTime = _cursor.getLong(_cursorIndexOfModifiedServiceStartTime);
                _item.setModifiedServiceStartTime(_tmpModifiedServiceStartTime);
                final long _tmpModifiedServiceEndTime;
                _tmpModifiedServiceEndTime = _cursor.getLong(_cursorIndexOfModifiedServiceEndTime);
                _item.setModifiedServiceEndTime(_tmpModifiedServiceEndTime);
                final String _tmpHouseLat;
                _tmpHouseLat = _cursor.getString(_cursorIndexOfHouseLat);
                _item.setHouseLat(_tmpHouseLat);
                final String _tmpHouseLng;
                _tmpHouseLng = _cursor.getString(_cursorIndexOfHouseLng);
                _item.setHouseLng(_tmpHouseLng);
                final String _tmpHouseGaodeLat;
                _tmpHouseGaodeLat = _cursor.getString(_cursorIndexOfHouseGaodeLat);
                _item.setHouseGaodeLat(_tmpHouseGaodeLat);
                final String _tmpHouseGaodeLng;
                _tmpHouseGaodeLng = _cursor.getString(_cursorIndexOfHouseGaodeLng);
                _item.setHouseGaodeLng(_tmpHouseGaodeLng);
                final int _tmpCountDown;
                _tmpCountDown = _cursor.getInt(_cursorIndexOfCountDown);
                _item.setCountDown(_tmpCountDown);
                final int _tmpCountDownMode;
                _tmpCountDownMode = _cursor.getInt(_cursorIndexOfCountDownMode);
                _item.setCountDownMode(_tmpCountDownMode);
                final int _tmpTimeoutRemain;
                _tmpTimeoutRemain = _cursor.getInt(_cursorIndexOfTimeoutRemain);
                _item.setTimeoutRemain(_tmpTimeoutRemain);
                final long _tmpActualReceiveClothTime;
                _tmpActualReceiveClothTime = _cursor.getLong(_cursorIndexOfActualReceiveClothTime);
                _item.setActualReceiveClothTime(_tmpActualReceiveClothTime);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfProductNameList);
                // The product name list is also parsed by ProductConverter, so any format change
                // there affects both list columns.
                _item.setProductNameList(__productConverter.stringToSomeObjectList(_tmp_3));
                final int _tmpServiceOrderType;
                _tmpServiceOrderType = _cursor.getInt(_cursorIndexOfServiceOrderType);
                _item.setServiceOrderType(_tmpServiceOrderType);
                final String _tmpWuInfo;
                _tmpWuInfo = _cursor.getString(_cursorIndexOfWuInfo);
                _item.setWuInfo(_tmpWuInfo);
                final String _tmpProductName;
                _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
                _item.setProductName(_tmpProductName);
                final long _tmpCompleteTime;
                _tmpCompleteTime = _cursor.getLong(_cursorIndexOfCompleteTime);
                _item.setCompleteTime(_tmpCompleteTime);
                final Integer _tmpIotOrder;
                // iotOrder is the third nullable Integer; its NULL survives the round trip as
                // null.
                if (_cursor.isNull(_cursorIndexOfIotOrder)) {
                    _tmpIotOrder = null;
                } else {
                    _tmpIotOrder = _cursor.getInt(_cursorIndexOfIotOrder);
                }
                _item.setIotOrder(_tmpIotOrder);
                final String _tmpIotOrderDetailUrl;
                _tmpIotOrderDetailUrl = _cursor.getString(_cursorIndexOfIotOrderDetailUrl);
                _item.setIotOrderDetailUrl(_tmpIotOrderDetailUrl);
                final String _tmpContactStatusDesc;
                _tmpContactStatusDesc = _cursor.getString(_cursorIndexOfContactStatusDesc);
                _item.setContactStatusDesc(_tmpContactStatusDesc);
                final String _tmpContactStatusBgShowColor;
                _tmpContactStatusBgShowColor = _cursor.getString(_cursorIndexOfContactStatusBgShowColor);
                _item.setContactStatusBgShowColor(_tmpContactStatusBgShowColor);
                final String _tmpContactStatusFontShowColor;
                _tmpContactStatusFontShowColor = _cursor.getString(_cursorIndexOfContactStatusFontShowColor);
                _item.setContactStatusFontShowColor(_tmpContactStatusFontShowColor);
                final String _tmpLeaseStatusDesc;
                _tmpLeaseStatusDesc = _cursor.getString(_cursorIndexOfLeaseStatusDesc);
                _item.setLeaseStatusDesc(_tmpLeaseStatusDesc);
                final String _tmpShowGetDoorPwd;
                _tmpShowGetDoorPwd = _cursor.getString(_cursorIndexOfShowGetDoorPwd);
                _item.setShowGetDoorPwd(_tmpShowGetDoorPwd);
                final String _tmpShowDoorPwdText;
                _tmpShowDoorPwdText = _cursor.getString(_cursorIndexOfShowDoorPwdText);
                _item.setShowDoorPwdText(_tmpShowDoorPwdText);
                final String _tmpApplyButtonText;
                _tmpApplyButtonText = _cursor.getString(_cursorIndexOfApplyButtonText);
                _item.setApplyButtonText(_tmpApplyButtonText);
                final String _tmpManagerPhone;
                _tmpManagerPhone = _cursor.getString(_cursorIndexOfManagerPhone);
                _item.setManagerPhone(_tmpManagerPhone);
                final String _tmpChangeAppointmentTip;
                _tmpChangeAppointmentTip = _cursor.getString(_cursorIndexOfChangeAppointmentTip);
                _item.setChangeAppointmentTip(_tmpChangeAppointmentTip);
                final String _tmp_4;
                _tmp_4 = _cursor.getString(_cursorIndexOfTextInfo);
                // textInfo is rebuilt by the static TextInfoConverter.fromString, the counterpart
                // of the fromObject call used on write.
                _item.setTextInfo(TextInfoConverter.fromString(_tmp_4));
                final boolean _tmpSameAddrFlag;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfSameAddrFlag);
                // Any non-zero stored value reads as true. For example, 1 becomes true, a stored 2
                // would also become true, and only 0 becomes false.
                _tmpSameAddrFlag = _tmp_5 != 0;
                _item.setSameAddrFlag(_tmpSameAddrFlag);
                final String _tmpTips;
                _tmpTips = _cursor.getString(_cursorIndexOfTips);
                _item.setTips(_tmpTips);
                final String _tmpServiceTimeTypeTip;
                _tmpServiceTimeTypeTip = _cursor.getString(_cursorIndexOfServiceTimeTypeTip);
                // The last three values are assigned straight to fields, matching how the bind
                // methods read them.
                _item.serviceTimeTypeTip = _tmpServiceTimeTypeTip;
                final int _tmpTradeOrderType;
                _tmpTradeOrderType = _cursor.getInt(_cursorIndexOfTradeOrderType);
                _item.tradeOrderType = _tmpTradeOrderType;
                final int _tmpCanShowCancelBtn;
                _tmpCanShowCancelBtn = _cursor.getInt(_cursorIndexOfCanShowCancelBtn);
                _item.canShowCancelBtn = _tmpCanShowCancelBtn;
                // The bean is added only after all 88 columns are copied, so the list never holds
                // a half-filled item.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen whether the loop finished or
            // threw. Returning the query to the pool lets later calls reuse it.
            _cursor.close();
            _statement.release();
        }
    }
}
