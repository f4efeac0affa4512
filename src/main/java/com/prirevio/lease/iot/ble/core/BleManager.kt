/*
 * Wraps Android BLE callback APIs as suspending calls that each resolve to a BleResultBean holding
 * a value or a BleError. enableBle and scanBLE work on the default adapter. The GATT methods share
 * one BleCallBack instance, which connectDevice passes to connectGatt, so every later GATT event
 * for that connection arrives there. Each GATT method adds a listener to one of that callback's
 * lists, starts the platform operation, and resumes the coroutine when a matching event arrives.
 * Most listeners then remove themselves, and cancelling the coroutine also removes them.
 * requestMtu, discoverServices, registerNotify and writeByteArray all expect a BluetoothGatt from
 * connectDevice, because only that connection feeds gattCallBack.
 */
package com.prirevio.lease.iot.ble.core

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import android.util.Log

import com.prirevio.lease.iot.ble.helper.IoTLog
import com.prirevio.lease.iot.ble.helper.formatMac
import com.prirevio.lease.iot.ble.helper.toHexString
import com.prirevio.lease.iot.ble.helper.permission.PermissionHelper

import java.util.Arrays
import java.util.Locale
import java.util.UUID

import kotlin.coroutines.resume

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Overrides scanBLE from AbsBlueToothManager. The activity is used for the permission, GPS and
 * Bluetooth-enable prompts and for system services.
 */
class BleManager(private val activity: Activity) : AbsBlueToothManager(activity) {

    /*************************** Ble 相关处理 start ***************************/
    /**
     * 默认的蓝牙适配器
     */
    private val bluetoothAdapter by lazy { BluetoothAdapter.getDefaultAdapter() }

    /**
     * This one instance is the callback for every connection made by connectDevice, so listeners
     * from concurrent calls share its lists. Some listeners filter events by device address, UUID
     * or written value; others act on the first event they receive.
     */
    private val gattCallBack by lazy { BleCallBack() }

    /**
     * Runs the checks in a fixed order: scan permission, GPS provider, adapter presence, then
     * adapter enabled. The first failed check resumes with false and its error, and true is
     * returned only when every check passes or the user accepts each prompt. The work runs in a
     * new Main-dispatcher scope rather than the caller's.
     */
    suspend fun enableBle(): BleResultBean<Boolean> =
        suspendCancellableCoroutine<BleResultBean<Boolean>> { continuation ->
            CoroutineScope(Dispatchers.Main).launch {
                val hasPermission =
                    PermissionHelper.checkBleScanPermission(activity)

                // Each resume is followed by return@launch, because resuming a continuation a
                // second time throws IllegalStateException.
                if (!hasPermission) {
                    continuation.resume(
                        BleResultBean(
                            false,
                            BleError.NEED_SCAN_PERMISSION
                        )
                    )
                    return@launch
                }

                // 检查GPS是否开启
                val isGPSProviderEnable =
                    PermissionHelper.checkGPSProviderEnable(activity)
                // When GPS is off, the call suspends until the settings prompt returns. Only a
                // positive answer lets the later checks run.
                if (!isGPSProviderEnable) {
                    // 等待GPS设置结果
                    val isOpen = PermissionHelper.awaitOpenGPSSetting(activity)
                    if (!isOpen) {
                        continuation.resume(
                            BleResultBean(
                                false,
                                BleError.NEED_SCAN_GPS_ENABLE
                            )
                        )
                        return@launch
                    }
                }

                // getDefaultAdapter returns null on hardware without Bluetooth.
                if (bluetoothAdapter == null) {
                    // 设备不支持蓝牙
                    continuation.resume(
                        BleResultBean(
                            false,
                            BleError.NOT_SUPPORT
                        )
                    )
                    return@launch
                }
                // A disabled adapter triggers the enable prompt, and its answer alone decides the
                // result. An adapter that is already on resolves to true at once.
                if (bluetoothAdapter!!.isEnabled.not()) {
                    //  请求打开BLE
                    val isOpenBle = PermissionHelper.awaitOpenBle(activity)
                    if (isOpenBle) {
                        continuation.resume(BleResultBean(true))
                    } else {
                        continuation.resume(
                            BleResultBean(
                                false,
                                BleError.REQ_OPEN
                            )
                        )
                    }
                } else {
                    continuation.resume(BleResultBean(true))
                }
            }
        }

