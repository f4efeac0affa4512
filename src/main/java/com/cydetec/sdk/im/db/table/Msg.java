/*
 * Message bean that stores one chat message and can be passed between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR connects the two. equals and hashCode cover the 16 stored message fields plus
 * msgUnreadDelta and needPush. They ignore forceful_notification, sound, strong_reminder,
 * unReadCount, totalCount, receiptOverTime and originMsgType. cloneStatisticalBean makes a reduced
 * copy that keeps only the identity and content fields.
 */
package com.cydetec.sdk.im.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydetec.sdk.im.net.response.ForcefulNotification;

import java.util.Objects;

/**
 * Description: 数据库表bean
 * <br/><br/>
 */
public class Msg implements Parcelable {

    /**
     * These public fields are written to the parcel like the private ones; of them, only
     * msgUnreadDelta and needPush take part in equals and hashCode.
     */
    public int msgUnreadDelta;
    public boolean needPush;// 是否需要推送
    public ForcefulNotification forceful_notification;
    public String sound;
    public boolean strong_reminder;// 强提醒

    /**
     * The message has three separate identifiers (id, msgId and localMsgId), and equals compares
     * all three.
     */
    private String id;// 消息自定义id
    private long msgId;// 消息唯一标识
    private long localMsgId;// 本地临时标识
    /**
     * 会话ID
     */
    private long convId;
    /**
     * 消息发送时间
     */
    private long sendTime;
    /**
     * 消息内容
     */
    private String msgContent;
    /**
     * 消息发送方
     */
    private String msgFrom;
    /**
     * 消息类型
     */
    private int msgType;
    /**
     * 消息接收时间，作为回执时间使用
     */
    private long receiptTime;
    /**
     * 资源文件路径，视频/语音本地路径等
     */
    private String filePath;
    /**
     * 消息标记已读时间
     */
    private long markReadedTime;
    /**
     * 消息状态
     */
    private int status;
    /**
     * 本条消息是否不展示在UI上
     */
    private int hidden;
    /**
     * 消息的附加属性字段
     */
    private String msgAttr;
    /**
     * 消息摘要
     */
    private String msgSummary;
    /**
     * 消息发送失败后的系统提示文案
     */
    private String errorPrompt;
    /**
     * 未读消息的数量
     */
    private int unReadCount = -1;
    /**
     * 消息的总数目
     */
    private int totalCount;
    /**
     * 回执是否超时
     */
    private boolean receiptOverTime;
    /**
     * 原始消息类型
     */
    private int originMsgType;

    /**
     * Leaves unReadCount at its -1 default and every other field at zero, false or null;
     * cloneStatisticalBean starts from this state.
     */
    public Msg() {
    }

    /**
     * Reads in the same sequence as writeToParcel, so adding, removing or reordering a field on
     * one side only would shift every later value. Booleans arrive as bytes, and any nonzero byte
     * counts as true.
     */
    protected Msg(Parcel in) {
        msgUnreadDelta = in.readInt();
        needPush = in.readByte() != 0;
        // Uses ForcefulNotification's class loader so that the nested Parcelable can be
        // instantiated on the receiving side.
        forceful_notification = in.readParcelable(ForcefulNotification.class.getClassLoader());
        sound = in.readString();
        strong_reminder = in.readByte() != 0;
        id = in.readString();
        msgId = in.readLong();
        localMsgId = in.readLong();
        convId = in.readLong();
        sendTime = in.readLong();
        msgContent = in.readString();
        msgFrom = in.readString();
        msgType = in.readInt();
        receiptTime = in.readLong();
        filePath = in.readString();
        markReadedTime = in.readLong();
        status = in.readInt();
        hidden = in.readInt();
        msgAttr = in.readString();
        msgSummary = in.readString();
        errorPrompt = in.readString();
        // The -1 default of unReadCount only survives a round trip because the value itself is
        // written and read back here.
        unReadCount = in.readInt();
        totalCount = in.readInt();
        receiptOverTime = in.readByte() != 0;
        originMsgType = in.readInt();
    }

