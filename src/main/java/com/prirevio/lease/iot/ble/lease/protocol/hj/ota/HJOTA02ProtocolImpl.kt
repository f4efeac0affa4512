/*
 * Runs a firmware update over BLE against one device: the image file is read and checked, the
 * device is scanned for, connected, and its service found, then the MTU is raised. After that
 * comes a version query, a new-version request, and a chunked image transfer, each waiting for a
 * reply whose first byte is 0x80. The connection is kept in the shared gatt field that startOTA
 * sets; the request helpers read it with !!, so they may only run after a successful connect.
 * Every step reports through callback.onStep, and any failure ends the flow early by returning
 * from the timeout block.
 */
package com.prirevio.lease.iot.ble.lease.protocol.hj.ota

import android.app.Activity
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
import com.prirevio.lease.iot.ble.helper.bytesConcat
import com.prirevio.lease.iot.ble.helper.toHexString
import com.prirevio.lease.iot.ble.lease.OTAStepCallback
import com.prirevio.lease.iot.ble.lease.OTAStepResultBean
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseOTAProtocol

import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The whole update has three minutes, which the base class stores as timeOutMillis and startOTA
 * passes to withTimeoutCloseGatt.
 */
class HJOTA02ProtocolImpl : BaseOTAProtocol(timeOutMillis = TimeUnit.MINUTES.toMillis(3)) {

    companion object {
        const val PROTOCOL_NAME = "protocol_hj_ble_ota_02"
        /**
         * Every reply this protocol accepts starts with this byte. The second byte names the step,
         * and where present the third byte is a status.
         */
        private val RESPONSE_CODE_FIRST_BYTE: Byte = 0x80.toByte()

        /**
         * Only the first two bytes are matched here. The version bytes follow them in the same
         * reply.
         */
        val RESPONSE_OF_REQUEST_VERSION = byteArrayOf(RESPONSE_CODE_FIRST_BYTE, 0x01)
        val RESPONSE_OF_REQUEST_NEW_VERSION = byteArrayOf(RESPONSE_CODE_FIRST_BYTE, 0x02, 0x00)
        /**
         * This status byte equals the one in RESPONSE_OF_UPDATE_IMAGE_SUCCESS, so sendOTAImage's
         * single check on index 2 covers both replies.
         */
        val RESPONSE_OF_UPDATE_IMAGE_PROCESSING = byteArrayOf(RESPONSE_CODE_FIRST_BYTE, 0x03, 0x00)
        val RESPONSE_OF_UPDATE_IMAGE_SUCCESS = byteArrayOf(RESPONSE_CODE_FIRST_BYTE, 0x04, 0x00)
    }

    /**
     * This is null until connectDevice succeeds inside startOTA, and getGatt exposes it to the
     * base class.
     */
    private var gatt: BluetoothGatt? = null

    override var serviceUUIDStr: String? = "0000fff0-0000-1000-8000-00805f9b34fb"
    override var dataCharacteristicUUIDStr: String? = "0000fff2-0000-1000-8000-00805f9b34fb"
    override var ctrlCharacteristicUUIDStr: String? = "0000fff3-0000-1000-8000-00805f9b34fb"

    /**
     * Each image packet is a 2-byte index plus 180 data bytes. The MTU requested in startOTA adds
     * 3 to this for the ATT write header, giving 185.
     */
    private val packetSize = 182

    /**
     * The version is read inside startOTA, so there is nothing to do here.
     */
    override suspend fun getDeviceVersion(activity: Activity) {
        // do nothing
    }

