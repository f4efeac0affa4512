/*
 * Provides shared BLE steps for activating a device: picking the service and characteristic UUIDs,
 * sending a command and collecting its reply frames, and enforcing a time limit. resolveParams
 * fills the UUID strings that awaitSendOrderComplete later parses. awaitSendOrderComplete writes
 * the command and collects notification frames until the subclass's isLastFrame accepts them.
 * withTimeoutCloseGatt wraps a step, reports a timeout or error through the step callback, and
 * closes the gatt afterwards.
 */
package com.prirevio.lease.iot.ble.lease.protocol.base

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.util.Log

import com.prirevio.lease.iot.ble.bean.ActivateDeviceBean
import com.prirevio.lease.iot.ble.bean.BaseCmdBean
import com.prirevio.lease.iot.ble.core.ActivateDeviceStepEnum
import com.prirevio.lease.iot.ble.core.BaseStepResultBean
import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.helper.hexToBytes
import com.prirevio.lease.iot.ble.helper.toHexString
import com.prirevio.lease.iot.ble.lease.ActivateDeviceStepCallback

import java.util.UUID
import java.util.concurrent.CancellationException

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * 蓝牙激活设备协议
 */
abstract class BaseActivateDeviceProtocol(val timeOutMillis: Long = 30_000L) : ActivateDeviceProtocol {

    // 写入特征值
    open var writeCharacteristicUUIDStr: String = ""

    // 通知特征值
    open var notifyCharacteristicUUIDStr: String = ""

    // 服务特征值
    open var serviceUUIDStr: String = ""

    /**
     * 设置超时
     */
    internal suspend fun <T> withTimeoutCloseGatt(timeMillis: Long, cmdBean: BaseCmdBean?, callback: ActivateDeviceStepCallback, block: suspend CoroutineScope.() -> T) {
        // The timeout catch must stay ahead of the CancellationException catch, because
        // TimeoutCancellationException is a subclass and would otherwise be swallowed silently.
        try {
            withTimeout(timeMillis, block)
        } catch (e: TimeoutCancellationException) {
            val result = BleResultBean(
                BaseStepResultBean(cmd = cmdBean?.cmd, commandId = cmdBean?.commandId),
                BusError.TIMEOUT
            )
            // Timeouts and other failures are both reported as the UnKnow step; only BusError
            // tells them apart.
            callback.onStep(ActivateDeviceStepEnum.UnKnow, result)
        } catch (e: CancellationException) {
            // 协程被取消时触发
        } catch (e: Exception) {
            val result = BleResultBean(
                BaseStepResultBean(),
                BusError.OPEN_DOOR_UN_KNOW,
                errorMsg = "操作失败，请检查程序\n【${e.message}】"
            )
            callback.onStep(ActivateDeviceStepEnum.UnKnow, result)
            e.printStackTrace()
        } finally {
            // Runs after success, timeout, cancellation or error, so the gatt field's connection
            // is closed once the wrapped step ends in any way.
            gatt?.close()
        }
    }

    /**
     * 解析参数
     */
    internal fun resolveParams(bean: ActivateDeviceBean) {
        // A null field leaves the earlier value in place. This should run before
        // awaitSendOrderComplete, which parses these strings with UUID.fromString.
        bean.constSelfServiceId?.let { serviceUUIDStr = it }
        bean.constSelfCharacteristicId?.let { writeCharacteristicUUIDStr = it }
        bean.constSelfCharacteristicIdNotify?.let { notifyCharacteristicUUIDStr = it }
    }

    /**
     * 判断是否是 最后一次的指令
     */
    abstract fun isLastFrame(frames: List<String>, value: ByteArray): Boolean

    /***
     * 检测订单完成
     */
    internal suspend fun awaitSendOrderComplete(
        bleManager: BleManager,
        gatt: BluetoothGatt,
        service: BluetoothGattService?,
        cmd: BaseCmdBean,
        needResolveDescriptor: Boolean = false
    ) = suspendCancellableCoroutine<BleResultBean<BaseStepResultBean>> { con ->
        // 注册订单完成监听
        CoroutineScope(Dispatchers.Main).launch {
            // 响应订单
            val frames = mutableListOf<String>()
            // 注册状态监听
            bleManager.registerNotify(gatt, service, UUID.fromString(notifyCharacteristicUUIDStr), needResolveDescriptor) { bytes ->
                Log.i("BLE_TAG", "value:${bytes.toHexString()}")
                // Frames build up in arrival order as hex strings, and isLastFrame sees the whole
                // list so far.
                frames.add(bytes.toHexString())
                // The handler returns true only for the frame that completes the reply; earlier
                // frames return false.
                return@registerNotify if(isLastFrame(frames, bytes)) {
                    val bleResult = BleResultBean(BaseStepResultBean(frames, cmd = cmd.cmd, commandId = cmd.commandId))
                    // The isActive check stops a second resume when a write failure has already
                    // resumed the continuation.
                    if (con.isActive) con.resume(bleResult)
                    true
                } else false
            }
            // 发送指令
            for (byteArray in cmd.bldCmd) {
                // The notify listener is registered before this loop, so replies to early frames
                // are not missed. Each hex string in bldCmd is written in order.
                val result = bleManager.writeByteArray(gatt, service, UUID.fromString(writeCharacteristicUUIDStr), byteArray.hexToBytes())
                if (!result.result) {
                    // For example, with three command frames where the second write fails, the
                    // result has an empty frame list and the write's error, and the third frame is
                    // never sent.
                    val bleResult = BleResultBean(BaseStepResultBean(emptyList(), cmd = cmd.cmd, commandId = cmd.commandId), bleError = result.bleError)
                    if (con.isActive) con.resume(bleResult)
                    break
                }
            }
        }
    }
}
