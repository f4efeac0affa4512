/*
 * Brings the add-fingerprint protocol from device parameters to a usable GATT service.
 * resolveParams runs before any BLE work, and the connected gatt is kept in mGatt. Each successful
 * stage reports its step and then calls the protocol's matching hook. Every failure reports step
 * UnKnow before returning.
 */
package com.prirevio.lease.iot.ble.lease.protocol.base

import android.app.Activity
import android.bluetooth.BluetoothGattService
import android.util.Log

import com.prirevio.lease.iot.ble.bean.AddFingerprintBean
import com.prirevio.lease.iot.ble.core.AddFingerprintStepEnum
import com.prirevio.lease.iot.ble.core.BleError
import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.lease.AddFingerprintStepBean
import com.prirevio.lease.iot.ble.lease.AddFingerprintStepCallback

import java.util.UUID

/**
 * Runs scan, connect and service discovery in order, reporting each finished step to the callback;
 * returns null when the scan, the connection or the service discovery fails.
 */
internal suspend fun BaseAddFingerprintProtocol.scanConnectAndDiscoverService(
    addFingerprintBean: AddFingerprintBean,
    bleManager: BleManager,
    callback: AddFingerprintStepCallback,
    activity: Activity
): BluetoothGattService? {
    resolveParams(addFingerprintBean)
    Log.i("BLE_TAG", "开始扫描设备")
    // 1. 扫描设备
    val scanBLE = bleManager.scanBLE(addFingerprintBean.bleMac, addFingerprintBean.bleName)
    // A null scan result is the failure signal, and the scan's own bleError is forwarded
    // unchanged.
    if (scanBLE.result == null) {
        callback.onStep(
            AddFingerprintStepEnum.UnKnow,
            BleResultBean(AddFingerprintStepBean(), scanBLE.bleError)
        )
        return null
    }
    Log.i("BLE_TAG", "扫描到指定设备")
    callback.onStep(
        AddFingerprintStepEnum.ScanDeviceDone,
        BleResultBean(AddFingerprintStepBean())
    )
    // The hook runs only after ScanDeviceDone was reported, and the !! relies on the null check
    // above.
    onScanBleDone(scanBLE.result!!)
    // 2. 连接
    Log.i("BLE_TAG", "开始连接设备")
    // A null connect result ends the flow here, so the hooks and discovery get a non-null gatt.
    val connectDevice = bleManager.connectDevice(activity, scanBLE.result!!)
    if (connectDevice.result == null) {
        callback.onStep(
            AddFingerprintStepEnum.UnKnow,
            BleResultBean(AddFingerprintStepBean(), connectDevice.bleError)
        )
        return null
    }
    // mGatt is assigned before onConnectDeviceDone, so the hook and the discovery call below use
    // the same connection; the !! at discovery depends on this assignment.
    mGatt = connectDevice.result
    Log.i("BLE_TAG", "设备连接成功")
    onConnectDeviceDone(mGatt)

    callback.onStep(
        AddFingerprintStepEnum.ConnectDeviceDone,
        BleResultBean(AddFingerprintStepBean())
    )

    // 3. 发现服务
    Log.i("BLE_TAG", "开始发现服务，UUID:${serviceUUIDStr}")
    val discoverServices = bleManager.discoverServices(mGatt!!, UUID.fromString(serviceUUIDStr))
    val service = discoverServices.result
    // Unlike the scan and connect branches, a discovery failure reports the generic FAIL_UN_KNOW
    // instead of an error taken from discoverServices, and mGatt keeps the connection.
    if (service == null) {
        callback.onStep(
            AddFingerprintStepEnum.UnKnow,
            BleResultBean(AddFingerprintStepBean(), BleError.FAIL_UN_KNOW)
        )
        return null
    }

    Log.i("BLE_TAG", "发现目标服务，UUID:${serviceUUIDStr}")
    callback.onStep(
        AddFingerprintStepEnum.DiscoverServiceDone,
        BleResultBean(AddFingerprintStepBean())
    )
    // The hook sees the service before it is returned to the caller.
    onDiscoverServices(service)
    return service
}
