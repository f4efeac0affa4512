/*
 * Runs a BLE firmware update for one device protocol. startOTA reads an image file, scans for the
 * device by MAC and name, connects, finds the service, then runs the version query, MTU request,
 * start command, chunked image transfer and CRC check in that order, reporting each stage to the
 * OTAStepCallback. Each device command goes through the base class's awaitRequest, which writes a
 * packet and waits for a notification that a predicate accepts. The connected BluetoothGatt is
 * kept in the gatt field, which the helper methods read, so they can only run after startOTA has
 * connected. A failing step reports an error and returns, skipping all later steps.
 */
package com.prirevio.lease.iot.ble.lease.protocol.hj.ota

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.util.Log
import com.prirevio.lease.iot.ble.BleConfig
import com.prirevio.lease.iot.ble.bean.OTABean
import com.prirevio.lease.iot.ble.core.BleError
import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.core.OTAStepEnum
import com.prirevio.lease.iot.ble.helper.IoTLog
import com.prirevio.lease.iot.ble.helper.bytesConcat
import com.prirevio.lease.iot.ble.lease.OTAStepCallback
import com.prirevio.lease.iot.ble.lease.OTAStepResultBean
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseOTAProtocol
import java.io.File
import java.util.UUID
import kotlinx.coroutines.withTimeout

class HJOTAProtocolImpl : BaseOTAProtocol(90 * 1000L) {
    /**
     * Device replies carry rsp (0x80) as byte 0 and the echoed opcode as byte 1; for the size and
     * CRC commands, byte 2 is a status where rsp_success (0x00) means accepted.
     */
    companion object {
        const val protocolName = "protocol_hj_ble_ota_01"

        //获取版本号
        const val opcode_version = 0x01.toByte()

        //执行写入
        const val opcode_size = 0x02.toByte()

        //获取CRC
        const val opcode_crc = 0x03.toByte()

        //ACK确认
        const val opcode_ack = 0x04.toByte()

        //响应
        const val rsp = 0x80.toByte()

        //成功
        const val rsp_success = 0x00.toByte()
    }

    /**
     * Total bytes per image packet (248): 2 bytes of sequence number plus 246 bytes of image data.
     * The MTU request adds 3 for the ATT header, giving 251.
     */
    private val packetSize = 250 - 2

    /**
     * Set only by startOTA after a successful connect; the helpers dereference it with !!, so
     * calling them before that would throw.
     */
    private var gatt: BluetoothGatt? = null

    override suspend fun getDeviceVersion(
        activity: Activity
    ) {
    }

