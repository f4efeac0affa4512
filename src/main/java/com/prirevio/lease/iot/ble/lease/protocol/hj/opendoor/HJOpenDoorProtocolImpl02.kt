/*
 * Decides whether a multi-frame BLE reply to an open-door command means success. isLastFrame tells
 * the caller when enough hex frames have arrived, using the length byte at index 1.
 * resolveOpenDoorResult then fails any reply whose first frame starts with 9A. Otherwise it joins
 * the frames in frame-number order and succeeds only when the extracted payload is exactly 00.
 */
package com.prirevio.lease.iot.ble.lease.protocol.hj.opendoor

import com.prirevio.lease.iot.ble.bean.OpenDoorBean
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.lease.OpenDoorStepBean
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseOpenDoorProtocol
import java.util.Locale

/**
 * NB Ble 开门协议 02，需要实现订阅流程
 *
 */
class HJOpenDoorProtocolImpl02(
) : BaseOpenDoorProtocol() {

    companion object {
        const val PROTOCOL_NAME = "protocol_hj_nb_ble_02"
    }

    override val needResolveDescriptor: Boolean
        get() = true
    override var serviceUUIDStr: String = "0000FFF0-0000-1000-8000-00805F9B34FB"
    override var notifyCharacteristicUUIDStr: String = "0000FFF3-0000-1000-8000-00805F9B34FB"
    override var writeCharacteristicUUIDStr: String = "0000FFF2-0000-1000-8000-00805F9B34FB"
    /**
     * Needs no state of its own: the caller passes every frame collected so far, and value must
     * hold the length byte at index 1.
     */
    override fun isLastFrame(frames: List<String>, value: ByteArray): Boolean {
        return frames.size >= getFrameListSize(value)
    }

    // 数据长度按每帧最多 15 字节向上取整得到帧数
    private fun getFrameListSize(frame: ByteArray): Int {
        // Ceiling division by MAX_DATA_LENGTH: a length of 30 gives 2 frames, and a length of 31
        // gives 31 / 15 + 1 = 3.
        return if (frame[DATA_LENGTH_INDEX] % MAX_DATA_LENGTH == 0) {
            frame[DATA_LENGTH_INDEX] / MAX_DATA_LENGTH
        } else {
            frame[DATA_LENGTH_INDEX] / MAX_DATA_LENGTH + 1
        }
    }

    override fun resolveOpenDoorResult(
        openDoorStepBean: OpenDoorStepBean,
        bean: OpenDoorBean
    ): BleResultBean<OpenDoorStepBean> {
        // The && stops early, so a 9A reply fails without its frames ever being parsed.
        return if (!needDecrypt(openDoorStepBean.frames) && openDoorSuccess(openDoorStepBean.frames)) {
            BleResultBean(openDoorStepBean)
        } else {
            BleResultBean(openDoorStepBean, BusError.OPEN_DOOR_FAIL)
        }
    }

    /**
     * 本命令 是否已经加密, 9A 加密
     */
    private fun needDecrypt(frames: List<String>): Boolean {
        return getDataType(frames) == TYPE_9A
    }

    private fun getDataType(frames: List<String>): String {
        return frames[0].substring(0, 2).uppercase(Locale.getDefault())
    }

    /**
     * 判断是否开门成功
     */
    private fun openDoorSuccess(frames: List<String>): Boolean {
        return try {
            val packData = packFrames(frames).uppercase(Locale.getDefault())
            // The payload runs from index 18 up to two characters before the last A5. If A5 is
            // absent, the end index becomes -3, substring throws, and the catch returns false.
            val dataEndIndex = packData.lastIndexOf("A5") - 2
            val data = packData.substring(16, dataEndIndex).substring(2)
            "00" == data
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 合帧，从帧头到帧尾
     */
    private fun packFrames(frames: List<String>): String {
        var packData = ""
        // The sort key is the decimal number in characters 4–5. Each frame then adds the
        // characters from index 8 up to, but not including, its last two.
        frames.sortedBy {
            it.substring(4, 6).toInt()
        }.forEach {
            packData += it.substring(8, it.length - 2)
        }
        return packData
    }
}

private const val DATA_LENGTH_INDEX = 1
private const val MAX_DATA_LENGTH = 15

// 加密的数据类型
private const val TYPE_9A = "9A"

private const val TYPE_9B = "9B"
