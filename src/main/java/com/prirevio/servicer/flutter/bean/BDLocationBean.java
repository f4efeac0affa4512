/*
 * Holds one located point (latitude, longitude, address and location description) that Gson
 * serializes into the JSON sent to Flutter.
 */
package com.prirevio.servicer.flutter.bean;

/**
 * Description 百度位置信息
 */
public class BDLocationBean {
    double latitude;
    double longitude;
    String address;
    String locationDescribe;

    public BDLocationBean(double latitude, double longitude, String address, String locationDescribe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.locationDescribe = locationDescribe;
    }
}
