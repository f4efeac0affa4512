package com.prirevio.lease.iot.ble.core

/**
 * Declared in the order an OTA run moves through its stages.
 */
enum class OTAStepEnum {
    ParseFile, // 解析OTA文件
    ScanDevice, // 扫描设备并连接进行OTA
    CheckVersion, // 检查该版本是否已更新
    OTAProgress, // 进行OTA中，用于接收OTA进度
    CRC, // OTA 进度100%后，进行校验工作
    OTADone,
    UnKnow,//未知
}
