package com.prirevio.lease.iot.ble.lease.protocol.base

import android.app.Activity
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.util.Log

import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.core.OTAStepEnum
import com.prirevio.lease.iot.ble.helper.toHexString
import com.prirevio.lease.iot.ble.lease.OTAStepCallback
import com.prirevio.lease.iot.ble.lease.OTAStepResultBean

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
 * 蓝牙 OTA 升级协议
 *
 * The lock takes commands and image packets on the data characteristic and answers on the control
 * characteristic; the defaults are the HJ lock's service and characteristics.
 */
abstract class BaseOTAProtocol(val timeOutMillis: Long) : OTAProtocol {

    // 服务
    open var serviceUUIDStr: String? = "0000fff0-0000-1000-8000-00805f9b34fb"

    // 数据特征值（写入）
    open var dataCharacteristicUUIDStr: String? = "0000fff2-0000-1000-8000-00805f9b34fb"

    // 控制特征值（通知）
    open var ctrlCharacteristicUUIDStr: String? = "0000fff3-0000-1000-8000-00805f9b34fb"

    /**
     * 设置超时，结束时关闭蓝牙连接
     */
    internal suspend fun withTimeoutCloseGatt(
        activity: Activity,
        timeMillis: Long,
        callback: OTAStepCallback,
        block: suspend CoroutineScope.() -> Unit
    ) {
        try {
            withTimeout(timeMillis, block)
        } catch (e: TimeoutCancellationException) {
            callback.onStep(OTAStepEnum.UnKnow, BleResultBean(OTAStepResultBean(), BusError.TIMEOUT))
        } catch (e: CancellationException) {
            // 协程被取消时不回调
        } catch (e: Exception) {
            callback.onStep(
                OTAStepEnum.UnKnow,
                BleResultBean(
                    OTAStepResultBean(),
                    BusError.OPEN_DOOR_UN_KNOW,
                    errorMsg = "操作失败，请检查程序\n【${e.message}】"
                )
            )
            e.printStackTrace()
        } finally {
            gatt?.close()
        }
    }

    /**
     * 写入一条指令并等待门锁的响应
     *
     * command is written to characteristicStr, and the answer is the first notification on
     * descriptorStr that isResponse accepts; it comes back as valueHexByteArray. A failed write
     * returns no bytes and the write's error. useCtl also writes the notify characteristic's
     * descriptors (the first requests turn notifications on); isNotify = false only listens, as
     * the image packets do once notifications are on.
     */
    internal suspend fun awaitRequest(
        bleManager: BleManager,
        bluetoothGatt: BluetoothGatt,
        service: BluetoothGattService,
        characteristicStr: String,
        descriptorStr: String,
        command: ByteArray,
        useCtl: Boolean = false,
        isNotify: Boolean = true,
        isResponse: (ByteArray) -> Boolean
    ) = suspendCancellableCoroutine<BleResultBean<OTAStepResultBean>> { con ->
        CoroutineScope(Dispatchers.Main).launch {
            bleManager.registerNotify(
                bluetoothGatt,
                service,
                UUID.fromString(descriptorStr),
                useCtl,
                isNotify
            ) { value ->
                Log.i("BLE_TAG", "value:${value.toHexString()}")
                if (isResponse(value)) {
                    if (con.isActive) {
                        con.resume(BleResultBean(OTAStepResultBean(valueHexByteArray = value)))
                    }
                    true
                } else false
            }
            val writeResult = bleManager.writeByteArray(
                bluetoothGatt,
                service,
                UUID.fromString(characteristicStr),
                command
            )
            if (!writeResult.result && con.isActive) {
                con.resume(BleResultBean(OTAStepResultBean(), writeResult.bleError))
            }
        }
    }
}
