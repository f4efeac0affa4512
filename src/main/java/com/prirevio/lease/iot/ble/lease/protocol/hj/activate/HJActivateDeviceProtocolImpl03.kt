/*
 * Runs a Bluetooth LE activation over a fixed service and notify/write characteristic pair. The
 * suspend activateDevice flow scans, connects, discovers the service, sends a fixed command and
 * then the optional time command, reporting each outcome to the callback, all inside
 * withTimeoutCloseGatt. The connection is kept in gatt and exposed through getGatt. isLastFrame
 * decides when a multi-frame reply is complete, using a length read from the packet's second byte.
 */
package com.prirevio.lease.iot.ble.lease.protocol.hj.activate

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import com.prirevio.lease.iot.ble.bean.ActivateDeviceBean
import com.prirevio.lease.iot.ble.bean.BaseCmdBean
import com.prirevio.lease.iot.ble.BleConfig
import com.prirevio.lease.iot.ble.core.ActivateDeviceStepEnum
import com.prirevio.lease.iot.ble.core.BaseStepResultBean
import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.helper.IoTLog
import com.prirevio.lease.iot.ble.lease.ActivateDeviceStepCallback
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseActivateDeviceProtocol
import java.util.UUID

/**
 * <p> desc :协议
 */
class HJActivateDeviceProtocolImpl03 constructor() : BaseActivateDeviceProtocol() {

    companion object {
        internal const val PROTOCOL_NAME = "protocol_hj_ble_jihuo_03"
    }

    override var serviceUUIDStr: String = "0000FFF0-0000-1000-8000-00805F9B34FB"

    override var notifyCharacteristicUUIDStr: String = "0000FFF3-0000-1000-8000-00805F9B34FB"

    override var writeCharacteristicUUIDStr: String = "0000FFF2-0000-1000-8000-00805F9B34FB"

    /**
     * Set only after a successful connect in activateDevice; a failed connect returns before
     * assignment, so any earlier value stays in place.
     */
    private var gatt: BluetoothGatt? = null
        private set
    override fun getGatt(): BluetoothGatt? = gatt


    /**
     * Any failed scan or connect reports ActivateDeviceStepEnum.UnKnow with that step's bleError
     * and leaves the block early, so later steps never run.
     */
    override suspend fun activateDevice(
        activity: Activity,
        bean: ActivateDeviceBean,
        bleConfig: BleConfig,
        callback: ActivateDeviceStepCallback
    ) {
        val bleManager = BleManager(activity)
        withTimeoutCloseGatt(
            timeMillis = timeOutMillis,
            cmdBean = bean.timeCmd,
            callback = callback
        ) {
            //1.参数解析
            resolveParams(bean)
            //2.开始扫描设备
            IoTLog.i(tag = "BLE_TAG", message = "开始扫描设备")
            val scanRet = bleManager.scanBLE(targetMac = bean.bleMac, targetName = bean.bleName)
            // A null scan result means the target was not found by MAC or name; the early return
            // skips connecting.
            val bluetoothDevice: BluetoothDevice = scanRet.result ?: run {
                callback.onStep(
                    ActivateDeviceStepEnum.UnKnow,
                    BleResultBean(BaseStepResultBean(), scanRet.bleError)
                )
                return@withTimeoutCloseGatt
            }
            IoTLog.i(tag = "BLE_TAG", message = "扫描到指定设备")
            //3.开始连接设备
            IoTLog.i(tag = "BLE_TAG", message = "开始连接设备")
            val connectRet =
                bleManager.connectDevice(activity, device = bluetoothDevice)
            gatt = connectRet.result ?: run {
                callback.onStep(
                    ActivateDeviceStepEnum.UnKnow,
                    BleResultBean(BaseStepResultBean(), connectRet.bleError)
                )
                return@withTimeoutCloseGatt
            }
            IoTLog.i(tag = "BLE_TAG", message = "设备连接成功")
            //4.开始发现服务，这里UUID传勒要连接的设备服务UUID
            IoTLog.i(tag = "BLE_TAG", message = "开始发现服务，UUID:${serviceUUIDStr}")
            val serviceRet: BleResultBean<BluetoothGattService?> =
                bleManager.discoverServices(gatt!!, UUID.fromString(serviceUUIDStr))
            val service: BluetoothGattService? = serviceRet.result
            IoTLog.i(tag = "BLE_TAG", message = "发现目标服务，UUID:${serviceUUIDStr}")

            //5.读取信号
            IoTLog.i(tag = "BLE_TAG", message = "开始获取信号")
            // This fixed command is sent before time calibration whether or not bean.timeCmd is
            // present.
            val signalRet = awaitSendOrderComplete(
                bleManager, gatt!!, service,
                BaseCmdBean(listOf("41542B5349474E414C"), "", ""), true
            )
            callback.onStep(ActivateDeviceStepEnum.AtSIGNAL, signalRet)
            IoTLog.d(tag = "BLE_TAG", message = "获取信号完成")
            IoTLog.i(tag = "BLE_TAG", message = "开始校时逻辑")

            // With no time command, neither VerifyTimeDone nor ActivateDeviceDone is reported;
            // when present, both steps receive the same result.
            if (bean.timeCmd != null){
                val timeRet = awaitSendOrderComplete(
                    bleManager, gatt!!, service,
                    bean.timeCmd, true
                )
                callback.onStep(ActivateDeviceStepEnum.VerifyTimeDone, timeRet)
                callback.onStep(ActivateDeviceStepEnum.ActivateDeviceDone, timeRet)
            }
            IoTLog.i(tag = "BLE_TAG", message = "校时逻辑完成")

            // Closes the connection only on the path that reaches the end of the block.
            gatt?.close()
        }

    }


    override fun isLastFrame(frames: List<String>, value: ByteArray): Boolean {
        // Completes once the collected frame count reaches the count derived from this packet's
        // second byte.
        return frames.size >= getFrameListSize(value)
    }

    /**
     * Rounds the byte up to whole 15-unit frames: 30 gives 2, 31 gives 3, and 0 gives 0, so any
     * list counts as complete. The byte is signed, so values above 127 yield zero or less, and a
     * packet shorter than two bytes throws.
     */
    private fun getFrameListSize(value: ByteArray): Int {
        val size = value[1]
        val index = size / 15
        return if (size % 15 == 0) {
            index
        } else {
            (index + 1)
        }
    }

}
