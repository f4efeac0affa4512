package com.cydetec.sdk.mars;

/**
 * One push from the long link: its command ID and body.
 */
public class MarsPushData {

    public int cmdId;
    public byte[] data;

    public MarsPushData(int cmdId, byte[] data) {
        this.cmdId = cmdId;
        this.data = data;
    }
}
