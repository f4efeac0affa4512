/*
 * Static helpers that attach analytics data to Android views as view tags and read it back, plus
 * thin wrappers over DigUtils and the PageDataManager singleton. Item id, associated id and extra
 * params live under resource-id tag keys, while the expose flag, tracking version and expose id
 * use the raw keys -9005, -9006 and -9007. setViewDigV2Param writes the ids, expose flag and
 * version "2.0" in one call. Each time the expose flag is switched on, a new expose id is
 * generated from a process-wide counter.
 */
package com.cydetec.sdk.analytics.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import com.google.gson.JsonObject;
import com.cydetec.common.dig.analytics.utils.DigUtils;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.sdk.analytics.R;
import com.cydetec.sdk.analytics.dependency.AnalyticsExtraParams;
import com.cydetec.sdk.analytics.internal.appstate.PageDataManager;

import java.util.Map;

public class AnalyticsUtils {
    /**
     * Process-wide counter behind expose ids; it starts at 0 and grows by one each time a view's
     * expose flag is turned on.
     */
    private static int INCRE_TAG_NUM = 0;

    private static String createUniqueExposeId() {
        // Post-increment reads the value before bumping it, so the first id ends in "_0", the next
        // in "_1", and so on.
        return "DIG_2.0_EXPOSE_ID_" + INCRE_TAG_NUM++;
    }

    public static String getPidAnnotation(Class<?> pageClass) {
        return DigUtils.getPidAnnotation(pageClass);
    }


    public static String getPageIdAnnotation(Class<?> pageClass) {
        return DigUtils.getPageIdAnnotation(pageClass);

    }

    public static ScrollViewCollector getCollector(ScrollView scrollView) {
        // Returns whatever collector PageDataManager hands out for this ScrollView.
        return PageDataManager.getInstance().obtainScrollCollector(scrollView);
    }

    public static void setViewId(View view, CharSequence viewObjectId) {
        // getViewId reads this same tag key back.
        view.setTag(R.id.analytics_sdk_view_item_id, viewObjectId);
    }

    public static CharSequence getViewId(View view) {
        Object objectId = view.getTag(R.id.analytics_sdk_view_item_id);
        if (objectId != null) {
            return (CharSequence) objectId;
        }

        // Null means no item id was ever set on this view.
        return null;
    }

    public static void setViewAssociatedId(View view, String associatedId) {
        view.setTag(R.id.analytics_sdk_view_associated_id, associatedId);
    }

    public static String getViewAssociatedId(View view) {
        if (view.getTag(R.id.analytics_sdk_view_associated_id) != null) {
            return (String) view.getTag(R.id.analytics_sdk_view_associated_id);
        }

        // Null means no associated id was ever set on this view.
        return null;
    }


    public static JsonObject getExtraParamObject(View view) {
        // A null view gets a fresh object that is attached to nothing, so fields added to it are
        // not kept anywhere.
        if (view == null) {
            return new JsonObject();
        }
        Object eventExtraObj = view.getTag(R.id.analytics_sdk_event_extra);
        if (eventExtraObj instanceof JsonObject) {
            JsonObject jsonObject = (JsonObject) eventExtraObj;
            return jsonObject;
        }
        // The new object is stored on the view, so later calls return this same instance and
        // callers can add extra params by mutating it.
        JsonObject newJsonObject = new JsonObject();
        view.setTag(R.id.analytics_sdk_event_extra, newJsonObject);
        return newJsonObject;
    }

    /**
     * 获取实现了 AnalyticsExtraParams 的对象提供的额外参数
     */
    public static JsonObject getExtraParams(Object object, int viewType) {
        if (object instanceof AnalyticsExtraParams) {
            return ((AnalyticsExtraParams) object).getExtraParams(viewType);
        }
        // Null for any object that does not implement AnalyticsExtraParams, including a null
        // object.
        return null;
    }

    /**
     * 获取 Activity/Fragment 对应到的基础埋点参数
     */
    public static Map<String, Object> getBasePageParams(Object object) {
        return DigUtils.getBasePageParams(object);
    }

