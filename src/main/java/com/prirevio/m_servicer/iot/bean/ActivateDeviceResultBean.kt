/*
 * Serializable device-activation result: optional failure code and message, two string lists
 * defaulting to empty, and command fields.
 */
package com.prirevio.m_servicer.iot.bean

import java.io.Serializable

data class ActivateDeviceResultBean(
    val failReason: Int? = null,
    val failMsg: String? = null,
    val result: List<String> = emptyList(),
    val atSignalResult: List<String> = emptyList(),
    val cmd: String? = "",
    val commandId: String? = ""
) : Serializable