    override suspend fun startOTA(
        activity: Activity,
        bean: OTABean,
        bleConfig: BleConfig,
        callback: OTAStepCallback
    ) {
        val bleManager = BleManager(activity)
        // All steps share one timeout block, so the whole transfer, not each step, is bounded by
        // timeOutMillis.
        withTimeoutCloseGatt(activity, timeOutMillis, callback) {
            IoTLog.i("BLE_TAG", "开始解析文件")
            val fileInfo: HJFileInfo =
                parseFile(bean.path, callback) ?: return@withTimeoutCloseGatt
            IoTLog.i("BLE_TAG", "解析文件结束")

            IoTLog.i("BLE_TAG", "开始扫描设备")
            val bleResultBean =
                bleManager.scanBLE(
                    bean.bleMac,
                    bean.bleName,
                )
            // A null result means the device was not found; the scanner's own bleError is passed
            // on to the callback.
            if (null == bleResultBean.result) {
                val result = BleResultBean(
                    result = OTAStepResultBean(),
                    bleError = bleResultBean.bleError,
                )
                callback.onStep(OTAStepEnum.UnKnow, result)
                return@withTimeoutCloseGatt
            }
            IoTLog.i("BLE_TAG", "扫描到指定设备")

            val bluetoothDevice = bleResultBean.result as BluetoothDevice
            IoTLog.i("BLE_TAG", "开始连接设备")
            val connectResultBean =
                bleManager.connectDevice(activity, bluetoothDevice)
            // Stored in the field rather than a local so getGatt and the helper methods can reach
            // it.
            gatt = connectResultBean.result as BluetoothGatt?
            if (null == gatt) {
                callback.onStep(
                    OTAStepEnum.UnKnow,
                    BleResultBean(result = OTAStepResultBean(), bleError = connectResultBean.bleError)
                )
                return@withTimeoutCloseGatt
            }
            IoTLog.i("BLE_TAG", "设备连接成功")

            IoTLog.i("BLE_TAG", "开始发现服务，UUID:${serviceUUIDStr}")
            val discoverServicesBean = bleManager.discoverServices(
                gatt!!,
                UUID.fromString(serviceUUIDStr)
            )
            // The service found here is the one whose control and data characteristics all later
            // requests use.
            val serviceGatt = discoverServicesBean.result as BluetoothGattService?
            if (null == serviceGatt) {
                callback.onStep(
                    OTAStepEnum.UnKnow,
                    BleResultBean(result = OTAStepResultBean(), bleError = BleError.FAIL_UN_KNOW)
                )
                return@withTimeoutCloseGatt
            }
            IoTLog.i("BLE_TAG", "发现目标服务，UUID:${serviceUUIDStr}")

            IoTLog.i("BLE_TAG", "开始获取版本号")
            val versionSuc =
                requestVersion(bleManager, serviceGatt, fileInfo, callback)
            if (!versionSuc) {
                return@withTimeoutCloseGatt
            }
            IoTLog.i("BLE_TAG", "获取版本号成功")

            IoTLog.i("BLE_TAG", "开始设置 MTU")
            // Lets each 248-byte image packet go in a single write, since a write can carry MTU
            // minus 3 bytes. This runs after the version query, so that exchange uses the default
            // MTU.
            bleManager.requestMtu(gatt!!, packetSize + 3)
            IoTLog.i("BLE_TAG", "设置 MTU 成功")

            IoTLog.i("BLE_TAG", "开始写入 StartOTA")

            val sizeSuc = requestStartOTA(bleManager, serviceGatt, fileInfo, callback)
            if (!sizeSuc) {
                return@withTimeoutCloseGatt
            }
            IoTLog.i("BLE_TAG", "写入 StartOTA 成功")

            IoTLog.i("BLE_TAG", "开始写入镜像")
            val startTimeMillis = System.currentTimeMillis()
            // Returns no status; it finishes only after the device has acknowledged every packet
            // and progress has reached 100.
            sendOTAImage(bleManager, serviceGatt, fileInfo, callback)
            IoTLog.i("BLE_TAG", "写入镜像完成,耗时${(System.currentTimeMillis()- startTimeMillis) / 1000}s")

            IoTLog.i("BLE_TAG", "开始 CRC 校验")
            val crcSuc = sendCrc(bleManager, serviceGatt, fileInfo, callback)
            if (!crcSuc) {
                return@withTimeoutCloseGatt
            }
            // OTADone is reported only after the device accepts the CRC.
            callback.onStep(
                OTAStepEnum.OTADone,
                BleResultBean(OTAStepResultBean())
            )
            IoTLog.i("BLE_TAG", "CRC 校验完成")

            // Closed here when every step succeeds; after an early return withTimeoutCloseGatt closes it.
            gatt?.close()
        }
    }

    /**
     * Any failure, whether a missing file, a too-short file or an exception while reading, is
     * reported as OTA_FILE_PARSE_FAIL and yields null.
     */
    private fun parseFile(path: String, oTAListener: OTAStepCallback): HJFileInfo? {
        try {
            val file = File(path)
            if (!file.exists()) {
                oTAListener.onStep(
                    OTAStepEnum.UnKnow,
                    BleResultBean(
                        result = OTAStepResultBean(),
                        bleError = BusError.OTA_FILE_PARSE_FAIL
                    )
                )
                return null
            }

            val bytes = file.readBytes()
            // The first 16 bytes are a header that is never sent, so a shorter file has no image
            // to transfer.
            if (bytes.size < 0x10) {
                oTAListener.onStep(
                    OTAStepEnum.UnKnow,
                    BleResultBean(
                        result = OTAStepResultBean(),
                        bleError = BusError.OTA_FILE_PARSE_FAIL
                    )
                )
                return null
            }

            return HJFileInfo(bytes)

        } catch (e: Exception) {
            oTAListener.onStep(
                OTAStepEnum.UnKnow,
                BleResultBean(result = OTAStepResultBean(), bleError = BusError.OTA_FILE_PARSE_FAIL)
            )
            return null
        }
    }

