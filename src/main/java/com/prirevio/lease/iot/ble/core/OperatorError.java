package com.prirevio.lease.iot.ble.core;

/**
 * 门锁操作结果码：9000 为成功，99xx 为蓝牙失败，90xx/91xx 为业务失败（见 BleResult）
 *
 * Java getters, as the enums implement them (override fun getCode) and BleResultBean reads them
 * (bleError.code).
 */
public interface OperatorError {
    int getCode();

    String getMsg();
}
