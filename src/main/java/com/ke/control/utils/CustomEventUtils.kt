/*
 * Sends control failures to reporting: the two event helpers upload a custom event with the
 * message in its label, and customError uploads a non-fatal error.
 */
package com.ke.control.utils

import com.ke.non_fatal_error.error.CustomerError
import com.ke.non_fatal_error.event.CustomEventUpload

/**
 * Desc 自定义埋点 和 错误上报
 */

object CustomEventUtils {

    fun checkFailed(message: String?) {
        try {
            CustomEventUpload.uploadCustomEvent("Android_Control_Event","checkControl_Failed:$message",1.0)
        } catch (_: Throwable) {
        }
    }

    fun commonFailed(msg: String) {
        try {
            CustomEventUpload.uploadCustomEvent("Android_Control_Event","Common_Control_Failed:$msg",1.0)
        } catch (_: Throwable) {
        }
    }

    /**
     * Not wrapped in try/catch like the helpers above, so anything CustomerError.upload throws
     * reaches the caller.
     */
    fun customError(desc: String, throwable: Throwable? = null) {
        CustomerError.upload(
            "SHADOW-CONTROL",
            "ControlError",
            "Shadow/controlError",
            "预期外的逻辑被触发 ",
            desc,
            null,
            throwable,
        )
    }
}
