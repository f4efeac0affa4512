/*
 * Serializable value object pairing a BLE device's MAC, optional name, service and characteristic
 * ids and device id with a required AddFingerprintCmdBean, a version code and an optional session
 * id.
 */
package com.prirevio.lease.iot.ble.bean

import java.io.Serializable

data class AddFingerprintBean(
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
    val localAddFingerprintCmd: AddFingerprintCmdBean,
    val versionCode: String,
    val sessionId: String?
) : Serializable {
}