    private AnalyticsUtils() {
        // Throwing here keeps the class from being instantiated, even by reflection.
        throw new AssertionError("No instance");
    }

    public static boolean appDebuggable(Context context) {
        if (context == null) {
            // A null context, or any Throwable while reading the flags, gives false.
            return false;
        }
        boolean debuggable = false;
        try {
            debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Throwable e) {
        }
        return debuggable;
    }

    /**
     * 设置view dig2.0的数据
     *
     * @param view
     * @param itemId  itemId
     * @param eleId   eleId
     * @param exposed 是否需要埋点
     */
    public static void setViewDigV2Param(View view, String itemId, String eleId, boolean exposed) {
        // A null or empty id skips that tag and leaves any earlier value in place, while the
        // expose flag and version "2.0" are written every time.
        if (!TextUtils.isEmpty(itemId)) {
            AnalyticsUtils.setViewId(view, itemId);
        }
        if (!TextUtils.isEmpty(eleId)) {
            AnalyticsUtils.setViewAssociatedId(view, eleId);
        }
        AnalyticsUtils.setViewExposeFlag(view, exposed);
        AnalyticsUtils.setViewTrackingVersion(view, "2.0");

        if (LJAnalyticsLog.LOG) {
            LJAnalyticsLog.i("", "setViewDigV2Param: itemId:" + itemId + ";eleId:" + eleId + ";exposed:" + exposed);
        }
    }

    /**
     * 判断view是否需要埋点
     *
     * @param view
     * @return
     */
    public static boolean isViewNeedExpose(View view) {
        Object tag = view.getTag(-9005);
        // Only a Boolean tag counts; a missing tag or a value of another type gives false.
        if (null != tag && tag instanceof Boolean) {
            return (boolean) tag;
        }
        return false;
    }

    public static void setViewExposeFlag(View view, boolean exposed) {
        // Each enable call makes a new expose id, so enabling twice replaces the first id;
        // disabling clears only the flag, so getViewExposeId still returns the last id.
        if (exposed) {
            view.setTag(-9005, exposed);
            view.setTag(-9007, createUniqueExposeId());
        } else {
            view.setTag(-9005, null);
        }
    }

    /**
     * 获取view的暴露id
     *
     * @param view
     * @return
     */
    public static String getViewExposeId(View view) {
        if (null == view) {
            // A null view or a view with no expose id gives "" rather than null.
            return "";
        }
        Object exposeId = view.getTag(-9007);
        return exposeId != null ? (String) exposeId : "";
    }

    /**
     * 设置View所在构成页面的Activity的唯一标识符
     *
     * @param view 对应view
     */
    public static void setViewInActivityId(View view, String inActivityId) {
        DigUtils.setViewInActivityId(view, inActivityId);
    }

    /**
     * 获取View所在构成页面的Activity的唯一标识符
     *
     * @param view 对应的View
     * @return 构成View对应的页面的Activity的唯一标识符
     */
    public static String getViewInActivityId(View view) {
        return DigUtils.getViewInActivityId(view);
    }

    /**
     * 设置view的埋点标志和埋点版本
     *
     * @param view
     * @param exposed 是否需要埋点
     * @param version 埋点的版本标志
     */
    public static void setViewExposeFlag(View view, boolean exposed, String version) {
        // Same as the two-argument overload, but the version comes from the caller instead of
        // "2.0".
        AnalyticsUtils.setViewExposeFlag(view, exposed);
        AnalyticsUtils.setViewTrackingVersion(view, version);
    }

    public static void setViewTrackingVersion(View view, String version) {
        view.setTag(-9006, version);
    }

    public static String getViewTrackingVersion(View view) {
        Object tracingVersion = view.getTag(-9006);

        // Null when no version is set; any other stored value is turned into text with
        // String.valueOf.
        return tracingVersion != null ? String.valueOf(tracingVersion) : null;
    }
}
