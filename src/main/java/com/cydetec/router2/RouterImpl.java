/*
 * Wraps one route URI and runs the actions that can be taken on it. At construction it looks up
 * the route node with Router.findNode and keeps the node's type in routeCellType. It also builds a
 * chain of request handles: the interceptor handle first, then the route handle, then an optional
 * plugin handle. Each action (getFragment, the navigate overloads and call) logs, delegates to the
 * head of the chain, and passes the outcome to verifyActionValid for error reporting. On success
 * it caches a tracker message, and in every case it notifies the global route listener. auto picks
 * call or navigate from the node type.
 */
package com.cydetec.router2;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cydetec.router2.interceptor.InterceptorRouteHandle;
import com.cydetec.router2.plugin.IGlobalRouteListener;
import com.cydetec.router2.util.RouterLog;
import com.cydetec.router2.util.StaticHelper;
import com.cydetec.router2.v2.RNode;

public class RouterImpl extends AbsRouter {
    private static final String TAG = "RouterImpl";
    /**
     * Null when Router.findNode finds no route for the URI, so it is checked before each tracker
     * message and in verifyActionValid.
     */
    private volatile RNode mNode;
    private final AbsRequestHandle mRequestHandle;
    /**
     * Copied from mNode.getType(), where 0 is an Activity, 1 a Fragment and 2 a method, as
     * isActivity, isFragment and isMethod read it. It stays -1 when no node was found, and then
     * auto returns null.
     */
    public int routeCellType = -1;

    RouterImpl(String uri) {
        super(uri);
        // 创建requestHandle
        mRequestHandle = createLinkedHandle();
        initial(uri);
    }

    RouterImpl(String uri, boolean queryCombine) {
        super(uri, queryCombine);
        // 创建requestHandle
        mRequestHandle = createLinkedHandle();
        initial(uri);
    }

    public static RouterImpl create(String uri) {
        return new RouterImpl(uri);
    }

    /**
     * Same as create, except that the super constructor also gets queryCombine set to true.
     */
    public static RouterImpl createV2(String uri) {
        return new RouterImpl(uri, true);
    }

    /**
     * When no node is found, mNode becomes null and routeCellType keeps its previous value, which
     * is -1 for a new instance.
     */
    void initial(String uri) {
        mNode = Router.findNode(uri);
        if (mNode != null) {
            routeCellType = mNode.getType();
        }
    }

    static void injectParams(Object target) {
        RouteRequestHandle.injectParams(target);
    }

    /**
     * Returns the interceptor handle as the head, so interceptors see each request before the
     * route handle does. setLast gives the head an EmptyRequestHandle as its terminal handle.
     */
    private AbsRequestHandle createLinkedHandle() {
        AbsRequestHandle last = new AbsRequestHandle.EmptyRequestHandle(mRequest);
        InterceptorRouteHandle interceptorRouteHandle = new InterceptorRouteHandle(mRequest);
        RouteRequestHandle routeRequestHandle = new RouteRequestHandle(mRequest);
        interceptorRouteHandle.setNext(routeRequestHandle);
        // 将插件的处理逻辑，放置到RouteRequestHandle的后面
        if (Router.LjPluginProvider != null) {
            // Without a plugin provider, no next handle is set on the route handle here.
            routeRequestHandle.setNext(Router.LjPluginProvider.createRequestHandle(mRequest));
        }
        interceptorRouteHandle.setLast(last);
        return interceptorRouteHandle;
    }
    /**
     * 获取Fragment，包含事件拦截
     *
     * @param context {@link Context}
     * @return {@link Fragment}
     */
    @Override
    public Object getFragment(Context context) {
        // A null context is still reported to the listener as a false result before the method
        // returns null.
        IGlobalRouteListener globalRouteListener = RouterEnv.instance().mGlobalRouteListener;
        if (context == null) {
            if (globalRouteListener != null) {
                globalRouteListener.onCallMethodResult(false, mRequest.mUri, mRequest);
            }
            return null;
        }

        RouterLog.i(TAG, "getFragment start ->", mRequest.mUri);

        long startTime = System.nanoTime();

        Object result = mRequestHandle.getFragment(context);
        // A null result does not always lead to a report. verifyActionValid stays silent when the
        // request was blocked or modified, or when the node's type is 1.
        verifyActionValid("GetFragment", result != null);

        if (result != null) {
            if (mNode != null) {
                // Only successes with a known node are tracked, and the message carries the node's
                // target.
                Router.TRACKER.cache(1, "路由已跳转到Fragment页面: " + this.mNode.getTarget());
            }
        }

        if (globalRouteListener != null) {
            globalRouteListener.onCallMethodResult(result != null, mRequest.mUri, mRequest);
        }

        return result;
    }

