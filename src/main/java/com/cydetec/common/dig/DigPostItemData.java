/*
 * Models one tracked event as it is turned into JSON with Gson: the SerializedName annotations fix
 * the short wire keys, and fields without one, such as ssid, ucid, net, longitude, latitude, ref,
 * event and uicode, go out under their own names. Values are set one by one through setters or the
 * two public fields before DigUpload passes a list of items with a DigParams to its data factory.
 * Gson reads fields directly, so getters that return fixed values do not change what a serialized
 * instance carries. The deprecated accessors store nothing and return an empty string.
 */
package com.cydetec.common.dig;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class DigPostItemData {
    // 事件id
    @SerializedName("evt")
    private String eventId;
    private String ssid;
    private String ucid;
    // 埋点上报时间
    @SerializedName("ts")
    private String time;
    // 用户动作
    private JsonObject action;
    @SerializedName("pid")
    private String productId;
    private String net;
    // 网络运营商
    @SerializedName("net_provider")
    private String netProvider;
    // 动作的具体类型
    @SerializedName("action_type")
    private String actionType;
    private String longitude;
    private String latitude;
    @SerializedName("sdk_version")
    private String sdkVersion;
    // 应用版本号
    @SerializedName("v")
    private String appVersion;
    // 来源参数
    @SerializedName("f")
    private String refer;
    // 上一页面
    private JsonObject ref;
    // 城市id
    @SerializedName("cid")
    private String cityId;
    // 当前页面
    @SerializedName("class_name")
    private String className;
    @SerializedName("referer_class_name")
    private String refererClassName;

    /**
     * Public and unannotated, so it serializes as "event" alongside the "evt" event id; it is read
     * and written directly rather than through accessors.
     */
    public String event;
    // 场景ID
    @SerializedName("sceneId")
    private String sceneId;
    // 所属的页面场景ID
    @SerializedName("parentSceneId")
    private String parentSceneId;

    // 自定义参数
    @SerializedName("track_context")
    private String  ctx;
    // ui_code
    public String  uicode;
    @SerializedName("stt")
    private String  stt;
    // 用于标识wifi网络
    @SerializedName("wifi")
    private String mIsWifi;
    /**
     * Written under the key "distinct_id" and copied into the cache like the other fields.
     */
    @SerializedName("distinct_id")
    private String mDistinctId;


    /**
     * Returns "0" regardless of setCtx; the stored value is what Gson writes under
     * "track_context", and a copy made through this getter ends up with "0".
     */
    public String getCtx() {
        return "0";
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public String getDistinctId() {
        return mDistinctId;
    }

    public void setDistinctId(String mDistinctId) {
        this.mDistinctId = mDistinctId;
    }

    public String getIsWifi() {
        return mIsWifi;
    }

    public void setIsWifi(String mIsWifi) {
        this.mIsWifi = mIsWifi;
    }

    public String getProductId() {
        return productId;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getNetProvider() {
        return netProvider;
    }

    public void setNetProvider(String netProvider) {
        this.netProvider = netProvider;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }


    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getUiCode() {
        return uicode;
    }

    public void setUiCode(String code) {
        this.uicode = code;
    }

    public String getUcid() {
        return ucid;
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public JsonObject getRef() {
        return ref;
    }

    public void setRef(JsonObject refer) {
        this.ref = refer;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }


    public JsonObject getAction() {
        return action;
    }

    public void setAction(JsonObject action) {
        this.action = action;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getSdkVersion() {
        return "2.3.0.2";
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getRefererClassName() {
        return refererClassName;
    }

    public void setRefererClassName(String refererClassName) {
        this.refererClassName = refererClassName;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getStt() {
        return stt;
    }

    public void setStt(String stt) {
        this.stt = stt;
    }

    /**
     * Covers most fields but not ctx, uicode, stt, the wifi flag or the distinct id; an unset
     * field prints as 'null'.
     */
    @Override
    public String toString() {
        return "DigPostItemData{" +
                "eventId='" + eventId + '\'' +
                ", ssid='" + ssid + '\'' +
                ", ucid='" + ucid + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", refer='" + refer + '\'' +
                ", cityId='" + cityId + '\'' +
                ", time='" + time + '\'' +
                ", action=" + action +
                ", productId='" + productId + '\'' +
                ", net='" + net + '\'' +
                ", netProvider='" + netProvider + '\'' +
                ", actionType='" + actionType + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", className='" + className + '\'' +
                ", refererClassName='" + refererClassName + '\'' +
                ", event='" + event + '\'' +
                ", parentSceneId='" + parentSceneId + '\'' +
                ", sceneId='" + sceneId + '\'' +
                '}';
    }

    public String getParentSceneId() {
        return parentSceneId;
    }

    public void setParentSceneId(String parentSceneId) {
        this.parentSceneId = parentSceneId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * Each deprecated getter returns an empty string and each setter discards its argument, so
     * nothing passed here reaches the serialized event.
     */
    @Deprecated
    public String getOsVersion() {
        return "";
    }

    @Deprecated
    public void setOsVersion(String value) {

    }

    @Deprecated
    public String getResumeFromBackground() {
        return "";
    }

    @Deprecated
    public void setResumeFromBackground(String value) {

    }

    @Deprecated
    public String getPageTitle() {
        return "";
    }

    @Deprecated
    public void setPageTitle(String value) {

    }

    @Deprecated
    public String getDeviceModel() {
        return "";
    }

    @Deprecated
    public void setDeviceModel(String value) {

    }

    @Deprecated
    public String getIsFirstTime() {
        return "";
    }

    @Deprecated
    public void setIsFirstTime(String value) {

    }

    @Deprecated
    public String getEventDuration() {
        return "";
    }

    @Deprecated
    public void setEventDuration(String value) {

    }

    @Deprecated
    public String getIsFirstDay() {
        return "";
    }

    @Deprecated
    public void setIsFirstDay(String value) {

    }

    @Deprecated
    public String getBuildType() {
        return "";
    }

    @Deprecated
    public void setBuildType(String value) {

    }

}
