package com.prirevio.lease.iot.ble.bean

import java.io.Serializable

/**
 * OTA 升级文件参数
 */
data class OTABean(
    /**
     * 本地升级包路径
     */
    val path: String,
    /**
     * 蓝牙Mac地址
     */
    val bleMac: String?,
    val bleName: String?,
    /**
     * 指定升级包版本
     */
    val versionCode: String
) : Serializable {
}