    /**
     * 跳转到Activity页面，包含事件拦截
     *
     * @param context {@link Context}
     */
    @Override
    public boolean navigate(Context context) {
        IGlobalRouteListener globalRouteListener = RouterEnv.instance().mGlobalRouteListener;
        if (context == null) {
            if (globalRouteListener != null) {
                globalRouteListener.onNavigatePageResult(false, mRequest.mUri, mRequest);
            }
            return false;
        }

        RouterLog.i(TAG, "navigate start ->", mRequest.mUri);

        long startTime = System.nanoTime();

        boolean result = mRequestHandle.navigate(context);
        verifyActionValid("Navigate", result);

        if (result) {
            if (mNode != null) {
                Router.TRACKER.cache(1, "路由已跳转到Activity页面: " + this.mNode.getTarget());
            }
        }

        if (globalRouteListener != null) {
            globalRouteListener.onNavigatePageResult(result, mRequest.mUri, mRequest);
        }
        return result;
    }

    /**
     * 跳转到Fragment页面，包含事件拦截
     *
     * @param targetFragment {@link Fragment}
     */
    @Override
    public boolean navigate(Fragment targetFragment) {
        // Same steps as navigate(Context), but it starts from the given support fragment and
        // reports a null fragment as a failed navigation.
        IGlobalRouteListener globalRouteListener = RouterEnv.instance().mGlobalRouteListener;
        if (targetFragment == null) {
            if (globalRouteListener != null) {
                globalRouteListener.onNavigatePageResult(false, mRequest.mUri, mRequest);
            }
            return false;
        }

        RouterLog.i(TAG, "navigate start ->", mRequest.mUri);

        long startTime = System.nanoTime();

        boolean result = mRequestHandle.navigate(targetFragment);
        verifyActionValid("Navigate", result);

        if (result) {
            if (mNode != null) {
                Router.TRACKER.cache(1, "路由已跳转到Fragment页面: " + this.mNode.getTarget());
            }
        }

        if (globalRouteListener != null) {
            globalRouteListener.onNavigatePageResult(result, mRequest.mUri, mRequest);
        }
        return result;
    }

    @Override
    public boolean navigate(android.app.Fragment targetFragment) {
        // Same steps again, for the platform fragment type.
        IGlobalRouteListener globalRouteListener = RouterEnv.instance().mGlobalRouteListener;
        if (targetFragment == null) {
            if (globalRouteListener != null) {
                globalRouteListener.onNavigatePageResult(false, mRequest.mUri, mRequest);
            }
            return false;
        }

        RouterLog.i(TAG, "navigate start ->", mRequest.mUri);

        long startTime = System.nanoTime();

        boolean result = mRequestHandle.navigate(targetFragment);
        verifyActionValid("Navigate", result);

        if (result) {
            if (mNode != null) {
                Router.TRACKER.cache(1, "路由已跳转到Fragment页面: " + this.mNode.getTarget());
            }
        }

        if (globalRouteListener != null) {
            globalRouteListener.onNavigatePageResult(result, mRequest.mUri, mRequest);
        }
        return result;
    }

