package com.cydetec.sdk.im.db.table;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.cydetec.sdk.im.db.converter.ConvConfigConverter;
import com.cydetec.sdk.im.db.converter.GroupConvConfigConverter;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.GroupConvConfig;

/**
 * Description: 会话配置项，通用配置与群配置各存一份json
 */
@Entity
@TypeConverters({ConvConfigConverter.class, GroupConvConfigConverter.class})
public class ConvConfig {
    @PrimaryKey
    private long convId;
    private ConvConfigInfo commonConvConfig;
    private GroupConvConfig groupConvConfig;
    private long modifyTime;

    public ConvConfig() {
    }

    public ConvConfig(long convId, ConvConfigInfo commonConvConfig, GroupConvConfig groupConvConfig, long modifyTime) {
        this.convId = convId;
        this.commonConvConfig = commonConvConfig;
        this.groupConvConfig = groupConvConfig;
        this.modifyTime = modifyTime;
    }

    public long getConvId() {
        return convId;
    }

    public void setConvId(long convId) {
        this.convId = convId;
    }

    public ConvConfigInfo getCommonConvConfig() {
        return commonConvConfig;
    }

    public void setCommonConvConfig(ConvConfigInfo commonConvConfig) {
        this.commonConvConfig = commonConvConfig;
    }

    public GroupConvConfig getGroupConvConfig() {
        return groupConvConfig;
    }

    public void setGroupConvConfig(GroupConvConfig groupConvConfig) {
        this.groupConvConfig = groupConvConfig;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
