package com.cydetec.sdk.im.bean.notice;

/**
 * Notice: the avatar, categories or peer info of a conversation changed.
 */
public class UpdateAvatarNoticeBean {
    public long convId;
    public String convAvatar;
    public String categories;
    public String peerUcid;
    public boolean updateTextIcon;
    public String textIcon;
    public String remark;
}
