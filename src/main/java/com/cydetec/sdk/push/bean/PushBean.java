package com.cydetec.sdk.push.bean;

/**
 * A push in the older format: notification text plus a type and data the app interprets.
 */
public class PushBean {
    public String title;
    public String desc;
    public String type;
    public String data;
    public String rpcid;
    public String soundName;
    public String channel;
    public String unique_id;

    public PushBean(String title, String desc, String type, String data, String rpcid, String soundName,
                    String channel, String unique_id) {
        this.title = title;
        this.desc = desc;
        this.type = type;
        this.data = data;
        this.rpcid = rpcid;
        this.soundName = soundName;
        this.channel = channel;
        this.unique_id = unique_id;
    }

    /**
     * The identity of a push for statistics: only its rpcid and unique id are set.
     */
    public static PushBean genStatisticsBean(String rpcid, String uniqueId) {
        return new PushBean(null, null, null, null, rpcid, null, null, uniqueId);
    }
}
