// Stand-in for the Baidu map search SDK (not served by Maven Central): only the members m_servicer's
// MapNeayBy (place suggestions for a keyword) calls. A search asks the platform android.location.Geocoder.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {
    private final List<SuggestionInfo> mSuggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        mSuggestions = suggestions;
    }

    /**
     * Null when nothing was found.
     */
    public List<SuggestionInfo> getAllSuggestions() {
        return mSuggestions;
    }

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String address;
        public LatLng pt;

        SuggestionInfo(String key, String address, String city, LatLng pt) {
            this.key = key;
            this.address = address;
            this.city = city;
            this.pt = pt;
        }

        public String getKey() {
            return key;
        }

        public String getAddress() {
            return address;
        }
    }
}
