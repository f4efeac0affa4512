/*
 * Implements fingerprint enrollment on a base protocol. Enrollment produces a stream of
 * notifications, and isLastFrame stops collecting once a notification carries a terminal status
 * code from HaoLisShiAddFingerprintStatus. The result is a failure only when no frame was
 * collected.
 */
package com.prirevio.lease.iot.ble.lease.protocol.haolishi

import com.prirevio.lease.iot.ble.bean.AddFingerprintBean
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.helper.toHexString
import com.prirevio.lease.iot.ble.lease.AddFingerprintStepBean
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseAddFingerprintProtocol

class HaoLisShiAddFingerprintProtocolImpl : BaseAddFingerprintProtocol() {
    companion object {
        const val protocolName = "protocol_haolishi_nb_ble_01"
    }

    override fun isLastFrame(frames: List<String>, value: ByteArray): Boolean {
        val hexFrame = value.toHexString()
        // Characters 8 and 9 of the hex form hold the status. A value whose hex form is shorter
        // than ten characters makes substring throw.
        val currStatusFrame = hexFrame.substring(8, 10)
        // The match is exact, so the hex must be upper case to equal codes such as "FF". START
        // ("00") and ADDING ("FC") are not terminal and keep collection going.
        return currStatusFrame == HaoLisShiAddFingerprintStatus.SUCCESS.code
                || currStatusFrame == HaoLisShiAddFingerprintStatus.FAIL.code
                || currStatusFrame == HaoLisShiAddFingerprintStatus.CANCEL.code
    }

    override fun resolveAddFingerprintResult(
        addFingerprintStepBean: AddFingerprintStepBean,
        bean: AddFingerprintBean
    ): BleResultBean<AddFingerprintStepBean> {
        // No frames received means the enrollment failed.
        if (addFingerprintStepBean.frames.isEmpty()) {
            // Only an empty frame list fails here. A terminal FAIL or CANCEL frame still yields a
            // result without an error.
            return BleResultBean(addFingerprintStepBean, BusError.ADD_FINGER_FAIL)
        }
        return BleResultBean(addFingerprintStepBean)
    }
}
