/*
 * Holds the result codes and messages of door lock operations. 9000 means success, 99xx codes are
 * Bluetooth-level failures, 90xx codes are failures of opening or fingerprint enrollment, and 9101
 * is an OTA file that could not be parsed. Most messages are private; only the unknown-error and
 * OTA messages are public.
 */
package com.prirevio.lease.iot.ble.core

/**
 *@desc 门锁操作结果
 */
object BleResult {

    /**
     * 99xx 为蓝牙失败
     * 9000 为正常返回结果
     * 9991 设备不支持蓝牙
     * 9992 请开启蓝牙
     * 9993 扫描失败，未发现指定设备
     * 9994 写入失败，字节数组长度超过 20
     * 9995 需要蓝牙扫描权限
     * 9996 需要开启GPS服务
     * 9998 操作失败
     * 9999 操作超时
     */
    const val BLE_ERROR_NOT_SUPPORT = 9991
    const val BLE_ERROR_REQ_OPEN = 9992
    const val BLE_ERROR_SCAN_FAIL = 9993
    const val BLE_ERROR_WRITE_TOO_LONG = 9994
    const val BLE_ERROR_NEED_SCAN_PERMISSION = 9995
    const val BLE_ERROR_NEED_GPS_ENABLE = 9996
    const val BLE_ERROR_UN_KNOW = 9998
    const val BLE_ERROR_TIMEOUT = 9999

    /**
     * The 90xx codes come from the lock operation rather than from Bluetooth. 9001 means the
     * outcome is not known locally and must be fetched from the server.
     */
    const val BUS_ERROR_OPEN_DOOR_UN_KNOW = 9001
    const val BUS_ERROR_OPEN_DOOR_FAIL = 9002
    const val BUS_ERROR_UN_SUPPORT_FAIL = 9003
    const val BUS_ERROR_ADD_FINGER_FAIL = 9004
    const val BUS_ERROR_ADD_FINGER_NO_OPS = 9005

    const val BUS_ERROR_OTA_FILE_PARSE_FAIL = 9101


    const val BLE_SUCCESS = 9000

    private const val BLE_ERROR_MSG_NOT_SUPPORT = "您的设备不支持蓝牙"
    private const val BLE_ERROR_MSG_NEED_SCAN_PERMISSION = "请开启蓝牙扫描权限[]"
    private const val BLE_ERROR_MSG_NEED_GPS_ENABLE = "请在控制中心开启GPS服务"
    private const val BLE_ERROR_MSG_REQ_OPEN = "请开启蓝牙"
    private const val BLE_ERROR_MSG_SCAN_FAIL = "扫描失败，未发现指定设备"
    /**
     * The 20-byte limit is the payload of one write at the default MTU of 23.
     */
    private const val BLE_ERROR_MSG_WRITE_TOO_LONG = "写入失败，字节数组长度超过 20"
    const val BLE_ERROR_MSG_UN_KNOW = "操作失败"
    private const val BLE_ERROR_MSG_TIMEOUT = "执行失败，操作超时"
    private const val BLE_ERROR_MSG_NO_MAC_OR_NAME_FAIL = "扫描失败，未提供门锁蓝牙MAC或名称"

    private const val BUS_ERROR_MSG_OPEN_DOOR_UN_KNOW = "需要调用服务端获取结果"
    private const val BUS_ERROR_MSG_OPEN_DOOR_FAIL = "开门失败"
    private const val BUS_ERROR_MSG_ADD_FINGER_FAIL = "添加指纹失败"

    private const val BUS_ERROR_MSG_UN_SUPPORT_FAIL = "当前版本不支持该门锁，请升级 APP"
    private const val BUS_ERROR_MSG_ADD_FINGER_NO_OPS = "指纹录入超时"
    const val BUS_ERROR_MSG_OTA_FILE_PARSE_FAIL = "OTA文件不正确"


}
