package com.prirevio.lease.iot.ble.core

import android.app.Activity
import android.bluetooth.BluetoothDevice

/**
 * 蓝牙管理基类
 *
 * scanBLE finds the lock by MAC or, with no MAC, by name; serviceUUID defaults to empty, which adds
 * no service filter.
 */
abstract class AbsBlueToothManager(activity: Activity) {

    abstract suspend fun scanBLE(
        targetMac: String?,
        targetName: String?,
        serviceUUID: String = ""
    ): BleResultBean<BluetoothDevice?>
}
