package com.cydetec.sdk.push.event;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.PushBean;

/**
 * A push notification the user tapped, from the vendor channel named by channel. One of pushBean and newPushBean is set.
 */
public class NotificationClickedEvent {
    public PushBean pushBean;
    public NewPushBean newPushBean;
    public String channel;

    public NotificationClickedEvent(PushBean pushBean, String channel) {
        this.pushBean = pushBean;
        this.channel = channel;
    }

    public NotificationClickedEvent(NewPushBean newPushBean, String channel) {
        this.newPushBean = newPushBean;
        this.channel = channel;
    }
}
