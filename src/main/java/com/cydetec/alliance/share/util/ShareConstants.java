/*
 * Enums for share channels and share types, lookups from their numeric ids, and channel lists.
 * Channel ids are not contiguous: 4 and 10 are unused, while 11, 12 and 100 are used. The lookups
 * therefore scan values() rather than index into it.
 */
package com.cydetec.alliance.share.util;

import com.cydetec.alliance.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Share Constants
 */
public final class ShareConstants {
    public static final String SHARE_EVENT_NAME = "b_share";


    /**
     * Linear scan over the channels; an id that matches no channel returns null, so callers must
     * check the result.
     */
    public static ShareChannel getShareChannel(int channelId) {
        for (ShareChannel c : ShareChannel.values()) {
            if (c.id == channelId) {
                return c;
            }
        }
        return null;
    }

    /**
     * 目前分享支持的第三方渠道
     */
    public static final ShareChannel[] THIRD_PARTY_ALL = {
            ShareChannel.SHARE_WEIXIN,  // 微信
            ShareChannel.SHARE_FRIEND,  // 微信朋友圈
            ShareChannel.SHARE_QQ,      // QQ好友
            ShareChannel.SHARE_QZONE,   // QQ空间
            ShareChannel.SHARE_WORK_WECHAT, // 企业微信
    };

    /**
     * id is what getShareChannel matches on. The last three channels have empty channelValue and
     * h5Key strings.
     */
    public enum ShareChannel {
        // 微信
        SHARE_WEIXIN(0, "wechat", "WeChat"),
        // 朋友圈
        SHARE_FRIEND(1, "moment", "FriendCycle"),
        // QQ好友
        SHARE_QQ(2, "qq", "QQ"),
        // QQ空间
        SHARE_QZONE(3, "qqspace", "QZone"),
        /**
         * It is declared fifth even though its id is 11. values() follows declaration order, so
         * getDefaultChannels lists it between QZone and IM.
         */
        SHARE_WORK_WECHAT(11, "workwechat", "workwechat"),
        // IM
        SHARE_LINK(5, "IM", "AgentIM"),
        // 短信
        SHARE_SMS(6, "message", "Message"),
        // 复制链接
        SHARE_COPY_LINK(7, "copylink", "CopyLink"),
        // 浏览器打开
        SHARE_BROWSER(8, "browser", "OpenInBrowser"),
        // 保存图片
        SHARE_SAVE_IMAGE(9, "", ""),
        //微信朋友圈置灰
        SHARE_FRIEND_DISABLE(12, "", ""),
        SHARE_CUSTOM(100, "", ""),

        ;
        public int id;
        public String channelValue;
        public String h5Key;

        ShareChannel(int id, String channelValue, String h5Key) {
            this.id = id;
            this.channelValue = channelValue;
            this.h5Key = h5Key;
        }
    }

    /**
     * Returns every channel except SHARE_FRIEND_DISABLE, in declaration order. That is eleven
     * entries, and they include SHARE_SAVE_IMAGE and SHARE_CUSTOM.
     */
    public static ShareChannel[] getDefaultChannels() {
        List<ShareChannel> shareChannelList = new ArrayList<>();
        for (ShareChannel item : ShareChannel.values()) {
            if (item.id != ShareChannel.SHARE_FRIEND_DISABLE.id) {
                shareChannelList.add(item);
            }
        }
        ShareChannel[] arr = new ShareChannel[shareChannelList.size()];
        shareChannelList.toArray(arr);
        return arr;
    }

    public static ShareChannel[] getCustomerChannels() {
        // Returns the array held by the ShareManager config as it is, without filtering.
        return ShareManager.getInstance().getShareConfig().getShareChannels();
    }

    /**
     * Only ids 0 and 1 match a type; any other id returns null.
     */
    public static ShareType getShareType(int t) {
        for (ShareType s : ShareType.values()) {
            if (s.id == t) {
                return s;
            }
        }
        return null;
    }

    public enum ShareType {
        SHARE_TYPE_WEBPAGE(0),
        SHARE_TYPE_PICTURE(1),;

        public int id;

        ShareType(int id) {
            this.id = id;
        }
    }
}
