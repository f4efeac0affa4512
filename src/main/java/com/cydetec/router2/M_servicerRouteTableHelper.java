/*
 * Fills the RouteTable with this module's routes. Ten bjservicer uris map straight to activity
 * classes. Further keys map to single methods picked by name from the declared methods of
 * ImageSelectRouter, CallStateManager, HAISHENPushMethod and LocationUtils. Activity entries pass
 * 0 and method entries pass 2 as the last insert argument. Each scan inserts every declared method
 * whose name matches, so an overloaded name would be inserted more than once under one key.
 */
package com.cydetec.router2;

import com.prirevio.m_servicer.activity.IoTOTAEmptyBridgeActivity;
import com.prirevio.m_servicer.activity.MoreFilterActivity;
import com.prirevio.m_servicer.activity.QrcodeScanActivity;
import com.prirevio.m_servicer.activity.ScanActivity;
import com.prirevio.m_servicer.activity.SwitchAPIPageActivity;
import com.prirevio.m_servicer.im.view.ChatBridgeActivity;
import com.prirevio.m_servicer.im.view.IMAutoReplayBridgeActivity;
import com.prirevio.m_servicer.imageSelect.ImageSelectRouter;
import com.prirevio.m_servicer.location.LocationUtils;
import com.prirevio.m_servicer.log.HAISHENPushMethod;
import com.prirevio.m_servicer.manager.CallStateManager;
import com.prirevio.m_servicer.survey.activity.ObtainPuZuSurveyPictureActivity;
import com.prirevio.m_servicer.survey.activity.PictureViewerActivity;
import com.prirevio.m_servicer.web.WebViewActivity;
import com.cydetec.router2.v2.RouteTable;
import com.cydetec.router2.v2.RouteTableHelper;

import java.lang.reflect.Method;

public class M_servicerRouteTableHelper implements RouteTableHelper {
    @Override
    public void fillMapping(RouteTable routeTable) {
        routeTable.insert("bjservicer://im/auto_reply", IMAutoReplayBridgeActivity.class, false, 0);
        routeTable.insert("bjservicer://scanPage", ScanActivity.class, false, 0);
        routeTable.insert("bjservicer://more/filter/page", MoreFilterActivity.class, false, 0);
        routeTable.insert("bjservicer://m_servicer/activity/switch/api/page", SwitchAPIPageActivity.class, false, 0);
        routeTable.insert("bjservicer://photo/browse/page", PictureViewerActivity.class, false, 0);
        routeTable.insert("bjservicer://take/photo/page", ObtainPuZuSurveyPictureActivity.class, false, 0);
        routeTable.insert("bjservicer://iot/scan/page", QrcodeScanActivity.class, false, 0);
        routeTable.insert("bjservicer://iot/ota/page", IoTOTAEmptyBridgeActivity.class, false, 0);
        routeTable.insert("bjservicer://feedback", ChatBridgeActivity.class, false, 0);
        routeTable.insert("bjservicer://webPage", WebViewActivity.class, false, 0);

        // openCamera and openImage share one scan of ImageSelectRouter, and each goes to its own
        // uri.
        Method[] methods = ImageSelectRouter.class.getDeclaredMethods();
        for (Method method : methods) {
            String methodName = method.getName();
            if (methodName.equals("openCamera")) {
                routeTable.insert("bjservicer://router/open/camera", method, false, 2);
            } else if (methodName.equals("openImage")) {
                routeTable.insert("bjservicer://router/open/image", method, false, 2);
            }
        }
        // These two routes are keyed by bare names with no scheme, unlike the uri keys used
        // everywhere else in this table.
        Method[] method = CallStateManager.class.getDeclaredMethods();
        for (Method methods1 : method) {
            String methodName = methods1.getName();
            if (methodName.equals("startMonitoring")) {
                routeTable.insert("startMonitoring", methods1, false, 2);
            } else if (methodName.equals("cancelMonitoring")) {
                routeTable.insert("cancelMonitoring", methods1, false, 2);
            }
        }
        // The method array is reused for each later class; each assignment replaces the previous
        // class's methods before its loop runs.
        method = HAISHENPushMethod.class.getDeclaredMethods();
        for (Method methods1 : method) {
            String methodName = methods1.getName();
            if (methodName.equals("salvageLocalLog")) {
                routeTable.insert("haishen://salvage", methods1, false, 2);
            }
        }
        method = LocationUtils.class.getDeclaredMethods();
        for (Method methods1 : method) {
            String methodName = methods1.getName();
            if (methodName.equals("getLocationInfo")) {
                routeTable.insert("bjservicer://get/location/info", methods1, false, 2);
            }
        }
    }
}
