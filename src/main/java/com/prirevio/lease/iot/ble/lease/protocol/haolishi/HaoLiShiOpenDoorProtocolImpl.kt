/*
 * Implements the open-door protocol on top of a base class that drives the exchange. It changes
 * four things: it waits one second after the scan finishes, it asks for descriptor resolution, it
 * treats every notification as the final frame, and it reports failure only when no frame arrived.
 */
package com.prirevio.lease.iot.ble.lease.protocol.haolishi

import android.bluetooth.BluetoothDevice

import com.prirevio.lease.iot.ble.bean.OpenDoorBean
import com.prirevio.lease.iot.ble.core.BleResultBean
import com.prirevio.lease.iot.ble.core.BusError
import com.prirevio.lease.iot.ble.lease.OpenDoorStepBean
import com.prirevio.lease.iot.ble.lease.protocol.base.BaseOpenDoorProtocol

import kotlinx.coroutines.delay

class HaoLiShiOpenDoorProtocolImpl : BaseOpenDoorProtocol() {

    companion object {
        /**
         * Same string as the fingerprint protocol's protocolName, so both are registered under one
         * identifier.
         */
        const val protocolName = "protocol_haolishi_nb_ble_01"
    }

    override fun resolveOpenDoorResult(
        openDoorStepBean: OpenDoorStepBean,
        bean: OpenDoorBean
    ): BleResultBean<OpenDoorStepBean> {
        // Frame contents are not inspected. Any received frame counts as a successful open.
        if (openDoorStepBean.frames.isEmpty()) {
            return BleResultBean(openDoorStepBean, BusError.OPEN_DOOR_FAIL)
        }
        return BleResultBean(openDoorStepBean)
    }

    override suspend fun onScanBleDone(device: BluetoothDevice) {
        // The base handling runs first. The pause then holds the flow for 1000 ms before the next
        // step.
        super.onScanBleDone(device)
        delay(1000)
    }

    /**
     * 好力时的蓝牙开门协议需要解析 descriptor
     */
    override val needResolveDescriptor: Boolean get() = true

    /**
     * 每一帧都视为最后一帧
     */
    override fun isLastFrame(frames: List<String>, value: ByteArray): Boolean = true
}
