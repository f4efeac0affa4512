/*
 * Sends a fingerprint-enrollment command sequence over BLE and waits for the device's notification
 * frames, then resumes the caller's continuation with the outcome. The notify listener is
 * registered first, then each command frame is written, and only then is a 40-second timer armed
 * on the main looper. Each incoming frame is added to a shared hex list and cancels the pending
 * timer. If isLastFrame accepts it, the wait ends; otherwise the timer is re-armed and progress
 * goes to the callback. The listener, the write loop and the timeout runnable share the timer, the
 * frame list and the continuation.
 */
package com.prirevio.lease.iot.ble.lease.protocol.base

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.prirevio.lease.iot.ble.bean.BaseCmdBean
import com.prirevio.lease.iot.ble.core.AddFingerprintStepEnum
import com.prirevio.lease.iot.ble.core.BleManager
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.helper.hexToBytes
import com.prirevio.lease.iot.ble.helper.toHexString
import com.prirevio.lease.iot.ble.lease.AddFingerprintStepBean
import com.prirevio.lease.iot.ble.lease.AddFingerprintStepCallback

import java.util.UUID

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

internal suspend fun BaseAddFingerprintProtocol.awaitSendOrderComplete(
    continuation: CancellableContinuation<BleResultBean<AddFingerprintStepBean>>,
    bleManager: BleManager,
    gatt: BluetoothGatt,
    service: BluetoothGattService,
    callback: AddFingerprintStepCallback,
    baseCmdBean: BaseCmdBean
) {
    val handler = Handler(Looper.getMainLooper())
    // This is an inactivity window, not a total limit: each non-final frame restarts it, so
    // enrollment can run past 40 s as long as frames arrive within 40 s of each other.
    val timeOutMillis = 40000L
    // 通过对象持有，确保移除与触发是同一个引用
    val timeOutRunnable = Runnable {
        // A timeout firing after the last frame or after cancellation finds the continuation
        // inactive and does nothing.
        if (continuation.isActive) {
            Log.i("BLE_TAG", "录入指纹超时")
            continuation.resume(
                BleResultBean(
                    AddFingerprintStepBean(),
                    BusError.ADD_FINGER_NO_OPS
                )
            )
        }
    }

    // Frames are kept as hex strings in arrival order, and the whole list is passed to isLastFrame
    // along with the newest raw bytes.
    val notifyValuesList = ArrayList<String>()

    // 注册通知
    bleManager.registerNotify(
        gatt,
        service,
        UUID.fromString(notifyCharacteristicUUIDStr),
        true
    ) { byteArray ->
        Log.i("BLE_TAG", "value:${byteArray.toHexString()}")
        notifyValuesList.add(byteArray.toHexString())
        // Removing the timer before the decision means a last frame leaves no timer pending, and a
        // non-final frame replaces the old timer instead of stacking a second one.
        handler.removeCallbacks(timeOutRunnable)
        val lastFrame = isLastFrame(notifyValuesList, byteArray)
        if (lastFrame) {
            if (continuation.isActive) continuation.resume(
                BleResultBean(
                    AddFingerprintStepBean(
                        notifyValuesList,
                        baseCmdBean.cmd,
                        baseCmdBean.commandId
                    )
                )
            )
            // The lambda's Boolean goes back to registerNotify, and true marks the final frame.
            true // 已收到最后一帧
        } else {
            handler.postDelayed(timeOutRunnable, timeOutMillis)
            callback.onStep(
                AddFingerprintStepEnum.AddFingerprintDoing,
                BleResultBean(
                    AddFingerprintStepBean(
                        notifyValuesList,
                        baseCmdBean.cmd,
                        baseCmdBean.commandId
                    )
                )
            )
            false // 继续等待后续帧
        }
    }

    // 写录入指纹指令
    var writeResult = true
    // Frames are written one after another, and the first write whose result is not true stops the
    // loop, so later frames are never sent.
    for (command in baseCmdBean.bldCmd) {
        val writeByteArray = bleManager.writeByteArray(
            gatt,
            service,
            UUID.fromString(writeCharacteristicUUIDStr),
            command.hexToBytes()
        )
        if (writeByteArray.result != true) {
            writeResult = false
            break
        }
    }
    if (writeResult) {
        // The timer starts only after every write succeeded, so a device that stays silent for 40
        // s after the last write produces ADD_FINGER_NO_OPS.
        handler.postDelayed(timeOutRunnable, timeOutMillis)
    } else {
        // No timer was posted on this path, and the result carries an empty frame list with
        // ADD_FINGER_FAIL.
        continuation.resume(
            BleResultBean(
                AddFingerprintStepBean(emptyList(), baseCmdBean.cmd, baseCmdBean.commandId),
                BusError.ADD_FINGER_FAIL
            )
        )
    }
}
