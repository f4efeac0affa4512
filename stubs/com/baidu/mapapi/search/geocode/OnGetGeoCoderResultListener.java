// Stand-in for the Baidu map search SDK (not served by Maven Central): only the members FlutterBasePlugin
// (getEXIF) calls. A reverse geocode asks the platform android.location.Geocoder instead of Baidu search.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
