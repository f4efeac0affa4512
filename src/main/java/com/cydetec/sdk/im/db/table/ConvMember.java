package com.cydetec.sdk.im.db.table;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;

/**
 * Description: 会话成员表，一行一个会话中的一个用户
 */
@Entity(primaryKeys = {"convId", "ucId"}, indices = {@Index("ucId")})
public class ConvMember {
    private long convId;
    @NonNull
    private String ucId;

    public ConvMember(long convId, @NonNull String ucId) {
        this.convId = convId;
        this.ucId = ucId;
    }

    public long getConvId() {
        return convId;
    }

    @NonNull
    public String getUcId() {
        return ucId;
    }
}
