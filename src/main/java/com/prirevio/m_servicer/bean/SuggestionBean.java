package com.prirevio.m_servicer.bean;

import java.util.List;

/**
 * Place suggestions for a keyword (the map search), handed to the Flutter page as JSON.
 */
public class SuggestionBean {

    private List<SuggestionListBean> suggestionList;

    public List<SuggestionListBean> getSuggestionList() {
        return suggestionList;
    }

    public void setSuggestionList(List<SuggestionListBean> suggestionList) {
        this.suggestionList = suggestionList;
    }

    public static class SuggestionListBean {
        public String key;
        public String address;
        public double latitude;
        public double longitude;

        public SuggestionListBean(String key, String address, double latitude, double longitude) {
            this.key = key;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
