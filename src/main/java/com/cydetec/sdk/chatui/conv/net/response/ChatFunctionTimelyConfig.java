package com.cydetec.sdk.chatui.conv.net.response;

public class ChatFunctionTimelyConfig {
    public int audio_policy;
    public String video_policy;
    public String emoticon_policy;
    public String arec_version;
    public String audio_codec;
    public String buser_avatar_url;
}
