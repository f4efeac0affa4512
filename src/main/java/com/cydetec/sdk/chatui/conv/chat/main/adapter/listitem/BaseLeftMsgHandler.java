/*
 * Binds what every received (left-side) message item shares. In a group chat it shows a sender
 * header built from the name, any org and the member labels; in other chats it hides the name. A
 * long press on the avatar posts an AvatarLongClickEvent with the sender's member info, and the
 * expand area is set up last. The base class's bindView(View, Msg, int) sets mMsg, mViewHolder and
 * mPosition before it calls the no-argument bindView here.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.event.AvatarLongClickEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

/**
 * HolderType must be a BaseLeftViewHolder so the name, label and expand views exist; passing
 * isRight false picks the left base layout and the left avatar behavior in BaseMsgHandler.
 */
public abstract class BaseLeftMsgHandler<HolderType extends BaseLeftViewHolder> extends BaseMsgHandler<HolderType> {

    public BaseLeftMsgHandler(MsgHandlerParam param, int detailLayoutResId) {
        super(param, detailLayoutResId, false);
    }

    @Override
    protected void bindView() {

        if (mChatContext.isGroupChat()) {
            // getGroupSenderName never returns null, because it falls back to the unknown-user
            // string, so toString is always safe to call here.
            String senderName = getGroupSenderName().toString();
            ConvUiHelper.renderGroupConvMsgHeader(mChatContext.findUserLables(mMsg.getMsgFrom()), senderName, mViewHolder.mUserNameTextView,
                    mViewHolder.mTvUserLableLeft);
        } else {
            mViewHolder.mUserNameTextView.setVisibility(View.GONE);
        }
        // The listener reads the mMsg field when pressed rather than a captured value; with mMsg
        // null the press is not consumed.
        mViewHolder.mAvatarImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mMsg != null) {
                    // userInfo is null for a sender missing from the member map, and the event is
                    // posted with null in that case.
                    ShortUserInfo userInfo = mChatContext.getMemberByUserId(mMsg.getMsgFrom());
                    IMEventBus.get().post(new AvatarLongClickEvent(userInfo));
                    return true;
                }
                return false;
            }
        });
        setupExpand(mContext, mChatContext, mChatAdapter, mViewHolder.mLlExpand, mMsg, mPosition);
    }

    /**
     * Subclasses can override this hook to change the expand-area setup; the default passes the
     * same arguments to MsgExpandHelper.
     */
    protected void setupExpand(Context context, final ChatContext chatContext, ChatAdapter chatAdapter, final LinearLayout linearLayout, final Msg msg, int position) {
        MsgExpandHelper.setupExpand(context, chatContext, chatAdapter, linearLayout, msg, position);
    }

    private CharSequence getGroupSenderName() {
        // Lookup order is the chat's member lookup first, then the local user table; a user found
        // in the database is put into the chat context's user map.
        ShortUserInfo userInfo = mChatContext.getMemberByUserId(mMsg.getMsgFrom());
        if (userInfo == null) {
            User user = DBManager.getInstance().getUserDaoHelper().getUserById(mMsg.getMsgFrom());
            if (user != null) {
                userInfo = new ShortUserInfo(user);
                mChatContext.getUserMap().put(mMsg.getMsgFrom(), userInfo);
            }
        }
        if (userInfo != null) {
            // A non-empty remark wins over the name, and a non-empty org is appended, e.g. remark
            // "Ann" with org "Dev" gives "Ann · Dev".
            String userName = TextUtils.isEmpty(userInfo.remark) ? userInfo.name : userInfo.remark;
            if (TextUtils.isEmpty(userInfo.org)) {
                return userName;
            }
            return StringUtil.format("%s · %s", userName, userInfo.org);
        }
        return mContext.getString(R.string.chatui_unknown_user);
    }
}
