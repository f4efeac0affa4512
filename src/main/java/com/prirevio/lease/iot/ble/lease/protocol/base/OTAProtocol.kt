package com.prirevio.lease.iot.ble.lease.protocol.base

import android.app.Activity
import com.prirevio.lease.iot.ble.BleConfig
import com.prirevio.lease.iot.ble.bean.OTABean
import com.prirevio.lease.iot.ble.lease.OTAStepCallback

/**
 * OTA 升级协议
 */
interface OTAProtocol : LockProtocol {
    suspend fun getDeviceVersion(activity: Activity)

    suspend fun startOTA(
        activity: Activity,
        bean: OTABean,
        bleConfig: BleConfig,
        callback: OTAStepCallback
    )
}
