package com.cydetec.sdk.chatui.conv.net.response;

import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;

import java.util.List;

public class EmotionList {
    public List<GifEmoticonMsgBean> list;
}
