package com.cydetec.sdk.im.db.table;

import androidx.room.Entity;

/**
 * Description: 通用卡片消息的配置，按会话和消息保存
 */
@Entity(primaryKeys = {"convId", "msgId"})
public class MsgCardConfig {
    private long convId;
    private long msgId;
    private String scheme;
    private int cardId;
    private boolean forwardable;
    private boolean withdraw;
    private String uiModel;
    private String webScheme;
    private String nativeScheme;
    private long expiresTime;
    private long undateTime;

    public MsgCardConfig() {
    }

    public MsgCardConfig(long convId, long msgId, String scheme, int cardId, boolean forwardable, boolean withdraw,
                         String uiModel, String webScheme, String nativeScheme, long expiresTime, long undateTime) {
        this.convId = convId;
        this.msgId = msgId;
        this.scheme = scheme;
        this.cardId = cardId;
        this.forwardable = forwardable;
        this.withdraw = withdraw;
        this.uiModel = uiModel;
        this.webScheme = webScheme;
        this.nativeScheme = nativeScheme;
        this.expiresTime = expiresTime;
        this.undateTime = undateTime;
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public boolean getForwardable() {
        return forwardable;
    }

    public void setForwardable(boolean forwardable) {
        this.forwardable = forwardable;
    }

    public boolean getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(boolean withdraw) {
        this.withdraw = withdraw;
    }

    public String getUiModel() {
        return uiModel;
    }

    public void setUiModel(String uiModel) {
        this.uiModel = uiModel;
    }

    public String getWebScheme() {
        return webScheme;
    }

    public void setWebScheme(String webScheme) {
        this.webScheme = webScheme;
    }

    public String getNativeScheme() {
        return nativeScheme;
    }

    public void setNativeScheme(String nativeScheme) {
        this.nativeScheme = nativeScheme;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public long getUndateTime() {
        return undateTime;
    }

    public void setUndateTime(long undateTime) {
        this.undateTime = undateTime;
    }
}
