/*
 * Runs four lease-lock operations (activation, fingerprint enrollment, door opening and OTA)
 * through a protocol object chosen by the bean's versionCode, and also passes low-level calls
 * straight through to BleManager. Each operation asks the factory in ProtocolFactory.protocolMap
 * for a class implementing the requested protocol interface and creates it by reflection. If none
 * matches, it reports UN_SUPPORT_FAIL with an UnKnow step. Otherwise it cancels the job stored in
 * the shared openDoorJob field, then launches a main-thread coroutine that enables Bluetooth and
 * hands control to the protocol. The protocol's gatt is closed once that job ends. The
 * pass-through functions build a fresh BleManager on every call and keep no state.
 */
package com.prirevio.lease.iot.ble

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import com.prirevio.lease.iot.ble.bean.ActivateDeviceBean
import com.prirevio.lease.iot.ble.bean.AddFingerprintBean
import com.prirevio.lease.iot.ble.bean.OTABean
import com.prirevio.lease.iot.ble.bean.OpenDoorBean
import com.prirevio.lease.iot.ble.core.ActivateDeviceStepEnum
import com.prirevio.lease.iot.ble.core.AddFingerprintStepEnum
import com.prirevio.lease.iot.ble.core.BaseStepResultBean
import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.core.OTAStepEnum
import com.prirevio.lease.iot.ble.core.StepEnum
import com.prirevio.lease.iot.ble.lease.ActivateDeviceStepCallback
import com.prirevio.lease.iot.ble.lease.AddFingerprintStepBean
import com.prirevio.lease.iot.ble.lease.AddFingerprintStepCallback
import com.prirevio.lease.iot.ble.lease.OTAStepCallback
import com.prirevio.lease.iot.ble.lease.OTAStepResultBean
import com.prirevio.lease.iot.ble.lease.OpenDoorStepBean
import com.prirevio.lease.iot.ble.lease.OpenDoorStepCallback
import com.prirevio.lease.iot.ble.lease.protocol.ProtocolFactory
import com.prirevio.lease.iot.ble.lease.protocol.base.ActivateDeviceProtocol
import com.prirevio.lease.iot.ble.lease.protocol.base.AddFingerprintProtocol
import com.prirevio.lease.iot.ble.lease.protocol.base.OTAProtocol
import com.prirevio.lease.iot.ble.lease.protocol.base.OpenDoorProtocol
import java.util.UUID
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Lease BLE 统一入口
 *
 * 激活设备、添加指纹、开锁、OTA 四个业务入口为 @JvmStatic，Java 端可直接调用。
 * 四个业务共用同一个任务，开始新任务时会取消正在执行的任务。
 */
