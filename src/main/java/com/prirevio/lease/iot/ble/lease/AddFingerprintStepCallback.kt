package com.prirevio.lease.iot.ble.lease

import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.AddFingerprintStepEnum

/**
 * 添加指纹的步骤回调
 *
 * Called once per finished step; result.errorCode is 9000 when the step succeeded.
 */
interface AddFingerprintStepCallback {
    fun onStep(step: AddFingerprintStepEnum, result: BleResultBean<AddFingerprintStepBean>)
}
