package com.cydetec.sdk.chatui.component.voip.event;


/**
 * 更新主叫头像与名字
 */
public class UpdateCallerInfoEvent implements IEvent {
    public String calling_avatar;
    public String calling_name;

    public UpdateCallerInfoEvent(String calling_avatar, String calling_name) {
        this.calling_avatar = calling_avatar;
        this.calling_name = calling_name;
    }
}
