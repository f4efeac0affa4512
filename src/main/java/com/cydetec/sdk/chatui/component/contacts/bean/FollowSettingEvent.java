package com.cydetec.sdk.chatui.component.contacts.bean;

/**
 * 关注关系在其他端变化后发出，通讯录页据此重新拉取
 */
public class FollowSettingEvent {
}
