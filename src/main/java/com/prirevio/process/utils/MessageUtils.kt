package com.prirevio.process.utils

import android.os.Bundle
import android.os.Message

/**
 * 跨进程消息的打包与解包。值放在 Message 的 data Bundle 里，因为 obj 只有 Parcelable 才能跨进程传递。
 */
object MessageUtils {

    private const val KEY_VALUE = "msg_value"

    @JvmStatic
    fun fillMsg(what: Int): Message {
        return Message.obtain().apply { this.what = what }
    }

    /**
     * Holds a String, Boolean, Int or DoubleArray, the types the getMsgVal* readers take.
     */
    @JvmStatic
    fun fillMsg(what: Int, value: Any?): Message {
        return fillMsg(what).apply {
            data = Bundle().apply {
                when (value) {
                    is String -> putString(KEY_VALUE, value)
                    is Boolean -> putBoolean(KEY_VALUE, value)
                    is Int -> putInt(KEY_VALUE, value)
                    is DoubleArray -> putDoubleArray(KEY_VALUE, value)
                }
            }
        }
    }

    @JvmStatic
    fun getMsgVal(msg: Message?): String? {
        return msg?.peekData()?.getString(KEY_VALUE)
    }

    @JvmStatic
    fun getMsgValBoolean(msg: Message?): Boolean {
        return msg?.peekData()?.getBoolean(KEY_VALUE) ?: false
    }

    @JvmStatic
    fun getMsgValInt(msg: Message?): Int {
        return msg?.peekData()?.getInt(KEY_VALUE) ?: 0
    }

    @JvmStatic
    fun getMsgValLongArray(msg: Message?): DoubleArray? {
        return msg?.peekData()?.getDoubleArray(KEY_VALUE)
    }
}
