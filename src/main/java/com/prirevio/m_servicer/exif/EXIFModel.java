package com.prirevio.m_servicer.exif;

/**
 * What a photo's EXIF tells of where and when it was taken (time in epoch ms as text, decimal
 * degrees), with the address found for it; handed to the Flutter page as JSON.
 */
public class EXIFModel {

    private String time;
    private double latitude;
    private double longitude;
    private String address;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

}
