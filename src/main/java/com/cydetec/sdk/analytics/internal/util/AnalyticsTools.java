/*
 * Supplies shared helpers for analytics events: wall-clock event times, a per-thread timestamp
 * formatter, thin delegations to DigTools for page ids, UI codes and class names, null-argument
 * checks, and lookup of the Activity that hosts a view. getCurrentActivity drives the two private
 * helpers. It tries the view's context chain first, then an activity id recorded for the view in
 * ActivityStateManager, and finally the manager's current activity or its previous one in the
 * paused state. All members are static and the class cannot be instantiated.
 */
package com.cydetec.sdk.analytics.internal.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.dig.analytics.utils.DigTools;
import com.cydetec.common.dig.analytics.utils.LJAnalyticsLog;
import com.cydetec.sdk.analytics.internal.appstate.lifecycle.ActivityStateManager;
import com.cydetec.sdk.analytics.utils.AnalyticsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnalyticsTools {

    private static final String TAG = "AnalyticsTools";

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread gets its own
     * instance. Locale.ROOT keeps output independent of the device locale, while the JVM default
     * time zone still applies.
     */
    private static final ThreadLocal<SimpleDateFormat> sFormalDateTimeFormatter = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        }
    };

    public static long getEventTime() {
        return System.currentTimeMillis();
    }

    /**
     * Takes epoch milliseconds, as returned by getEventTime, and produces a 19-character
     * yyyy-MM-dd HH:mm:ss string in the default time zone.
     */
    public static String formatFormalTime(long time) {
        return sFormalDateTimeFormatter.get().format(new Date(time));
    }

    public static String getPid(Activity activity) {
        return DigTools.getPidImpl(activity);
    }

    public static String getPidImpl(Object obj) {
        return DigTools.getPidImpl(obj);
    }

    public static String getUiCode(Activity activity) {
        return DigTools.getUiCodeImpl(activity);
    }

    public static String getUiCodeOrClassName(Object obj) {
        return DigTools.getUiCodeImpl(obj);
    }

    /**
     * Identifies a RecyclerView by its adapter, using the same lookup as getUiCodeOrClassName.
     */
    public static String getRecyclerViewIdFromAdapter(RecyclerView.Adapter adapter) {
        return getUiCodeOrClassName(adapter);
    }

    public static boolean isMultiPageActivity(Activity activity) {
        return DigTools.isMultiPageActivity(activity);
    }

    public static String getClassName(Object obj) {
        return DigTools.getClassName(obj);
    }

    public static String getSimpleClassName(Object obj) {
        return DigTools.getSimpleClassName(obj);
    }

    public static String getClassName(Class<?> cls) {
        return DigTools.getClassName(cls);
    }

    public static String getSimpleClassName(Class<?> cls) {
        return DigTools.getSimpleClassName(cls);
    }

    public static <T> T requireParamNonNull(T obj) {
        if (obj == null) {
            throw new IllegalArgumentException("arg is null");
        }

        return obj;
    }

    /**
     * The message names the argument: passing "listener" throws IllegalArgumentException with the
     * text "listener is null". On success the same reference is returned, so the check can wrap an
     * assignment.
     */
    public static <T> T requireParamNonNull(T obj, String message) {
        if (obj == null) {
            throw new IllegalArgumentException(message + " is null");
        }

        return obj;
    }

    /**
     * Returns null only after all three lookups fail. A null view skips the context step but still
     * reaches the id and top-activity lookups.
     */
    public static Activity getCurrentActivity(View view) {
        Context context = null;
        Context baseContext = null;
        Activity activity = null;

        if (view != null) {
            context = view.getContext();
            activity = getActivityFromContext(context);
        }

        // Fallback for views whose context chain does not reach an Activity; a null or empty id
        // skips the manager lookup.
        if (activity == null) {
            String activityId = AnalyticsUtils.getViewInActivityId(view);
            if (!TextUtils.isEmpty(activityId)) {
                activity = ActivityStateManager.getInstance().getActivityByActivityId(activityId);
            }
        }

        if (activity == null) {
            activity = getActivityFromTopActivity();
        }

        // The base context is read only to enrich this error log, so the unwrapping costs nothing
        // when logging is off.
        if (LJAnalyticsLog.LOG && activity == null) {
            if (context instanceof ContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) context;
                baseContext = wrapper.getBaseContext();
            }
            LJAnalyticsLog.e(TAG, String.format(Locale.ROOT, "can not find associated activity for view %s, context: %s, baseContext: %s",
                    AnalyticsTools.getClassName(view),
                    AnalyticsTools.getClassName(context),
                    AnalyticsTools.getClassName(baseContext)));
        }

        return activity;

    }

    /**
     * context的根节点：Activity
     */
    private static Activity getActivityFromContext(Context context) {
        // Unwraps ContextWrapper layers recursively until an Activity appears. A null context, or
        // a chain ending in a context that is neither an Activity nor a wrapper, returns null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivityFromContext(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private static Activity getActivityFromTopActivity() {
        ActivityStateManager stateMgr = ActivityStateManager.getInstance();
        Activity activity = stateMgr.getCurrentActivity();
        // The previous activity is considered only when no current activity is recorded, and only
        // in the state checked below; otherwise null is returned.
        if (activity == null) {
            if (LJAnalyticsLog.LOG) {
                LJAnalyticsLog.w(TAG, "getTopActivity: curr:[%s, %s], prev:[%s, %s]",
                        stateMgr.getCurrentUiCode(), stateMgr.getCurrentActivityClass(),
                        stateMgr.getPreviousUiCode(), stateMgr.getPreviousActivityClass());
            }
            // 上一个activity处于paused状态(5)时，取上一个activity
            if (stateMgr.getPreviousActivityState() == 5) {
                activity = stateMgr.getPreviousActivity();
                if (LJAnalyticsLog.LOG) {
                    LJAnalyticsLog.d(TAG, "get current activity from previous in paused state: %s",
                            AnalyticsTools.getSimpleClassName(activity));
                }
            }
        }

        return activity;
    }

    /**
     * Throwing here also blocks reflective instantiation of this static-only holder.
     */
    private AnalyticsTools() {
        throw new AssertionError("No instance");
    }
}
