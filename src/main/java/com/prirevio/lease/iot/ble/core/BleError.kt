/*
 * Lists the Bluetooth core failures. Each one pairs a 99xx code with a message for the user, and
 * both are returned through the OperatorError getters.
 */
package com.prirevio.lease.iot.ble.core

/**
 *@desc 蓝牙核心操作异常
 */
internal enum class BleError(private val code: Int, private val msg: String) : OperatorError {
    //设备不支持蓝牙
    NOT_SUPPORT(9991, "您的设备不支持蓝牙"),
    //没有蓝牙扫描权限
    NEED_SCAN_PERMISSION(9995, "请开启蓝牙扫描权限[]"),
    //需要打开GPS服务
    NEED_SCAN_GPS_ENABLE(9996, "请在控制中心开启GPS服务"),

    //请开启蓝牙
    REQ_OPEN(9992, "请开启蓝牙"),
    //扫描失败，未发现设备
    SCAN_FAIL(9993, "扫描失败，未发现指定设备"),
    //写入长度过长
    WRITE_TOO_LONG(9994, "写入失败，字节数组长度超过 20"),
    //未知错误
    FAIL_UN_KNOW(9998, "操作失败");

    /**
     * Gives the same numbers as the BLE_ERROR_* constants in BleResult; for example,
     * WRITE_TOO_LONG returns 9994.
     */
    override fun getCode(): Int {
        return code
    }

    override fun getMsg(): String {
        return msg
    }
}
