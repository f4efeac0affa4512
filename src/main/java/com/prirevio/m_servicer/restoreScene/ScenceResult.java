/*
 * Pairs a success or failure code with the location that produced it, which is null on some
 * failures.
 */
package com.prirevio.m_servicer.restoreScene;

import com.baidu.location.BDLocation;

public class ScenceResult {

    public int code;

    public BDLocation bdLocation;


    public ScenceResult(int code, BDLocation bdLocation) {
        this.code = code;
        this.bdLocation = bdLocation;
    }

    /**
     * Builds a location carrying only longitude and latitude from a cached record.
     */
    public static ScenceResult convertBean(int code, ScenceBean boundleBean) {
        BDLocation location = new BDLocation();
        location.setLongitude(boundleBean.longitude);
        location.setLatitude(boundleBean.latitude);
        return new ScenceResult(code, location);
    }
}
