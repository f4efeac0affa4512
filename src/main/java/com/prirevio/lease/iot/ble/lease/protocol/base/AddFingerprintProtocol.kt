package com.prirevio.lease.iot.ble.lease.protocol.base

import android.app.Activity
import com.prirevio.lease.iot.ble.BleConfig
import com.prirevio.lease.iot.ble.bean.AddFingerprintBean
import com.prirevio.lease.iot.ble.lease.AddFingerprintStepCallback

/**
 * 添加指纹协议
 */
interface AddFingerprintProtocol : LockProtocol {
    suspend fun addFingerprint(
        activity: Activity,
        bean: AddFingerprintBean,
        bleConfig: BleConfig,
        callback: AddFingerprintStepCallback
    )
}
