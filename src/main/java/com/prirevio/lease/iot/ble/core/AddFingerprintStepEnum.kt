package com.prirevio.lease.iot.ble.core

/**
 * Constants follow the numbered steps in order, with UnKnow as the final state.
 */
enum class AddFingerprintStepEnum {
    //1、扫描到目标设备 2、连接设备 3、蓝牙服务发现完成 4、添加指纹接口调用 5、成功添加指纹 6、添加指纹完成
    ScanDeviceDone,
    ConnectDeviceDone,
    DiscoverServiceDone,
    AddFingerprintDoing,
    AddFingerprintDone,
    UnKnow,
}
