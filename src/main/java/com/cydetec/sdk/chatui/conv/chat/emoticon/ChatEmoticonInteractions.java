package com.cydetec.sdk.chatui.conv.chat.emoticon;

import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;

public interface ChatEmoticonInteractions {
    void sendGifEmoticon(GifEmoticonMsgBean gifEmoticonMsgBean);

    void sendEmoji(GifEmoticonManageBean gifEmoticonManageBean);

    void delete();
}
