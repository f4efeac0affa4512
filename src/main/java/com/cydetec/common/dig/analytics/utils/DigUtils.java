/*
 * Provides the reflection and view-tag helpers behind DigTools. It reads the value of the @Pid or
 * @PageId annotation from a class, returns base page params from objects that implement
 * AnalyticsBasePageParams, and stores a per-view string id under a fixed tag key.
 */
package com.cydetec.common.dig.analytics.utils;

import android.view.View;

import com.cydetec.common.dig.analytics.annotations.PageId;
import com.cydetec.common.dig.analytics.annotations.Pid;
import com.cydetec.common.dig.analytics.dependency.AnalyticsBasePageParams;

import java.util.Map;

public class DigUtils {


    /**
     * The class must be non-null. It returns null when the annotation is absent and returns the
     * annotation's value, possibly "", when it is present.
     */
    public static String getPidAnnotation(Class<?> cls) {
        Pid pid = cls.getAnnotation(Pid.class);
        if (pid != null) {
            return pid.value();
        }
        return null;
    }

    public static String getPageIdAnnotation(Class<?> cls) {
        PageId pid = cls.getAnnotation(PageId.class);
        if (pid != null) {
            return pid.value();
        }
        return null;
    }

    /**
     * Returns null for any other object, including null.
     */
    public static Map<String, Object> getBasePageParams(Object targetObject) {
        if (targetObject instanceof AnalyticsBasePageParams) {
            return ((AnalyticsBasePageParams) targetObject).getBasePageParams();
        }
        return null;
    }


    public static void setViewInActivityId(View view, String id) {
        // fixed tag key under which the view's in-activity id is stored
        view.setTag(-9008, id);
    }

    /**
     * Returns "" rather than null both for a null view and for an unset tag. The cast assumes that
     * only setViewInActivityId writes this key.
     */
    public static String getViewInActivityId(View view) {
        if(view == null){
            return "";
        }
        Object object = view.getTag(-9008);
        if (object != null) {
            return (String) object;
        }
        return "";
    }


}
