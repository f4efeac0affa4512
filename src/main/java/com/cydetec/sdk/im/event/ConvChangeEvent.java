package com.cydetec.sdk.im.event;

/**
 * One conversation's title, members or avatar changed; empty values mean no change.
 */
public class ConvChangeEvent {
    public long convId;
    public String newTitle;
    public boolean needUpdateNum;
    public String newAvatar;
    public String peerUcid;

    public ConvChangeEvent(long convId, String newTitle, boolean needUpdateNum) {
        this(convId, newTitle, needUpdateNum, null);
    }

    public ConvChangeEvent(long convId, String newTitle, boolean needUpdateNum, String newAvatar) {
        this.convId = convId;
        this.newTitle = newTitle;
        this.needUpdateNum = needUpdateNum;
        this.newAvatar = newAvatar;
    }
}
