package com.tmall.wireless.vaf.virtualview.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

/**
 * Stand-in of the members that the app's own fork of VirtualView added and the served VirtualView
 * 1.4.6 lacks (the fork is not served). The expression parsers hand on to the library's own
 * parsers, which 1.4.6 keeps private. 1.4.6 has no grid item templates: a template's grids build
 * their items from templates already loaded, so a view has no grid attributes here.
 */
public final class VirtualViewFork {
    private VirtualViewFork() {
    }

    public interface Parser {
        boolean compile(String expression);

        Object getValueFromEL(Object data);
    }

    public static class SimpleELParser extends LibraryParser {
        public SimpleELParser() {
            super("SimpleELParser");
        }
    }

    public static class ThreeUnknownELParser extends LibraryParser {
        public ThreeUnknownELParser() {
            super("ThreeUnknownELParser");
        }
    }

    /** grid data path to default item template of the view's grids: none in 1.4.6 */
    public static Map<String, String> getGridAttrs(ViewBase view) {
        return Collections.emptyMap();
    }

    public static boolean isHasGridChild(ViewBase view) {
        return false;
    }

    private static class LibraryParser implements Parser {
        private final Object mParser;
        private final Method mCompile;
        private final Method mGetValue;

        LibraryParser(String name) {
            try {
                Class<?> type = Class.forName(ViewCache.class.getName() + "$" + name);
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                mParser = constructor.newInstance();
                mCompile = type.getMethod("compile", String.class);
                mCompile.setAccessible(true);
                mGetValue = type.getMethod("getValueFromEL", Object.class);
                mGetValue.setAccessible(true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean compile(String expression) {
            return (Boolean) call(mCompile, expression);
        }

        @Override
        public Object getValueFromEL(Object data) {
            return call(mGetValue, data);
        }

        private Object call(Method method, Object arg) {
            try {
                return method.invoke(mParser, arg);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
