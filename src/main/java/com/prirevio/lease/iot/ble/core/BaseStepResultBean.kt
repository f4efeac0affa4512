/*
 * Carries one step's frames, command and command id, empty by default.
 */
package com.prirevio.lease.iot.ble.core

data class BaseStepResultBean(
    val frames: List<String> = emptyList(),
    val cmd: String? = "",
    val commandId: String? = "",
)
