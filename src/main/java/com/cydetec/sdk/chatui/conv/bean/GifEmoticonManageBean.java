package com.cydetec.sdk.chatui.conv.bean;

import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;

/** One emoticon of a bag: pId -1 marks a built-in emoji (drawn from pngPath), -2 the delete key. */
public class GifEmoticonManageBean {
    public int id;
    public int pId;
    public String name;
    public String pName;
    public String url;
    public String pngPath;

    public GifEmoticonManageBean() {
    }

    public GifEmoticonManageBean(GifEmoticonMsgBean msgBean) {
        id = msgBean.emoticonId;
        pId = msgBean.emoticonBagId;
        url = msgBean.emoticonRemoteUrl;
    }
}
