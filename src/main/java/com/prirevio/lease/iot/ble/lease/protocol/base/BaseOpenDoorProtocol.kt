/*
 * Runs one Bluetooth LE door-opening session for a concrete device protocol. It scans for the
 * device by MAC or name, connects, and finds the service. It may then send an ordered command list
 * and a time command, and finally sends the open command, reporting each stage to the callback.
 * Subclasses supply the UUID strings, the end-of-frame test and the parsing of the open result,
 * and may hook each stage through the empty suspend methods. Each command goes through
 * awaitSendOrderComplete. The whole run is wrapped by withTimeoutCloseGatt, which turns a timeout
 * or exception into an UnKnow step and always closes the stored gatt.
 */
package com.prirevio.lease.iot.ble.lease.protocol.base

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.util.Log
import com.prirevio.lease.iot.ble.BleConfig
import com.prirevio.lease.iot.ble.bean.BaseCmdBean
import com.prirevio.lease.iot.ble.bean.OpenDoorBean
import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.core.StepEnum
import com.prirevio.lease.iot.ble.helper.hexToBytes
import com.prirevio.lease.iot.ble.helper.toHexString
import com.prirevio.lease.iot.ble.lease.OpenDoorStepBean
import com.prirevio.lease.iot.ble.lease.OpenDoorStepCallback
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * The timeout, 30000 ms by default, bounds the whole session from scanning to the open result, not
 * each command.
 */
