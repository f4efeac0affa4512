/*
 * Holds one open-door step's frame strings, command and command id, defaulting to empty.
 */
package com.prirevio.lease.iot.ble.lease

data class OpenDoorStepBean(
    val frames: List<String> = emptyList(),
    val cmd: String? = "",
    val commandId: String? = ""
)
