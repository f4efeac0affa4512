package com.ke.flutter;

import android.app.Activity;

import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.annotation.Param;

/**
 * Routes the router plug-in test calls (table: com.cydetec.router2.FpluginstestRouteTableHelper).
 */
public class FpluginstestRoutes {
    public static final String PAGE = "bjservicer://fpluginstest/page";
    public static final String SUM = "bjservicer://fpluginstest/method/sum";
    public static final String ASYNC = "bjservicer://fpluginstest/method/later";

    public static class Page extends Activity {
    }

    public static int sum(@Param("a") int a, @Param("b") int b) {
        return a + b;
    }

    public static Object later(@Param("n") int n, @Param("callBack") IRouterCallback callback) {
        callback.callback("async:" + n);
        return null;
    }
}
