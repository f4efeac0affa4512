package com.cydetec.sdk.im.db.table;

import androidx.room.Entity;

/**
 * Description: 草稿表的实体声明；表名为Draft，行以Draft读写
 */
@Entity(tableName = "Draft")
public class DraftRecord extends Draft {
}
