/*
 * Carries an OTA step's progress, bytes to send, and firmware total and read sizes; every field is
 * nullable and mutable.
 */
package com.prirevio.lease.iot.ble.lease

data class OTAStepResultBean(
    var progress: Int? = 0,
    var valueHexByteArray: ByteArray? = null, // 需要发送的数据
    var totalByteSize: Int? = 0, // 固件的总大小
    var currentByteSize: Int? = 0 // 当前读取的大小
)
