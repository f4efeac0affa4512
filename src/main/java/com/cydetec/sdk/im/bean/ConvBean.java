package com.cydetec.sdk.im.bean;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;
import androidx.room.Junction;
import androidx.room.Relation;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.ConvMember;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation as the list and chat screens show it, with its members and draft.
 */
public class ConvBean {
    public long convId;
    public int convType;
    @ColumnInfo(name = "convTitle")
    public String name;
    @ColumnInfo(name = "convSubTitle")
    public String additionalInfo;
    @ColumnInfo(name = "convAvatar")
    public String avatarUrl;
    public long readedMsgId;
    public long createTime;
    public long modifyTime;
    public String creator;
    public String admin;
    public int disturbStatus;
    @ColumnInfo(name = "unreadMsgCount")
    public int unReadCount;
    public Msg latestMsg;
    public int atStatus;
    public int stickyTopStatus;
    public String categories;
    public String convAttr;
    @Relation(parentColumn = "convId", entityColumn = "ucId", entity = User.class,
            associateBy = @Junction(ConvMember.class))
    public List<ShortUserInfo> members = new ArrayList<>();
    @Ignore
    public DraftBean draftBean;

    public ConvBean() {
    }

    public ConvBean(Conv conv) {
        convId = conv.getConvId();
        convType = conv.getConvType();
        name = conv.getConvTitle();
        additionalInfo = conv.getConvSubTitle();
        avatarUrl = conv.getConvAvatar();
        readedMsgId = conv.getReadedMsgId();
        createTime = conv.getCreateTime();
        modifyTime = conv.getModifyTime();
        creator = conv.getCreator();
        admin = conv.getAdmin();
        disturbStatus = conv.getDisturbStatus();
        unReadCount = conv.getUnreadMsgCount();
        latestMsg = conv.getLatestMsg();
        atStatus = conv.getAtStatus();
        stickyTopStatus = conv.getStickyTopStatus();
        categories = conv.getCategories();
        convAttr = conv.getConvAttr();
    }

    /**
     * Fills the members with the stored users of this conversation.
     */
    public void initConvMembers() {
        List<ShortUserInfo> users = IMManager.getInstance().getConvImpl().getConvUsersFromDB(convId);
        members = users != null ? users : new ArrayList<ShortUserInfo>();
    }
}
