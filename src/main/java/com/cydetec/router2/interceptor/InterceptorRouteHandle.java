/*
 * Runs registered route interceptors ahead of the next handle in the chain. On first use it
 * instantiates each class from RouteTableLoader.interceptorTable into a static set sorted by
 * priority, which every handle shares. Navigation, calls and fragment lookups then ask the
 * interceptors in that order and forward to mNext only when none blocks the request. The first
 * interceptor returning true stops the walk and marks the request BLOCKED.
 */
package com.cydetec.router2.interceptor;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.cydetec.router2.AbsRequestHandle;
import com.cydetec.router2.RouteRequest;
import com.cydetec.router2.Router;
import com.cydetec.router2.RouterEnv;
import com.cydetec.router2.i.ITracker;
import com.cydetec.router2.util.RouterLog;
import com.cydetec.router2.v2.RNode;
import com.cydetec.router2.v2.RouteTableLoader;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class InterceptorRouteHandle extends AbsRequestHandle {
    /**
     * Orders entries with the highest priority first. Equal priorities fall back to descending key
     * order: keys "a" and "b" at priority 2 give "b".compareTo("a") > 0, so "b" runs first.
     * Because the set is static, it is filled once for the whole process.
     */
    private static final SortedSet<Map.Entry<String, IRouteInterceptor>> prioritySet = Collections.synchronizedSortedSet(
            new TreeSet<>(new Comparator<Map.Entry<String, IRouteInterceptor>>() {
                @Override
                public int compare(Map.Entry<String, IRouteInterceptor> o1, Map.Entry<String, IRouteInterceptor> o2) {
                    int pro = o1.getValue().priority();
                    int cpo = o2.getValue().priority();

                    // For o1 at priority 3 and o2 at priority 2 this is 2 - 3 = -1, so o1 sorts
                    // first.
                    int priority = cpo - pro;

                    // Two different keys both at PRIORITY_APP_HIGH make the comparison throw, so
                    // adding a second such interceptor fails.
                    if (priority == 0 && !o1.getKey().equals(o2.getKey()) && pro == IRouteInterceptor.PRIORITY_APP_HIGH) {
                        throw new IllegalStateException("One APP can only has An RouteInterceptor with PRIORITY_APP_HIGH, [ " +
                                (o1.getKey() + " and " + o2.getKey() +  " ]"));
                    }

                    return priority == 0 ? o2.getKey().compareTo(o1.getKey()) : priority;
                }
            }));
    private static final String TAG = "RouteTableHubInterceptor";
    private static boolean NOT_CACHED = true;

    private final Object mLock = new Object();
    private final LinkedHashMap<String, IRouteInterceptor> interceptorMap = new LinkedHashMap<>();

    public InterceptorRouteHandle(RouteRequest request) {
        super(request);
    }

    private void loadRouteInterceptors() {
        // This unlocked check is a fast path; the check is repeated under the lock so that only
        // one caller fills the set.
        if (!prioritySet.isEmpty()) {
            return;
        }
        try {
            // Locks on the shared set itself, so two handles cannot fill it at the same moment.
            synchronized (prioritySet) {
                if (!prioritySet.isEmpty()) {
                    return;
                }
                for (Map.Entry<String, Class<? extends IRouteInterceptor>> table : RouteTableLoader.interceptorTable.entrySet()) {
                    try {
                        Class<? extends IRouteInterceptor> cl = table.getValue();
                        // Each interceptor needs a public no-argument constructor; a class that
                        // fails to construct is printed and left out.
                        IRouteInterceptor interceptor = cl.getConstructor().newInstance();
                        interceptorMap.put(table.getKey(), interceptor);
                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
                        e.printStackTrace();
                    }
                }

                // If nothing could be built, the set stays empty and the next intercept call tries
                // loading again. An exception from the comparator here is caught below and only
                // printed.
                if (!interceptorMap.isEmpty()) {
                    prioritySet.addAll(interceptorMap.entrySet());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getFragment(Context activity) {
        // Fragment lookups are screened only when the environment flag is set; a blocked lookup
        // yields null.
        if (RouterEnv.instance().beInterceptFragment && intercept(activity, mRequest)) {
            return null;
        }

        return mNext.getFragment(activity);
    }


    @Override
    public boolean navigate(Context activity) {
        // Short-circuits: a blocked request returns true without reaching mNext.
        return intercept(activity, mRequest) || mNext.navigate(activity);
    }

    @Override
    public boolean navigate(Fragment fragment) {
        Context activity = fragment.getActivity();
        // Interceptors get the host activity, or the fragment's own context when it has no
        // activity.
        Context context = activity == null ? fragment.getContext() : activity;
        return intercept(context, mRequest) || mNext.navigate(fragment);
    }

    @Override
    public boolean navigate(android.app.Fragment fragment) {
        return intercept(fragment.getActivity(), mRequest) || mNext.navigate(fragment);
    }

    @Override
    public Object call() {
        // Method calls have no context, so interceptors receive null here; a blocked call returns
        // null.
        return intercept(null, mRequest) ? null : mNext.call();
    }

    @Override
    public boolean findMethodTarget() {
        // Target lookups bypass the interceptors and go straight to the next handle.
        return mNext.findMethodTarget();
    }

    private boolean intercept(Context activity, RouteRequest request) {
        loadRouteInterceptors();

        boolean intercepted = false;
        StringBuilder sb = new StringBuilder();
        String requestUri = request.mUri;

        // A request without a URI skips every interceptor and counts as not intercepted.
        if (TextUtils.isEmpty(requestUri)) {
            return false;
        }
        // remembered so that a changed request can be marked as MODIFIED
        int hashCode = request.hashCode();

        sb.append("[拦截器处理中 <<< ");
        // Iterating a synchronized set requires holding its lock, so interceptor runs from
        // different threads happen one after another.
        synchronized (prioritySet) {
            for (Map.Entry<String, IRouteInterceptor> entry : prioritySet) {
                IRouteInterceptor interceptor = entry.getValue();
                sb.append(entry.getKey());
                if (interceptor.intercept(activity, request)) {
                    request.state = RouteRequest.State.BLOCKED;
                    intercepted = true;
                    sb.append("(HIT)");

                    RouterLog.d(String.format("路由(%s)被(%s)拦截", mRequest.mUri, entry.getKey()));
                    break;
                } else {
                    sb.append(" -> ");
                }
            }
        }
        RouterLog.d(sb.append(" >>> 拦截器结束," + (intercepted ? "已拦截" : "未拦截") + "]").toString());
        // MODIFIED is set only when no interceptor blocked the request, so BLOCKED always takes
        // precedence.
        if (!intercepted && hashCode != request.hashCode()) {
            request.state = RouteRequest.State.MODIFIED;
        }
        return intercepted;
    }

    private boolean intercept(Context activity,
                              RouteRequest request,
                              Class<? extends IRouteInterceptor> cl) {

        if (cl != null) {
            try {
                return (cl.getConstructor().newInstance()).intercept(activity, request);
            } catch (Throwable e) {
                RouterLog.release_w(e, TAG);
                Router.TRACKER.cache(ITracker.TRACKER_ERR, true, TAG + e.toString());
                return false;
            }
        }
        return false;
    }

    @Override
    public RNode getRNode() {
        return mNext.getRNode();
    }

    private boolean match(String dbKey, String uri) {
        return true;
    }
}
