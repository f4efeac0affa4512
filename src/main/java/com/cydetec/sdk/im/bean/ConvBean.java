package com.cydetec.sdk.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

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
public class ConvBean implements Parcelable {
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

    protected ConvBean(Parcel in) {
        convId = in.readLong();
        convType = in.readInt();
        name = in.readString();
        additionalInfo = in.readString();
        avatarUrl = in.readString();
        readedMsgId = in.readLong();
        createTime = in.readLong();
        modifyTime = in.readLong();
        creator = in.readString();
        admin = in.readString();
        disturbStatus = in.readInt();
        unReadCount = in.readInt();
        latestMsg = in.readParcelable(Msg.class.getClassLoader());
        atStatus = in.readInt();
        stickyTopStatus = in.readInt();
        categories = in.readString();
        convAttr = in.readString();
        members = in.createTypedArrayList(ShortUserInfo.CREATOR);
        if (in.readInt() == 1) {
            draftBean = new DraftBean();
            draftBean.convId = in.readLong();
            draftBean.msgType = in.readInt();
            draftBean.content = in.readString();
            draftBean.msgAttr = in.readString();
            draftBean.time = in.readLong();
        }
    }

    public static final Creator<ConvBean> CREATOR = new Creator<ConvBean>() {
        @Override
        public ConvBean createFromParcel(Parcel in) {
            return new ConvBean(in);
        }

        @Override
        public ConvBean[] newArray(int size) {
            return new ConvBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(convId);
        dest.writeInt(convType);
        dest.writeString(name);
        dest.writeString(additionalInfo);
        dest.writeString(avatarUrl);
        dest.writeLong(readedMsgId);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(creator);
        dest.writeString(admin);
        dest.writeInt(disturbStatus);
        dest.writeInt(unReadCount);
        dest.writeParcelable(latestMsg, flags);
        dest.writeInt(atStatus);
        dest.writeInt(stickyTopStatus);
        dest.writeString(categories);
        dest.writeString(convAttr);
        dest.writeTypedList(members);
        dest.writeInt(draftBean == null ? 0 : 1);
        if (draftBean != null) {
            dest.writeLong(draftBean.convId);
            dest.writeInt(draftBean.msgType);
            dest.writeString(draftBean.content);
            dest.writeString(draftBean.msgAttr);
            dest.writeLong(draftBean.time);
        }
    }

    /**
     * Fills the members with the stored users of this conversation.
     */
    public void initConvMembers() {
        List<ShortUserInfo> users = IMManager.getInstance().getConvImpl().getConvUsersFromDB(convId);
        members = users != null ? users : new ArrayList<ShortUserInfo>();
    }
}
