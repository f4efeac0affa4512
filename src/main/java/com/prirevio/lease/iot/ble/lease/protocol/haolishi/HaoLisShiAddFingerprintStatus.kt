/*
 * Each status has a two-character hex code, compared with characters 8–9 of a notification's hex
 * form.
 */
package com.prirevio.lease.iot.ble.lease.protocol.haolishi

/**
 * 指纹录入状态，code 对应帧中的状态位
 */
internal enum class HaoLisShiAddFingerprintStatus(val code: String, val desc: String) {
    START("00", "指纹录入开始"),
    ADDING("FC", "指纹录入进行"),
    FAIL("FD", "指纹录入失败"),
    CANCEL("FE", "指纹录入取消"),
    SUCCESS("FF", "指纹录入成功"),
}
