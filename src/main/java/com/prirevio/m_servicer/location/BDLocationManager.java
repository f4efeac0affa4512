package com.prirevio.m_servicer.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Asks a Baidu location client for the position (bd09ll, with the address).
 */
public class BDLocationManager {

    public interface BDLocationCallBack {
        void onReceiveLocation(BDLocation location);
    }

    /**
     * Starts the client and hands on its fix. With scanSpan 0 the position is asked once and only
     * the first fix is handed on; with a span (ms) every fix is.
     */
    public static void getBDLocation(final LocationClient client, final int scanSpan, final BDLocationCallBack callBack) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (scanSpan == 0) {
                    client.unRegisterLocationListener(this);
                }
                if (callBack != null) {
                    callBack.onReceiveLocation(location);
                }
            }
        });
        client.start();
    }
}
