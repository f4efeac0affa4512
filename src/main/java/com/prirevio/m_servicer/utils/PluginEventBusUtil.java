/*
 * Wraps PluginEventBusIPC so callers never pass a process name: registration, unregistration,
 * binder registration and register-side posting all use "main", while post passes only the event.
 * init calls the library's init before registering the binder, so it is the entry point;
 * registerBinder repeats only that second step.
 */
package com.prirevio.m_servicer.utils;

import com.ke.eventbus.PluginEventBusIPC;

/**
 * EventBus跨进程通信的工具类
 */
public class PluginEventBusUtil {

    //初始化并注册"main"进程的Binder
    public static void init() {
        PluginEventBusIPC.init();
        PluginEventBusIPC.registerBinder("main");
    }

    /**
     *  注册EventBus
     */
    public static void register(Object subscriber) {
        PluginEventBusIPC.register("main", subscriber);

    }

    /**
     * 解注册EventBus
     */
    public static void unregister(Object subscriber) {
        PluginEventBusIPC.unregister("main", subscriber);

    }

    /**
     * post event
     */
    public static void post(Object event) {
        PluginEventBusIPC.post(event);
    }

    /**
     * post event on register process
     */
    public static void postOnRegister(Object event) {
        PluginEventBusIPC.postOnRegister("main", event);
    }

    //注册"main"进程的Binder
    public static void registerBinder() {
        PluginEventBusIPC.registerBinder("main");
    }


}
