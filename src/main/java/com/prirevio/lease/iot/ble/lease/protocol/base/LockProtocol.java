package com.prirevio.lease.iot.ble.lease.protocol.base;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.Nullable;

/**
 * 门锁协议
 *
 * getGatt is the connection the protocol opened, null before it connects; LeaseBleManager closes
 * it when the run ends. A Java getter, as the protocols implement it (override fun getGatt) and
 * LeaseBleManager reads it (protocolInstance.gatt).
 */
public interface LockProtocol {
    @Nullable
    BluetoothGatt getGatt();
}