class LeaseBleManager {
    companion object {
        /**
         * Despite its name, this holds the one running job for all four operations. Each entry
         * point cancels the previous job before storing its own, and release clears it.
         */
        private var openDoorJob: Job? = null

        /**
         * 全局 BLE 配置
         */
        var bleConfig: BleConfig = BleConfig()

        /**
         * 激活设备
         */
        @JvmStatic
        @Throws(IllegalAccessException::class, InstantiationException::class)
        fun activateDevice(
            activity: Activity,
            activateDeviceBean: ActivateDeviceBean,
            callback: ActivateDeviceStepCallback
        ) {
            // Yields null when versionCode has no entry, when the factory returns no class, or
            // when the created object does not implement ActivateDeviceProtocol. newInstance needs
            // a no-argument constructor and can throw the declared reflective exceptions.
            val protocolInstance =
                ProtocolFactory.protocolMap[activateDeviceBean.versionCode]?.invoke(
                    ActivateDeviceProtocol::class.java
                )?.newInstance() as? ActivateDeviceProtocol
            // This check returns before touching openDoorJob, so a request with an unsupported
            // version leaves any running operation untouched.
            if (protocolInstance == null) {
                callback.onStep(
                    ActivateDeviceStepEnum.UnKnow,
                    BleResultBean(BaseStepResultBean(), BusError.UN_SUPPORT_FAIL)
                )
                return
            }
            // Cancelling the previous job fires its own completion handler, which closes the gatt
            // of that job's protocol instance, not this one's.
            openDoorJob?.cancel()
            // The new scope is not tied to the activity's lifecycle. Only a later operation or
            // release cancels it.
            openDoorJob = CoroutineScope(Dispatchers.Main).launch {
                val bleManager = BleManager(activity)
                val enableBleBean = bleManager.enableBle()
                // If Bluetooth cannot be enabled, the protocol is never started and the callback
                // gets the error from BleManager.
                if (!enableBleBean.result) {
                    callback.onStep(
                        ActivateDeviceStepEnum.UnKnow,
                        BleResultBean(BaseStepResultBean(), enableBleBean.bleError)
                    )
                    return@launch
                }

                // The protocol receives the global bleConfig as it stands when this line runs, so
                // later changes to bleConfig do not reach a running operation.
                protocolInstance.activateDevice(activity, activateDeviceBean, bleConfig, callback)
            }
            // The handler runs on normal completion, on failure and on cancellation. If the job
            // has already finished, it runs at once. gatt may still be null if no connection was
            // made.
            openDoorJob?.invokeOnCompletion {
                protocolInstance.gatt?.close()
            }
        }

        /**
         * 添加指纹
         */
        @JvmStatic
        @Throws(IllegalAccessException::class, InstantiationException::class)
        fun addFingerprint(
            activity: Activity,
            addFingerprintBean: AddFingerprintBean,
            callback: AddFingerprintStepCallback
        ) {
            // This uses the same lookup and start sequence as activateDevice, with the fingerprint
            // protocol and AddFingerprintStepBean as the empty result.
            val protocolInstance =
                ProtocolFactory.protocolMap[addFingerprintBean.versionCode]?.invoke(
                    AddFingerprintProtocol::class.java
                )?.newInstance() as? AddFingerprintProtocol
            if (protocolInstance == null) {
                callback.onStep(
                    AddFingerprintStepEnum.UnKnow,
                    BleResultBean(AddFingerprintStepBean(), BusError.UN_SUPPORT_FAIL)
                )
                return
            }
            openDoorJob?.cancel()
            openDoorJob = CoroutineScope(Dispatchers.Main).launch {
                val bleManager = BleManager(activity)
                val enableBleBean = bleManager.enableBle()
                if (!enableBleBean.result) {
                    callback.onStep(
                        AddFingerprintStepEnum.UnKnow,
                        BleResultBean(AddFingerprintStepBean(), enableBleBean.bleError)
                    )
                    return@launch
                }

                protocolInstance.addFingerprint(activity, addFingerprintBean, bleConfig, callback)
            }
            openDoorJob?.invokeOnCompletion {
                protocolInstance.gatt?.close()
            }
        }

        /**
         * 开锁
         */
        @JvmStatic
        fun openDoor(
            activity: Activity,
            openDoorBean: OpenDoorBean,
            callback: OpenDoorStepCallback
        ) {
            // This function has no @Throws, but newInstance can still throw the same reflective
            // exceptions to a Java caller.
            val protocolInstance =
                ProtocolFactory.protocolMap[openDoorBean.versionCode]?.invoke(
                    OpenDoorProtocol::class.java
                )?.newInstance() as? OpenDoorProtocol
            if (protocolInstance == null) {
                callback.onStep(
                    StepEnum.UnKnow,
                    BleResultBean(OpenDoorStepBean(), BusError.UN_SUPPORT_FAIL)
                )
                return
            }
            // This cancels whichever of the four operations is currently running, not only an
            // earlier door opening.
            openDoorJob?.cancel()
            openDoorJob = CoroutineScope(Dispatchers.Main).launch {
                val bleManager = BleManager(activity)
                val enableBleBean = bleManager.enableBle()
                if (!enableBleBean.result) {
                    callback.onStep(
                        StepEnum.UnKnow,
                        BleResultBean(OpenDoorStepBean(), enableBleBean.bleError)
                    )
                    return@launch
                }

                protocolInstance.openDoor(activity, openDoorBean, bleConfig, callback)
            }
            openDoorJob?.invokeOnCompletion {
                protocolInstance.gatt?.close()
            }
        }

        /**
         * OTA 升级
         */
        @JvmStatic
        fun ota(
            activity: Activity,
            otaBean: OTABean,
            callback: OTAStepCallback
        ) {
            // OTA uses the same sequence. A firmware update started here is cancelled by any later
            // call to these entry points or by release.
            val protocolInstance =
                ProtocolFactory.protocolMap[otaBean.versionCode]?.invoke(
                    OTAProtocol::class.java
                )?.newInstance() as? OTAProtocol
            if (protocolInstance == null) {
                callback.onStep(
                    OTAStepEnum.UnKnow,
                    BleResultBean(OTAStepResultBean(), BusError.UN_SUPPORT_FAIL)
                )
                return
            }
            openDoorJob?.cancel()
            openDoorJob = CoroutineScope(Dispatchers.Main).launch {
                val bleManager = BleManager(activity)
                val enableBleBean = bleManager.enableBle()
                if (!enableBleBean.result) {
                    callback.onStep(
                        OTAStepEnum.UnKnow,
                        BleResultBean(OTAStepResultBean(), enableBleBean.bleError)
                    )
                    return@launch
                }

                protocolInstance.startOTA(activity, otaBean, bleConfig, callback)
            }
            openDoorJob?.invokeOnCompletion {
                protocolInstance.gatt?.close()
            }
        }

        /**
         * The completion handler clears the field only if it still holds this same job. That way,
         * a job stored by a newer call before this one finishes is not erased. The handler is
         * registered before cancel, so if the job has already completed, the field is cleared at
         * once.
         */
        fun release() {
            val job = openDoorJob
            job?.invokeOnCompletion {
                if (openDoorJob === job) openDoorJob = null
            }
            job?.cancel()
        }

        // ==================== 底层 API（透传 BleManager） ====================

        suspend fun enableBle(activity: Activity) =
            BleManager(activity).enableBle()

        /**
         * This filters the scan by MAC with a null name. scanTargetName does the reverse.
         * serviceUUID is passed unchanged to scanBLE.
         */
        suspend fun scanTargetMac(activity: Activity, targetMac: String, serviceUUID: String = "") =
            BleManager(activity).scanBLE(targetMac, null, serviceUUID)

        suspend fun scanTargetName(activity: Activity, targetName: String, serviceUUID: String = "") =
            BleManager(activity).scanBLE(null, targetName, serviceUUID)

        /**
         * Each pass-through builds a new BleManager, so the caller carries the results between
         * steps. The gatt from the connection feeds discoverServices, and the service found there
         * feeds registerNotify and writeByteArray.
         */
        suspend fun connectDevice(
            activity: Activity,
            device: BluetoothDevice,
            autoConnect: Boolean = false
        ) =
            BleManager(activity).connectDevice(activity, device, autoConnect)

        /**
         * This looks up the service with serviceUuid on the given gatt.
         */
        suspend fun discoverServices(activity: Activity, targetGatt: BluetoothGatt, serviceUuid: UUID) =
            BleManager(activity).discoverServices(targetGatt, serviceUuid)

        /**
         * By default, notifications are enabled on the characteristic and its descriptor is not
         * resolved. The callback receives each notification's bytes, and its Boolean result is
         * interpreted inside BleManager.
         */
        suspend fun registerNotify(
            activity: Activity,
            targetGatt: BluetoothGatt,
            targetService: BluetoothGattService,
            notifyUuid: UUID,
            needResolveDescriptor: Boolean = false,
            needSetNotificationEnable: Boolean = true,
            callback: (ByteArray) -> Boolean
        ) =
            BleManager(activity).registerNotify(
                targetGatt,
                targetService,
                notifyUuid,
                needResolveDescriptor,
                needSetNotificationEnable,
                callback
            )

        /**
         * This writes byteArray to the writeUuid characteristic of targetService, using the gatt
         * and service found by the earlier steps.
         */
        suspend fun writeByteArray(
            activity: Activity,
            targetGatt: BluetoothGatt,
            targetService: BluetoothGattService,
            writeUuid: UUID,
            byteArray: ByteArray
        ) =
            BleManager(activity).writeByteArray(targetGatt, targetService, writeUuid, byteArray)
    }
}
