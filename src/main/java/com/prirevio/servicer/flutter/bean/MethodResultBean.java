/*
 * Wraps a Flutter method-channel result together with a used flag that starts false.
 */
package com.prirevio.servicer.flutter.bean;

import io.flutter.plugin.common.MethodChannel;

/**
 * Description flutter method的返回结果
 */
public class MethodResultBean {

    /** 方法返回对象 */
    public MethodChannel.Result resultBack;
    /** 是否已使用 */
    public boolean used;

    public MethodResultBean(MethodChannel.Result result){
        resultBack = result;
        used = false;
    }
}
