/*
 * Looks up the device location through the scene framework and hands it to a router callback as a
 * "latitude,longitude" string, or null when it can't. The staff info from preferences travels
 * inside the scene action, and the result arrives asynchronously on the ScenceListener.
 */
package com.prirevio.m_servicer.location;

import com.baidu.location.BDLocation;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.restoreScene.ScenceListener;
import com.prirevio.m_servicer.restoreScene.ScenceManager;
import com.prirevio.m_servicer.restoreScene.ScenceParams;
import com.prirevio.m_servicer.restoreScene.ScenceResult;
import com.prirevio.m_servicer.restoreScene.SceneActionBean;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.annotation.Param;

public class LocationUtils {
    public static void getLocationInfo(@Param(desc = "回调函数", value = "callBack") IRouterCallback callBack) {
        StaffInfoBean staffInfoBean = SpUserInfoUtil.getStaffInfo();
        SceneActionBean locationActionBean = new SceneActionBean(400, "H5", staffInfoBean);
        ScenceParams params = new ScenceParams(locationActionBean);
        ScenceManager.getInstance().execute(params, new ScenceListener<ScenceResult>() {
            @Override
            public void onSuc(ScenceResult data) {
                // Only a non-null result with code 0 counts as success; any other code yields
                // null, the same as onError. Example: latitude 30.5 and longitude 114.3 produce
                // "30.5,114.3".
                if (data != null && data.code == 0) {
                    BDLocation location = data.bdLocation;
                    String locationStr = location.getLatitude() + "," + location.getLongitude();
                    callBack.callback(locationStr);
                } else {
                    callBack.callback(null);
                }
            }

            @Override
            public void onError(ScenceResult data) {
                callBack.callback(null);
            }
        });

    }
}
