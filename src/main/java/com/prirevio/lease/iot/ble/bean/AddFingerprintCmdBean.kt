package com.prirevio.lease.iot.ble.bean

import java.io.Serializable

/**
 * @param readProgressCmd 读取进度的命令
 */
class AddFingerprintCmdBean(
    bldCmd: List<String>,
    cmd: String?,
    commandId: String?,
    val readProgressCmd: List<String>,
    val addPasswordIdBleCmd: List<String>
) :
    BaseCmdBean(
        bldCmd, cmd, commandId
    ), Serializable {

}