    /**
     * 设备版本号
     */
    private suspend fun requestVersion(
        bleManager: BleManager,
        serviceGatt: BluetoothGattService,
        fileInfo: HJFileInfo,
        oTAListener: OTAStepCallback
    ): Boolean {
        // Writes the version packet to the control characteristic and waits for a reply on that
        // same characteristic.
        val awaitRequest = awaitRequest(
            bleManager,
            gatt!!,
            serviceGatt,
            ctrlCharacteristicUUIDStr!!,
            ctrlCharacteristicUUIDStr!!,
            fileInfo.createVersionPacket(),
            true,
        ) {
            // Accepts only a notification that is a response to the version opcode, e.g. [0x80,
            // 0x01, ...]; other notifications are not taken as the reply.
            it.size >= 2 && it[0] == rsp && it[1] == opcode_version
        }

        val resultBean = awaitRequest.result as OTAStepResultBean
        val valueHexByteArray: ByteArray? = resultBean.valueHexByteArray

        // Success needs only that a reply arrived; its bytes are passed to the callback without
        // checking a status byte.
        if (null != valueHexByteArray) {
            oTAListener.onStep(
                OTAStepEnum.CheckVersion,
                BleResultBean(
                    result = OTAStepResultBean(
                        valueHexByteArray = valueHexByteArray
                    )
                )
            )
            return true
        } else {
            oTAListener.onStep(
                OTAStepEnum.CheckVersion,
                BleResultBean(
                    result = OTAStepResultBean(
                        valueHexByteArray = valueHexByteArray
                    ),
                    bleError = BleError.FAIL_UN_KNOW,
                    errorMsg = "获取设备版本号失败"
                )
            )
            return false
        }
    }

    private suspend fun requestStartOTA(
        bleManager: BleManager,
        serviceGatt: BluetoothGattService,
        fileInfo: HJFileInfo,
        oTAListener: OTAStepCallback
    ): Boolean {

        val awaitRequest = awaitRequest(
            bleManager,
            gatt!!,
            serviceGatt,
            ctrlCharacteristicUUIDStr!!,
            ctrlCharacteristicUUIDStr!!,
            fileInfo.createSizePacket(),
        ) {
            // Accepts any reply to the size opcode, whatever its status; the status is judged
            // after the wait.
            it.size >= 2 && it[0] == rsp && it[1] == opcode_size
        }


        val resultDataBean = awaitRequest.result as OTAStepResultBean
        val valueHexByteArray: ByteArray? = resultDataBean.valueHexByteArray

        // For example [0x80, 0x02, 0x00] passes, while [0x80, 0x02, 0x01, 0x01] fails. Success is
        // reported under the CheckVersion step, as the failure is.
        if (valueHexByteArray != null && valueHexByteArray.size >= 0x3
            && valueHexByteArray[0] == rsp && valueHexByteArray[1] == opcode_size && valueHexByteArray[2] == rsp_success
        ) {
            oTAListener.onStep(
                OTAStepEnum.CheckVersion,
                BleResultBean(
                    result = OTAStepResultBean(
                        valueHexByteArray = valueHexByteArray
                    )
                )
            )
            return true
        } else {
            // Byte 3 selects the reason: 1 gives the image size message and 2 the firmware version
            // message. getOrNull keeps null or short replies on the generic message instead of
            // throwing.
            val msg = if (valueHexByteArray?.getOrNull(3) == 1.toByte()) {
                "写入镜像失败，设备返回异常【镜像大小错误】"
            } else if (valueHexByteArray?.getOrNull(3) == 2.toByte()) {
                "写入镜像失败，设备返回异常【固件版本错误】"
            } else {
                "写入镜像失败"
            }
            oTAListener.onStep(
                OTAStepEnum.CheckVersion,
                BleResultBean(
                    result = OTAStepResultBean(
                        valueHexByteArray = valueHexByteArray
                    ),
                    bleError = BleError.FAIL_UN_KNOW,
                    errorMsg = msg
                )
            )
            return false
        }
    }

