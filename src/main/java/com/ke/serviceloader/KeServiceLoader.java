package com.ke.serviceloader;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads implementations of an interface that live in modules the caller does not depend on: one
 * by its class name, or all of those listed in META-INF/services/&lt;interface name&gt;. A missing
 * or unfit implementation is no error: load gives null, loadAllImpl an empty list.
 */
public final class KeServiceLoader {

    private static final Map<String, Object> sInstances = new ConcurrentHashMap<>();
    private static final Map<Class<?>, ArrayList<?>> sAllImpls = new ConcurrentHashMap<>();

    private KeServiceLoader() {
    }

    /**
     * @param singleton true to keep the instance and hand out the same one on later calls; false
     *                  makes a new instance on each call
     * @return an instance of className made with its no-argument constructor, or null when the
     * class is absent, does not implement service or cannot be made
     */
    public static <T> T load(Class<T> service, String className, boolean singleton) {
        if (service == null || TextUtils.isEmpty(className)) {
            return null;
        }
        Object kept = singleton ? sInstances.get(className) : null;
        if (service.isInstance(kept)) {
            return service.cast(kept);
        }
        try {
            Class<?> clazz = Class.forName(className, true, KeServiceLoader.class.getClassLoader());
            if (!service.isAssignableFrom(clazz)) {
                return null;
            }
            T instance = service.cast(clazz.getDeclaredConstructor().newInstance());
            if (singleton) {
                sInstances.put(className, instance);
            }
            return instance;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * @param singleton true to look the implementations up once and return the same list later
     * @return every implementation listed for service, in the order found; empty when none
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> loadAllImpl(Class<T> service, boolean singleton) {
        if (singleton && sAllImpls.containsKey(service)) {
            return (ArrayList<T>) sAllImpls.get(service);
        }
        ArrayList<T> impls = new ArrayList<>();
        try {
            for (T impl : ServiceLoader.load(service, KeServiceLoader.class.getClassLoader())) {
                impls.add(impl);
            }
        } catch (Throwable e) {
            // A listed class that is absent or broken ends the lookup; what was found stays.
        }
        if (singleton) {
            sAllImpls.put(service, impls);
        }
        return impls;
    }
}
