// Stand-in for the Baidu map search SDK (not served by Maven Central): only the members m_servicer's
// MapNeayBy (place suggestions for a keyword) calls. A search asks the platform android.location.Geocoder.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
