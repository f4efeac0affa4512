/*
 * Runs a Bluetooth LE fingerprint-enrollment flow: scan for the lock, connect, find the target
 * service, send a pre-command and the enrollment command, then poll progress every two seconds
 * until the reply carries a final code. Every stage is reported through callback.onStep, and a
 * setup failure reports UnKnow and ends the flow. The inherited mGatt field carries the connection
 * from the setup block to the command stage. Each command goes through awaitSendOrderComplete,
 * which listens for notifications, writes the command, and gathers frames until isLastFrame
 * reports the reply complete.
 */
package com.prirevio.lease.iot.ble.lease.protocol.yg

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.prirevio.lease.iot.ble.BleConfig
import com.prirevio.lease.iot.ble.bean.AddFingerprintBean
import com.prirevio.lease.iot.ble.core.AddFingerprintStepEnum
import com.prirevio.lease.iot.ble.core.BleError
import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.helper.toHexString
import com.prirevio.lease.iot.ble.lease.AddFingerprintStepBean
import com.prirevio.lease.iot.ble.lease.AddFingerprintStepCallback
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseAddFingerprintProtocol
import java.util.UUID
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 添加指纹功能
 *
 */
class YGAddFingerprintProtocolImpl : BaseAddFingerprintProtocol() {
    /**
     * Used twice: as the limit passed to withTimeoutCloseGatt and as the delay of the timer that
     * ends progress polling.
     */
    companion object {
        //40秒超时
        private const val TIME_OUT_MILLS = 40000L
    }

    override suspend fun addFingerprint(
        activity: Activity,
        bean: AddFingerprintBean,
        bleConfig: BleConfig,
        callback: AddFingerprintStepCallback
    ) {
        val bleManager = BleManager(activity)
        val localAddFingerprintCmd = bean.localAddFingerprintCmd
        // The block yields the discovered service, or null after it has already reported UnKnow,
        // which makes the check after the block return.
        val addFingerprintCmd = withTimeoutCloseGatt(TIME_OUT_MILLS, localAddFingerprintCmd, callback) {
            resolveParams(bean)//解析参数
            //扫描设备
            Log.d("BLE_TAG", "开始扫描设备")
            val scanBLEResult = bleManager.scanBLE(bean.bleMac, bean.bleName)
            // A null scan result means the device was not found; the scan's own error is forwarded
            // with an empty step bean.
            if (scanBLEResult.result == null) {
                val stepBean = AddFingerprintStepBean()
                val result = BleResultBean(stepBean, scanBLEResult.bleError)
                callback.onStep(AddFingerprintStepEnum.UnKnow, result)
                return@withTimeoutCloseGatt null
            } else {
                val device = scanBLEResult.result as BluetoothDevice
                Log.d("BLE_TAG", "扫描到指定设备")
                callback.onStep(AddFingerprintStepEnum.ScanDeviceDone, BleResultBean(AddFingerprintStepBean()))
                onScanBleDone(device)
                //连接设备
                Log.d("BLE_TAG", "开始连接设备")
                val connectDeviceResult = bleManager.connectDevice(activity, device)
                if (connectDeviceResult.result == null) {
                    callback.onStep(AddFingerprintStepEnum.UnKnow, BleResultBean(AddFingerprintStepBean(), connectDeviceResult.bleError))
                    return@withTimeoutCloseGatt null
                }
                // Kept in the inherited mGatt field so the command stage after the block can reuse
                // the same connection.
                mGatt = connectDeviceResult.result as BluetoothGatt
                Log.d("BLE_TAG", "设备连接成功")
                onConnectDeviceDone(mGatt)
                callback.onStep(AddFingerprintStepEnum.ConnectDeviceDone, BleResultBean(AddFingerprintStepBean()))

                //发现服务
                Log.d("BLE_TAG", "开始发现服务，UUID:$serviceUUIDStr")
                val serviceObj = mGatt!!
                val uuid = UUID.fromString(serviceUUIDStr)
                val discoverServicesResult = bleManager.discoverServices(serviceObj, uuid)
                if (discoverServicesResult.result == null) {
                    // Discovery failure reports FAIL_UN_KNOW rather than any error carried by
                    // discoverServicesResult.
                    callback.onStep(AddFingerprintStepEnum.UnKnow, BleResultBean(AddFingerprintStepBean(), BleError.FAIL_UN_KNOW))
                    return@withTimeoutCloseGatt null
                }
                val service = discoverServicesResult.result as BluetoothGattService
                Log.d("BLE_TAG", "发现目标服务，UUID:$serviceUUIDStr")
                callback.onStep(AddFingerprintStepEnum.DiscoverServiceDone, BleResultBean(AddFingerprintStepBean()))
                onDiscoverServices(service)

                return@withTimeoutCloseGatt service
            }
        }
        // addFingerprintCmd holds the BluetoothGattService returned by the block; null means a
        // setup step already reported its error.
        if (addFingerprintCmd == null) return


        //发送待指纹指令
        Log.d("BLE_TAG", "开始执行前置指令")
        val gatt = mGatt!!
        val service = addFingerprintCmd
        val addPasswordIdBleCmd = localAddFingerprintCmd.addPasswordIdBleCmd
        val cmdId = localAddFingerprintCmd.cmd
        val commandId = localAddFingerprintCmd.commandId

        //执行前置指令
        val addPasswordIdResult =
            awaitSendOrderComplete(bleManager, gatt, service, addPasswordIdBleCmd, cmdId, commandId, callback)
        // Only ADD_FINGER_FAIL and ADD_FINGER_NO_OPS stop the flow here; a result with any other
        // error still moves on to enrollment.
        if (addPasswordIdResult.bleError == BusError.ADD_FINGER_FAIL || addPasswordIdResult.bleError == BusError.ADD_FINGER_NO_OPS) {
            callback.onStep(AddFingerprintStepEnum.AddFingerprintDone, addPasswordIdResult)
            return
        }
        Log.d("BLE_TAG", "开始添加指纹")
        //添加指纹
        val addFingerprintCmdResult =
            awaitSendOrderComplete(bleManager, gatt, service, localAddFingerprintCmd.bldCmd, cmdId, commandId, callback)
        if (addFingerprintCmdResult.bleError == BusError.ADD_FINGER_FAIL || addFingerprintCmdResult.bleError == BusError.ADD_FINGER_NO_OPS) {
            callback.onStep(AddFingerprintStepEnum.AddFingerprintDone, addFingerprintCmdResult)
            return
        }
        //读取进度
        var shouldReadProgress = true
        // shouldReadProgress is shared by the polling loop and timeoutRunnable; whichever first
        // sets it false decides the final report, and the runnable checks it so it stays silent
        // once the loop has reported.
        val mainHandler = Handler(Looper.getMainLooper())
        val timeoutRunnable = object : Runnable {
            override fun run() {
                if (!shouldReadProgress) return
                Log.d("BLE_TAG", "添加指纹逻辑完成")
                shouldReadProgress = false
                val result = BleResultBean(AddFingerprintStepBean(), BusError.TIMEOUT)
                callback.onStep(AddFingerprintStepEnum.AddFingerprintDone, result)
            }
        }
        // The timer starts only after both commands complete, so polling gets its own 40-second
        // window. After it fires, the loop exits at its next check, which comes after the current
        // read and the 2-second delay.
        mainHandler.postDelayed(timeoutRunnable, TIME_OUT_MILLS)
        while (shouldReadProgress) {
            Log.d("BLE_TAG", "开始读取进度")
            val readDoorCmdResult =
                awaitSendOrderComplete(bleManager, gatt, service, localAddFingerprintCmd.readProgressCmd, cmdId, commandId, callback)
            // Takes hex characters 6–7 of the first frame, the fourth byte. For example, a frame
            // starting "0100A59E" yields "9E". With no frames, as after a failed write, code is
            // null and the loop treats it as a final result.
            val code = (readDoorCmdResult.result as AddFingerprintStepBean).frames.firstOrNull()?.substring(6, 8)
            //如果是9E，说明处于录指纹中，继续轮训
            if (code == "9E" || code == "9F") {
                callback.onStep(AddFingerprintStepEnum.AddFingerprintDoing, readDoorCmdResult)
            } else {
                //否则，退出循环，并通知结果
                mGatt?.close()
                shouldReadProgress = false
                Log.d("BLE_TAG", "添加指纹逻辑完成")
                callback.onStep(AddFingerprintStepEnum.AddFingerprintDone, readDoorCmdResult)
                return
            }
            //延迟2s再进行轮训
            delay(2000)
        }
    }

