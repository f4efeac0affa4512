/*
 * Holds the sentinel meaning start time or execute order is not set yet.
 */
package com.cydetec.common.starter.idle;

public class IdleConstants {

    static final int INVALID = -12321;//无效值：任务开始时间、执行索引的默认值

}
