package com.prirevio.lease.iot.ble.lease.protocol.base

import android.app.Activity
import com.prirevio.lease.iot.ble.BleConfig
import com.prirevio.lease.iot.ble.bean.OpenDoorBean
import com.prirevio.lease.iot.ble.lease.OpenDoorStepCallback

/**
 * 开锁协议
 */
interface OpenDoorProtocol : LockProtocol {
    suspend fun openDoor(
        activity: Activity,
        bean: OpenDoorBean,
        bleConfig: BleConfig,
        callback: OpenDoorStepCallback
    )
}
