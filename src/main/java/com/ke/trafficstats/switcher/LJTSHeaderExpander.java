package com.ke.trafficstats.switcher;

/**
 * Extra headers the traffic interceptor adds to each request: the device's OAID, when one is
 * known. This app has no OAID source (crash reports send it empty too), so none is added.
 */
public class LJTSHeaderExpander {

    private LJTSHeaderExpander() {
    }

    public static String getOAID() {
        return "";
    }

    public static boolean isAddOaidHeader() {
        return !getOAID().isEmpty();
    }
}
