/*
 * Drives a BLE firmware upgrade for one device type: it reads a firmware file, finds and connects
 * to the device, then exchanges request and reply packets over a GATT service to check the
 * version, announce the new version and stream the image. startOTA runs these steps in order
 * inside the base class's timed wrapper. Each step reports its outcome to the OTAStepCallback and
 * stops the run on failure. The connected BluetoothGatt is held in a field that requestVersion,
 * requestNewVersion and sendOTAImage all read, so they need startOTA to have connected first.
 * Replies are recognised by fixed byte prefixes kept in the companion object.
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
import com.prirevio.lease.iot.ble.helper.bytesConcat
import com.prirevio.lease.iot.ble.helper.toHexString
import com.prirevio.lease.iot.ble.lease.OTAStepCallback
import com.prirevio.lease.iot.ble.lease.OTAStepResultBean
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseOTAProtocol
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * HJ OTA 03 协议实现
 */
class HJOTA03ProtocolImpl :
    BaseOTAProtocol(
        timeOutMillis = TimeUnit.MINUTES.toMillis(3)
    ) {
    /**
     * Replies start with 0x80 followed by a code byte for the request they answer; where a third
     * byte is checked, 0x00 is the value the code treats as acceptance.
     */
    companion object {
        /** 协议名称 */
        const val PROTOCOL_NAME: String = "protocol_hj_ble_ota_03"

        // 下面是 HJFileInfo# createHJ02 开头的命令对应的响应命令前缀
        private const val RESPONSE_CODE_FIRST_BYTE: Byte = 0x80.toByte()
        /**
         * Only these two bytes are matched; a version reply must also be at least 8 bytes long for
         * its version to be read.
         */
        val RESPONSE_OF_REQUEST_VERSION: ByteArray =
            byteArrayOf(RESPONSE_CODE_FIRST_BYTE, 0x01)
        /**
         * Byte 2 of a new-version reply must be 0x00, otherwise requestNewVersion stops the
         * upgrade.
         */
        val RESPONSE_OF_REQUEST_NEW_VERSION: ByteArray =
            byteArrayOf(RESPONSE_CODE_FIRST_BYTE, 0x02, 0x00)
        /**
         * Processing and success replies share third byte 0x00, so sendOTAImage uses the second
         * byte, 0x03 versus 0x04, to choose between sending the next packet and finishing.
         */
        val RESPONSE_OF_UPDATE_IMAGE_PROCESSING: ByteArray =
            byteArrayOf(RESPONSE_CODE_FIRST_BYTE, 0x03, 0x00)
        val RESPONSE_OF_UPDATE_IMAGE_SUCCESS: ByteArray =
            byteArrayOf(RESPONSE_CODE_FIRST_BYTE, 0x04, 0x00)
    }

    /** 服务 UUID */
    override var serviceUUIDStr: String? = "0000fff0-0000-1000-8000-00805f9b34fb"

    /** 数据特征 UUID */
    override var dataCharacteristicUUIDStr: String? = "0000fff2-0000-1000-8000-00805f9b34fb"

    /** OTA 控制特征 UUID */
    override var ctrlCharacteristicUUIDStr: String? = "0000fff3-0000-1000-8000-00805f9b34fb"

    // 已连接设备的 GATT
    private var gatt: BluetoothGatt? = null
        private set
    /**
     * Returns the connection stored by startOTA; it stays null until a connect succeeds.
     */
    override fun getGatt(): BluetoothGatt? = gatt

    // 每包数据大小, MTU 为其加 3
    private val packetSize = 184 - 2


    /**
     * 获取设备版本
     */
    override suspend fun getDeviceVersion(activity: Activity) {

    }

    /**
     * Runs the whole upgrade as one chain of suspend steps. A failing step reports through
     * callback and returns from the timed block, so no later step runs. The MTU request and all
     * writes go through the BleManager created here.
     */
    override suspend fun startOTA(
        activity: Activity,
        bean: OTABean,
        bleConfig: BleConfig,
        callback: OTAStepCallback
    ) {
        val bleManager = BleManager(activity)

        Log.i("BLE_TAG", "timeOutMillis：$timeOutMillis")
        // The whole chain, scanning and transfer included, shares the single budget set in the
        // constructor: 3 minutes, which is 180000 ms.
        withTimeoutCloseGatt(activity, timeOutMillis, callback) {
            // 读文件

            Log.i("BLE_TAG", "开始解析文件")
            // When parseFile returns null it has already reported the reason, so only the return
            // is needed here.
            val fileInfo =
                parseFile(bean.path, callback) ?: return@withTimeoutCloseGatt
            Log.i("BLE_TAG", "解析文件结束")


            // 扫描设备

            Log.i("BLE_TAG", "开始扫描设备")
            val bleScanResultBean = bleManager.scanBLE(bean.bleMac, bean.bleName)
            // A scan that finds no matching device yields a null result, and its bleError is
            // forwarded unchanged.
            if (bleScanResultBean.result == null) {
                callback.onStep(
                    OTAStepEnum.UnKnow,
                    BleResultBean(
                        OTAStepResultBean(),
                        bleScanResultBean.bleError
                    )
                )
                return@withTimeoutCloseGatt
            }

            // A non-null scan result is cast to BluetoothDevice; a result of another type would
            // throw ClassCastException here.
            val scanResult = (bleScanResultBean.result as BluetoothDevice)

            Log.i("BLE_TAG", "扫描到指定设备, name:${scanResult.name}, address:${scanResult.address}")


            // 连接设备

            Log.i("BLE_TAG", "开始连接设备")
            val connectDeviceResultBean = bleManager.connectDevice(activity, scanResult)
            // A failed connect or a missing service is reported through the callback with the
            // manager's own error, and the upgrade stops.
            gatt = (connectDeviceResultBean.result as BluetoothGatt?)
            if (gatt == null) {
                callback.onStep(
                    OTAStepEnum.UnKnow,
                    BleResultBean(
                        OTAStepResultBean(),
                        connectDeviceResultBean.bleError
                    )
                )
                return@withTimeoutCloseGatt
            }
            Log.i("BLE_TAG", "设备连接成功")


            // 发现 OTA 服务

            Log.i("BLE_TAG", "开始发现服务，UUID:$serviceUUIDStr")
            val discoverServicesResultBean =
                bleManager.discoverServices(gatt!!, UUID.fromString(serviceUUIDStr))
            val otaService = (discoverServicesResultBean.result as BluetoothGattService?)
            // A missing service is reported with the generic BleError.FAIL_UN_KNOW, not with the
            // error carried by discoverServicesResultBean.
            if (otaService == null) {
                callback.onStep(
                    OTAStepEnum.UnKnow,
                    BleResultBean(
                        OTAStepResultBean(),
                        BleError.FAIL_UN_KNOW
                    )
                )
                return@withTimeoutCloseGatt
            }
            Log.i("BLE_TAG", "发现目标服务，UUID:$serviceUUIDStr")


            // 设置 MTU

            Log.i("BLE_TAG", "开始设置 MTU")
            // Requests MTU 185: the 182-byte packet plus the 3-byte ATT header, so each image
            // packet fits in one write.
            bleManager.requestMtu(gatt!!, packetSize + 3)
            Log.i("BLE_TAG", "设置 MTU 成功")


            // 读取设备当前版本

            Log.i("BLE_TAG", "开始获取版本号")
            // requestVersion stores the device's version in fileInfo.firmwareVersion, which the
            // next log prints.
            val requestVersionSuc = requestVersion(bleManager, otaService, fileInfo, callback)
            if (!requestVersionSuc) {
                return@withTimeoutCloseGatt
            }
            Log.i("BLE_TAG", "获取版本号成功, 版本号:${fileInfo.firmwareVersion?.toHexString()}")


            // 设置新版本

            Log.i("BLE_TAG", "下发新版本")
            // Runs only after the version check; a reply whose third byte is not 0x00 ends the run
            // as "device version is latest".
            val requestNewVersionSuc = requestNewVersion(bleManager, otaService, fileInfo, callback)
            if (!requestNewVersionSuc) {
                return@withTimeoutCloseGatt
            }
            Log.i("BLE_TAG", "下发新版本成功")


            // 下载固件

            Log.i("BLE_TAG", "开始写入镜像")
            val startTime = System.currentTimeMillis()
            val sendOTAImageSuc = sendOTAImage(bleManager, otaService, fileInfo, callback)
            if (!sendOTAImageSuc) {
                return@withTimeoutCloseGatt
            }
            // 镜像发送完毕后写入结束命令
            bleManager.writeByteArray(gatt, otaService, UUID.fromString(dataCharacteristicUUIDStr), byteArrayOf(0x03, 0x01))
            // Elapsed time uses integer division, so 59900 ms is logged as 59s.
            Log.i("BLE_TAG", "写入镜像完成,耗时${(System.currentTimeMillis() - startTime) / 1000}s")


            // Only the success path reaches this close; every earlier return skips it.
            gatt?.close()
        }
    }

    /**
     * 读取文件数据
     */
    private fun parseFile(
        path: String,
        callback: OTAStepCallback
    ): HJFileInfo? {
        // Any exception while reading, such as an I/O error, becomes the same OTA_FILE_PARSE_FAIL
        // report and a null result.
        try {
            val file = File(path)
            if (!file.exists()) {
                callback.onStep(
                    OTAStepEnum.UnKnow,
                    BleResultBean(
                        OTAStepResultBean(),
                        BusError.OTA_FILE_PARSE_FAIL
                    )
                )
                return null
            }

            val fileData = file.readBytes()
            // The first 16 bytes are the header that sendOTAImage skips. A shorter file has no
            // header and is rejected, while a file of exactly 16 bytes passes.
            if (fileData.size < 16) {
                callback.onStep(
                    OTAStepEnum.UnKnow,
                    BleResultBean(
                        OTAStepResultBean(),
                        BusError.OTA_FILE_PARSE_FAIL
                    )
                )
                return null
            }

            return HJFileInfo(fileData)
        } catch (exception: Exception) {
            callback.onStep(
                OTAStepEnum.UnKnow,
                BleResultBean(
                    OTAStepResultBean(),
                    BusError.OTA_FILE_PARSE_FAIL
                )
            )
            return null
        }
    }

    /**
     * 发送请求并获取版本号
     */
    suspend fun requestVersion(
        bleManager: BleManager,
        service: BluetoothGattService,
        fileInfo: HJFileInfo,
        otaStepCallback: OTAStepCallback
    ): Boolean {
        // 1. 发送获取设备版本号命令
        val requestVersionCommand = fileInfo.createHJ02VersionRequest()
        // Sends the version request through the control path and waits; the lambda accepts only
        // replies whose first two bytes are 0x80 0x01.
        val requestVersionBleResult = awaitRequest(
            bleManager = bleManager,
            bluetoothGatt = gatt!!,
            service = service,
            characteristicStr = dataCharacteristicUUIDStr!!,
            descriptorStr = ctrlCharacteristicUUIDStr!!,
            command = requestVersionCommand,
            useCtl = true
        ) {
            // 是否为获取版本号的响应
            it.size >= 2 && it[0] == RESPONSE_OF_REQUEST_VERSION[0] && it[1] == RESPONSE_OF_REQUEST_VERSION[1]
        }

        // 2. 处理结果
        val getDeviceVersionCmdResult = requestVersionBleResult.result!!.valueHexByteArray
        // Eight bytes is the minimum: 80 01 followed by six version bytes. Shorter or absent
        // replies are reported as CheckVersion with FAIL_UN_KNOW and return false.
        if (getDeviceVersionCmdResult == null || getDeviceVersionCmdResult.size < 8) {
            // 获取版本号失败
            otaStepCallback.onStep(
                OTAStepEnum.CheckVersion,
                BleResultBean(
                    OTAStepResultBean(
                        valueHexByteArray = getDeviceVersionCmdResult
                    ),
                    BleError.FAIL_UN_KNOW,
                    errorMsg = "获取设备版本号失败"
                )
            )
            return false
        } else {
            // 解析版本
            fileInfo.firmwareVersion = ByteArray(6)?.apply {
                // Copies bytes 2 to 7 of the reply, which is six bytes, into the six-byte array.
                // The size check above guarantees at least 8 bytes, so the copy stays in range.
                getDeviceVersionCmdResult.copyInto(this, 0, 2, 8)
            }
            // 获取版本号成功
            otaStepCallback.onStep(
                OTAStepEnum.CheckVersion,
                BleResultBean(
                    OTAStepResultBean(
                        valueHexByteArray = getDeviceVersionCmdResult
                    )
                )
            )
            return true
        }
    }

    /**
     * Announces the new version built by fileInfo. The lambda matches replies starting 0x80 0x02,
     * and the third byte then decides acceptance.
     */
    suspend fun requestNewVersion(
        bleManager: BleManager,
        service: BluetoothGattService,
        fileInfo: HJFileInfo,
        otaStepCallback: OTAStepCallback
    ): Boolean {
        // 下发新版本
        val requestNewVersionCommand = fileInfo.createHJ02NewVersionRequest()
        val requestNewVersionBleResult = awaitRequest(
            bleManager = bleManager,
            bluetoothGatt = gatt!!,
            service = service,
            characteristicStr = dataCharacteristicUUIDStr!!,
            descriptorStr = ctrlCharacteristicUUIDStr!!,
            command = requestNewVersionCommand,
            useCtl = true
        ) {
            // 是否为下发新版本的响应
            it.size >= 2 && it[0] == RESPONSE_OF_REQUEST_NEW_VERSION[0] && it[1] == RESPONSE_OF_REQUEST_NEW_VERSION[1]
        }

        val getNewVersionCmdResult = requestNewVersionBleResult.result!!.valueHexByteArray
        // Example: 80 02 00 passes. Both 80 02 01 and a two-byte 80 02 are reported as the device
        // already being up to date, and false stops startOTA.
        if (getNewVersionCmdResult == null
            || getNewVersionCmdResult.size < 3
            || RESPONSE_OF_REQUEST_NEW_VERSION[2] != getNewVersionCmdResult[2]
        ) {
            // 设备版本是最新
            otaStepCallback.onStep(
                OTAStepEnum.CheckVersion,
                BleResultBean(
                    OTAStepResultBean(
                        valueHexByteArray = getNewVersionCmdResult
                    ),
                    BleError.FAIL_UN_KNOW,
                    errorMsg = "设备版本是最新"
                )
            )
            return false
        }

        // 下发新版本成功
        otaStepCallback.onStep(
            OTAStepEnum.CheckVersion,
            BleResultBean(
                OTAStepResultBean(
                    valueHexByteArray = getNewVersionCmdResult
                )
            )
        )
        return true
    }

    /**
     * Streams the image that follows the 16-byte header in numbered packets. It waits for the
     * device's reply after each packet and reports progress through the callback, returning true
     * only after the success reply.
     */
    suspend fun sendOTAImage(
        bleManager: BleManager,
        service: BluetoothGattService,
        fileInfo: HJFileInfo,
        otaStepCallback: OTAStepCallback
    ): Boolean {
        // 升级包总大小
        val pktTotalLength = fileInfo.codeSize
        // 每包数据长度, 包头留出 2 字节包序号
        val pktFinalSize = packetSize - 2

        // Image data starts at offset 16, after the header that parseFile requires.
        var sendDataIndex = 16
        // Packet numbers start at 0 and grow by one for each full packet sent.
        var packageIndex = 0

        // The loop stops only when the device answers with the success prefix and a third byte of
        // 0x00. A processing reply at the end of the file leads to another pass that sends the
        // current packet number with no image bytes, as HJOTA02ProtocolImpl does.
        while (true) {
            // This is the number of bytes left to send. For a 400-byte buffer, successive passes
            // see 384, 204 and 24.
            val availableLen = fileInfo.buf.size - sendDataIndex
            val bytes: ByteArray
            // A full packet is a 2-byte number followed by 180 image bytes, 182 bytes in total,
            // which matches packetSize.
            if (availableLen >= pktFinalSize) {
                sendDataIndex += pktFinalSize
                // Example: the first pass sends number 00 00 followed by buf[16 until 196], and
                // sendDataIndex becomes 196.
                bytes = intToBytesLiteEndianTwoByte(packageIndex).bytesConcat(
                    fileInfo.buf.copyOfRange(sendDataIndex - pktFinalSize, sendDataIndex)
                )
                ++packageIndex
            } else {
                // 最后一包数据不足一整包
                sendDataIndex = fileInfo.buf.size
                // The short tail keeps the current packet number and does not advance it. With 400
                // bytes, the third pass sends 02 00 followed by buf[376 until 400].
                bytes = intToBytesLiteEndianTwoByte(packageIndex).bytesConcat(
                    fileInfo.buf.copyOfRange(sendDataIndex - availableLen, fileInfo.buf.size)
                )
            }

            Log.i(
                "BLE_TAG",
                "HJOTA02ProtocolImpl sendOTAImage(), sendDataIndex:${sendDataIndex}, packageIndex:${packageIndex}, availableLen:${availableLen}"
            )

            // Each packet waits for a reply beginning 0x80 0x03 or 0x80 0x04 before the next
            // packet is built.
            val requestSendOTAImageResult = awaitRequest(
                bleManager = bleManager,
                bluetoothGatt = gatt!!,
                service = service,
                characteristicStr = dataCharacteristicUUIDStr!!,
                descriptorStr = ctrlCharacteristicUUIDStr!!,
                command = bytes,
                isNotify = false
            ) {
                // 是否为写入镜像的响应
                (it.size >= 2 && it[0] == RESPONSE_OF_UPDATE_IMAGE_PROCESSING[0] && it[1] == RESPONSE_OF_UPDATE_IMAGE_PROCESSING[1])
                        || (it.size >= 2 && it[0] == RESPONSE_OF_UPDATE_IMAGE_SUCCESS[0] && it[1] == RESPONSE_OF_UPDATE_IMAGE_SUCCESS[1])
            }

            // This is the integer percentage of buffer bytes consumed, header included, against
            // codeSize; for example, 196 of 400 gives 49.
            val progress = sendDataIndex * 100 / pktTotalLength
            Log.i(
                "BLE_TAG",
                "HJOTA02ProtocolImpl sendOTAImage(), progress:${progress}, sendDataIndex:${sendDataIndex}, totalSize:${pktTotalLength}"
            )

            // 下载中，更新 requestSendOTAImageResult
            val ota2StepResultBean = requestSendOTAImageResult.result as OTAStepResultBean
            // The reply bean returned by awaitRequest is updated in place and then passed on as
            // the progress step.
            ota2StepResultBean.progress = progress
            ota2StepResultBean.currentByteSize = sendDataIndex
            ota2StepResultBean.totalByteSize = pktTotalLength
            otaStepCallback.onStep(
                OTAStepEnum.OTAProgress,
                requestSendOTAImageResult,
            )

            // 结束判断
            val valueHexByteArray = (requestSendOTAImageResult.result!! as OTAStepResultBean).valueHexByteArray
            // A reply with no bytes ends the transfer with false and no OTADone report.
            if (null == valueHexByteArray) {
                return false
            } else if (valueHexByteArray.size >= 3 && RESPONSE_OF_UPDATE_IMAGE_PROCESSING[2] == valueHexByteArray[2]) {
                if (valueHexByteArray[0] == RESPONSE_OF_UPDATE_IMAGE_SUCCESS[0]
                    && valueHexByteArray[1] == RESPONSE_OF_UPDATE_IMAGE_SUCCESS[1]) {
                    // 下载完成
                    otaStepCallback.onStep(
                        OTAStepEnum.OTADone,
                        BleResultBean(
                            OTAStepResultBean(
                                valueHexByteArray = valueHexByteArray
                            )
                        )
                    )
                    break
                }
                // 下载中
            } else {
                // 下载失败
                otaStepCallback.onStep(
                    OTAStepEnum.OTADone,
                    BleResultBean(
                        OTAStepResultBean(
                            valueHexByteArray = valueHexByteArray
                        ),
                        BleError.FAIL_UN_KNOW,
                        errorMsg = "下载失败"
                    )
                )
                // A non-zero third byte, or a reply shorter than three bytes, is reported as
                // OTADone with an error and stops the transfer.
                return false
            }
        }

        return true
    }

    /**
     * Keeps the low 16 bits of value, least significant byte first: 300 (0x012C) becomes 2C 01,
     * and numbers above 65535 wrap around.
     */
    private fun intToBytesLiteEndianTwoByte(value: Int): ByteArray {
        return byteArrayOf(
            value.toByte(),
            (value shr 8).toByte()
        )
    }
}