    /**
     * The first and second bytes of the frame decide completeness: the frame is last when the
     * first equals the second plus one. For example, "0302…" gives 3 == 2 + 1, which is true. If
     * either byte fails to parse, the frame is also treated as last so the wait ends.
     */
    override fun isLastFrame(frames: List<String>, value: ByteArray): Boolean {
        val hex = value.toHexString()
        val sliceStart = hex.substring(0, 2).toIntOrNull(16) ?: return true
        val sliceEnd = value.toHexString().substring(2, 4).toIntOrNull(16) ?: return true
        return sliceStart == sliceEnd + 1
    }

    override fun resolveAddFingerprintResult(
        addFingerprintStepBean: AddFingerprintStepBean,
        bean: AddFingerprintBean
    ): BleResultBean<AddFingerprintStepBean> {
        // Any non-empty frame list counts as success; an empty one is marked ADD_FINGER_FAIL.
        return if (addFingerprintStepBean.frames.isNotEmpty()) {
            BleResultBean(addFingerprintStepBean)
        } else {
            BleResultBean(addFingerprintStepBean, BusError.ADD_FINGER_FAIL)
        }
    }


    /**
     * 等待设备返回数据
     */
    private suspend fun awaitSendOrderComplete(
        bleManager: BleManager,
        gatt: BluetoothGatt,
        service: BluetoothGattService,
        bleCmd: List<String>,
        cmdId: String?,
        commandId: String?,
        callback: AddFingerprintStepCallback
    ) = suspendCancellableCoroutine<BleResultBean<AddFingerprintStepBean>> {
        // The listener is registered before the write, so a reply that arrives right after the
        // write is collected. The frames list lives only for this one command.
        CoroutineScope(Dispatchers.Main).launch {
            val frames = mutableListOf<String>()
            val characteristicUUID = UUID.fromString(notifyCharacteristicUUIDStr)
            bleManager.registerNotify(gatt, service, characteristicUUID, true) { value ->
                Log.d("BLE_TAG", "value:${value.toHexString()}")
                frames.add(value.toHexString())

                // The listener returns true on the completing frame and false while more frames
                // are expected.
                return@registerNotify if (isLastFrame(frames, value)) {
                    val result = AddFingerprintStepBean(frames, cmdId, commandId)
                    // The isActive check keeps a late final frame from resuming a continuation
                    // that has already completed.
                    if (it.isActive) it.resume(BleResultBean(result))
                    true
                } else {
                    false
                }
            }
            val writeDoorCmdResult = writeCmdToBle(bleManager, service, bleCmd)
            if (!writeDoorCmdResult) {
                val result = AddFingerprintStepBean()
                // A failed write resumes at once with an empty bean and ADD_FINGER_FAIL; the
                // callers stop the flow on this error.
                it.resume(BleResultBean(result, BusError.ADD_FINGER_FAIL))
            }
        }
    }

}
