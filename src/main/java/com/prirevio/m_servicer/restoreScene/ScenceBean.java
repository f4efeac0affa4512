/*
 * Holds one scene record: a timestamp, coordinates and address, the action code and text, the
 * staff user code and business line, plus an optional parameter map. The static factory merges a
 * ScenceParams with a location fix, and toString renders every field into the line that
 * ScenceManager writes to the log. Getters and setters sit alongside the public fields.
 */
package com.prirevio.m_servicer.restoreScene;

import com.baidu.location.BDLocation;

import java.util.Map;

/**
 * 定位基本信息BEAN
 */
public class ScenceBean {

    /**
     * Not set by the constructor, so it stays 0 until setId is called.
     */
    int id;

    /**
     * Milliseconds since the epoch when the record was made; ScenceManager compares it with the
     * current time to decide whether the cached record is still within its 30-second validity.
     */
    public long locationTime;

    public double longitude;//经度

    public double latitude;//纬度

    public String address;//地址

    public int action;

    public String actionStr;

    public long userCode;

    public String bizLine;

    /**
     * May be null, as when the params were built without a map.
     */
    public Map<String, String> paramsMap;

    public ScenceBean(long locationTime, double longitude, double latitude, String address, int action, String actionStr, long userCode, String bizLine, Map<String, String> paramsMap) {
        this.locationTime = locationTime;
        this.longitude = longitude;
        this.latitude = latitude;
        this.address = address;
        this.action = action;
        this.actionStr = actionStr;
        this.userCode = userCode;
        this.bizLine = bizLine;
        this.paramsMap = paramsMap;
    }

    /**
     * Requires scenceParams.action to be non-null, since its fields are read unconditionally. With
     * no location, coordinates fall back to 0 and the address to an empty string; ScenceManager
     * relies on this when logging a failed result whose location is null.
     */
    public static ScenceBean convertScenceBean(ScenceParams scenceParams, BDLocation bdLocation, long locationTime) {
        SceneActionBean action = scenceParams.action;
        double longitude = 0d;
        double latitude = 0d;
        String address = "";
        if (bdLocation != null) {
            longitude = bdLocation.getLongitude();
            latitude = bdLocation.getLatitude();
            address = (bdLocation.getAddress()).address;
        }

        return new ScenceBean(locationTime, longitude, latitude, address, action.action, action.actionStr, action.userCode, action.bizLine, scenceParams.params);
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public void setParamsMap(Map<String, String> paramsMap) {
        this.paramsMap = paramsMap;
    }

    public String getActionStr() {
        return actionStr;
    }

    public void setActionStr(String actionStr) {
        this.actionStr = actionStr;
    }

    public long getUserCode() {
        return userCode;
    }

    public void setUserCode(long userCode) {
        this.userCode = userCode;
    }

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    @Override
    public String toString() {
        return "ScenceBean{" +
                "id=" + id +
                ", locationTime=" + locationTime +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", address='" + address + '\'' +
                ", action=" + action +
                ", actionStr='" + actionStr + '\'' +
                ", userCode=" + userCode +
                ", bizLine='" + bizLine + '\'' +
                ", paramsMap=" + paramsMap +
                '}';
    }
}
