/*
 * Business failure codes with user-facing Chinese messages, exposed through the OperatorError
 * getters so BleResultBean can derive its errorCode and errorMsg from them.
 */
package com.prirevio.lease.iot.ble.core

enum class BusError(private val code: Int, private val msg: String) :OperatorError{
    OPEN_DOOR_FAIL(9002, "开门失败"), // 开门过程中失败了，
    UN_SUPPORT_FAIL(9003, "当前版本不支持该门锁，请升级 APP"),
    OPEN_DOOR_UN_KNOW(9001, "需要调用服务端获取结果"),

    TIMEOUT(9999, "执行失败，操作超时"),

    NO_MAC_OR_NAME(9993, "扫描失败，未提供门锁蓝牙MAC或名称"),

    ADD_FINGER_FAIL(9004, "添加指纹失败"),
    ADD_FINGER_NO_OPS(9005, "指纹录入超时"),

    OTA_FILE_PARSE_FAIL(9101,"OTA文件不正确");

    override fun getCode(): Int = code

    override fun getMsg(): String = msg
}