    /**
     * Sets the 16 stored message fields; the public fields, unReadCount (-1), totalCount,
     * receiptOverTime and originMsgType keep their defaults.
     */
    public Msg(String id, long msgId, long localMsgId, long convId, long sendTime, String msgContent, String msgFrom,
               int msgType, long receiptTime, String filePath, long markReadedTime, int status, int hidden,
               String msgAttr, String msgSummary, String errorPrompt) {
        this.id = id;
        this.msgId = msgId;
        this.localMsgId = localMsgId;
        this.convId = convId;
        this.sendTime = sendTime;
        this.msgContent = msgContent;
        this.msgFrom = msgFrom;
        this.msgType = msgType;
        this.receiptTime = receiptTime;
        this.filePath = filePath;
        this.markReadedTime = markReadedTime;
        this.status = status;
        this.hidden = hidden;
        this.msgAttr = msgAttr;
        this.msgSummary = msgSummary;
        this.errorPrompt = errorPrompt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(long localMsgId) {
        this.localMsgId = localMsgId;
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(String msgFrom) {
        this.msgFrom = msgFrom;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getReceiptTime() {
        return receiptTime;
    }

    public void setReceiptTime(long receiptTime) {
        this.receiptTime = receiptTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getMarkReadedTime() {
        return markReadedTime;
    }

    public void setMarkReadedTime(long markReadedTime) {
        this.markReadedTime = markReadedTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHidden() {
        return hidden;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public String getMsgAttr() {
        return msgAttr;
    }

    public void setMsgAttr(String msgAttr) {
        this.msgAttr = msgAttr;
    }

    public String getErrorPrompt() {
        return errorPrompt;
    }

    public void setErrorPrompt(String errorPrompt) {
        this.errorPrompt = errorPrompt;
    }

    public String getMsgSummary() {
        return msgSummary;
    }

    public void setMsgSummary(String msgSummary) {
        this.msgSummary = msgSummary;
    }

    /**
     * Returns -1 until a count has been set explicitly, so callers can tell "not counted" apart
     * from zero.
     */
    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public boolean isReceiptOverTime() {
        return receiptOverTime;
    }

    public void setReceiptOverTime(boolean receiptOverTime) {
        this.receiptOverTime = receiptOverTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getOriginMsgType() {
        return originMsgType;
    }

    public void setOriginMsgType(int originMsgType) {
        this.originMsgType = originMsgType;
    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals a plain
     * Msg. Primitives are compared with ==, and strings with Objects.equals, so two null strings
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Msg msg = (Msg) o;
        return msgId == msg.msgId && localMsgId == msg.localMsgId && convId == msg.convId && sendTime == msg.sendTime &&
                msgType == msg.msgType && receiptTime == msg.receiptTime && markReadedTime == msg.markReadedTime &&
                status == msg.status && hidden == msg.hidden && msgUnreadDelta == msg.msgUnreadDelta && needPush ==
                msg.needPush && Objects.equals(id, msg.id) && Objects.equals(msgContent, msg.msgContent) && Objects
                .equals(msgFrom, msg.msgFrom) && Objects.equals(filePath, msg.filePath) && Objects.equals(msgAttr, msg
                .msgAttr) && Objects.equals(msgSummary, msg.msgSummary) && Objects.equals(errorPrompt, msg
                .errorPrompt);
    }

    /**
     * Hashes the same 18 fields that equals compares, so equal messages always produce equal
     * hashes; any field added to equals must be added here too.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, msgId, localMsgId, convId, sendTime, msgContent, msgFrom, msgType, receiptTime,
                filePath, markReadedTime, status, hidden, msgAttr, msgSummary, errorPrompt, msgUnreadDelta, needPush);
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 25 values in the order the Parcel constructor reads them; each boolean is encoded as
     * byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgUnreadDelta);
        dest.writeByte(needPush ? (byte) 1 : (byte) 0);
        // Passes the flags through to the nested Parcelable so that it is written under the same
        // conditions as this message.
        dest.writeParcelable(forceful_notification, flags);
        dest.writeString(sound);
        dest.writeByte(strong_reminder ? (byte) 1 : (byte) 0);
        dest.writeString(id);
        dest.writeLong(msgId);
        dest.writeLong(localMsgId);
        dest.writeLong(convId);
        dest.writeLong(sendTime);
        dest.writeString(msgContent);
        dest.writeString(msgFrom);
        dest.writeInt(msgType);
        dest.writeLong(receiptTime);
        dest.writeString(filePath);
        dest.writeLong(markReadedTime);
        dest.writeInt(status);
        dest.writeInt(hidden);
        dest.writeString(msgAttr);
        dest.writeString(msgSummary);
        dest.writeString(errorPrompt);
        dest.writeInt(unReadCount);
        dest.writeInt(totalCount);
        dest.writeByte((byte) (receiptOverTime ? 1 : 0));
        dest.writeInt(originMsgType);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild Msg objects and Msg arrays
     * from a parcel.
     */
    public static final Creator<Msg> CREATOR = new Creator<Msg>() {
        @Override
        public Msg createFromParcel(Parcel in) {
            return new Msg(in);
        }

        @Override
        public Msg[] newArray(int size) {
            return new Msg[size];
        }
    };

    /**
     * Copies only id, convId, msgType, msgContent, msgAttr, msgFrom, msgId and localMsgId. Times,
     * status, hidden, the summaries, the counters and the public fields stay at their defaults,
     * for example sendTime 0 and unReadCount -1. As a result, the copy equals the source only when
     * those fields are also at their defaults in the source.
     */
    public Msg cloneStatisticalBean() {
        Msg msg = new Msg();
        msg.id = id;
        msg.convId = convId;
        msg.msgType = msgType;
        msg.msgContent = msgContent;
        msg.msgAttr = msgAttr;
        msg.msgFrom = msgFrom;
        msg.msgId = msgId;
        msg.localMsgId = localMsgId;
        return msg;
    }
}
