package com.prirevio.lease.iot.ble.lease.protocol.base

import android.app.Activity
import com.prirevio.lease.iot.ble.BleConfig
import com.prirevio.lease.iot.ble.bean.ActivateDeviceBean
import com.prirevio.lease.iot.ble.lease.ActivateDeviceStepCallback

/**
 * 激活设备协议
 */
interface ActivateDeviceProtocol : LockProtocol {
    suspend fun activateDevice(
        activity: Activity,
        bean: ActivateDeviceBean,
        bleConfig: BleConfig,
        callback: ActivateDeviceStepCallback
    )
}
