/*
 * Static registry of listeners that postMethod notifies with the enriched list and params before
 * the data is stored; the list is created on the first add.
 */
package com.cydetec.common.dig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 给服务器提交数据之前通知监听者
 */
public class DigEventManager {

    /**
     * Copy-on-write lets a listener add or remove listeners during notify without breaking the
     * loop; null until the first add, and getDigEventListener returns it as it stands.
     */
    private static List<DigEventListener> sListenerList;

    public static void addDigEventListener(DigEventListener listener) {
        if (sListenerList == null) {
            sListenerList = new CopyOnWriteArrayList<>();
        }
        sListenerList.add(listener);
    }

    public static void removeDigEventListener(DigEventListener listener) {
        if (sListenerList == null) {
            return;
        }
        sListenerList.remove(listener);
    }

    public static List<DigEventListener> getDigEventListener() {
        return sListenerList;
    }

    public static void notify(List<DigPostItemData> digPostItemData, DigParams digParams) {
        if (sListenerList == null) {
            return;
        }
        for (DigEventListener listener : sListenerList) {
            listener.onInputEvent(digPostItemData, digParams);
        }
    }

    public interface DigEventListener {
        void onInputEvent(List<DigPostItemData> digPostItemData, DigParams digParams);
    }
}
