/*
 * Activates a device over BLE, all inside a timeout wrapper. The flow scans by MAC and name,
 * connects, discovers the service, sends a signal query and then an optional time command,
 * reporting each result through the step callback. The connection is kept in a field and exposed
 * through getGatt. isLastFrame reads the expected frame count from the notification itself.
 */
package com.prirevio.lease.iot.ble.lease.protocol.hj.activate

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService

import com.prirevio.lease.iot.ble.BleConfig
import com.prirevio.lease.iot.ble.bean.ActivateDeviceBean
import com.prirevio.lease.iot.ble.bean.BaseCmdBean
import com.prirevio.lease.iot.ble.core.ActivateDeviceStepEnum
import com.prirevio.lease.iot.ble.core.BaseStepResultBean
import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.helper.IoTLog
import com.prirevio.lease.iot.ble.lease.ActivateDeviceStepCallback
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseActivateDeviceProtocol

import java.util.UUID

import kotlinx.coroutines.delay

class HJActivateDeviceProtocolImpl : BaseActivateDeviceProtocol() {

    companion object {
        const val protocolName = "protocol_hj_ble_jihuo_01"
    }

    /**
     * Set once the connection attempt returns and read through getGatt. It stays null if
     * connecting failed.
     */
    private var gatt: BluetoothGatt? = null
        private set
    override fun getGatt(): BluetoothGatt? = gatt
    /**
     * Parsed into a UUID for service discovery after connecting.
     */
    override var serviceUUIDStr: String = "0000FFF0-0000-1000-8000-00805F9B34FB"
    override var notifyCharacteristicUUIDStr: String = "0000FFF3-0000-1000-8000-00805F9B34FB"
    override var writeCharacteristicUUIDStr: String = "0000FFF2-0000-1000-8000-00805F9B34FB"

    override suspend fun activateDevice(
        activity: Activity,
        bean: ActivateDeviceBean,
        bleConfig: BleConfig,
        callback: ActivateDeviceStepCallback
    ) {
        val bleManager = BleManager(activity)

        // A failed scan or connection reports the UnKnow step with the manager's error. It then
        // leaves the block early, which skips every later step.
        withTimeoutCloseGatt(timeOutMillis, bean.timeCmd, callback) {
            resolveParams(bean)

            IoTLog.i(tag = "BLE_TAG", "开始扫描设备")
            val originalBleBean = bleManager.scanBLE(bean.bleMac, bean.bleName)
            if (originalBleBean.result == null) {
                callback.onStep(ActivateDeviceStepEnum.UnKnow, BleResultBean(BaseStepResultBean(), originalBleBean.bleError))
                return@withTimeoutCloseGatt
            }
            val scannedDevice: BluetoothDevice = originalBleBean.result as BluetoothDevice

            IoTLog.i(tag = "BLE_TAG", "扫描到指定设备")
            //连接设备并获取 Gatt 对象
            IoTLog.i(tag = "BLE_TAG", "开始连接设备")
            val connectBleBean = bleManager.connectDevice(activity, scannedDevice)
            // Assigned before the null check so that getGatt already reflects the outcome of this
            // attempt.
            gatt = connectBleBean.result as BluetoothGatt?
            if (gatt == null) {
                callback.onStep(ActivateDeviceStepEnum.UnKnow, BleResultBean(BaseStepResultBean(), connectBleBean.bleError))
                return@withTimeoutCloseGatt
            }
            IoTLog.i(tag = "BLE_TAG", "设备连接成功")

            delay(1000)
            IoTLog.i(tag = "BLE_TAG", "开始发现服务，UUID:$serviceUUIDStr")
            val serviceUuid = UUID.fromString(serviceUUIDStr)
            val discoverServicesResultBean =
                bleManager.discoverServices(gatt!!, serviceUuid)

            // A null service is passed on unchecked to the send calls.
            @Suppress("UNCHECKED_CAST")
            val gattService: BluetoothGattService? =
                discoverServicesResultBean.result as BluetoothGattService?

            IoTLog.i(tag = "BLE_TAG", "发现目标服务，UUID:$serviceUUIDStr")

            IoTLog.i(tag = "BLE_TAG", "开始获取信号")
            // A single fixed frame with empty remaining fields. Its result is reported as the
            // AtSIGNAL step whatever the outcome.
            val atSignalOrderBean = BaseCmdBean(listOf("41542B5349474E414C"), "", "")
            val atSignalOrderBeanResultBean = awaitSendOrderComplete(
                bleManager, gatt!!, gattService, atSignalOrderBean
            )
            callback.onStep(ActivateDeviceStepEnum.AtSIGNAL, atSignalOrderBeanResultBean)
            IoTLog.d(tag = "BLE_TAG", "获取信号完成")

            IoTLog.i(tag = "BLE_TAG", "开始校时逻辑")
            // Without a timeCmd, neither VerifyTimeDone nor ActivateDeviceDone is reported, and
            // activation ends after the signal step.
            bean.timeCmd?.let {
                val synTimeResultBean = awaitSendOrderComplete(
                    bleManager, gatt!!, gattService, it
                )
                callback.onStep(ActivateDeviceStepEnum.VerifyTimeDone, synTimeResultBean)
                // The same time-sync result also serves as the activation result.
                callback.onStep(ActivateDeviceStepEnum.ActivateDeviceDone, synTimeResultBean)
            }
            IoTLog.i(tag = "BLE_TAG", "校时逻辑完成")
            // Closes the connection only on this normal path.
            gatt?.close()
        }
    }

    /*
     * 是否已收齐所有帧
     */
    override fun isLastFrame(frames: List<String>, value: ByteArray): Boolean {
        // Collection ends once the received frame count reaches the total announced in the latest
        // notification.
        return frames.size >= value.getFrameListSize()
    }

    //取帧上总帧数
    private fun ByteArray.getFrameListSize(): Int {
        // Byte 1 holds a count that is rounded up to groups of 15. For example, 31 gives 31/15 = 2
        // with remainder 1, so 3 frames, while 30 gives exactly 2. The byte is signed, so raw
        // values above 0x7F arrive negative.
        val frameCount = this[1]
        return if (frameCount % 15 == 0) {
            frameCount / 15
        } else {
            frameCount / 15 + 1
        }
    }
}
