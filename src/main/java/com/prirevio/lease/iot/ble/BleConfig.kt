/*
 * Carries one BLE option flag, needSendOrderList, which defaults to true.
 */
package com.prirevio.lease.iot.ble

data class BleConfig(val needSendOrderList: Boolean = true)
