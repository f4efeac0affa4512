package com.cydetec.sdk.chatui.conv.bean;

public class TrackMsgUnReadBean {
}
