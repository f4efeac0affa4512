package com.cydetec.sdk.im.event;

/**
 * A group conversation has a new owner.
 */
public class GroupConvTransferEvent {
    public long convId;
    public String newAdminId;

    public GroupConvTransferEvent(long convId, String newAdminId) {
        this.convId = convId;
        this.newAdminId = newAdminId;
    }
}
