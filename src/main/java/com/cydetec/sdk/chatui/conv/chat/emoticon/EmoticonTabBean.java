package com.cydetec.sdk.chatui.conv.chat.emoticon;

import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import java.util.List;

public class EmoticonTabBean {
    /** A tab of the emoticon panel: its kind (-1 emoji, 0 own, else the bag id), its pages in the pager and its items. */
    public final int emotionType;
    public final int pageStartIndex;
    public final int pageCount;
    public final int perPageSize;
    public final String coverUrl;
    public final List<GifEmoticonManageBean> lianStickerList;

    public EmoticonTabBean(int emotionType, int pageStartIndex, int pageCount, int perPageSize, String coverUrl, List<GifEmoticonManageBean> lianStickerList) {
        this.emotionType = emotionType;
        this.pageStartIndex = pageStartIndex;
        this.pageCount = pageCount;
        this.perPageSize = perPageSize;
        this.coverUrl = coverUrl;
        this.lianStickerList = lianStickerList;
    }
}
