package com.cydetec.router2;

import com.cydetec.router2.v2.RouteTable;
import com.cydetec.router2.v2.RouteTableHelper;
import com.ke.flutter.FpluginstestRoutes;
import com.prirevio.flutter.base.plugins.RouterPlugin;

import java.lang.reflect.Method;

/**
 * The table of the test module "fpluginstest": a page, two method routes, and RouterPlugin's
 * invokeFlutterMethod route as the basic plug-in's table registers it.
 */
public class FpluginstestRouteTableHelper implements RouteTableHelper {
    @Override
    public void fillMapping(RouteTable routeTable) {
        routeTable.insert(FpluginstestRoutes.PAGE, FpluginstestRoutes.Page.class, false, 0);
        for (Method method : FpluginstestRoutes.class.getDeclaredMethods()) {
            if (method.getName().equals("sum")) {
                routeTable.insert(FpluginstestRoutes.SUM, method, false, 2);
            } else if (method.getName().equals("later")) {
                routeTable.insert(FpluginstestRoutes.ASYNC, method, false, 2);
            }
        }
        for (Method method : RouterPlugin.class.getDeclaredMethods()) {
            if (method.getName().equals("invokeFlutterMethodByRouter")) {
                routeTable.insert("bjservicer://routerPlugin/method/invokeFlutterMethod", method, false, 2);
            }
        }
    }
}
