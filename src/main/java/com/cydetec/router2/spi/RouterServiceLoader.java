/*
 * Wraps java.util.ServiceLoader to find the router's pluggable parts: route tables, interceptor
 * tables, extensions and dependencies registered as providers. Every method starts a new
 * ServiceLoader, so each call instantiates providers afresh instead of reusing earlier instances.
 * The list methods drain the iterator in provider order. The name lookups stop at the first
 * extension whose name() equals the argument.
 */
package com.cydetec.router2.spi;

import com.cydetec.router2.i.IRouterDependencies;
import com.cydetec.router2.i.IRouterExtension;
import com.cydetec.router2.interceptor.RouteInterceptorTableHelper;
import com.cydetec.router2.v2.RouteTableHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * use {@link ServiceLoader#load(Class)} and convert to list
 */
public final class RouterServiceLoader {
    /**
     * load all {@link RouteTableHelper}
     * @return empty list if no impl
     */
    public static List<RouteTableHelper> loadRouteTable() {
        // ServiceLoader.load(Class) searches with the thread's context class loader. Providers are
        // created as the iterator advances, and a provider that cannot be loaded surfaces as a
        // ServiceConfigurationError.
        Iterator<RouteTableHelper> iterator = ServiceLoader.load(RouteTableHelper.class).iterator();
        List<RouteTableHelper> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    /**
     * load all {@link RouteInterceptorTableHelper}
     * @return empty list if no impl
     */
    public static List<RouteInterceptorTableHelper> loadRouteInterceptorTable() {
        Iterator<RouteInterceptorTableHelper> iterator = ServiceLoader.load(RouteInterceptorTableHelper.class).iterator();
        List<RouteInterceptorTableHelper> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    /**
     * load all {@link IRouterExtension}
     * @return empty list if no impl
     */
    public static List<IRouterExtension> load() {
        Iterator<IRouterExtension> iterator = ServiceLoader.load(IRouterExtension.class).iterator();
        List<IRouterExtension> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    /**
     *
     * @return empty list if no impl
     */
    public static List<IRouterExtension> load(ClassLoader classLoader) {
        // Searches the given class loader instead, which finds providers not visible to the
        // context loader.
        Iterator<IRouterExtension> iterator = ServiceLoader.load(IRouterExtension.class, classLoader).iterator();
        List<IRouterExtension> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    /**
     *
     * @return null if no impl has that name
     */
    public static IRouterExtension loadByName(String name) {
        Iterator<IRouterExtension> iterator = ServiceLoader.load(IRouterExtension.class).iterator();
        // Only providers up to the match are instantiated; if two extensions share a name, the
        // earlier one in provider order wins.
        while (iterator.hasNext()) {
            IRouterExtension extension = iterator.next();
            if (extension.name().equals(name)) {
                return extension;
            }
        }

        return null;
    }

    /**
     *
     * @return null if no impl has that name
     */
    public static IRouterExtension loadByName(String name, ClassLoader classLoader) {
        Iterator<IRouterExtension> iterator = ServiceLoader.load(IRouterExtension.class, classLoader).iterator();
        while (iterator.hasNext()) {
            IRouterExtension extension = iterator.next();
            if (extension.name().equals(name)) {
                return extension;
            }
        }

        return null;
    }

    public static List<IRouterDependencies> loadDependencies() {
        Iterator<IRouterDependencies> iterator = ServiceLoader.load(IRouterDependencies.class).iterator();
        List<IRouterDependencies> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }

    public static IRouterDependencies loadFirstDependency() {
        // Each loadDependencies call rescans and builds new instances, so the returned dependency
        // comes from the second scan, not from the list that was checked.
        if (!loadDependencies().isEmpty()) {
            return loadDependencies().get(0);
        }

        return null;
    }
}
