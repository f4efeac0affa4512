/*
 * Holds one push event report (rpcid, channel, time, type, unique id) and converts it to a
 * JSONObject whose keys match the field names.
 */
package com.cydetec.sdk.push.bean;

import com.cydetec.sdk.push.log.LogImpl;

import org.json.JSONObject;

public class PushCallbackBean {

    private static final String TAG = "PushCallbackBean";

    public String rpcid;
    public String channel;
    public String timestamp;
    public String type;
    public String unique_id;


    public PushCallbackBean(String rpcid, String channel, long timeStamp, String type, String unique_id) {
        this.rpcid = rpcid;
        this.channel = channel;
        // The time is kept as decimal text, e.g. 1700 becomes "1700", so the JSON holds a string
        // rather than a number.
        this.timestamp = String.valueOf(timeStamp);
        this.type = type;
        this.unique_id = unique_id;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        // With org.json, putting a null value removes the key, so null fields are simply absent.
        // Any error is logged and the partly filled object is still returned, never null.
        try {
            jsonObject.put("rpcid", rpcid);
            jsonObject.put("channel", channel);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("type", type);
            jsonObject.put("unique_id", unique_id);
        } catch (Throwable e) {
            LogImpl.e(TAG, "toJSONObject error", e);
        }
        return jsonObject;
    }
}
