package com.cydetec.sdk.im.bean;

import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;

/**
 * The messages of one conversation that match a search.
 */
public class MsgRecordSearchBean {
    public long convId;
    public int convType;
    public String convTitle;
    public String convSubTitle;
    public String convAvatar;
    public List<ShortUserInfo> convMembers;
    public List<Msg> msgList;
    /** The same list as msgList, under the name the one-conversation search reads. */
    public List<Msg> msgs;

    public MsgRecordSearchBean(long convId, int convType, String convTitle, String convSubTitle, String convAvatar,
                               List<Msg> msgList) {
        this(convId, convType, convTitle, convSubTitle, convAvatar, null, msgList);
    }

    public MsgRecordSearchBean(long convId, int convType, String convTitle, String convSubTitle, String convAvatar,
                               List<ShortUserInfo> members, List<Msg> msgList) {
        this.convId = convId;
        this.convType = convType;
        this.convTitle = convTitle;
        this.convSubTitle = convSubTitle;
        this.convAvatar = convAvatar;
        this.convMembers = members;
        this.msgList = msgList;
        this.msgs = msgList;
    }
}
