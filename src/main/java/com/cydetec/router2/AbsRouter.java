/*
 * Builds a route request fluently. The constructor creates a RouteRequest for the url and copies
 * its query parameters into the request's parameter map. Each chained setter then stores a request
 * code, extras, intent flags, data, type, action or animations on that same request and returns
 * this. Keyed extras all go through one path that drops nulls, so a null value never replaces an
 * earlier one. Subclasses supply the terminal operations that use the finished request.
 */
package com.cydetec.router2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.cydetec.router2.plugin.IGlobalRouteListener;
import com.cydetec.router2.util.RouterLog;
import com.cydetec.router2.util.SimpleUri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbsRouter implements IRouter {

    private static final String TAG = "AbsRouter";

    /**
     * The single request that every setter below mutates; it is created in the constructor and
     * never replaced.
     */
    RouteRequest mRequest;

    public AbsRouter(String url) {
        mRequest = new RouteRequest(url);
        // Query values land in the map before any with() call, so a later with() under the same
        // key overwrites them.
        parseParams(url);
    }

    /**
     * Parses the query with SimpleUri instead of android.net.Uri. When isCrash is false it caches
     * a log entry of the parsed parameters; with isCrash true nothing is logged.
     */
    public AbsRouter(String url, boolean isCrash) {
        mRequest = new RouteRequest(url);
        SimpleUri simpleUri = SimpleUri.parse(url);
        Bundle bundle = simpleUri.getQueryAsBundle();
        mRequest.setBundle(bundle);
        if (!isCrash) {
            Router.TRACKER.cache(1, String.format("解析路由(url: %s)参数, 结果Map: { %s }", url, simpleUri.printBundle()));
        }
    }

    /**
     * Converts the url's query into a Bundle and merges it into the request. A null url, an
     * unreadable query or a query with no parameters leaves the map untouched.
     */
    protected void parseParams(String url) {
        if (null == url) {
            return;
        }

        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();

        Set<String> names = null;
        // android.net.Uri throws UnsupportedOperationException for a non-hierarchical uri such as
        // mailto:x. The failure is reported, cached and passed to the global listener if one is
        // set, and names stays null so the method returns below.
        try {
            names = uri.getQueryParameterNames();
        } catch (Exception e) {
            Router.REPORTER.simpleUpload("uriParseParamsFailure",
                    "AbsRouter", "Uri = " + url, e);
            Router.TRACKER.cache(Log.DEBUG, "uriParseParamsFailure" + TAG + "Uri = " + url + e);
            IGlobalRouteListener globalRouteListener = RouterEnv.instance().mGlobalRouteListener;

            if (globalRouteListener != null) {
                globalRouteListener.onRouterThrowable(e, mRequest.mUri, mRequest);
            }
        }

        if (names == null) {
            return;
        }
        if (names.size() == 0) {
            return;
        }

        for (String name : names) {
            List<String> list = uri.getQueryParameters(name);
            if (list.size() > 1) {
                String[] arrays = list.toArray(new String[]{});
                bundle.putStringArray(name, arrays);
            } else if (list.size() == 1) {
                bundle.putString(name, list.get(0));
            }
        }
        mRequest.setBundle(bundle);
    }

    @Override
    public IRouter requestCode(int requestCode) {
        mRequest.mRequestCode = requestCode;
        return this;
    }

    @Override
    public IRouter with(Bundle bundle) {
        // A null or empty bundle is ignored; otherwise its entries are merged into the map,
        // overwriting equal keys.
        if (null != bundle && !bundle.isEmpty()) {
            mRequest.setBundle(bundle);
        }

        return this;
    }

    @Override
    public IRouter setPluginPackageName(String pluginPackageName) {
        mRequest.mPluginPackageName = pluginPackageName;
        return this;
    }

    /**
     * Shared body of the keyed with() overloads. A null value is dropped with a warning, so an
     * existing entry under that key survives; any other value replaces it.
     */
    private IRouter withInnerMethod(String key, Object value) {
        if (null == value) {
            RouterLog.w("Ignored: The extra value is null.");
            return this;
        }

        mRequest.mParamMap.put(key, value);
        return this;
    }

    @Override
    public IRouter with(String key, Bundle value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, Byte value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, Short value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, Integer value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, Long value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, Character value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, Boolean value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, Float value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, Double value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, String value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, CharSequence value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, byte[] value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, short[] value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, int[] value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, long[] value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, char[] value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, boolean[] value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, CharSequence[] value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, String[] value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, float[] value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, double[] value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, ArrayList value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, SparseArray value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, Context value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, IRouterCallback value) {
        return withInnerMethod(key, value);
    }

    @Override
    public IRouter with(String key, androidx.core.util.Consumer<String> value) {
        // Adapts the Consumer into an IRouterCallback through a method reference. The cast selects
        // the IRouterCallback overload, and a null Consumer stays null so withInnerMethod drops
        // it.
        return with(key, value == null ? null : (IRouterCallback) value::accept);
    }

    @Override
    public IRouter addFlags(int flags) {
        // Flags accumulate by bitwise OR rather than being replaced: addFlags(0x1) then
        // addFlags(0x4) leaves 0x5.
        mRequest.mFlags |= flags;
        return this;
    }

    @Override
    public IRouter setData(Uri data) {
        mRequest.mData = data;
        return this;
    }

    @Override
    public IRouter setType(String type) {
        mRequest.mType = type;
        return this;
    }

    @Override
    public IRouter setAction(String action) {
        mRequest.mAction = action;
        return this;
    }

    @Override
    public IRouter anim(int enter, int exit) {
        // Stores the enter and exit animation ids; a later call replaces both.
        mRequest.mEnterAnim = enter;
        mRequest.mExitAnim = exit;
        return this;
    }
}