    /**
     * 调用路由方法，包含事件拦截
     */
    @Override
    public Object call() {
        // Unlike the other actions there is no argument to check, and the listener is read after
        // the chain has run.
        RouterLog.i(TAG, "call start ->", mRequest.mUri);

        long startTime = System.nanoTime();

        Object result = mRequestHandle.call();
        // A method that returns null counts as a failure here. It is reported unless the request
        // was blocked or modified, or the node's type is 2.
        verifyActionValid("Call", result != null);

        if (result != null) {
            if (mNode != null) {
                Router.TRACKER.cache(1, "路由方法已执行: " + this.mNode.getTarget());
            }
        }

        IGlobalRouteListener globalRouteListener = RouterEnv.instance().mGlobalRouteListener;
        if (globalRouteListener != null) {
            globalRouteListener.onCallMethodResult(result != null, mRequest.mUri, mRequest);
        }

        return result;
    }

    /**
     * 用于对代理类、代理方法进行参数校验
     */
    @Override
    public boolean findMethodTarget() {
        // A request without a URI cannot name a method target, so the chain is never asked.
        if (mRequest.mUri == null) {
            return false;
        }
        return mRequestHandle.findMethodTarget();
    }

    @Override
    public RNode node() {
        return mNode;
    }

    public boolean isMethod() {
        return this.routeCellType == 2;

    }

    public boolean isActivity() {
        return this.routeCellType == 0;
    }

    public boolean isFragment() {
        return this.routeCellType == 1;
    }

    /**
     * Returns true with no report on success, or when interceptors marked the request BLOCKED or
     * MODIFIED. Otherwise, with no node it uploads "cant find router". With a node whose type does
     * not fit the action, it uploads a type-mismatch report and returns false. For example, call()
     * returning null for a URI whose node has type 0 hits the "Call" branch and uploads "route url
     * is not Method". A failure on a node of the matching type falls through to true, with no
     * report.
     */
    private boolean verifyActionValid(String action, boolean result) {
        if (result) {
            return true;
        }
        // 如果被拦截或者被篡改，可能已经获取了实例，或者已经发起了跳转、或者调用了路由方法
        if (mRequest.state == RouteRequest.State.BLOCKED || mRequest.state == RouteRequest.State.MODIFIED) {
            return true;
        }
        if (mNode == null) {
            Router.REPORTER.upload("cant find router", "call by " + action, StaticHelper.getUrlPath(mRequest.mUri), "Not found router with url(" + mRequest.mUri + ")");
            return false;
        }

        int routeCellType = mNode.getType();
        if ("Navigate".equals(action) && routeCellType != 0) {
            // 调用Router.navigate() or navigate函数出错
            Router.REPORTER.upload("route url is not Activity", "call by " + action, StaticHelper.getUrlPath(mRequest.mUri), "url(" + mRequest.mUri + ") can't be assigned to Activity");
            return false;
        }

        if ("Call".equals(action) && routeCellType != 2) {
            // 调用Router.call() or call函数出错
            Router.REPORTER.upload("route url is not Method", "call by " + action, StaticHelper.getUrlPath(mRequest.mUri), "url(" + mRequest.mUri + ") can't be assigned to Method");
            return false;
        }

        if ("GetFragment".equals(action) && routeCellType != 1) {
            // 调用getFragment函数出错
            Router.REPORTER.upload("route url is not Fragment", "call by " + action, StaticHelper.getUrlPath(mRequest.mUri), "url(" + mRequest.mUri + ") can't be assigned to Fragment");
            return false;
        }

        return true;
    }

    @Override
    public Object auto() {
        // Method routes are called and Activity routes navigate from the application context.
        // Fragment routes and unresolved URIs return null.
        if (isMethod()) {
            return call();
        }
        if (isActivity()) {
            // A positive request code would be lost when navigating from the application context,
            // so the failure is reported and then thrown instead of navigating.
            if (mRequest.mRequestCode > 0) {
                // 调用auto函数，但是request code有效，请使用navigate(Activity)函数
                Router.REPORTER.upload("RouterNavigateFailure", "ErrorWithRequestCode", StaticHelper.getUrlPath(mRequest.mUri), "invoke auto() function may discard you requestCode(" + mRequest.mRequestCode + "), try use navigate(context) function, android ensure context is Activity instance");
                throw new IllegalStateException("auto method not support with RequestCode, please use navigate(Activity) method");
            }
            // The boolean navigate result is returned boxed as an Object.
            return navigate(RouterEnv.instance().getAppContext());
        }
        return null;
    }
}
