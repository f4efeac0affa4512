package com.cydetec.sdk.chatui.component.contacts.group.event;

/**
 * 联系人分组有增删改，分组列表据此刷新
 */
public class ContactGroupEvent {
}
