/*
 * Variant of the same open-door protocol that counts frames in the same way and sets
 * needResolveDescriptor to true. It treats any collected frame as success without reading the
 * frame contents.
 */
package com.prirevio.lease.iot.ble.lease.protocol.marstech

import com.prirevio.lease.iot.ble.bean.OpenDoorBean
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.lease.OpenDoorStepBean
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseOpenDoorProtocol

@ExperimentalStdlibApi
class MarsTechProtocolImpl02 : BaseOpenDoorProtocol() {

    override fun isLastFrame(frames: List<String>, value: ByteArray): Boolean {
        return frames.size >= getFrameListSize(value)
    }

    override val needResolveDescriptor: Boolean
        get() = true

    override fun resolveOpenDoorResult(
        openDoorStepBean: OpenDoorStepBean,
        bean: OpenDoorBean
    ): BleResultBean<OpenDoorStepBean> {
        return if (openDoorStepBean.frames.isNotEmpty()) {
            BleResultBean(result = openDoorStepBean)
        } else {
            BleResultBean(result = openDoorStepBean, bleError = BusError.OPEN_DOOR_FAIL)
        }
    }

    /**
     * 根据头包数据计算出帧数据包的批次（第 1 个字节为数据域长度，每帧数据域最多 15 个字节）
     */
    fun getFrameListSize(frame: ByteArray): Int {
        // Same rounding up as MarsTechProtocolImpl01: a length of 45 gives 3 frames, and 46 gives
        // 4.
        val dataLength = frame[1].toInt()
        return if (dataLength % 15 == 0) {
            dataLength / 15
        } else {
            (dataLength / 15) + 1
        }
    }

    companion object {
        const val protocolName = "protocol_matai_nb_ble_02"
    }
}
