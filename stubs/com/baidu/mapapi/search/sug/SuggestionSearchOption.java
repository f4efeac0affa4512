// Stand-in for the Baidu map search SDK (not served by Maven Central): only the members m_servicer's
// MapNeayBy (place suggestions for a keyword) calls. A search asks the platform android.location.Geocoder.
package com.baidu.mapapi.search.sug;

public class SuggestionSearchOption {
    String mCity;
    String mKeyword;
    boolean mCityLimit;

    public SuggestionSearchOption city(String city) {
        mCity = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public SuggestionSearchOption citylimit(boolean cityLimit) {
        mCityLimit = cityLimit;
        return this;
    }
}
