/*
 * Registers one uri for the scan-code activity class and one for the RouterNameFunction method
 * named startQrcodeActivity, which is found by scanning that class's declared methods.
 */
package com.cydetec.router2;

import com.cydetec.ScanSample.ScanCodeActivity;
import com.cydetec.bus.RouterNameFunction;
import com.cydetec.router2.v2.RouteTable;
import com.cydetec.router2.v2.RouteTableHelper;

import java.lang.reflect.Method;

public class Lib_ljqrcodeRouteTableHelper implements RouteTableHelper {
    @Override
    public void fillMapping(RouteTable routeTable) {
        routeTable.insert("linkalliance://startScanCodeActivity", ScanCodeActivity.class,
                false, 0);
        // Every declared method with that name, overloads included, is inserted under the same
        // uri.
        Method[] methods = RouterNameFunction.class.getDeclaredMethods();
        for(Method method : methods) {
            String methodName = method.getName();
            if(methodName.equals("startQrcodeActivity")) {
                routeTable.insert("linkalliance://startQrcode", method, false, 2);
            }
        }

    }
}
