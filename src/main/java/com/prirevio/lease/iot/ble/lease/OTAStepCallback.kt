package com.prirevio.lease.iot.ble.lease

import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.OTAStepEnum

/**
 * OTA 升级的步骤回调
 *
 * Called once per finished step; result.errorCode is 9000 when the step succeeded.
 */
interface OTAStepCallback {
    fun onStep(step: OTAStepEnum, result: BleResultBean<OTAStepResultBean>)
}
