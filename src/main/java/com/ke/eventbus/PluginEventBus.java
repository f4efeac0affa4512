package com.ke.eventbus;

/**
 * The event bus as the host's code uses it: its subscribers register under
 * {@link PluginEventBusIPC#MAIN_NAME}, and each event goes through the manager to every process
 * that subscribes to its type.
 */
public class PluginEventBus {

    public static void register(Object subscriber) {
        PluginEventBusIPC.register(PluginEventBusIPC.MAIN_NAME, subscriber);
    }

    public static void unregister(Object subscriber) {
        PluginEventBusIPC.unregister(PluginEventBusIPC.MAIN_NAME, subscriber);
    }

    public static void post(Object event) {
        PluginEventBusIPC.post(event);
    }
}
