package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.chatui.util.MsgDescriptionMananger;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.itf.IMPushListener;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.chatui.util.JsonUtil;

/**
 * Raises the strong-reminder prompt (StrongeRemindPromptActivity) for a message that arrives marked
 * by the server as strongly reminded (Msg.strong_reminder, set by the user's reminder options): the
 * sender's name and avatar, the message's short description and its push info.
 */
public class StrongReminderPushListener implements IMPushListener {
    private final Context mContext;

    public StrongReminderPushListener(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onIMPushArrived(IMPushBean data) {
        Msg msg = data.msg;
        ConvBean conv = data.convBean;
        if (msg == null || conv == null || !msg.strong_reminder) {
            return;
        }
        String name = msg.getMsgFrom();
        String avatar = null;
        for (ShortUserInfo member : conv.members) {
            if (TextUtils.equals(member.ucid, msg.getMsgFrom())) {
                name = member.name;
                avatar = member.avatar;
            }
        }
        IMPushInfo pushInfo = new IMPushInfo();
        pushInfo.from_ucid = msg.getMsgFrom();
        pushInfo.conv_id = conv.convId;
        pushInfo.conv_type = conv.convType;
        pushInfo.msg_id = msg.getMsgId();
        CharSequence desc = MsgDescriptionMananger.getInstance().of(msg.getMsgType()).getShortDescription(mContext, msg, conv);
        StrongeRemindPromptActivity.startActivity(mContext, name, desc == null ? null : desc.toString(), avatar,
                JsonUtil.toJson(pushInfo));
    }
}
