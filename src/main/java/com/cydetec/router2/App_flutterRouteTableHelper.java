/*
 * Registers a single route that maps one uri to this module's FlutterPageActivity class, with
 * false and 0 as the remaining insert arguments.
 */
package com.cydetec.router2;

import com.example.flutter_beijia_servicer_portal.FlutterPageActivity;
import com.cydetec.router2.v2.RouteTable;
import com.cydetec.router2.v2.RouteTableHelper;

public class App_flutterRouteTableHelper implements RouteTableHelper {
    @Override
    public void fillMapping(RouteTable routeTable) {
        routeTable.insert("lianjiabeike://flutter/prirevio/container", FlutterPageActivity.class, false, 0);
    }
}
