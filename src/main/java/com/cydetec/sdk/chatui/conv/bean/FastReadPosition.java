/*
 * Mutable holder for where to jump to unread, @ or tracked messages, with the position of the
 * topmost shown message, a label and a show flag.
 */
package com.cydetec.sdk.chatui.conv.bean;

/**
 * 用于快速定位查看未读消息的位置信息
 */

public class FastReadPosition {
    /**
     * The -1 and false defaults are always overwritten by the only constructor.
     */
    public int position = -1;
    public int minShowPosition;  //显示最上面 消息的 position
    public String desc;
    public boolean show = false;
    public Type mType;

    public enum Type{
        normal_unread,  // 普通未读消息
        at_message,     // @消息
        track_message,  // 追踪消息
    }

    public FastReadPosition(int position, int minShowPosition, String desc, boolean show, Type type) {
        this.position = position;
        this.minShowPosition = minShowPosition;
        this.desc = desc;
        this.show = show;
        this.mType = type;
    }

    public Type getmType() {
        return mType;
    }

    public void setmType(Type mType) {
        this.mType = mType;
    }
}
