package com.prirevio.lease.iot.ble.bean

import java.io.Serializable

/**
 * 下发给门锁的一条指令
 *
 * bldCmd holds the command's packets as hex strings, written to the lock in list order; cmd and
 * commandId come back in the step results so the caller can tell which command they answer.
 */
open class BaseCmdBean(
    val bldCmd: List<String>,
    val cmd: String?,
    val commandId: String?
) : Serializable