    /**
     * Sends the image after the 16-byte header as numbered packets on the data characteristic. It
     * waits for an ack (0x80, 0x04) on the control characteristic before sending the next packet,
     * so only one packet is in flight.
     */
    private suspend fun sendOTAImage(
        bleManager: BleManager,
        serviceGatt: BluetoothGattService,
        fileInfo: HJFileInfo,
        oTAListener: OTAStepCallback
    ) {
        //每包前2字节为包序号
        val dataSize = packetSize - 2
        // Sequence number written into the first 2 bytes of each packet, low byte first.
        var listIndex = 0x0
        //前16字节不发送
        var offset = 0x10

        loop@ while (true) {
            val currentPacket: ByteArray
            val readLen: Int
            // For example, with 516 bytes in buf: packet 0 carries bytes 16..261, packet 1 bytes
            // 262..507, and the last packet, also numbered 2, carries the remaining 8 bytes.
            if (fileInfo.buf.size - offset >= dataSize) {
                currentPacket = intToBytesLiteEndianTwoByte(listIndex)
                    .bytesConcat(
                        fileInfo.buf.copyOfRange(
                            offset,
                            offset + dataSize
                        )
                    )
                readLen = dataSize
                // Only full packets advance the index; the short final packet needs no successor.
                listIndex++
            } else {
                currentPacket = intToBytesLiteEndianTwoByte(listIndex)
                    .bytesConcat(
                        fileInfo.buf.copyOfRange(
                            offset,
                            fileInfo.buf.size
                        )
                    )
                readLen = fileInfo.buf.size - offset
            }

            val awaitRequest = awaitRequest(
                bleManager,
                gatt!!,
                serviceGatt,
                dataCharacteristicUUIDStr!!,
                ctrlCharacteristicUUIDStr!!,
                currentPacket,
                false,
                false
            ) {
                it.size >= 2 && it[0] == 0x80.toByte() && it[1] == 0x04.toByte()
            }

            val resultBean = awaitRequest.result as OTAStepResultBean
            offset += readLen
            // Integer percent of codeSize; for example offset 262 with codeSize 516 gives 50. The
            // loop ends only when this is exactly 100, so it depends on offset reaching codeSize.
            val progress = offset * 100 / fileInfo.codeSize
            Log.i("BLE_TAG", "progress:${progress}")

            // The reply bean from awaitRequest is reused to carry progress and byte counts, and
            // the whole reply is forwarded to the callback.
            resultBean.progress = progress
            resultBean.currentByteSize = offset
            resultBean.totalByteSize = fileInfo.codeSize
            oTAListener.onStep(OTAStepEnum.OTAProgress, awaitRequest)

            if (progress == 100) {
                break@loop
            }
        }
    }

    private suspend fun sendCrc(
        bleManager: BleManager,
        serviceGatt: BluetoothGattService,
        fileInfo: HJFileInfo,
        oTAListener: OTAStepCallback
    ): Boolean {
        // Kept outside the withTimeout lambda so the reply is still readable after the block;
        // being a captured var, it needs !! below.
        var resultValue: ByteArray? = null
        try {
            // The CRC reply must arrive within 5 seconds; the TimeoutCancellationException this
            // throws is caught below as an Exception.
            withTimeout(5000) {
                val awaitRequest = awaitRequest(
                    bleManager,
                    gatt!!,
                    serviceGatt,
                    ctrlCharacteristicUUIDStr!!,
                    ctrlCharacteristicUUIDStr!!,
                    fileInfo.createCrcPacket(),
                ) {
                    it.size >= 2 && it[0] == rsp && it[1] == opcode_crc
                }
                val resultDataBean = awaitRequest.result as OTAStepResultBean
                resultValue = resultDataBean.valueHexByteArray
            }
            // Passes only on [0x80, 0x03, 0x00, ...]; a reply with any other status is reported as
            // a CRC failure.
            if (resultValue != null && resultValue!!.size >= 0x3
                && resultValue!![0] == rsp && resultValue!![1] == opcode_crc && resultValue!![2] == rsp_success
            ) {
                oTAListener.onStep(
                    OTAStepEnum.CRC,
                    BleResultBean(
                        result = OTAStepResultBean(
                            valueHexByteArray = resultValue
                        )
                    )
                )
                return true
            } else {
                oTAListener.onStep(
                    OTAStepEnum.CRC,
                    BleResultBean(
                        result = OTAStepResultBean(
                            valueHexByteArray = resultValue
                        ),
                        bleError = BleError.FAIL_UN_KNOW,
                        errorMsg = "CRC校验失败"
                    )
                )
                return false
            }
        } catch (e: Exception) {
            oTAListener.onStep(
                OTAStepEnum.CRC,
                BleResultBean(
                    result = OTAStepResultBean(),
                    bleError = BleError.FAIL_UN_KNOW,
                    errorMsg = "CRC校验超时，OTA升级失败"
                )
            )
            return false
        }

    }

    /**
     * Encodes the low 16 bits little-endian, e.g. 300 (0x012C) gives [0x2C, 0x01]; higher bits are
     * dropped, so indexes above 65535 wrap.
     */
    private fun intToBytesLiteEndianTwoByte(x: Int): ByteArray {
        val bytes = ByteArray(2)
        bytes[0] = x.toByte()
        bytes[1] = (x shr 8).toByte()
        return bytes
    }

    /**
     * Null until startOTA connects.
     */
    override fun getGatt(): BluetoothGatt? {
        return gatt
    }
}
