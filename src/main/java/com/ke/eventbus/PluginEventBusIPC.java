/*
 * Relays EventBus events across processes and plugins through a shared manager binder. In the UI
 * process, init registers a PluginEventBusManagerService under "eventBusManager". In every process
 * it wraps that global binder as IEventBusManager and installs the default EventBus. register
 * subscribes an object locally and reports its event type names under a plugin name; unregister
 * reverses both steps. post and postOnRegister send an event's class name and JSON to the manager
 * instead of the local bus. Until init has obtained the manager, posts are dropped and non-main
 * registrations only init again.
 */
package com.ke.eventbus;

import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ke.ljplugin.LjPlugin;
import com.ke.ljplugin.base.IPC;
import com.ke.ljplugin.helper.LogDebug;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Plugin EventBus IPC
 * @see 参见 {@link EventBus}
 */

public class PluginEventBusIPC {

    private static final String EVENT_BUS_MANAGER = "eventBusManager";
    private static final String EVENTBUS_SERVICE_PRIFIX = "eventbus_service";
    private static IEventBusManager sEventBusManager;
    private static final String TAG = "EventBusIPC";
    public static final String MAIN_NAME = "main";
    private static final Gson sGson = new GsonBuilder()
            .serializeNulls()
            .create();

    /**
     * Per-plugin service binders registered by registerBinder, keyed by their service name.
     */
    static Map<String, IBinder> sBinders = new HashMap<>();

    /**
     * init
     * @param eventInheritance optional eventInheritance flag for the default EventBus
     */
    public static void init(boolean ...eventInheritance) {
        // Once the manager has been obtained, init does nothing. If the lookup yielded null, later
        // calls, including the lazy one in register, try again.
        if (sEventBusManager != null) {
            return;
        }
        // Outside the UI process, nothing is registered here; the lookup below relies on the main
        // process having registered the manager.
        if (IPC.isUIProcess()) {
            LjPlugin.registerGlobalBinder(EVENT_BUS_MANAGER, new PluginEventBusManagerService());
        } else {
            LogDebug.e(TAG, "请确保EventBus在应用主程序中被初始化");
        }
        sEventBusManager = IEventBusManager.Stub.asInterface(LjPlugin.getGlobalBinder(EVENT_BUS_MANAGER));

        boolean _eventInheritance =  false;
        // Only the first vararg is used; with none given, event inheritance is off.
        if (eventInheritance.length > 0) {
            _eventInheritance = eventInheritance[0];
        }
        try {
            // EventBus refuses to install a default bus once one exists. The exception is
            // swallowed, so an existing default keeps its settings.
            EventBus.builder().eventInheritance(_eventInheritance).installDefaultEventBus();
        } catch (Exception e) {
        }
    }

    /**
     * createService for plugin
     * @param pluginName product Bundle 的唯一标识（或 appid） 参见 ProductBundle
     * @param bindings no need when a new process represent for plugin
     */
    public static void registerBinder(String pluginName, IBinder...bindings) {
        if (TextUtils.isEmpty(pluginName)) {
            return;
        }

        // Every binding is registered under the same name, so with several bindings sBinders keeps
        // only the last one.
        if (bindings.length > 0) {
            for (IBinder binding : bindings) {
                LjPlugin.registerGlobalBinder(getsEventBusServiceName(pluginName), binding);
                sBinders.put(getsEventBusServiceName(pluginName), binding);
            }
        } else {
            // With no bindings passed, a new PluginEventBusImpl serves this plugin.
            PluginEventBusImpl serviceStub = new PluginEventBusImpl();
            LjPlugin.registerGlobalBinder(getsEventBusServiceName(pluginName), serviceStub);
            sBinders.put(getsEventBusServiceName(pluginName), serviceStub);
        }
    }

    public static String getsEventBusServiceName(String pluginName) {
        // For example, pluginName "news" gives "eventbus_service_news".
        return EVENTBUS_SERVICE_PRIFIX+"_"+pluginName;
    }

    /**
     * register plugin instance
     * @param pluginName product Bundle 的唯一标识（或 appid） 参见 ProductBundle
     * @param object subscriber
     */
    public static void register(String pluginName, Object object) {
        if (TextUtils.isEmpty(pluginName) || object == null ) {
            return;
        }

        // An object that is already registered is skipped entirely, so its types are not reported
        // twice.
        if (!EventBus.getDefault().isRegistered(object)) {
            if (sEventBusManager == null) {
                init();
            }
            if (sEventBusManager == null) {
                return;
            }

            EventBus.getDefault().register(object);
            // Read after the local register, because the type list exists only once EventBus has
            // recorded the subscriber.
            String[] typeNames = EventBusUtil.getTypeNames(object);

            if (MAIN_NAME.equals(pluginName)) {
                // The main app reports directly rather than through the binder, and only from the
                // UI process.
                if (IPC.isUIProcess()) {
                    PluginEventBusManagerIPC.register(MAIN_NAME, typeNames);
                }
            } else {
                try {
                    // A RemoteException is ignored, so the local subscription stays even if the
                    // report fails.
                    sEventBusManager.register(pluginName, typeNames);
                } catch (RemoteException ignored) {
                }
            }
        }
    }

    /**
     * unregister  plugin instance
     * @param pluginName product Bundle 的唯一标识（或 appid） 参见 ProductBundle
     * @param object subscriber
     */
    public static void unregister(String pluginName, Object object) {
        if (TextUtils.isEmpty(pluginName) || object == null ) {
            return;
        }
        // Read before the local unregister below, because that removes the subscriber's entry from
        // EventBus's map.
        String[] typeNames = EventBusUtil.getTypeNames(object);
        if (MAIN_NAME.equals(pluginName)) {
            PluginEventBusManagerIPC.unregister(MAIN_NAME, typeNames);
        } else {
            try {
                if (sEventBusManager != null) {
                    sEventBusManager.unregister(pluginName, typeNames);
                }
            } catch (RemoteException ignored) {
            }
        }

        // Runs even when the remote unregister failed or the manager is missing.
        EventBus.getDefault().unregister(object);
    }

    /**
     * send post events
     * @param event event to post
     */
    public static void post(Object event) {
        if (event == null) {
            return;
        }
        if (sEventBusManager == null) {
            return;
        }
        try {
            // The class name and JSON sent here are the same pair that EventBusUtil.post takes to
            // rebuild the event.
            String json = sGson.toJson(event);
            sEventBusManager.post(event.getClass().getName(), json);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * post events before plugin registration events
     * @param product target name
     * @param event event to post
     */
    public static void postOnRegister(String product, Object event) {
        if (event == null) {
            return;
        }
        if (sEventBusManager == null) {
            return;
        }
        try {
            String json = sGson.toJson(event);
            // Targets the named product, per this method's description, instead of broadcasting.
            sEventBusManager.postOnRegister(product, event.getClass().getName(), json);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * remove post events before plugin registration events
     * @param event event whose class name identifies the pending events
     */
    public static void removeOnRegisterEvent(Object event) {
        if (event == null) {
            return;
        }
        if (sEventBusManager == null) {
            return;
        }
        try {
            // Pending events are identified by class name alone, so the event's field values do
            // not matter here.
            sEventBusManager.removeOnRegisterEvent(event.getClass().getName());
        } catch (RemoteException ignored) {
        }
    }
}
