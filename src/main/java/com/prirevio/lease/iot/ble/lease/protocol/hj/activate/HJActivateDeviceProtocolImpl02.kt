/*
 * Drives a Bluetooth LE activation sequence for one device. It scans by MAC and name, connects,
 * finds a fixed service, sends a signal command, and then sends the optional time command from the
 * bean, reporting each stage through the step callback. The sequence runs inside
 * withTimeoutCloseGatt, bounded by timeOutMillis. The connected gatt is kept in a field so getGatt
 * can hand it to the base class. isLastFrame decides when incoming frames are complete, using a
 * frame count derived from the second byte of a frame.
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
import com.prirevio.lease.iot.ble.core.BleError
import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.helper.IoTLog
import com.prirevio.lease.iot.ble.lease.ActivateDeviceStepCallback
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseActivateDeviceProtocol
import java.util.UUID

class HJActivateDeviceProtocolImpl02 : BaseActivateDeviceProtocol() {
    override fun getGatt(): BluetoothGatt? {
        return gatt
    }

    /**
     * Null until a connection succeeds during activateDevice; getGatt returns whatever this holds
     * at the time it is called.
     */
    private var gatt: BluetoothGatt? = null

    override var serviceUUIDStr = "0000FFF0-0000-1000-8000-00805F9B34FB"
    override var notifyCharacteristicUUIDStr = "0000FFF3-0000-1000-8000-00805F9B34FB"
    override var writeCharacteristicUUIDStr = "0000FFF2-0000-1000-8000-00805F9B34FB"

    override suspend fun activateDevice(
        activity: Activity,
        bean: ActivateDeviceBean,
        bleConfig: BleConfig,
        callback: ActivateDeviceStepCallback
    ) {
        val bleManager = BleManager(activity)
        // Each failed stage reports UnKnow and returns from this block, so none of the later
        // stages run.
        withTimeoutCloseGatt(timeOutMillis, bean.timeCmd, callback) {
            // 解析参数
            resolveParams(bean)
            IoTLog.i("BLE_TAG", "开始扫描设备")
            val scanDeviceResult =
                bleManager.scanBLE(bean.bleMac, bean.bleName)
            // A failed scan forwards the scan's own bleError to the callback.
            if (scanDeviceResult.result == null) {
                callback.onStep(
                    ActivateDeviceStepEnum.UnKnow,
                    BleResultBean(BaseStepResultBean(), scanDeviceResult.bleError)
                )
                return@withTimeoutCloseGatt
            }
            val bluetoothDevice = scanDeviceResult.result as BluetoothDevice
            IoTLog.i("BLE_TAG", "扫描到指定设备")

            IoTLog.i("BLE_TAG", "开始连接设备")
            val connectDeviceResult = bleManager.connectDevice(activity, bluetoothDevice)
            // Stored in the field before the null check, so getGatt already sees the result of
            // this connection attempt.
            gatt = connectDeviceResult.result as BluetoothGatt?
            if (gatt == null) {
                callback.onStep(
                    ActivateDeviceStepEnum.UnKnow,
                    BleResultBean(BaseStepResultBean(), connectDeviceResult.bleError)
                )
                return@withTimeoutCloseGatt
            }
            IoTLog.i("BLE_TAG", "设备连接成功")

            IoTLog.i("BLE_TAG", "开始发现服务，UUID:${serviceUUIDStr}")
            val discoverServicesResult =
                bleManager.discoverServices(gatt!!, UUID.fromString(serviceUUIDStr))
            // A discovery failure reports FAIL_UN_KNOW rather than an error taken from the
            // discovery result.
            if (discoverServicesResult.result == null) {
                callback.onStep(
                    ActivateDeviceStepEnum.UnKnow,
                    BleResultBean(BaseStepResultBean(), BleError.FAIL_UN_KNOW)
                )
                return@withTimeoutCloseGatt
            }
            val bluetoothGattService = discoverServicesResult.result as BluetoothGattService
            IoTLog.i("BLE_TAG", "发现目标服务，UUID:${serviceUUIDStr}")

            IoTLog.i("BLE_TAG", "开始获取信号")
            val signalResult = awaitSendOrderComplete(
                bleManager, gatt!!, bluetoothGattService,
                BaseCmdBean(listOf("41542B5349474E414C"), "", ""), true
            )
            // The AtSIGNAL step is reported with whatever result came back, and the sequence then
            // continues to the time stage.
            callback.onStep(ActivateDeviceStepEnum.AtSIGNAL, signalResult)
            IoTLog.d("BLE_TAG", "获取信号完成")

            IoTLog.i("BLE_TAG", "开始校时逻辑")
            // Without a time command, neither VerifyTimeDone nor ActivateDeviceDone is reported,
            // and the sequence ends after the signal step.
            if (bean.timeCmd != null) {
                val verifyTimeResult = awaitSendOrderComplete(
                    bleManager,
                    gatt!!,
                    bluetoothGattService,
                    bean.timeCmd!!,
                    true
                )
                callback.onStep(
                    ActivateDeviceStepEnum.VerifyTimeDone,
                    verifyTimeResult
                )

                // ActivateDeviceDone carries the same result object as VerifyTimeDone.
                callback.onStep(
                    ActivateDeviceStepEnum.ActivateDeviceDone, verifyTimeResult)
            }
            IoTLog.i("BLE_TAG", "校时逻辑完成")
            // Reached after the last stage whether or not a time command was sent; the
            // early-return paths above do not pass through this call.
            gatt?.close()

        }
    }


    /**
     * Expected frame count is frame[1] divided by 15, rounded up. For example, 30 gives 2, 31
     * gives 3, and 0 gives 0.
     */
    private fun getFrameListSize(frame: ByteArray): Int {
        val num = frame[1].toInt()
        return if (((num % 15) == 0)) num / 15 else num / 15 + 1
    }

    /**
     * Returns true once the collected frame list is at least the expected count. When frame[1] is
     * 0, even an empty list counts as complete.
     */
    override fun isLastFrame(frames: List<String>, value: ByteArray): Boolean {
        return frames.size >= getFrameListSize(value)
    }

    companion object {
        const val PROTOCOL_NAME = "protocol_hj_ble_jihuo_02"
    }
}
