/*
 * Turns a lock protocol name plus a requested protocol interface into a concrete implementation
 * object. Each map entry is a lambda keyed by protocol name. findTargetProtocol looks up the name,
 * hands the requested interface class to the lambda and builds the returned class through its
 * no-argument constructor. It then casts the result to the reified type.
 */
package com.prirevio.lease.iot.ble.lease.protocol

import com.prirevio.lease.iot.ble.lease.protocol.base.AddFingerprintProtocol
import com.prirevio.lease.iot.ble.lease.protocol.base.LockProtocol
import com.prirevio.lease.iot.ble.lease.protocol.base.OpenDoorProtocol
import com.prirevio.lease.iot.ble.lease.protocol.haolishi.HaoLiShiOpenDoorProtocolImpl
import com.prirevio.lease.iot.ble.lease.protocol.haolishi.HaoLisShiAddFingerprintProtocolImpl
import com.prirevio.lease.iot.ble.lease.protocol.hj.activate.HJActivateDeviceProtocolImpl
import com.prirevio.lease.iot.ble.lease.protocol.hj.activate.HJActivateDeviceProtocolImpl02
import com.prirevio.lease.iot.ble.lease.protocol.hj.activate.HJActivateDeviceProtocolImpl03
import com.prirevio.lease.iot.ble.lease.protocol.hj.opendoor.HJOpenDoorProtocolImpl02
import com.prirevio.lease.iot.ble.lease.protocol.hj.opendoor.HJOpenDoorProtocolImpl03
import com.prirevio.lease.iot.ble.lease.protocol.hj.ota.HJOTA02ProtocolImpl
import com.prirevio.lease.iot.ble.lease.protocol.hj.ota.HJOTA03ProtocolImpl
import com.prirevio.lease.iot.ble.lease.protocol.hj.ota.HJOTAProtocolImpl
import com.prirevio.lease.iot.ble.lease.protocol.marstech.MarsTechProtocolImpl01
import com.prirevio.lease.iot.ble.lease.protocol.marstech.MarsTechProtocolImpl02
import com.prirevio.lease.iot.ble.lease.protocol.yg.YGAddFingerprintProtocolImpl
import com.prirevio.lease.iot.ble.lease.protocol.yg.YGProtocolImpl

@OptIn(ExperimentalStdlibApi::class)
object ProtocolFactory {
    /**
     * Built as a mutable map but exposed as a read-only Map. Each lambda takes the requested
     * interface class and returns the class to build, or null when that entry offers nothing for
     * it.
     */
    val protocolMap: Map<String, (protocolType: Class<out LockProtocol>) -> Class<out LockProtocol>?> = mutableMapOf<String, (protocolType: Class<out LockProtocol>) -> Class<out LockProtocol>?>().apply {

        // Entries that split commands across classes choose by interface: AddFingerprintProtocol
        // gets the fingerprint class, OpenDoorProtocol gets the door class, and any other
        // LockProtocol subtype gets null.
        put("protocol_yaoguang_nb_ble_01") { protocolType ->
            when (protocolType) {
                AddFingerprintProtocol::class.java -> {
                    YGAddFingerprintProtocolImpl::class.java
                }
                OpenDoorProtocol::class.java -> {
                    YGProtocolImpl::class.java
                }
                else -> {
                    null
                }
            }
        }

        // Single-class entries ignore the requested type and always return the same class, so only
        // the cast in findTargetProtocol decides whether it fits.
        put("protocol_matai_nb_ble_01") { MarsTechProtocolImpl01::class.java }

        put("protocol_matai_nb_ble_02") { MarsTechProtocolImpl02::class.java }

        put("protocol_haolishi_nb_ble_01") { protocolType ->
            when (protocolType) {
                AddFingerprintProtocol::class.java -> {
                    HaoLisShiAddFingerprintProtocolImpl::class.java
                }
                OpenDoorProtocol::class.java -> {
                    HaoLiShiOpenDoorProtocolImpl::class.java
                }
                else -> {
                    null
                }
            }
        }

        put("protocol_hj_ble_jihuo_01") {
            HJActivateDeviceProtocolImpl::class.java
        }

        put("protocol_hj_ble_ota_01") {
            HJOTAProtocolImpl::class.java
        }

        put("protocol_hj_ble_ota_02") {
            HJOTA02ProtocolImpl::class.java
        }

        put("protocol_hj_ble_jihuo_02") {
            HJActivateDeviceProtocolImpl02::class.java
        }

        put("protocol_hj_nb_ble_02") {
            HJOpenDoorProtocolImpl02::class.java
        }

        // HJ 03 protocols
        put("protocol_hj_ble_jihuo_03") {
            HJActivateDeviceProtocolImpl03::class.java
        }
        put("protocol_hj_nb_ble_03") {
            HJOpenDoorProtocolImpl03::class.java
        }
        put("protocol_hj_ble_ota_03") {
            HJOTA03ProtocolImpl::class.java
        }

    }

    /**
     * protocolType defaults to T's class. For example,
     * findTargetProtocol<OpenDoorProtocol>("protocol_yaoguang_nb_ble_01") asks for
     * OpenDoorProtocol and builds YGProtocolImpl. An unknown name or a null class ends at the safe
     * calls, and an object that is not a T becomes null through as?. newInstance throws if the
     * class lacks an accessible no-argument constructor.
     */
    private inline fun <reified T : LockProtocol> findTargetProtocol(protocolName: String, protocolType: Class<out LockProtocol> = T::class.java): T? {
        return protocolMap[protocolName]?.invoke(protocolType)?.newInstance() as? T
    }
}
