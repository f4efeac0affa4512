package com.ke.eventbus;

import android.os.IBinder;
import android.os.RemoteException;

import com.ke.ljplugin.LjPlugin;
import com.ke.ljplugin.helper.LogDebug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The event bus manager, kept in the UI process: which plug-ins subscribe to which event types, and
 * the events posted for a plug-in before it subscribed to them. An event goes to the bus binder that
 * each subscribing plug-in registered ({@link PluginEventBusIPC#registerBinder}).
 */
public class PluginEventBusManagerIPC {

    private static final String TAG = "EventBusManager";

    /**
     * Event class name -> plug-in names, one entry per subscription, so a plug-in stays subscribed
     * until its last subscriber of the type leaves.
     */
    private static final Map<String, List<String>> sSubscriptions = new HashMap<>();

    /**
     * Events waiting for their plug-in to subscribe: {plug-in, event class name, json}.
     */
    private static final List<String[]> sOnRegisterEvents = new ArrayList<>();

    static void register(String pluginName, String[] typeNames) {
        if (typeNames == null) {
            return;
        }
        List<String[]> due = new ArrayList<>();
        synchronized (PluginEventBusManagerIPC.class) {
            for (String typeName : typeNames) {
                List<String> plugins = sSubscriptions.get(typeName);
                if (plugins == null) {
                    plugins = new ArrayList<>();
                    sSubscriptions.put(typeName, plugins);
                }
                plugins.add(pluginName);
            }
            for (Iterator<String[]> it = sOnRegisterEvents.iterator(); it.hasNext(); ) {
                String[] event = it.next();
                if (event[0].equals(pluginName) && isSubscribed(pluginName, event[1])) {
                    due.add(event);
                    it.remove();
                }
            }
        }
        for (String[] event : due) {
            deliver(event[0], event[1], event[2]);
        }
    }

    static synchronized void unregister(String pluginName, String[] typeNames) {
        if (typeNames == null) {
            return;
        }
        for (String typeName : typeNames) {
            List<String> plugins = sSubscriptions.get(typeName);
            if (plugins != null) {
                plugins.remove(pluginName);
            }
        }
    }

    static void post(String eventClassName, String json) {
        Set<String> plugins;
        synchronized (PluginEventBusManagerIPC.class) {
            List<String> subscribed = sSubscriptions.get(eventClassName);
            if (subscribed == null) {
                return;
            }
            plugins = new LinkedHashSet<>(subscribed);
        }
        // Delivered outside the lock: a subscriber may unregister itself while handling the event.
        for (String plugin : plugins) {
            deliver(plugin, eventClassName, json);
        }
    }

    /**
     * Goes to the product at once if it subscribes to the type, else when it subscribes.
     */
    static void postOnRegister(String product, String eventClassName, String json) {
        if (product == null || eventClassName == null) {
            return;
        }
        synchronized (PluginEventBusManagerIPC.class) {
            if (!isSubscribed(product, eventClassName)) {
                sOnRegisterEvents.add(new String[]{product, eventClassName, json});
                return;
            }
        }
        deliver(product, eventClassName, json);
    }

    static synchronized void removeOnRegisterEvent(String eventClassName) {
        for (Iterator<String[]> it = sOnRegisterEvents.iterator(); it.hasNext(); ) {
            if (it.next()[1].equals(eventClassName)) {
                it.remove();
            }
        }
    }

    private static boolean isSubscribed(String pluginName, String eventClassName) {
        List<String> plugins = sSubscriptions.get(eventClassName);
        return plugins != null && plugins.contains(pluginName);
    }

    private static void deliver(String pluginName, String eventClassName, String json) {
        IBinder binder = LjPlugin.getGlobalBinder(PluginEventBusIPC.getsEventBusServiceName(pluginName));
        IPluginEventBus bus = IPluginEventBus.Stub.asInterface(binder);
        if (bus == null) {
            LogDebug.e(TAG, "no event bus binder for " + pluginName);
            return;
        }
        try {
            bus.post(eventClassName, json);
        } catch (RemoteException e) {
            LogDebug.e(TAG, "post to " + pluginName + " failed: " + e);
        }
    }
}
