package com.prirevio.lease.iot.ble.helper

import android.util.Log

/**
 * 门锁模块日志，转发到 android.util.Log
 */
object IoTLog {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }
}
