/*
 * Rebuilds an event object from a class name and a JSON string with Gson, which also writes nulls,
 * and posts it on the default EventBus. The class is resolved through this class's loader or
 * through a plugin's class loader. Other helpers read EventBus's private typesBySubscriber map by
 * reflection to list the event classes a subscriber registered for. getTypeNames turns them into
 * class-name strings in the form Class.forName accepts, so the names can later feed back into
 * post.
 */
package com.ke.eventbus;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ke.ljplugin.LjPlugin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    private static final String TAG = "EventBusUtil";
    /**
     * EventBus->typesBySubscriber 字段
     */
    private static final String TYPESBYSUBSCRIBER_FIELDNAME_EVENTBUS = "typesBySubscriber";

    private static final Gson sGson = new GsonBuilder()
            .serializeNulls()
            .create();

    /**
     * post event to default instance
     * @param eventClassName: Event's class name
     * @param json Event's property json string
     */
    public static void postEvent(String eventClassName, String json) {
        // Null inputs are ignored silently.
        if (eventClassName == null || json == null) {
            return;
        }
        Class<?> eventClass = null;
        try {
            // Resolves through EventBusUtil's own class loader and initializes the class. An
            // unknown name is logged and nothing is posted.
            eventClass = Class.forName(eventClassName);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "", e);
        }
        if (eventClass == null) {
            return;
        }
        try {
            // Malformed JSON is logged and dropped; nothing is posted in that case.
            Object eventObj = sGson.fromJson(json, eventClass);
            EventBus.getDefault().post(eventObj);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "", e);
        }
    }
    /**
     * post event to default instance
     * @param eventClassName: Event's class name
     * @param json Event's property json string
     */
    public static void post(String eventClassName, String json) {
        if (eventClassName == null || json == null) {
            return;
        }
        Class<?> eventClass = null;
        try {
            eventClass = Class.forName(eventClassName);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "", e);
        }
        if (eventClass == null) {
            return;
        }
        try {
            Object eventObj = sGson.fromJson(json, eventClass);
            EventBus.getDefault().post(eventObj);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * post event to default instance
     * @param pluginName: Plugin name
     * @param eventClassName: Event's class name
     * @param json Event's property json string
     */
    public static void post(String pluginName, String eventClassName, String json) {
        if (eventClassName == null || json == null) {
            return;
        }
        Class<?> eventClass = null;
        // Uses whatever loader the plugin lookup returns, so that event classes that exist only
        // inside that plugin can be found.
        ClassLoader classLoader = LjPlugin.fetchClassLoader(pluginName);
        try {
            eventClass = Class.forName(eventClassName, true, classLoader);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "", e);
        }
        if (eventClass == null) {
            return;
        }
        try {
            Object eventObj = sGson.fromJson(json, eventClass);
            EventBus.getDefault().post(eventObj);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * 获取 事件类型
     */
    public static List<Class> getEventTypes( Object subscriberObj,EventBus eventBus){
        // Reads EventBus's private map, keyed by subscriber object. It returns null when the field
        // cannot be read, when it is not a Map, or when the subscriber has no entry.
        Object typesBySubscriberObj = getField(EventBus.class, eventBus, TYPESBYSUBSCRIBER_FIELDNAME_EVENTBUS);
        List<Class> eventTypes = null;
        if(typesBySubscriberObj != null && typesBySubscriberObj instanceof Map){
            eventTypes = ((Map<Object, List<Class>>) typesBySubscriberObj).get(subscriberObj);
        }
        return eventTypes;
    }

    /**
     * 获取 字段
     */
    private static Object getField(Class<?> clazz, Object object, String fieldName) {
        if (object == null){
            return null;
        }
        Object instance = null;
        try {
            if (clazz != null) {
                Field field = clazz.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    instance = field.get(object);
                }
            }
        } catch (Throwable tr) {
            Log.e(TAG, "getField got Exception:", tr);
        }
        return instance;
    }

    /**
     * Returns null both for an unregistered subscriber and for an empty type list. For example, a
     * subscriber handling two event classes yields two Class.getName strings, in list order.
     */
    public static String[] getTypeNames(Object object) {
        List<Class> eventTypes = getEventTypes(object, EventBus.getDefault());
        if(eventTypes == null || eventTypes.isEmpty()){
            return null;
        }
        final int size = eventTypes.size();
        String[] typeNames = new String[size];
        for(int i = 0; i < size; i++){
            typeNames[i] = eventTypes.get(i).getName();
        }
        return typeNames;
    }

    /**
     * Merges every subscriber's types into one list without removing duplicates. A class
     * subscribed by two subscribers appears twice. It returns an empty list rather than null when
     * the map is unreadable.
     */
    private static List<Class<?>> getAllEventTypes(EventBus eventBus){
        Object typesBySubscriberObj = getField(EventBus.class, eventBus, TYPESBYSUBSCRIBER_FIELDNAME_EVENTBUS);
        List<Class<?>> eventTypes = new ArrayList<>();
        if(typesBySubscriberObj != null && typesBySubscriberObj instanceof Map){
            Collection<List<Class<?>>> subscriberEventTypes = ((Map<Object, List<Class<?>>>) typesBySubscriberObj).values();
            for (List subscriberEventType:subscriberEventTypes) {
                eventTypes.addAll(subscriberEventType);
            }
        }
        return eventTypes;
    }

}
