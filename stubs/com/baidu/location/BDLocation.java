// Stand-in for the Baidu location SDK (not served by Maven Central): only the members the IM location
// screen calls. It reports the platform LocationManager's last known fix instead of Baidu positioning.
// The app's scene and location code (m_servicer) also makes one and reads its address (no reverse geocoding
// here: the address and the location description stay those the fix was given, none for a platform fix).
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    private float radius;
    private String addrStr;

    public BDLocation() {
    }

    BDLocation(double latitude, double longitude, float radius, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLocationDescribe() {
        return null;
    }

    public Address getAddress() {
        return new Address(addrStr);
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