    override suspend fun startOTA(
        activity: Activity,
        bean: OTABean,
        bleConfig: BleConfig,
        callback: OTAStepCallback
    ) {
        val bleManager = BleManager(activity)

        Log.i("BLE_TAG", "timeOutMillis：$timeOutMillis")
        withTimeoutCloseGatt(activity, timeOutMillis, callback) {
            // 解析文件
            Log.i("BLE_TAG", "开始解析文件")
            // A null result means parseFile has already sent the error step, so the block just
            // stops.
            val fileInfo = parseFile(bean.path, callback) ?: return@withTimeoutCloseGatt
            Log.i("BLE_TAG", "解析文件结束")

            // 开始连接设备
            Log.i("BLE_TAG", "开始扫描设备")
            val scanResult = bleManager.scanBLE(bean.bleMac, bean.bleName)
            // The scan's own bleError is forwarded so the caller sees why no device was found.
            val scanDevice = scanResult.result ?: run {
                val response = BleResultBean(OTAStepResultBean(), scanResult.bleError)
                callback.onStep(OTAStepEnum.UnKnow, response)
                return@withTimeoutCloseGatt
            }
            Log.i("BLE_TAG", "扫描到指定设备, name:${scanDevice.name}, address:${scanDevice.address}")
            Log.i("BLE_TAG", "开始连接设备")
            val connectResult = bleManager.connectDevice(activity, scanDevice)
            gatt = connectResult.result ?: run {
                val response = BleResultBean(OTAStepResultBean(), connectResult.bleError)
                callback.onStep(OTAStepEnum.UnKnow, response)
                return@withTimeoutCloseGatt
            }
            Log.i("BLE_TAG", "设备连接成功")

            // 发现服务
            Log.i("BLE_TAG", "开始发现服务，UUID:${serviceUUIDStr}")
            val discoverResult = bleManager.discoverServices(gatt!!, UUID.fromString(serviceUUIDStr))
            val service = discoverResult.result ?: run {
                // Discovery failures are not forwarded as they are; they are always reported as
                // FAIL_UN_KNOW.
                val response = BleResultBean(OTAStepResultBean(), BleError.FAIL_UN_KNOW)
                callback.onStep(OTAStepEnum.UnKnow, response)
                return@withTimeoutCloseGatt
            }
            Log.i("BLE_TAG", "发现目标服务，UUID:${serviceUUIDStr}")

            // 设置 MTU
            Log.i("BLE_TAG", "开始设置 MTU")
            val mtu = packetSize + 3
            // The flow continues without inspecting what requestMtu returns.
            bleManager.requestMtu(gatt!!, mtu)
            Log.i("BLE_TAG", "设置 MTU 成功")

            // 获取固件版本
            Log.i("BLE_TAG", "开始获取版本号")
            // The same result flag is reused for the three ordered steps: version, new version,
            // then image. Each step depends on the one before it having been accepted.
            var result = requestVersion(bleManager, service, fileInfo, callback)
            if (!result) return@withTimeoutCloseGatt
            Log.i("BLE_TAG", "获取版本号成功, 版本号:${fileInfo.firmwareVersion?.toHexString()}")

            // 下发新版本
            Log.i("BLE_TAG", "下发新版本")
            result = requestNewVersion(bleManager, service, fileInfo, callback)
            if (!result) return@withTimeoutCloseGatt
            Log.i("BLE_TAG", "下发新版本成功")

            // 开始写入镜像
            Log.i("BLE_TAG", "开始写入镜像")
            val startWriteImageTime = System.currentTimeMillis()
            result = sendOTAImage(bleManager, service, fileInfo, callback)
            if (!result) return@withTimeoutCloseGatt
            val dataUUID = UUID.fromString(dataCharacteristicUUIDStr)
            // 下发升级
            val byteArray = byteArrayOf(0x03, 0x01)
            bleManager.writeByteArray(this@HJOTA02ProtocolImpl.gatt, service, dataUUID, byteArray)
            val endTime = System.currentTimeMillis()
            Log.i("BLE_TAG", "写入镜像完成,耗时${(endTime - startWriteImageTime) / 1000}s")
            gatt?.close()
        }
    }

    /**
     * A missing file, a file shorter than 16 bytes, or any exception (including one thrown while
     * building HJFileInfo) all produce OTA_FILE_PARSE_FAIL and return null.
     */
    private fun parseFile(path: String, callback: OTAStepCallback): HJFileInfo? {
        return try {
            val file = File(path)
            if (!file.exists()) {
                val response = BleResultBean(OTAStepResultBean(), BusError.OTA_FILE_PARSE_FAIL)
                callback.onStep(OTAStepEnum.UnKnow, response)
                return null
            }
            val bytes = file.readBytes()
            // sendOTAImage starts streaming at offset 16, so a file needs at least those leading
            // bytes.
            if (bytes.size < 16) {
                val response = BleResultBean(OTAStepResultBean(), BusError.OTA_FILE_PARSE_FAIL)
                callback.onStep(OTAStepEnum.UnKnow, response)
                return null
            }
            return HJFileInfo(bytes)
        } catch (e: Exception) {
            val response = BleResultBean(OTAStepResultBean(), BusError.OTA_FILE_PARSE_FAIL)
            callback.onStep(OTAStepEnum.UnKnow, response)
            null
        }
    }

