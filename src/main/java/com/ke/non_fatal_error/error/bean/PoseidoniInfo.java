/*
 * Holds four strings, sid, idfp, udid and idfi, each null until set and returned as given.
 */
package com.ke.non_fatal_error.error.bean;

/**
 * poseidon:
 * -- sid
 * -- idfi
 * -- idfp
 * -- udid
 */
public class PoseidoniInfo {
    /**
     * sid and udid also appear as plain strings in CustomDataWrapper and CustomErrorParams;
     * nothing in these classes copies one value into another.
     */
    private String sid;
    private String idfp;
    private String udid;
    private String idfi;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSid() {
        return this.sid;
    }

    public void setIdfp(String idfp) {
        this.idfp = idfp;
    }

    public String getIdfp() {
        return this.idfp;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getUdid() {
        return this.udid;
    }

    public void setIdfi(String idfi) {
        this.idfi = idfi;
    }

    public String getIdfi() {
        return this.idfi;
    }
}
