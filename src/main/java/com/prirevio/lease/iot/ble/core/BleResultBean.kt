package com.prirevio.lease.iot.ble.core

import java.io.Serializable

/**
 * Description:数据结果
 */
data class BleResultBean<T>(
    val result: T,
    internal val bleError: OperatorError = OperatorSuccess.SUCCESS,
    val errorCode: Int = bleError.code,
    val errorMsg: String = bleError.msg
) :
    Serializable