    /**
     * This fills fileInfo.firmwareVersion from the device's reply and returns false after
     * reporting a CheckVersion error if the reply is missing or shorter than 8 bytes. The lambda
     * tells awaitRequest which incoming packets count as the answer.
     */
    private suspend fun requestVersion(
        bleManager: BleManager,
        service: BluetoothGattService,
        fileInfo: HJFileInfo,
        callback: OTAStepCallback
    ): Boolean {
        val requestVersionData = fileInfo.createHJ02VersionRequest()

        val response = this.awaitRequest(
            bleManager, gatt!!, service, dataCharacteristicUUIDStr!!, ctrlCharacteristicUUIDStr!!,
            requestVersionData, true
        ) {
            if (it.size < 2) return@awaitRequest false
            return@awaitRequest it[0] == RESPONSE_OF_REQUEST_VERSION[0] &&
                it[1] == RESPONSE_OF_REQUEST_VERSION[1]
        }
        val returnData = response.result.valueHexByteArray
        if (returnData == null || returnData.size < 8) {
            val ret = BleResultBean(
                OTAStepResultBean(valueHexByteArray = returnData),
                BleError.FAIL_UN_KNOW, errorMsg = "获取设备版本号失败"
            )
            callback.onStep(OTAStepEnum.CheckVersion, ret)
            return false
        }

        // A fresh array replaces any earlier value before the copy.
        fileInfo.firmwareVersion = ByteArray(6)
        // Reply bytes 2 to 7 fill all 6 bytes of the version.
        fileInfo.firmwareVersion?.let { returnData.copyInto(it, startIndex = 2, endIndex = 8) }

        val ret = BleResultBean(OTAStepResultBean(valueHexByteArray = returnData))
        callback.onStep(OTAStepEnum.CheckVersion, ret)
        return true
    }

    /**
     * The device's answer is accepted only when its third byte equals 0x00. A short reply, or any
     * other status, is reported under CheckVersion with the message that the device is already up
     * to date, and the method returns false.
     */
    private suspend fun requestNewVersion(
        bleManager: BleManager,
        service: BluetoothGattService,
        fileInfo: HJFileInfo,
        callback: OTAStepCallback
    ): Boolean {
        val requestNewVersionData = fileInfo.createHJ02NewVersionRequest()

        val response = this.awaitRequest(
            bleManager, gatt!!, service, dataCharacteristicUUIDStr!!, ctrlCharacteristicUUIDStr!!,
            requestNewVersionData, true
        ) {
            if (it.size < 2) return@awaitRequest false
            return@awaitRequest it[0] == RESPONSE_OF_REQUEST_NEW_VERSION[0] &&
                it[1] == RESPONSE_OF_REQUEST_NEW_VERSION[1]
        }

        val returnData = response.result.valueHexByteArray
        if (returnData == null || returnData.size < 3 ||
            RESPONSE_OF_REQUEST_NEW_VERSION[2] != returnData[2]
        ) {
            val ret = BleResultBean(
                OTAStepResultBean(valueHexByteArray = returnData),
                BleError.FAIL_UN_KNOW, errorMsg = "设备版本是最新"
            )
            callback.onStep(OTAStepEnum.CheckVersion, ret)
            return false
        }
        callback.onStep(OTAStepEnum.CheckVersion,
            BleResultBean(OTAStepResultBean(valueHexByteArray = returnData))
        )
        return true
    }

