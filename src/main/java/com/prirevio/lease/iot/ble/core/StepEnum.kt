package com.prirevio.lease.iot.ble.core

/**
 * Declared in the order an unlock run completes its stages.
 */
enum class StepEnum {
    OrderListDone, // 订单列表读取完成
    VerifyTimeDone, // 同步锁时间完成
    OpenDoorDone, // 开门完成
    UnKnow, // 未知
}
