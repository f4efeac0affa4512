package com.cydetec.sdk.chatui.conv.group.create;

import com.cydetec.sdk.im.net.response.ShortUserInfo;

public class SelectedUserInfo {
    /** A picked member in the avatar bar; removable is false for the members the screen started with. */
    public final ShortUserInfo mShortUserInfo;
    public final boolean mIsRemovable;

    public SelectedUserInfo(ShortUserInfo shortUserInfo) {
        this(shortUserInfo, true);
    }

    public SelectedUserInfo(ShortUserInfo shortUserInfo, boolean removable) {
        mShortUserInfo = shortUserInfo;
        mIsRemovable = removable;
    }

    @Override
    public String toString() {
        return "SelectedUserInfo{" + (mShortUserInfo == null ? null : mShortUserInfo.ucid) + ", " + mIsRemovable + "}";
    }
}