    /**
     * The image is streamed from file offset 16 in chunks of 180 bytes, each one prefixed with its
     * index. The loop waits for a processing or success reply after every packet. It returns true
     * only on a success reply with status 0x00, and false on a missing reply or any other status.
     */
    private suspend fun sendOTAImage(
        bleManager: BleManager,
        service: BluetoothGattService,
        fileInfo: HJFileInfo,
        callback: OTAStepCallback
    ): Boolean {
        var sendDataIndex = 16
        var packageIndex = 0
        val payloadSize = packetSize - 2
        while (true) {
            val availableLen = fileInfo.buf.size - sendDataIndex
            var dataNeedSend: ByteArray

            // Example with a 416-byte buffer: packet 0 carries bytes 16..196 and packet 1 carries
            // 196..376. Packet 2 then takes the remaining 40 bytes (376..416) without incrementing
            // packageIndex. If the device still answers "processing" after that, the next packet
            // repeats index 2 with no data.
            if (availableLen >= payloadSize) {
                dataNeedSend = intToBytesLiteEndianTwoByte(packageIndex++)
                dataNeedSend = dataNeedSend.bytesConcat(fileInfo.buf.copyOfRange(sendDataIndex, sendDataIndex + payloadSize))
                sendDataIndex += payloadSize
            } else {
                dataNeedSend = intToBytesLiteEndianTwoByte(packageIndex)
                dataNeedSend = dataNeedSend.bytesConcat(fileInfo.buf.copyOfRange(sendDataIndex, fileInfo.buf.size))
                sendDataIndex = fileInfo.buf.size
            }
            Log.i("BLE_TAG", "HJOTA02ProtocolImpl sendOTAImage(), sendDataIndex:${sendDataIndex}, packageIndex:${packageIndex}, availableLen:$availableLen")

            val response = this.awaitRequest(
                bleManager, gatt!!, service, dataCharacteristicUUIDStr!!, ctrlCharacteristicUUIDStr!!,
                dataNeedSend, isNotify = false
            ) {
                if (it.size < 2) return@awaitRequest false
                return@awaitRequest (it[0] == RESPONSE_OF_UPDATE_IMAGE_PROCESSING[0] &&
                    it[1] == RESPONSE_OF_UPDATE_IMAGE_PROCESSING[1]) ||
                    (it[0] == RESPONSE_OF_UPDATE_IMAGE_SUCCESS[0] &&
                        it[1] == RESPONSE_OF_UPDATE_IMAGE_SUCCESS[1])
            }
            // sendDataIndex is a file offset that includes the 16 leading bytes, and the division
            // is integer, so the result is truncated.
            val progress = sendDataIndex * 100 / fileInfo.codeSize
            Log.i("BLE_TAG", "HJOTA02ProtocolImpl sendOTAImage(), progress:$progress, sendDataIndex:$sendDataIndex, totalSize:${fileInfo.codeSize}")

            // The progress fields are written onto the reply's own result object before the whole
            // response is handed to the callback.
            val result = response.result
            result.progress = progress
            result.currentByteSize = sendDataIndex
            result.totalByteSize = fileInfo.codeSize
            callback.onStep(OTAStepEnum.OTAProgress, response)

            // A reply without data ends the transfer with false, and no OTADone step is sent.
            val returnData = result.valueHexByteArray ?: return false
            when {
                // Status 0x00 with the success step code finishes the update. Status 0x00 with the
                // processing code matches no action here, so the loop sends the next packet.
                returnData.size >= 3 && returnData[2] == RESPONSE_OF_UPDATE_IMAGE_PROCESSING[2] -> {
                    if (returnData[0] == RESPONSE_OF_UPDATE_IMAGE_SUCCESS[0] &&
                        returnData[1] == RESPONSE_OF_UPDATE_IMAGE_SUCCESS[1]
                    ) {
                        callback.onStep(OTAStepEnum.OTADone,
                            BleResultBean(OTAStepResultBean(valueHexByteArray = returnData)))
                        return true
                    }
                }
                else -> {
                    callback.onStep(OTAStepEnum.OTADone, BleResultBean(
                        OTAStepResultBean(valueHexByteArray = returnData),
                        BleError.FAIL_UN_KNOW, errorMsg = "下载失败"
                    ))
                    return false
                }
            }
        }
    }

    /**
     * This is null before a connection has been made in startOTA.
     */
    override fun getGatt(): BluetoothGatt? {
        return gatt
    }

    /**
     * Only the low 16 bits are kept, low byte first. For example, 300 (0x012C) becomes 0x2C, 0x01,
     * and any index above 65535 wraps around.
     */
    private fun intToBytesLiteEndianTwoByte(value: Int): ByteArray {
        // 使用小端字节序转换
        return byteArrayOf(
                (value and 0xff).toByte(),
                ((value shr 8) and 0xff).toByte()
        )
    }
}
