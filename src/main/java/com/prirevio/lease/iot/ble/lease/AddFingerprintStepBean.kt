/*
 * Holds one add-fingerprint step's frame strings, command and command id, defaulting to empty.
 */
package com.prirevio.lease.iot.ble.lease

data class AddFingerprintStepBean(
    val frames: List<String> = emptyList(),
    val cmd: String? = "",
    val commandId: String? = ""
)
