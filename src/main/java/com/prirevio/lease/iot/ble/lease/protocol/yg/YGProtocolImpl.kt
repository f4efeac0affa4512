/*
 * Implements the open-door exchange over one BLE service, with one characteristic for
 * notifications and one for writes. Incoming notifications are gathered as string frames.
 * isLastFrame ends the gathering once the number of frames reaches the count in the newest value's
 * first byte. resolveOpenDoorResult then checks only the first gathered frame and returns either a
 * plain result or one marked OPEN_DOOR_FAIL.
 */
package com.prirevio.lease.iot.ble.lease.protocol.yg

import com.prirevio.lease.iot.ble.bean.OpenDoorBean
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.lease.OpenDoorStepBean
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseOpenDoorProtocol

class YGProtocolImpl : BaseOpenDoorProtocol() {

    override var serviceUUIDStr: String = "0000fde6-0000-1000-8000-00805f9b34fb"

    override var notifyCharacteristicUUIDStr:String = "0000fdc8-0000-1000-8000-00805f9b34fb"

    override var writeCharacteristicUUIDStr: String = "0000fdc7-0000-1000-8000-00805f9b34fb"

    override fun isLastFrame(frames: List<String>, value: ByteArray): Boolean {
        // The check uses >= so an extra frame also ends the gathering; e.g. value[0] = 2 returns
        // true with two frames gathered and false with one.
        return frames.size >= getFrameListSize(value)
    }

    override fun resolveOpenDoorResult(openDoorStepBean: OpenDoorStepBean, bean: OpenDoorBean): BleResultBean<OpenDoorStepBean> {
        var resultBean = BleResultBean<OpenDoorStepBean>(openDoorStepBean)
        if (openDoorSuccess(openDoorStepBean.frames)) {
            return resultBean
        } else {
            return BleResultBean(openDoorStepBean,BusError.OPEN_DOOR_FAIL)
        }
    }

    // The first byte of a frame holds the number of frames expected
    private fun getFrameListSize(frame: ByteArray): Int {
        return frame[0].toInt()
    }

    // Success is a 40-character first frame whose status at [6, 8) is "00"
    private fun openDoorSuccess(frames: List<String>): Boolean {
        val string = frames.first()
        if (string.length != 40) return false
        // Characters at index 6 and 7 form the status, so any first frame whose length is not
        // exactly 40 is a failure.
        val successFlag = string.substring(6, 8)
        return "00" == successFlag
    }

    override val needResolveDescriptor: Boolean
        get() = true

    companion object {
        const val protocolName = "protocol_yaoguang_nb_ble_01"
    }
}
