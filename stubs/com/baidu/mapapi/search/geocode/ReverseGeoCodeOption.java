// Stand-in for the Baidu map search SDK (not served by Maven Central): only the members FlutterBasePlugin
// (getEXIF) calls. A reverse geocode asks the platform android.location.Geocoder instead of Baidu search.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng mLocation;

    public ReverseGeoCodeOption location(LatLng location) {
        mLocation = location;
        return this;
    }
}
