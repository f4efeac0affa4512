/*
 * Registers this module's routes in the shared RouteTable. Two uris map to activity classes,
 * passed with 0 as the last argument. One uri maps to a UriUtil method found by scanning its
 * declared methods by name, passed with 2.
 */
package com.cydetec.router2;

import com.prirevio.servicer.flutter.FileSelectorActivity;
import com.prirevio.servicer.flutter.FlutterPageActivity;
import com.prirevio.servicer.net.UriUtil;
import com.cydetec.router2.v2.RouteTable;
import com.cydetec.router2.v2.RouteTableHelper;

import java.lang.reflect.Method;

public class AppRouteTableHelper implements RouteTableHelper {
    @Override
    public void fillMapping(RouteTable routeTable) {
        routeTable.insert("bjservicer://flutter/container", FlutterPageActivity.class, false, 0);
        routeTable.insert("bjservicer://select/file/page", FileSelectorActivity.class, false, 0);

        Method[] methods = UriUtil.class.getDeclaredMethods();
        for (Method method : methods) {
            String methodName = method.getName();
            if (methodName.equals("isDebug")) {
                routeTable.insert("bjservicer://app/getcurrent/evntype", method, false, 2);
            }
        }
    }
}
