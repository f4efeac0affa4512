/*
 * Registers RouterPlugin's invokeFlutterMethodByRouter method under four uris. The uris share the
 * path routerPlugin/method/invokeFlutterMethod and differ only in scheme, so all four keys map to
 * the same Method.
 */
package com.cydetec.router2;

import com.prirevio.flutter.base.plugins.RouterPlugin;
import com.cydetec.router2.v2.RouteTable;
import com.cydetec.router2.v2.RouteTableHelper;

import java.lang.reflect.Method;

public class Prirevio_flutter_basic_pluginRouteTableHelper implements RouteTableHelper {
    @Override
    public void fillMapping(RouteTable routeTable) {
        Method[] methods = RouterPlugin.class.getDeclaredMethods();
        for (Method method : methods) {
            String methodName = method.getName();
            // All four inserts reuse the single Method instance that the name scan found.
            if (methodName.equals("invokeFlutterMethodByRouter")) {
                routeTable.insert("lianjialink://routerPlugin/method/invokeFlutterMethod", method, false, 2);
                routeTable.insert("lianjiaalliance://routerPlugin/method/invokeFlutterMethod", method, false, 2);
                routeTable.insert("lianjiaatom://routerPlugin/method/invokeFlutterMethod", method, false, 2);
                routeTable.insert("linkalliance://routerPlugin/method/invokeFlutterMethod", method, false, 2);
            }
        }
    }
}
