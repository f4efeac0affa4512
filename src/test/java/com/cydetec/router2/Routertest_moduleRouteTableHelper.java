package com.cydetec.router2;

import com.cydetec.router2.v2.RouteTable;
import com.cydetec.router2.v2.RouteTableHelper;

/**
 * The table of the test module "routertest-module", found by Router.registerModules by its name.
 */
public class Routertest_moduleRouteTableHelper implements RouteTableHelper {
    @Override
    public void fillMapping(RouteTable routeTable) {
        routeTable.insert("bjservicer://routertest/module/page", RouterTest.PageActivity.class, false, 0);
    }
}
