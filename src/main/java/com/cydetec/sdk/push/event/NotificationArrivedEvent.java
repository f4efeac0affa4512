package com.cydetec.sdk.push.event;

import com.cydetec.sdk.push.bean.NewPushBean;
import com.cydetec.sdk.push.bean.PushBean;

/**
 * A push that reached the phone through the vendor channel named by channel. One of pushBean and newPushBean is set.
 */
public class NotificationArrivedEvent {
    public PushBean pushBean;
    public NewPushBean newPushBean;
    public String channel;

    public NotificationArrivedEvent(PushBean pushBean, String channel) {
        this.pushBean = pushBean;
        this.channel = channel;
    }

    public NotificationArrivedEvent(NewPushBean newPushBean, String channel) {
        this.newPushBean = newPushBean;
        this.channel = channel;
    }
}
