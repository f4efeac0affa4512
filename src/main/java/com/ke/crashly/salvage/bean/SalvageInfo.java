/*
 * Bean describing one salvage request: the log type to collect, the record id, the overall start
 * and end times, an expiry time and an optional list of real periods. The static converters move
 * data between this bean and the log SDK's bean of the same name by writing one to JSON with Gson
 * and reading it back as the other class, so values carry over only where the JSON field names
 * match.
 */
package com.ke.crashly.salvage.bean;

import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

public class SalvageInfo {
    //网络监控日志类型
    public static final int TYPE_NETWORK_MONITORING = 1;
    //系统日志
    public static final int TYPE_SYSTEM_LOG = 2;

    private String recordId;//日志记录id
    private int infoType;//回捞信息类型 1,本地网络监控日志 2,系统日志
    private long startTime;//回捞信息开始时间点
    private long endTime;//回捞信息结束时间点
    private long expireTime;//回捞信息过期时间点
    /**
     * Sub-ranges inside the overall period, each with its own start and end time.
     */
    private List<RealPeriod> realPeriod;

    public static class RealPeriod {
        public long startTime;
        public long endTime;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public List<RealPeriod> getRealPeriod() {
        return realPeriod;
    }

    public void setRealPeriod(List<RealPeriod> realPeriod) {
        this.realPeriod = realPeriod;
    }

    /**
     * Builds a new LinkedList in the same order as the input, one converted object per element;
     * fields the target class lacks are dropped in the JSON round trip.
     */
    public static List<com.cydetec.ljlog.bean.SalvageInfo> trans(List<SalvageInfo> source) {
        Gson g = new Gson();
        List<com.cydetec.ljlog.bean.SalvageInfo> result = new LinkedList<>();
        for (SalvageInfo salvageInfo : source) {
            com.cydetec.ljlog.bean.SalvageInfo target = g.fromJson(g.toJson(salvageInfo), com.cydetec.ljlog.bean.SalvageInfo.class);
            result.add(target);
        }
        return result;
    }

    /**
     * Single-object counterpart of trans, using the same JSON round trip.
     */
    public static SalvageInfo tran(com.cydetec.ljlog.bean.SalvageInfo source) {
        Gson g = new Gson();
        SalvageInfo result = g.fromJson(g.toJson(source), SalvageInfo.class);
        return result;
    }
}
