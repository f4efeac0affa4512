package com.prirevio.lease.iot.ble.core

/**
 * The result code a BleResultBean carries when no error is given.
 */
enum class OperatorSuccess(private val code: Int, private val msg: String) : OperatorError {
    SUCCESS(BleResult.BLE_SUCCESS, "操作成功");

    override fun getCode(): Int {
        return code
    }

    override fun getMsg(): String {
        return msg
    }
}