    /**
     * 处理扫描BLE
     */
    override suspend fun scanBLE(
        targetMac: String?,
        targetName: String?,
        serviceUUID: String
    ): BleResultBean<BluetoothDevice?> {
        // Resolves with a matching device that is already GATT-connected, or otherwise with the
        // first scan result that passes the filter. Every early exit resumes with a null device
        // and an error code.
        return suspendCancellableCoroutine { continuation ->
            if (targetMac.isNullOrBlank() && targetName.isNullOrBlank()) {
                // At least one of MAC or name must be non-blank. For example, null and "" together
                // resolve to NO_MAC_OR_NAME before the adapter is touched.
                continuation.resume(
                    BleResultBean(
                        null,
                        BusError.NO_MAC_OR_NAME
                    )
                )
                return@suspendCancellableCoroutine
            }
            if (bluetoothAdapter == null) {
                // 设备不支持蓝牙
                continuation.resume(
                    BleResultBean(
                        null,
                        BleError.NOT_SUPPORT
                    )
                )
                return@suspendCancellableCoroutine
            }

            // A disabled adapter reports REQ_OPEN, the same code used when the LE scanner is
            // unavailable.
            if (bluetoothAdapter!!.isEnabled.not()) {
                // 蓝牙未打开
                continuation.resume(
                    BleResultBean(
                        null,
                        BleError.REQ_OPEN
                    )
                )
                return@suspendCancellableCoroutine
            }
            // 检查是否有已连接的目标设备
            val bluetoothManager =
                activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            // Lists the devices the system currently holds over GATT. A device matches when
            // targetName is non-null and equals its name, or when its address equals targetMac
            // uppercased and passed through formatMac; for example, targetName "Lock01" matches a
            // device named "Lock01" whatever its address.
            val connectedDevices =
                bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)
            val localDevice = connectedDevices.find { device ->
                (targetName != null && device.name == targetName) || device.address == targetMac?.uppercase(
                    Locale.getDefault()
                )
                    ?.formatMac()
            }
            // An already-connected match is returned without scanning, as long as the caller is
            // still waiting.
            if (localDevice != null) {
                // When the continuation is no longer active, the matching connected devices are
                // disconnected and closed instead of being returned.
                if (continuation.isActive) {
                    continuation.resume(
                        BleResultBean(
                            localDevice
                        )
                    )
                    return@suspendCancellableCoroutine
                } else {
                    // 释放连接
                    connectedDevices.forEach { device ->
                        if ((targetName != null && device.name == targetName) || device.address == targetMac?.uppercase(
                                Locale.getDefault()
                            )?.formatMac()
                        ) {
                            val bluetoothGatt = device.connectGatt(activity, false, null)
                            bluetoothGatt.disconnect()
                            bluetoothGatt.close()
                        }
                    }
                }
            }

            // getBluetoothLeScanner returns null while the adapter is off, so this case is also
            // reported as REQ_OPEN.
            val bluetoothLeScanner = bluetoothAdapter!!.bluetoothLeScanner
            if (bluetoothLeScanner == null) {
                continuation.resume(
                    BleResultBean(
                        null,
                        BleError.REQ_OPEN
                    )
                )
                return@suspendCancellableCoroutine
            }
            // 扫描过滤器
            val scanFilters = mutableListOf<ScanFilter>().apply {
                // 根据mac或名称过滤
                if (targetMac.isNullOrBlank()) {
                    // The name filter is used only when the MAC is blank. With both given, for
                    // example "aa:bb:cc:dd:ee:ff" and "Lock01", only the address filter applies.
                    this.add(
                        ScanFilter.Builder()
                            .setDeviceName(targetName)
                            .build()
                    )

                } else {
                    // ScanFilter.Builder.setDeviceAddress throws IllegalArgumentException for an
                    // address that is not uppercase and colon-separated. The MAC is therefore
                    // uppercased and formatted before it is set.
                    this.add(
                        ScanFilter.Builder()
                            .setDeviceAddress(targetMac.uppercase(Locale.getDefault()).formatMac())
                            .build()
                    )
                }
                if (serviceUUID.isNotBlank()) {
                    // 服务UUID过滤器只构建，不加入过滤列表
                    ScanFilter.Builder()
                        .setServiceUuid(ParcelUuid.fromString(serviceUUID))
                        .build()
                }
            }
            // 设置扫描模式
            val scanSettings: ScanSettings =
                ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build()
            // The first non-null result stops the scan and resumes with its device. The isActive
            // check covers results that are already queued before stopScan takes effect.
            val scanCallback =
                object : ScanCallback() {
                    override fun onScanResult(callbackType: Int, result: ScanResult?) {
                        super.onScanResult(callbackType, result)
                        if (result != null) {
                            bluetoothLeScanner.stopScan(this)
                            if (continuation.isActive) {
                                continuation.resume(
                                    BleResultBean(
                                        result.device
                                    )
                                )
                            }
                        }
                    }

                    // The platform error code is not passed on; every scan failure maps to
                    // SCAN_FAIL.
                    override fun onScanFailed(errorCode: Int) {
                        super.onScanFailed(errorCode)
                        if (continuation.isActive) {
                            continuation.resume(
                                BleResultBean(
                                    null,
                                    BleError.SCAN_FAIL
                                )
                            )
                        }
                        bluetoothLeScanner.stopScan(this)
                    }

                    // Batch results arrive only when a report delay above zero is set. These
                    // settings leave the delay at its default, so results come through
                    // onScanResult.
                    override fun onBatchScanResults(results: List<ScanResult?>?) {
                        super.onBatchScanResults(results)
                    }
                }
            // A caller cancelling before any result arrives stops the scan through the
            // cancellation handler registered next.
            bluetoothLeScanner.startScan(scanFilters, scanSettings, scanCallback)
            continuation.invokeOnCancellation {
                bluetoothLeScanner.stopScan(scanCallback)
            }
        }
    }

    /**
     * 用于连接ble，返回bluetoothGatt
     */
    suspend fun connectDevice(
        context: Context,
        device: BluetoothDevice,
        autoConnect: Boolean = false,
    ): BleResultBean<BluetoothGatt?> {
        // Resumes with the connected gatt on a successful STATE_CONNECTED event. Any other state
        // change for the same address closes the gatt and resumes with FAIL_UN_KNOW.
        return suspendCancellableCoroutine {
            val stateChangeCallback = object : BleCallBack.StateChangeCallback {
                override fun onStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
                    // 只处理目标设备的连接状态
                    if (gatt?.device?.address != device.address) {
                        return
                    }
                    // The listener is one-shot: it is removed on the first event for this address,
                    // even when the caller has already gone.
                    gattCallBack.stateChangeCallbacks.remove(this)
                    if (it.isActive.not()) {
                        return
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        it.resume(BleResultBean(gatt))
                    } else {
                        gatt?.close()
                        it.resume(BleResultBean(null, BleError.FAIL_UN_KNOW))
                    }
                }
            }
            // The cancellation handler captures this variable, and it stays null until connectGatt
            // returns. A cancellation before that point closes nothing, so the isCancelled check
            // after connectGatt covers that gap.
            var connectingGatt: BluetoothGatt? = null
            it.invokeOnCancellation {
                gattCallBack.stateChangeCallbacks.remove(stateChangeCallback)
                connectingGatt?.close()
            }
            // The listener is registered before connectGatt so that an immediate state change
            // cannot be missed.
            gattCallBack.stateChangeCallbacks.add(
                stateChangeCallback
            )
            // With autoConnect false (the default), this is a direct connection attempt.
            // gattCallBack receives all later events for the returned gatt.
            connectingGatt = device.connectGatt(
                context,
                autoConnect,
                gattCallBack
            )
            if (it.isCancelled) {
                connectingGatt?.close()
            }
        }
    }

    /**
     * 连接ble后，扫描服务
     */
    suspend fun discoverServices(
        targetGatt: BluetoothGatt,
        serviceUuid: UUID,
    ): BleResultBean<BluetoothGattService?> {
        // Resumes with targetGatt's service for serviceUuid. BluetoothGatt.getService returns null
        // when the peripheral does not offer that UUID, so a null value here means the service is
        // absent.
        return suspendCancellableCoroutine {
            val serviceDiscoveredCallback = object : BleCallBack.ServiceDiscoveredCallback {
                override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
                    // 发现服务，会在discoverServices调用后，间隔一会被执行
                    val services = targetGatt.services
                    val updatedServices: String =
                        services.joinToString { it.uuid.toString() }
                    IoTLog.i(
                        "BLE_TAG",
                        "BleManager, 监听到发现服务 onServicesDiscovered:${updatedServices}"
                    )
                    // The address comparison skips discovery events from other connections that
                    // share gattCallBack.
                    val targetMac = targetGatt.device.address
                    val gattMac = gatt?.device?.address
                    // 只处理连接后返回的服务
                    if (targetMac == gattMac) {
                        // 移除服务监听   onServicesDiscovered
                        gattCallBack.serviceDiscoveredCallbacks.remove(this)
                        val targetService =
                            targetGatt.getService(serviceUuid)
                        it.resume(
                            BleResultBean(
                                targetService
                            )
                        )
                    }
                }
            }
            // 注册监听
            it.invokeOnCancellation {
                gattCallBack.serviceDiscoveredCallbacks.remove(serviceDiscoveredCallback)
            }
            // The listener is added before discoverServices starts, because the result arrives
            // asynchronously through onServicesDiscovered.
            gattCallBack.serviceDiscoveredCallbacks.add(serviceDiscoveredCallback)
            targetGatt.discoverServices()
        }
    }

    /**
     * 打开通知服务
     */
    suspend fun registerNotify(
        targetGatt: BluetoothGatt,
        targetService: BluetoothGattService?,
        notifyUuid: UUID,
        needResolveDescriptor: Boolean = false,
        needSetNotificationEnable: Boolean = true,
        verifyResultCallback: (value: ByteArray) -> Boolean, // 用于校验返回值，校验通过后移除这个监听
    ): BleResultBean<Unit> {
        // Fails with FAIL_UN_KNOW when notifyUuid is absent from the service. Otherwise a
        // notification listener is installed, and it outlives this call until verifyResultCallback
        // returns true. For example, if the verifier rejects two notifications and accepts the
        // third, the listener is removed after the third.
        return suspendCancellableCoroutine {
            val characteristic = targetService?.getCharacteristic(notifyUuid)
            if (characteristic == null) {
                // 注册失败
                IoTLog.e(
                    "BLE_TAG", "BleManager,下发特征值错误"
                )
                it.resume(
                    BleResultBean(
                        Unit,
                        BleError.FAIL_UN_KNOW,
                        errorMsg = "获取特征失败"
                    )
                )
                return@suspendCancellableCoroutine
            }

            val characteristicChangedCallback =
                object : BleCallBack.CharacteristicChangedCallback {
                    override fun onCharacteristicChanged(
                        gatt: BluetoothGatt?,
                        characteristic: BluetoothGattCharacteristic?
                    ) {
                        // 监听到数据
                        Log.i(
                            "BLE_TAG",
                            "BleManager, 监听到 notify onCharacteristicChanged${", characteristic.value:" + characteristic?.value?.toHexString()}"
                        )
                        // Only notifications for notifyUuid reach the verifier; notifications for
                        // other characteristics leave the listener in place.
                        if (notifyUuid == characteristic?.uuid) {
                            if (verifyResultCallback(characteristic.value)) {
                                // 移除 订阅通知
                                gattCallBack.characteristicChangedCallbacks.remove(this)
                            }
                        }
                    }
                }

            Log.i(
                "BLE_TAG", "BleManager, 注册 notify onCharacteristicChanged"
            )
            // 订阅通知
            gattCallBack.characteristicChangedCallbacks.add(characteristicChangedCallback)

            // With needSetNotificationEnable false, only the local listener is added and the call
            // resumes at once.
            if (needSetNotificationEnable) {
                // 打开通知
                targetGatt.setCharacteristicNotification(characteristic, true)

                // After local notification is enabled, the call either waits 200 ms, or writes the
                // enable value to every descriptor and then waits 200 ms. It resumes with Unit
                // once the delay ends.
                CoroutineScope(Dispatchers.Main).launch {
                    if (needResolveDescriptor.not()) {
                        delay(200)
                    } else {
                        val descriptors =
                            (characteristic?.descriptors)
                        if (descriptors != null) {
                            for (descriptor in descriptors) {
                                // Each descriptor write suspends until onDescriptorWrite, so the
                                // descriptors are written one after another rather than all at
                                // once.
                                writeDispatcherEnableNotify(targetGatt, descriptor)
                            }
                        }
                        delay(200)
                    }
                    // The launched coroutine is not tied to the caller, so the call resumes only
                    // if the caller is still waiting.
                    if (it.isActive) {
                        it.resume(BleResultBean(Unit))
                    }
                }
            } else {
                it.resume(BleResultBean(Unit))
            }
        }
    }

    /**
     * 写数据
     */
    suspend fun writeByteArray(
        targetGatt: BluetoothGatt?,
        targetService: BluetoothGattService?,
        writeUuid: UUID,
        requestByteArray: ByteArray,
    ): BleResultBean<Boolean> {
        // Puts requestByteArray into the characteristic and writes it. The call resumes on the
        // first write event whose value equals the request: true for GATT_SUCCESS, false with
        // FAIL_UN_KNOW for any other status.
        return suspendCancellableCoroutine { it ->
            val targetWriteCharacteristic =
                targetService?.getCharacteristic(writeUuid)

            if (targetWriteCharacteristic == null) {
                Log.e(
                    "BLE_TAG",
                    "BleManager, 下发特征值错误"
                )
                it.resume(
                    BleResultBean(
                        false,
                        BleError.FAIL_UN_KNOW,
                        errorMsg = "获取特征失败"
                    )
                )
                return@suspendCancellableCoroutine
            }
            // 准备数据
            targetWriteCharacteristic.value = requestByteArray
            val characteristicWriteCallback =
                object : BleCallBack.CharacteristicWriteCallback {
                    override fun onCharacteristicWrite(
                        gatt: BluetoothGatt?,
                        characteristic: BluetoothGattCharacteristic?,
                        status: Int
                    ) {
                        Log.i(
                            "BLE_TAG",
                            "BleManager, 收到 写监听 onCharacteristicWrite${", characteristic.value:" + characteristic?.value?.toHexString()}, requestByteArray:${requestByteArray.toHexString()}"
                        )
                        // Arrays.equals compares contents. A callback value of 0x01 0x02 therefore
                        // matches a request of 0x01 0x02 even when the arrays are different
                        // instances, and write events with other contents are ignored.
                        if (Arrays.equals(characteristic?.value, requestByteArray)) {
                            // 移除之前的 写监听
                            gattCallBack.characteristicWriteCallbacks.remove(this)
                            if (status == BluetoothGatt.GATT_SUCCESS) {
                                it.resume(BleResultBean(true))
                            } else {
                                it.resume(BleResultBean(false, BleError.FAIL_UN_KNOW))
                            }
                        }
                    }
                }

            // 取消时，移除当前监听
            it.invokeOnCancellation {
                gattCallBack.characteristicWriteCallbacks.remove(characteristicWriteCallback)
            }

            Log.i(
                "BLE_TAG",
                "BleManager,注册 写监听 onCharacteristicWrite"
            )
            // 注册 写监听
            gattCallBack.characteristicWriteCallbacks.add(characteristicWriteCallback)

            Log.i(
                "BLE_TAG",
                "BleManager,开始 写数据 writeCharacteristic"
            )
            // 开始写数据
            if (targetGatt == null) {
                gattCallBack.characteristicWriteCallbacks.remove(characteristicWriteCallback)
                it.resume(BleResultBean(false, BleError.FAIL_UN_KNOW))
                return@suspendCancellableCoroutine
            }
            targetGatt.writeCharacteristic(targetWriteCharacteristic)
        }
    }

    /**
     * 打开通知
     */
    suspend fun writeDispatcherEnableNotify(
        targetGatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
    ): BleResultBean<Boolean> {
        // Sets ENABLE_NOTIFICATION_VALUE on the descriptor, registers a listener, then writes the
        // descriptor. The listener removes itself on the first descriptor-write event and resumes
        // with true only if no other descriptor listeners remain in the shared list.
        return suspendCancellableCoroutine { it ->
            val curDescriptorWriteCallback =
                object : BleCallBack.DescriptorWriteCallback {
                    override fun onDescriptorWrite(
                        gatt: BluetoothGatt?,
                        descriptor: BluetoothGattDescriptor?,
                        status: Int
                    ) {
                        Log.i(
                            "BLE_TAG",
                            "BleManager,监听到 descriptor 写入 onDescriptorWrite"
                        )
                        gattCallBack.descriptorWriteCallbacks.remove(this)
                        if (gattCallBack.descriptorWriteCallbacks.isEmpty()) {
                            it.resume(BleResultBean(true))
                        }
                    }
                }

            // 取消时，移除当前监听
            it.invokeOnCancellation {
                gattCallBack.descriptorWriteCallbacks.remove(curDescriptorWriteCallback)
            }

            // setValue reports whether the value was stored. The listener registration and the
            // write happen only when it returns true.
            var hasSet = descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            Log.i(
                "BLE_TAG",
                "BleManager, 准备descriptor数据, descriptor.uuid:${descriptor.uuid}"
            )
            if (hasSet) {
                Log.i(
                    "BLE_TAG",
                    "BleManager, 注册 descriptor 写入 onDescriptorWrite"
                )
                // 监听描述写入
                gattCallBack.descriptorWriteCallbacks.add(curDescriptorWriteCallback)

                Log.i(
                    "BLE_TAG",
                    "BleManager, 写入 descriptor"
                )
                // 写入 descriptor, 会触发 onDescriptorWrite
                targetGatt.writeDescriptor(descriptor)
            }
        }
    }

    /**
     * Asks the peripheral to negotiate an MTU. Only the callback status decides the result: a
     * request for 512 that settles at 247 with GATT_SUCCESS still resolves to true.
     */
    suspend fun requestMtu(targetGatt: BluetoothGatt, mtu: Int): BleResultBean<Boolean> {
        return suspendCancellableCoroutine {
            val mtuChangeCallback = object : BleCallBack.MTUChangeCallback {
                override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
                    Log.i("BLE_TAG", "监听到设置MTU:$mtu")
                    // The first MTU change ends the call; a failed MTU change resumes with
                    // FAIL_UN_KNOW.
                    gattCallBack.mtuChangeCallbacks.remove(this)
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        it.resume(BleResultBean(true))
                    } else {
                        it.resume(BleResultBean(false, BleError.FAIL_UN_KNOW))
                    }
                }
            }

            // 取消协程时，移除监听
            it.invokeOnCancellation {
                gattCallBack.mtuChangeCallbacks.remove(mtuChangeCallback)
            }

            // The listener is added before requestMtu, because onMtuChanged can arrive on another
            // thread soon after the request.
            gattCallBack.mtuChangeCallbacks.add(mtuChangeCallback)
            Log.i("BLE_TAG", "开始设置MTU:$mtu")
            targetGatt.requestMtu(mtu)
        }
    }
    /*************************** Ble 相关处理  end  ***************************/
}
