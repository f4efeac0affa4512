package com.cydetec.sdk.chatui.conv.chat.emoticon;

import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.net.response.EmoticonBagInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmoticonInfo {
    /** Emoticons known to the panel: sticker bags with their stickers by bag id, the user's own, and the system emoji. */
    public final List<EmoticonBagInfo> emoticonBagList = new ArrayList<>();
    public final Map<Integer, List<GifEmoticonManageBean>> stickerMap = new HashMap<>();
    public final List<GifEmoticonManageBean> customList = new ArrayList<>();
    public final List<GifEmoticonManageBean> emojiList = new ArrayList<>();
}
