package com.cydetec.sdk.im.net.response;

import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Conv;

/**
 * A conversation as the server describes it. peer is the other user of a one-to-one conversation.
 */
public class ConvResult {
    public long conv_id;
    public int conv_type;
    public String conv_title;
    public String conv_title_pinyin;
    public String conv_subtitle;
    public String conv_avatar;
    public long read_msg_id;
    public long latest_msg_id;
    public long ctime;
    public long mtime;
    public String summary;
    public int members_num;
    public String creator;
    public String admin;
    public boolean is_in;
    public ShortUserInfo peer;
    public ConvStatus peer_conv_status;
    public String categories;
    public int unread_msg_count;
    public String conv_attr;

    /**
     * The table row; display, do-not-disturb, unread and pinned state are left to the caller.
     */
    public Conv buildConv() {
        Conv conv = new Conv();
        conv.setConvId(conv_id);
        conv.setConvType(conv_type);
        conv.setConvTitle(conv_title);
        conv.setConvSubTitle(conv_subtitle);
        conv.setConvAvatar(conv_avatar);
        conv.setReadedMsgId(read_msg_id);
        conv.setLatestMsgId(latest_msg_id);
        conv.setCreateTime(ctime);
        conv.setModifyTime(mtime);
        conv.setMemberCount(members_num);
        conv.setCreator(creator);
        conv.setAdmin(admin);
        conv.setCategories(categories);
        conv.setConvAttr(conv_attr);
        return conv;
    }

    /**
     * A bean with an empty member list, for the caller to fill.
     */
    public ConvBean buildConvBean() {
        return new ConvBean(buildConv());
    }
}
