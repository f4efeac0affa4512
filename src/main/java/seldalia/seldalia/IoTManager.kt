/*
 * Runs an OTA update through LeaseBleManager and relays each step to a Flutter MethodChannel as
 * JSON strings. Progress steps become "otaProgress" calls, sent only when the percentage changes.
 * A finished run, or any failed step, becomes an "otaResult" call. failReason is 0 on success and
 * -1, -2 or 3 on failure.
 */
package seldalia.seldalia

import android.app.Activity

import com.prirevio.lease.iot.ble.LeaseBleManager
import com.prirevio.lease.iot.ble.bean.OTABean
import com.prirevio.lease.iot.ble.core.BleResult
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.OTAStepEnum
import com.prirevio.lease.iot.ble.lease.OTAStepCallback
import com.prirevio.lease.iot.ble.lease.OTAStepResultBean
import com.google.gson.GsonBuilder

import io.flutter.plugin.common.MethodChannel

class IoTManager {
    /**
     * Holds no state of its own, so both functions are called on the class without an instance.
     */
    companion object {
        /**
         * Each call keeps its own lastProgressValue, so change detection is not shared between OTA
         * runs.
         */
        fun startOTA(
            activity: Activity,
            methodChannel: MethodChannel,
            bean: OTABean
        ) {
            // Starts at 0, so a reported progress of 0 is never sent; for progress 0, 0, 5, 5, 7
            // only 5 and 7 go out.
            var lastProgressValue: Int? = 0
            LeaseBleManager.ota(
                activity, bean,
                object : OTAStepCallback {
                    override fun onStep(
                        step: OTAStepEnum,
                        result: BleResultBean<OTAStepResultBean>
                    ) {
                        val errorCode = result.errorCode
                        val errorMsg: String? = result.errorMsg
                        // Any code other than BLE_SUCCESS goes to the failure branch, whatever the
                        // step.
                        if (errorCode == BleResult.BLE_SUCCESS) {
                            when (step) {
                                OTAStepEnum.OTAProgress -> {
                                    // Only report when the progress value actually changes
                                    if (lastProgressValue != result.result.progress) {
                                        lastProgressValue = result.result.progress
                                        // Gson with serializeNulls keeps null byte counts as JSON
                                        // null instead of dropping the keys.
                                        val progressMap = mutableMapOf<String, Any?>()
                                        progressMap["progress"] = result.result.progress
                                        progressMap["totalByteSize"] = result.result.totalByteSize
                                        progressMap["currentByteSize"] = result.result.currentByteSize
                                        methodChannel.invokeMethod(
                                            "otaProgress",
                                            GsonBuilder().serializeNulls().create()
                                                .toJson(progressMap)
                                        )
                                    }
                                }
                                // Sends failReason 0 as the success value, distinct from the -1,
                                // -2 and 3 the failure branch uses.
                                OTAStepEnum.OTADone -> {
                                    val failReason = 0
                                    val otaResultMap = mutableMapOf<String, Any?>()
                                    otaResultMap["failReason"] = failReason
                                    methodChannel.invokeMethod(
                                        "otaResult",
                                        GsonBuilder().serializeNulls().create().toJson(otaResultMap)
                                    )
                                }
                                else -> {
                                }
                            }
                        } else {
                            // Timeout maps to -1; the listed setup and scan errors map to -2; any
                            // other code maps to 3.
                            val failReason = when (errorCode) {
                                BleResult.BLE_ERROR_TIMEOUT -> -1
                                BleResult.BLE_ERROR_NOT_SUPPORT,
                                BleResult.BLE_ERROR_REQ_OPEN,
                                BleResult.BLE_ERROR_SCAN_FAIL,
                                BleResult.BLE_ERROR_WRITE_TOO_LONG,
                                BleResult.BLE_ERROR_NEED_SCAN_PERMISSION,
                                BleResult.BLE_ERROR_NEED_GPS_ENABLE,
                                BleResult.BLE_ERROR_UN_KNOW -> -2
                                else -> 3
                            }
                            val otaResultMap = mutableMapOf<String, Any?>()
                            otaResultMap["failReason"] = failReason//升级失败
                            otaResultMap["errorMsg"] = errorMsg//升级失败
                            // The list is empty when the hex conversion yields null, otherwise it
                            // holds exactly one string.
                            otaResultMap["result"] = arrayListOf<String>().apply {
                                ByteUtils.bytesToHexString(
                                    result.result.valueHexByteArray
                                )?.let { add(it) }
                            }
                            methodChannel.invokeMethod(
                                "otaResult",
                                GsonBuilder().serializeNulls().create().toJson(otaResultMap)
                            )
                        }
                    }
                })
        }

        /**
         * Only forwards to LeaseBleManager.release; the method channel passed to startOTA is not
         * touched here.
         */
        fun release() {
            LeaseBleManager.release()
        }

    }
}
