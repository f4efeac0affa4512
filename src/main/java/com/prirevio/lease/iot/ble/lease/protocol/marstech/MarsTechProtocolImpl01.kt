/*
 * Decides whether a lock opened, using the notification frames collected over the characteristics
 * declared below. isLastFrame stops collection once the list holds as many frames as the data
 * length in byte 1 requires. resolveOpenDoorResult then reads the type from the first frame and,
 * unless it is 9A, joins the frames in sequence order and checks the status in the joined data
 * field.
 */
package com.prirevio.lease.iot.ble.lease.protocol.marstech

import com.prirevio.lease.iot.ble.bean.OpenDoorBean
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.lease.OpenDoorStepBean
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseOpenDoorProtocol

import java.util.Locale

/**
 * 返回的字节数据中代表数据域的数据长度的字节在字节数据中的下标
 */
private const val DATA_LENGTH_INDEX = 1

/**
 * 返回的字节数据中的数据域的最大长度
 */
private const val MAX_DATA_LENGTH = 15

/**
 * 开锁返回的帧数据中代表此数据是否需要解密的类型
 */
private const val TYPE_9A = "9A"

/**
 * 开锁返回的帧数据中代表此数据是否需要解密的类型
 */
private const val TYPE_9B = "9B"

@ExperimentalStdlibApi
class MarsTechProtocolImpl01 : BaseOpenDoorProtocol() {
    override var serviceUUIDStr: String = "0000FFF0-0000-1000-8000-00805F9B34FB"
    override var writeCharacteristicUUIDStr: String = "0000FFF2-0000-1000-8000-00805F9B34FB"
    override var notifyCharacteristicUUIDStr: String = "0000FFF3-0000-1000-8000-00805F9B34FB"

    override fun isLastFrame(frames: List<String>, value: ByteArray): Boolean {
        return frames.size >= getFrameListSize(value)
    }

    override fun resolveOpenDoorResult(
        openDoorStepBean: OpenDoorStepBean,
        bean: OpenDoorBean
    ): BleResultBean<OpenDoorStepBean> {
        // A 9A frame type fails without its contents being read; any other type succeeds only if
        // the status check passes.
        return if (!needDecrypt(openDoorStepBean.frames)
            && openDoorSuccess(openDoorStepBean.frames)
        ) {
            BleResultBean(result = openDoorStepBean)
        } else {
            BleResultBean(result = openDoorStepBean, bleError = BusError.OPEN_DOOR_FAIL)
        }
    }

    /**
     * 根据头包数据计算出帧数据包的批次
     */
    private fun getFrameListSize(frame: ByteArray): Int {
        // Example: a data length of 16 gives 16 / 15 = 1 remainder 1, so 2 frames; a length of 30
        // gives exactly 2.
        val dataLength = frame[DATA_LENGTH_INDEX].toInt()
        return if (dataLength % MAX_DATA_LENGTH == 0) {
            dataLength / MAX_DATA_LENGTH
        } else {
            (dataLength / MAX_DATA_LENGTH) + 1
        }
    }

    /**
     * 数据是否需要解密
     */
    private fun needDecrypt(frames: List<String>): Boolean {
        return getDataType(frames) == TYPE_9A
    }

    /**
     * 获取打开指定锁返回的数据类型
     */
    private fun getDataType(frames: List<String>): String {
        return frames[0].substring(0, 2).uppercase(Locale.getDefault())
    }

    /**
     * 开锁是否成功
     */
    private fun openDoorSuccess(frames: List<String>): Boolean {
        return try {
            val sb = packFrames(frames)
            // The data field ends two characters before the last A5, which is matched
            // case-insensitively. With no A5 the index becomes -3, substring throws, and the catch
            // returns false.
            val endIndex = sb.uppercase(Locale.getDefault()).lastIndexOf("A5") - 2
            val data = sb.substring(16, endIndex)
            if (data.substring(2) == "00") {
                true //操作成功
            } else {
                false //操作失败
            }

        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 将多帧数据（frames）拼接成一帧完整的数据
     * @return 一帧完整数据
     */
    private fun packFrames(frames: List<String>): String {
        return frames.sortedBy {
            // Characters 4 and 5 are parsed as a decimal sequence number, so a non-digit there
            // throws; when called from openDoorSuccess this is caught and reported as failure.
            it.substring(4, 6).toInt()
        }.map {
            // Each frame loses its first 8 and last 2 characters before the pieces are joined.
            it.substring(8, it.length - 2)
        }.joinToString(separator = "") { it }
    }

    companion object {
        const val protocolName = "protocol_matai_nb_ble_01"
    }
}
