/*
 * Runs a Bluetooth LE add-fingerprint exchange with a lock and reports each outcome through an
 * AddFingerprintStepCallback. addFingerprint first runs scanConnectAndDiscoverService under a
 * timeout. It then sends the command's frames through awaitSendOrderComplete and reports the
 * result. mGatt holds the connection shared by these steps, and the connect step must set it
 * before sending, since it is dereferenced with !!. Subclasses decide when a reply is complete and
 * how to parse it, and may override the UUID strings and the hook methods. Timeouts and exceptions
 * become UnKnow steps, and the connection is closed on every path.
 */
package com.prirevio.lease.iot.ble.lease.protocol.base

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.util.Log

import com.prirevio.lease.iot.ble.BleConfig
import com.prirevio.lease.iot.ble.bean.AddFingerprintBean
import com.prirevio.lease.iot.ble.bean.BaseCmdBean
import com.prirevio.lease.iot.ble.core.AddFingerprintStepEnum
import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.lease.AddFingerprintStepBean
import com.prirevio.lease.iot.ble.lease.AddFingerprintStepCallback

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

@SuppressLint("MissingPermission")
abstract class BaseAddFingerprintProtocol(private val timeOutMillis: Long = 30000L) :
    AddFingerprintProtocol {
    /**
     * Read by getGatt and closed at the end of addFingerprint or when the timed block fails.
     */
    internal var mGatt: BluetoothGatt? = null
    override fun getGatt(): BluetoothGatt? {
        return mGatt
    }

    /**
     * These start as null. resolveParams replaces each one only when the bean carries a non-null
     * value.
     */
    open var serviceUUIDStr: String? = null
    open var writeCharacteristicUUIDStr: String? = null
    open var notifyCharacteristicUUIDStr: String? = null

    /**
     * 【核心方法】添加指纹
     * @param activity 页面引用
     * @param bean 开锁时传入的参数
     * @param bleConfig 门锁配置信息
     * @param callback 回调具体步骤
     */

    override suspend fun addFingerprint(
        activity: Activity,
        bean: AddFingerprintBean,
        bleConfig: BleConfig,
        callback: AddFingerprintStepCallback,
    ) {
        // A new BleManager is created for every addFingerprint call.
        val bleManager = BleManager(activity)
        val service = withTimeoutCloseGatt(
            timeMillis = timeOutMillis,
            addFingerprintBean = bean.localAddFingerprintCmd,
            callback,
        ) {
            scanConnectAndDiscoverService(bean, bleManager, callback, activity)
        }
        // Null means the timed block timed out, was cancelled or threw. withTimeoutCloseGatt has
        // already reported it (except on cancellation) and closed the connection, so no second
        // step is sent.
        if (service == null) {
            //超时已处理
            return
        }
        Log.i("BLE_TAG", "开始添加指纹逻辑")
        // This step is not wrapped in the timeout. mGatt!! throws if the connect step left mGatt
        // null.
        val result = awaitSendOrderComplete(
            bleManager,
            mGatt!!,
            service,
            bean.localAddFingerprintCmd,
            callback
        )
        // There are three outcomes. ADD_FINGER_NO_OPS is reported as UnKnow. A reply with frames
        // is parsed by the subclass. An empty reply is passed on unchanged as AddFingerprintDone.
        if (result.bleError == BusError.ADD_FINGER_NO_OPS) {
            callback.onStep(AddFingerprintStepEnum.UnKnow, result)
        } else if (result.result.frames.isNotEmpty()) {
            val resultFinal = resolveAddFingerprintResult(result.result, bean)
            callback.onStep(AddFingerprintStepEnum.AddFingerprintDone, resultFinal)
        } else {
            callback.onStep(AddFingerprintStepEnum.AddFingerprintDone, result)
        }
        mGatt?.close()
        Log.i("BLE_TAG", "添加指纹逻辑完成")
    }


    abstract fun isLastFrame(frames: List<String>, value: ByteArray): Boolean
    /**
     * Called only when at least one reply frame was collected. The returned bean is sent with the
     * AddFingerprintDone step.
     */
    abstract fun resolveAddFingerprintResult(
        addFingerprintStepBean: AddFingerprintStepBean,
        bean: AddFingerprintBean
    ): BleResultBean<AddFingerprintStepBean>


    /**
     * 处理parent服务逻辑
     * */
    internal open suspend fun onDiscoverServices(service: BluetoothGattService?) {
        // do nothing
    }

    internal open suspend fun onConnectDeviceDone(gatt: BluetoothGatt?) {
        // do nothing
    }

    internal open suspend fun onScanBleDone(device: BluetoothDevice) {
        // do nothing
    }

    /**
     * A null field in the bean leaves the current UUID string unchanged.
     */
    internal fun resolveParams(bean: AddFingerprintBean) {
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

    /**
     * 带超时的，
     * 【超时自动关闭蓝牙连接】
     * */
    protected suspend fun <T> withTimeoutCloseGatt(
        timeMillis: Long,
        addFingerprintBean: BaseCmdBean,//此参数用于超时返回 计算流程
        callback: AddFingerprintStepCallback,
        block: suspend CoroutineScope.() -> T
    ): T? {
        // TimeoutCancellationException is a subclass of CancellationException, so its catch must
        // come first. Otherwise timeouts would be silently swallowed.
        try {
            return withTimeout(timeMillis, block)
        } catch (e: TimeoutCancellationException) {
            // The timeout result carries the cmd and commandId of the given command bean.
            callback.onStep(
                AddFingerprintStepEnum.UnKnow,
                BleResultBean(
                    result = AddFingerprintStepBean(
                        cmd = addFingerprintBean.cmd,
                        commandId = addFingerprintBean.commandId
                    ),
                    bleError = BusError.TIMEOUT
                )
            )
            Log.i("BLE_TAG", "任务超时")
            mGatt?.close()
        } catch (e: CancellationException) {
            // pass
        } catch (e: Exception) {
            // Any other exception is reported as OPEN_DOOR_UN_KNOW, with the exception message in
            // errorMsg.
            callback.onStep(
                AddFingerprintStepEnum.UnKnow,
                BleResultBean(
                    result = AddFingerprintStepBean(),
                    bleError = BusError.OPEN_DOOR_UN_KNOW,
                    errorMsg = "开锁失败，请检查程序\n【${e.message}】"
                )
            )
            e.printStackTrace()
        }
        // Reached after any caught exception, so the connection is closed and null is returned. On
        // timeout, close has already been called once above.
        mGatt?.close()
        return null
    }


    /**
     * Turns the callback-driven send into a suspend call. The continuation is handed to the
     * private overload, launched on the Main dispatcher, and this function returns whatever value
     * that overload resumes it with.
     */
    suspend fun awaitSendOrderComplete(
        bleManager: BleManager,
        gatt: BluetoothGatt,
        service: BluetoothGattService,
        cmd: BaseCmdBean,
        callback: AddFingerprintStepCallback
    ): BleResultBean<AddFingerprintStepBean> = suspendCancellableCoroutine { coroutine ->
        CoroutineScope(Dispatchers.Main).launch {
            awaitSendOrderComplete(coroutine, bleManager, gatt, service, callback, cmd)
        }
    }

    /**
     * Same bridging pattern as above. writeCmdBlock receives the continuation and resumes it with
     * a Boolean.
     */
    internal suspend fun writeCmdToBle(
        bleManager: BleManager,
        service: BluetoothGattService,
        cmd: List<String>
    ): Boolean = suspendCancellableCoroutine { coroutine ->
        CoroutineScope(Dispatchers.Main).launch {
            writeCmdBlock(coroutine, this@BaseAddFingerprintProtocol, cmd, bleManager, service)
        }
    }

}
