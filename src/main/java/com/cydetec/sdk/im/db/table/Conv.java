package com.cydetec.sdk.im.db.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.cydetec.sdk.im.db.converter.MsgConverter;

/**
 * Description: 会话表
 */
@Entity
@TypeConverters(MsgConverter.class)
public class Conv {
    @PrimaryKey
    private long convId;
    private int convType;
    private String convTitle;
    private String convSubTitle;
    private String convAvatar;
    /**
     * 已读到的消息ID
     */
    private long readedMsgId;
    private long latestMsgId;
    private long createTime;
    private long modifyTime;
    private int memberCount;
    private String creator;
    private String admin;
    /**
     * 1: 不在会话列表中展示
     */
    private int hidden;
    /**
     * 1: 免打扰
     */
    private int disturbStatus;
    private int unreadMsgCount;
    /**
     * 最新一条消息，以json存储
     */
    private Msg latestMsg;
    /**
     * 1: 有人@我
     */
    private int atStatus;
    /**
     * 1: 置顶
     */
    private int stickyTopStatus;
    private String categories;
    private String convAttr;

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public int getConvType() {
        return convType;
    }

    public void setConvType(int convType) {
        this.convType = convType;
    }

    public String getConvTitle() {
        return convTitle;
    }

    public void setConvTitle(String convTitle) {
        this.convTitle = convTitle;
    }

    public String getConvSubTitle() {
        return convSubTitle;
    }

    public void setConvSubTitle(String convSubTitle) {
        this.convSubTitle = convSubTitle;
    }

    public String getConvAvatar() {
        return convAvatar;
    }

    public void setConvAvatar(String convAvatar) {
        this.convAvatar = convAvatar;
    }

    public long getReadedMsgId() {
        return readedMsgId;
    }

    public void setReadedMsgId(long readedMsgId) {
        this.readedMsgId = readedMsgId;
    }

    public long getLatestMsgId() {
        return latestMsgId;
    }

    public void setLatestMsgId(long latestMsgId) {
        this.latestMsgId = latestMsgId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public int getDisturbStatus() {
        return disturbStatus;
    }

    public void setDisturbStatus(int disturbStatus) {
        this.disturbStatus = disturbStatus;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public Msg getLatestMsg() {
        return latestMsg;
    }

    public void setLatestMsg(Msg latestMsg) {
        this.latestMsg = latestMsg;
    }

    public int getAtStatus() {
        return atStatus;
    }

    public void setAtStatus(int atStatus) {
        this.atStatus = atStatus;
    }

    public int getStickyTopStatus() {
        return stickyTopStatus;
    }

    public void setStickyTopStatus(int stickyTopStatus) {
        this.stickyTopStatus = stickyTopStatus;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getConvAttr() {
        return convAttr;
    }

    public void setConvAttr(String convAttr) {
        this.convAttr = convAttr;
    }
}
