package com.cydetec.sdk.im.bean.msg;

import java.io.Serializable;

/**
 * Content of a gif emoticon message: the emoticon, its bag and where it is served.
 */
public class GifEmoticonMsgBean implements Serializable {
    public int emoticonId;
    public String emoticonName;
    public int emoticonBagId;
    public String emoticonRemoteUrl;

    public GifEmoticonMsgBean(int emoticonId, String emoticonName, int emoticonBagId, String emoticonRemoteUrl) {
        this.emoticonId = emoticonId;
        this.emoticonName = emoticonName;
        this.emoticonBagId = emoticonBagId;
        this.emoticonRemoteUrl = emoticonRemoteUrl;
    }
}
