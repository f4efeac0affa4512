package com.prirevio.lease.iot.ble.lease.protocol.base

import android.bluetooth.BluetoothGattService

import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.helper.hexToBytes

import java.util.UUID

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

/**
 * Writes each hex packet of cmd, in order, to the protocol's write characteristic on its gatt;
 * resumes false at the first failed write (the rest are not sent), else true.
 */
internal suspend fun writeCmdBlock(
    continuation: CancellableContinuation<Boolean>,
    protocol: BaseAddFingerprintProtocol,
    cmd: List<String>,
    bleManager: BleManager,
    service: BluetoothGattService
) {
    for (packet in cmd) {
        val writeResult = bleManager.writeByteArray(
            protocol.gatt,
            service,
            UUID.fromString(protocol.writeCharacteristicUUIDStr),
            packet.hexToBytes()
        )
        if (!writeResult.result) {
            continuation.resume(false)
            return
        }
    }
    continuation.resume(true)
}
