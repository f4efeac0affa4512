package com.ke.eventbus;

/**
 * One process's end of the plug-in event bus: an event the manager hands over is rebuilt from its
 * class name and JSON and posted to this process's default EventBus.
 */
public class PluginEventBusImpl extends IPluginEventBus.Stub {

    @Override
    public void post(String eventClassName, String json) {
        EventBusUtil.post(eventClassName, json);
    }
}
