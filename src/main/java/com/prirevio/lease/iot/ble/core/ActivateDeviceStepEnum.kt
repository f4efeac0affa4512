package com.prirevio.lease.iot.ble.core

/**
 * Steps are ordered; each constant marks the point reached, and UnKnow means the activation
 * finished.
 */
enum class ActivateDeviceStepEnum {
    //1、扫描到目标设备 2、连接成功 3、蓝牙服务发现完成 4、发送校准时间请求
    AtSIGNAL,

    //5、接收到校准时间 6、发送激活设备请求
    VerifyTimeDone,

    //7、校准时间成功 8、重启门锁
    ActivateDeviceDone,

    //9、激活设备完成
    UnKnow,
}
