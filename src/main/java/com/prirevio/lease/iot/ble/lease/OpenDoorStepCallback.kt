package com.prirevio.lease.iot.ble.lease

import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.StepEnum

/**
 * 开锁的步骤回调
 *
 * Called once per finished step; result.errorCode is 9000 when the step succeeded.
 */
interface OpenDoorStepCallback {
    fun onStep(step: StepEnum, result: BleResultBean<OpenDoorStepBean>)
}
