/*
 * Serializable value object holding a BLE device's MAC, optional name, service and characteristic
 * ids, device id, a version code and an optional time command.
 */
package com.prirevio.lease.iot.ble.bean

import java.io.Serializable

data class ActivateDeviceBean(
    /**
     * 蓝牙Mac地址
     */
    val bleMac: String,
    /**
     * 蓝牙设备命名
     */
    val bleName: String?,
    /**
     * 蓝牙设备使用的 service id
     */
    val constSelfServiceId: String?,
    val constSelfCharacteristicId: String?,
    val constSelfCharacteristicIdNotify: String?,
    val deviceId: String?,
    val versionCode: String,
    val timeCmd: BaseCmdBean?
) : Serializable {
}
