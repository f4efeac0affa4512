package com.cydetec.sdk.im.event;

/**
 * One conversation's title, members or avatar changed; empty values mean no change.
 */
public class ConvChangeEvent {
    public long convId;
    public String newTitle;
    public boolean membersChanged;
    public String newAvatar;
    public String peerUcid;

    public ConvChangeEvent(long convId, String newTitle, boolean membersChanged) {
        this(convId, newTitle, membersChanged, null);
    }

    public ConvChangeEvent(long convId, String newTitle, boolean membersChanged, String newAvatar) {
        this.convId = convId;
        this.newTitle = newTitle;
        this.membersChanged = membersChanged;
        this.newAvatar = newAvatar;
    }
}
