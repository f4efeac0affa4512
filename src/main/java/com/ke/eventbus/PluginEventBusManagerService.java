package com.ke.eventbus;

/**
 * The manager binder that the UI process registers as a global binder; it runs each call on
 * {@link PluginEventBusManagerIPC}.
 */
public class PluginEventBusManagerService extends IEventBusManager.Stub {

    @Override
    public void register(String pluginName, String[] typeNames) {
        PluginEventBusManagerIPC.register(pluginName, typeNames);
    }

    @Override
    public void unregister(String pluginName, String[] typeNames) {
        PluginEventBusManagerIPC.unregister(pluginName, typeNames);
    }

    @Override
    public void post(String eventClassName, String json) {
        PluginEventBusManagerIPC.post(eventClassName, json);
    }

    @Override
    public void postOnRegister(String product, String eventClassName, String json) {
        PluginEventBusManagerIPC.postOnRegister(product, eventClassName, json);
    }

    @Override
    public void removeOnRegisterEvent(String eventClassName) {
        PluginEventBusManagerIPC.removeOnRegisterEvent(eventClassName);
    }
}