abstract class BaseOpenDoorProtocol(private val timeOutMillis: Long = 30 * 1000L) :
    OpenDoorProtocol {
    /**
     * The empty default must be replaced by a subclass or by resolveParams. Otherwise
     * UUID.fromString throws, and withTimeoutCloseGatt reports OPEN_DOOR_UN_KNOW.
     */
    open var serviceUUIDStr: String = ""
    open var writeCharacteristicUUIDStr: String = ""
    open var notifyCharacteristicUUIDStr: String = ""
    /**
     * Forwarded unchanged to registerNotify for every command sent.
     */
    open val needResolveDescriptor = false
    /**
     * Kept as a field, not a local, so the finally block in withTimeoutCloseGatt can close the
     * connection after a timeout or failure.
     */
    private var gatt: BluetoothGatt? = null
    override fun getGatt(): BluetoothGatt? = gatt
    override suspend fun openDoor(
        activity: Activity,
        bean: OpenDoorBean,
        bleConfig: BleConfig,
        callback: OpenDoorStepCallback
    ) {
        val bleManager = BleManager(activity)
        // The open command is passed in so that a timeout report carries its cmd and commandId.
        withTimeoutCloseGatt(timeOutMillis, bean.openDoorCmd, callback) {
            resolveParams(bean)
            Log.i("BLE_TAG", "开始扫描设备")
            val scanResultBean = bleManager.scanBLE(bean.bleMac, bean.bleName)
            // A failed scan reports UnKnow with the scanner's error and ends the run early; the
            // later steps are skipped.
            if (scanResultBean.result == null) {
                val resultBean = BleResultBean(
                    OpenDoorStepBean(),
                    bleError = scanResultBean.bleError
                )
                callback.onStep(StepEnum.UnKnow, resultBean)
                return@withTimeoutCloseGatt
            }
            val indicateDevice = scanResultBean.result as BluetoothDevice
            Log.i("BLE_TAG", "扫描到指定设备")
            onScanBleDone(indicateDevice)

            Log.i("BLE_TAG", "开始连接设备")
            val connectResultBean = bleManager.connectDevice(activity, indicateDevice)
            // The result is cast as nullable. A null gatt makes the later gatt!! throw, which
            // lands in the generic exception branch.
            gatt = (connectResultBean.result as BluetoothGatt?)
            Log.i("BLE_TAG", "设备连接成功")
            onConnectDeviceDone(gatt)

            Log.i("BLE_TAG", "开始发现服务，UUID:$serviceUUIDStr")
            // UUID.fromString throws if serviceUUIDStr is still empty or malformed.
            val discoverService =
                bleManager.discoverServices(gatt!!, UUID.fromString(serviceUUIDStr))
            // A null service result fails this non-null cast and is also reported as
            // OPEN_DOOR_UN_KNOW.
            val indicateService = discoverService.result as BluetoothGattService
            Log.i("BLE_TAG", "发现目标服务，UUID:$serviceUUIDStr")
            onDiscoverServices(indicateService)

            // Orders are sent only when the config asks and the list is non-empty. onOrderListDone
            // still runs for an empty list.
            if (bleConfig.needSendOrderList) {
                Log.i("BLE_TAG", "开始顺指令逻辑")
                val orderList = bean.blueOrderList
                if (!orderList.isNullOrEmpty()) {
                    doOrderList(
                        bleManager,
                        gatt!!,
                        indicateService,
                        orderList
                    ) {
                        callback.onStep(StepEnum.OrderListDone, it)
                    }
                }
                Log.i("BLE_TAG", "顺指令逻辑完成")
                onOrderListDone()
            }
            Log.i("BLE_TAG", "开始校时逻辑")
            // The time command is optional. onVerifyTimeDone runs whether or not it was sent.
            bean.timeCmd?.let {
                val verifyTimeResultBean =
                    awaitSendOrderComplete(bleManager, gatt!!, indicateService, it)
                callback.onStep(StepEnum.VerifyTimeDone, verifyTimeResultBean)
            }
            Log.i("BLE_TAG", "校时逻辑完成")
            onVerifyTimeDone()
            Log.i("BLE_TAG", "开始开门逻辑")
            val openDoorResultBean = awaitSendOrderComplete(
                bleManager,
                gatt!!,
                indicateService,
                bean.openDoorCmd
            )
            val openDoorResult = openDoorResultBean.result as OpenDoorStepBean
            // Only a reply with frames goes to the subclass parser. A failed write yields an empty
            // frame list, so the raw bean with its bleError is reported instead.
            if (openDoorResult.frames?.isNotEmpty() == true) {
                val resolveOpenDoorResult =
                    resolveOpenDoorResult(openDoorResult, bean)
                callback.onStep(StepEnum.OpenDoorDone, resolveOpenDoorResult)
            } else {
                callback.onStep(StepEnum.OpenDoorDone, openDoorResultBean)
            }
            // Closed here on success; the finally block closes it again.
            gatt?.close()
            Log.i("BLE_TAG", "开门逻辑完成")
            onOpenDoorDone()
        }
    }

    /**
     * 解析开门结果，
     */
    abstract fun resolveOpenDoorResult(
        openDoorStepBean: OpenDoorStepBean,
        bean: OpenDoorBean,
    ): BleResultBean<OpenDoorStepBean>


    /**
     * 解析校时下的固定参数，
     * 默认bean内的值优先
     */
    internal fun resolveParams(bean: OpenDoorBean) {
        // Each bean value overrides the subclass default only when non-null, so a null field keeps
        // the protocol's own UUID.
        if (bean.constSelfServiceId != null) {
            serviceUUIDStr = bean.constSelfServiceId
        }
        if (bean.constSelfCharacteristicId != null) {
            writeCharacteristicUUIDStr = bean.constSelfCharacteristicId
        }

        if (bean.constSelfCharacteristicIdNotify != null) {
            notifyCharacteristicUUIDStr = bean.constSelfCharacteristicIdNotify
        }
    }

    protected open suspend fun onScanBleDone(device: BluetoothDevice) {
    }

    /**
     * 当连接设备成功
     */
    protected open suspend fun onConnectDeviceDone(gatt: BluetoothGatt?) {
    }

    protected open suspend fun onDiscoverServices(service: BluetoothGattService) {

    }

    /**
     * 当顺序指令逻辑完成
     */
    protected open suspend fun onOrderListDone() {

    }

    /**
     * 当倒校时处理逻辑完成
     */
    protected open suspend fun onVerifyTimeDone() {

    }

    /**
     * 当开门指令发送并解析完成
     */
    protected open suspend fun onOpenDoorDone() {

    }


    /**
     * 按列表顺序依次发送协议指令列表中的各条指令
     */
    internal suspend fun doOrderList(
        bleManager: BleManager,
        gatt: BluetoothGatt,
        bluetoothGattService: BluetoothGattService,
        orderList: List<BaseCmdBean>,
        onOrderDoneListener: (bleResult: BleResultBean<OpenDoorStepBean>) -> Unit,
    ) {
        // Commands go strictly one after another, each awaited before the next. A failed command
        // is still reported to the listener and does not stop the list.
        orderList.forEach {
            val sendOrderCompleteResult =
                awaitSendOrderComplete(bleManager, gatt, bluetoothGattService, it)
            onOrderDoneListener(sendOrderCompleteResult)
        }
    }

    /**
     * 通用发送bean内的单条指令抽离，
     * 其中，当指令发送成功后，将根据需要等待通道的回调结果
     */
    internal suspend fun awaitSendOrderComplete(
        bleManager: BleManager,
        gatt: BluetoothGatt,
        bluetoothGattService: BluetoothGattService,
        baseCmdBean: BaseCmdBean,
    ) = suspendCancellableCoroutine<BleResultBean<OpenDoorStepBean>> {
        // The work runs in a new Main-thread scope not tied to the caller. Cancelling the caller
        // resumes nothing here, and this job keeps running.
        CoroutineScope(Dispatchers.Main).launch {
            val frames = mutableListOf<String>()
            // The listener is registered before any write, so a reply to the first chunk cannot
            // arrive unheard.
            bleManager.registerNotify(
                gatt,
                bluetoothGattService,
                UUID.fromString(notifyCharacteristicUUIDStr),
                needResolveDescriptor
            ) { value: ByteArray ->
                Log.i("BLE_TAG", "value:${value.toHexString()}")
                // Frames keep their arrival order as hex strings. The same list is handed to
                // isLastFrame and becomes the result's frames.
                frames.add(value.toHexString())
                //对于会返回多帧结果的指令响应，判断帧结束
                if (isLastFrame(frames, value)) {
                    val resultBean =
                        BleResultBean(
                            OpenDoorStepBean(
                                frames = frames,
                                cmd = baseCmdBean.cmd,
                                commandId = baseCmdBean.commandId
                            )
                        )
                    // The isActive check stops a second resume, for example after a write failure
                    // or a timeout has already ended the wait.
                    if (it.isActive) it.resume(resultBean)
                    true
                } else {
                    false
                }
            }
            // One command may span several hex chunks. Each is decoded to bytes, written, and
            // followed by a 50 ms pause before the result is checked.
            baseCmdBean.bldCmd.forEach { cmd ->
                val byteArray =
                    bleManager.writeByteArray(
                        gatt,
                        bluetoothGattService,
                        UUID.fromString(writeCharacteristicUUIDStr),
                        cmd.hexToBytes()
                    )
                delay(50)
                // The first failed write resumes with empty frames and the write error, and skips
                // the remaining chunks.
                if (byteArray.result != true) {
                    val resultBean = BleResultBean(
                        OpenDoorStepBean(frames = emptyList(), cmd = baseCmdBean.cmd, commandId = baseCmdBean.commandId),
                        bleError = byteArray.bleError
                    )
                    it.resume(resultBean)
                    return@launch
                }
            }
        }
    }

    /**
     * 判断当前收到的帧是否为最后一帧
     */
    abstract fun isLastFrame(
        frames: List<String>,
        value: ByteArray
    ): Boolean

    /**
     * The block's return value is discarded, and every outcome is delivered through the callback.
     */
    internal suspend fun <T> withTimeoutCloseGatt(
        timeMillis: Long,
        openDoorBean: BaseCmdBean,
        callback: OpenDoorStepCallback,
        block: suspend CoroutineScope.() -> T
    ) {
        // TimeoutCancellationException is a subtype of CancellationException, so it must be caught
        // first or timeouts would go unreported.
        try {
            withTimeout(timeMillis, block)
        } catch (timeOut: TimeoutCancellationException) {
            callback.onStep(
                StepEnum.UnKnow,
                BleResultBean(
                    OpenDoorStepBean(
                        cmd = openDoorBean.cmd,
                        commandId = openDoorBean.commandId
                    ), bleError = BusError.TIMEOUT
                )
            )
        } catch (cancelException: CancellationException) {
            // 被取消时不回调，只关闭连接
        } catch (e: Exception) {
            // Any other failure, such as a malformed UUID or a failed cast, becomes
            // OPEN_DOOR_UN_KNOW with the exception message in errorMsg.
            val resultBean = BleResultBean<OpenDoorStepBean>(
                OpenDoorStepBean(), bleError = BusError.OPEN_DOOR_UN_KNOW,
                errorMsg = "开锁失败，请检查程序\n【${e.message}】"
            )
            callback.onStep(
                StepEnum.UnKnow, resultBean
            )
            e.printStackTrace()
        } finally {
            // This runs on every path, including plain cancellation, which is not reported to the
            // callback.
            gatt?.close()
        }
    }
}
