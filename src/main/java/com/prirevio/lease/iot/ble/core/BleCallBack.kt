/*
 * Receives the GATT events of a connection, logs each one, and passes it on to every listener in
 * the set kept for that event type, so several components can follow the same link. Callers
 * register by adding to the public sets and unregister by removing from them. The class keeps no
 * other state and does not judge status values, so each listener does its own success check. Each
 * override calls super first, then logs, then dispatches.
 */
package com.prirevio.lease.iot.ble.core

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.util.Log

import com.prirevio.lease.iot.ble.helper.toHexString

/**
 *@desc  蓝牙 GATT 回调分发
 */
@SuppressLint("MissingPermission")
internal class BleCallBack : BluetoothGattCallback() {
    //监听连接状态回调
    val stateChangeCallbacks = mutableSetOf<StateChangeCallback>()

    //监听发现服务回调
    val serviceDiscoveredCallbacks = mutableSetOf<ServiceDiscoveredCallback>()

    //监听写入特征值回调
    val characteristicWriteCallbacks = mutableSetOf<CharacteristicWriteCallback>()

    //监听特征值改变回调
    val characteristicChangedCallbacks = mutableSetOf<CharacteristicChangedCallback>()

    //监听描述写入回调
    val descriptorWriteCallbacks = mutableSetOf<DescriptorWriteCallback>()


    //监听 MTU 改变回调
    val mtuChangeCallbacks = mutableSetOf<MTUChangeCallback>()

    /**
     * newState carries the BluetoothProfile connection values, so a listener sees connecting and
     * disconnecting as well as the final states.
     */
    interface StateChangeCallback {
        fun onStateChange(gatt: BluetoothGatt?, status: Int, newState: Int)
    }


    interface ServiceDiscoveredCallback {
        fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int)
    }


    interface CharacteristicWriteCallback {
        fun onCharacteristicWrite(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?,
            status: Int
        )
    }


    interface CharacteristicChangedCallback {
        fun onCharacteristicChanged(
            gatt: BluetoothGatt?,
            characteristic: BluetoothGattCharacteristic?
        )
    }


    interface DescriptorWriteCallback {
        fun onDescriptorWrite(
            gatt: BluetoothGatt?,
            descriptor: BluetoothGattDescriptor?,
            status: Int
        )
    }

    interface MTUChangeCallback {
        fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int)
    }

    // region  ********************************* callbacks **************************************
    /**
     * 蓝牙状态改变
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        super.onConnectionStateChange(gatt, status, newState)
        Log.i("BLE_TAG", "BleCallBack, 监听到 onConnectionStateChange, status:$status, newState:$newState")
        // 2 is STATE_CONNECTED and 0 is STATE_DISCONNECTED; the in-between states 1 and 3 get no
        // extra log line but are still passed on below.
        if (newState == 2) {
            Log.i("BLE_TAG", "BleCallBack, 连接成功")
        } else if (newState == 0) {
            Log.i("BLE_TAG", "BleCallBack, 断开连接")
        }
        // Listeners run in the order they were added, because mutableSetOf keeps insertion order,
        // and each gets the raw status to decide on failure itself.
        stateChangeCallbacks.forEach {
            it.onStateChange(gatt, status, newState)
        }
    }

    /**
     * 发现服务
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        super.onServicesDiscovered(gatt, status)
        Log.i("BLE_TAG", "BleCallBack, 监听到 onServicesDiscovered, status:$status")
        // status is passed on unchecked, so a listener should compare it with GATT_SUCCESS (0)
        // before reading the services from gatt.
        serviceDiscoveredCallbacks.forEach {
            it.onServicesDiscovered(gatt, status)
        }
    }

    /**
     * 写数据
     */
    override fun onCharacteristicWrite(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?,
        status: Int
    ) {
        super.onCharacteristicWrite(gatt, characteristic, status)
        Log.i("BLE_TAG", "BleCallBack, 监听到 onCharacteristicWrite, status:$status, characteristic.uuid:${characteristic?.uuid}, characteristic.value:${characteristic?.value?.toHexString()}")
        // Each write completion goes to every write listener, whichever characteristic it belongs
        // to; a listener filters by characteristic uuid if it needs to.
        characteristicWriteCallbacks.forEach {
            it.onCharacteristicWrite(gatt, characteristic, status)
        }
    }

    /**
     * 监听特征值的改变
     */
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        super.onCharacteristicChanged(gatt, characteristic)
        Log.i("BLE_TAG", "BleCallBack, 监听到 onCharacteristicChanged, characteristic.uuid:${characteristic?.uuid}, characteristic.value:${characteristic?.value?.toHexString()}")
        // Every notification reaches every listener, so each one checks the characteristic uuid to
        // pick out the notify characteristic it cares about.
        characteristicChangedCallbacks.forEach {
            it.onCharacteristicChanged(gatt, characteristic)
        }
    }

    /**
     * Reports the end of a descriptor write together with its status; it is logged and passed on
     * unchanged, like the other events.
     */
    override fun onDescriptorWrite(
        gatt: BluetoothGatt?,
        descriptor: BluetoothGattDescriptor?,
        status: Int
    ) {
        super.onDescriptorWrite(gatt, descriptor, status)
        Log.i("BLE_TAG", "BleCallBack, 监听到 onDescriptorWrite, status:$status, descriptor.uuid:${descriptor?.uuid}, descriptor.value:${descriptor?.value?.toHexString()}")
        descriptorWriteCallbacks.forEach {
            it.onDescriptorWrite(gatt, descriptor, status)
        }
    }

    /**
     * mtu is the negotiated size. The ATT header takes 3 bytes, so one write carries at most mtu -
     * 3 bytes, for example 20 bytes at the default 23.
     */
    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        super.onMtuChanged(gatt, mtu, status)
        Log.i("BLE_TAG", "BleCallBack, 监听到 onMtuChanged, mtu:$mtu, status:$status")
        mtuChangeCallbacks.forEach {
            it.onMtuChanged(gatt, mtu, status)
        }
    }
}
