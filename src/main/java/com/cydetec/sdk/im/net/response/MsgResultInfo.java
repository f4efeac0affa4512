/*
 * Holds one message as returned by the server, can be parcelled between components, and converts
 * itself into the local Msg table row through buildMsg. buildMsg derives a unique id from the
 * conversation and message ids, stamps the current time from IMManager, and then copies the
 * notification-related fields onto the result. The Parcel constructor must read fields in the same
 * order writeToParcel writes them.
 */
package com.cydetec.sdk.im.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.util.MsgUtils;

public class MsgResultInfo implements Parcelable {
    public long conv_id;
    public int conv_type;
    public String from_ucid;
    public long msg_id;
    public long msg_local_id;
    public int msg_type;
    public String msg_payload;
    public long send_time;
    public String msg_attr;
    public String msg_summary;
    public int msg_unread_delta;
    public boolean needPush;
    public ForcefulNotification forcefulNotification;
    public String sound;
    public boolean strong_reminder;

    public MsgResultInfo() {
    }

    protected MsgResultInfo(Parcel in) {
        conv_id = in.readLong();
        conv_type = in.readInt();
        from_ucid = in.readString();
        msg_id = in.readLong();
        msg_local_id = in.readLong();
        msg_type = in.readInt();
        msg_payload = in.readString();
        send_time = in.readLong();
        msg_attr = in.readString();
        msg_summary = in.readString();
        msg_unread_delta = in.readInt();
        // Booleans travel as a single byte: writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        needPush = in.readByte() != 0;
        forcefulNotification = in.readParcelable(ForcefulNotification.class.getClassLoader());
        sound = in.readString();
        strong_reminder = in.readByte() != 0;
    }

    /**
     * Passes the fixed values null, 0L, 2 and null for Msg constructor slots this response does
     * not fill. The display type is derived from msg_type by MsgUtils. The time argument is read
     * from IMManager.getInstance().getLocalCalibrationTime() when this method runs, not when the
     * response arrived.
     */
    public Msg buildMsg() {
        Msg msg = new Msg(MsgUtils.buildMsgUniqueId(conv_id, msg_id), msg_id, msg_local_id, conv_id, send_time, msg_payload, from_ucid,
                msg_type, IMManager.getInstance().getLocalCalibrationTime(), null, 0L, 2,
                MsgUtils.getMsgDisplayType(msg_type), msg_attr, msg_summary, null);
        // Set after construction, outside the constructor call; dropping any of these lines leaves
        // that Msg field at whatever the constructor gives it.
        msg.msgUnreadDelta = msg_unread_delta;
        msg.needPush = needPush;
        msg.forceful_notification = forcefulNotification;
        msg.sound = sound;
        msg.strong_reminder = strong_reminder;
        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(conv_id);
        dest.writeInt(conv_type);
        dest.writeString(from_ucid);
        dest.writeLong(msg_id);
        dest.writeLong(msg_local_id);
        dest.writeInt(msg_type);
        dest.writeString(msg_payload);
        dest.writeLong(send_time);
        dest.writeString(msg_attr);
        dest.writeString(msg_summary);
        dest.writeInt(msg_unread_delta);
        dest.writeByte(this.needPush ? (byte) 1 : (byte) 0);
        dest.writeParcelable(forcefulNotification, flags);
        dest.writeString(sound);
        dest.writeByte(this.strong_reminder ? (byte) 1 : (byte) 0);
    }

    public static final Creator<MsgResultInfo> CREATOR = new Creator<MsgResultInfo>() {
        @Override
        public MsgResultInfo createFromParcel(Parcel in) {
            return new MsgResultInfo(in);
        }

        @Override
        public MsgResultInfo[] newArray(int size) {
            return new MsgResultInfo[size];
        }
    };
}
