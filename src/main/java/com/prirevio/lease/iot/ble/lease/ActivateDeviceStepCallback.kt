package com.prirevio.lease.iot.ble.lease

import com.prirevio.lease.iot.ble.core.BaseStepResultBean
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.ActivateDeviceStepEnum

/**
 * 激活设备的步骤回调
 *
 * Called once per finished step; result.errorCode is 9000 when the step succeeded.
 */
interface ActivateDeviceStepCallback {
    fun onStep(step: ActivateDeviceStepEnum, result: BleResultBean<BaseStepResultBean>)
}
