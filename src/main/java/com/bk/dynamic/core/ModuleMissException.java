/*
 * Signals that a requested module is missing from the remote service.
 */
package com.bk.dynamic.core;

/**
 * <h1>功能描述</h1>
 * <p>所属模块:默认</p>
 * <p>功能描述:模块不存在异常</p>
 **/
public class ModuleMissException extends Exception {
    public ModuleMissException() {
        super("Module Is Missing In Remote Service");
    }
}
