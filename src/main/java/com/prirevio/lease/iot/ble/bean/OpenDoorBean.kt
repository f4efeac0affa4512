package com.prirevio.lease.iot.ble.bean

import java.io.Serializable

/**
 * 蓝牙锁
 */
data class OpenDoorBean(
    val bleMac: String, //蓝牙设备 mac，智能锁开锁服务需要扫描这个设备
    val bleName: String?, //蓝牙广播名
    val constSelfServiceId: String?, //开锁服务的服务id，即 serviceId
    val constSelfCharacteristicId: String?, //开锁需要使用的 ，即 characteristicId
    val constSelfCharacteristicIdNotify: String?, //消息上报 ，即 characteristicId
    val deviceId: String?, //设备ID
    val versionCode: String,//版本号
    val blueOrderList: List<BaseCmdBean>?,
    val timeCmd: BaseCmdBean?,
    val openDoorCmd: BaseCmdBean,
) : Serializable
