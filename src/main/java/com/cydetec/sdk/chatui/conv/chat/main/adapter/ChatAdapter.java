package com.cydetec.sdk.chatui.conv.chat.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.ChatImageBrowseActivity;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.CardMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.LeftAudioMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.LeftGifEmoticonMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.LeftLocationMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.LeftVideoMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.RightAudioMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.RightGifEmoticonMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.RightLocationMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.RightVideoMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.ChatNoticeBaseMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.ExternalMsgHandlerManager;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.LeftImageMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.LeftTextMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgHandlerParam;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgItemHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.RightImageMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.RightTextMsgHandler;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.util.MsgUtils;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.UserSendImageBean;
import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatItemViewHolder> {
    /**
     * Message list of a chat. Each row gets its own handler, picked by the message type and by who
     * sent it: text, image (-2), voice (-3), video (-8), location (-9) and emoticon (109) have built-in handlers, a type the host registered through
     * ChatUiSdk.registerMessageHandler uses that one, notices (withdrawn: display type 1; the group changes 160-164)
     * are a line of text in the middle, and any other type is shown as text.
     */
    public interface IItemLoadListener {
        void onItemRender(int position);
    }

    public static class ChatItemViewHolder extends RecyclerView.ViewHolder {
        public final MsgItemHandler mMsgItemHandler;

        public ChatItemViewHolder(View itemView, MsgItemHandler msgItemHandler) {
            super(itemView);
            mMsgItemHandler = msgItemHandler;
        }
    }

    private static final int MSG_TYPE_IMAGE = -2;
    private static final int MSG_TYPE_AUDIO = -3;
    private static final int MSG_TYPE_VIDEO = -8;
    private static final int MSG_TYPE_LOCATION = -9;
    private static final int MSG_TYPE_GIF_EMOTICON = 109;
    private static final int MSG_TYPE_CARD = 330;
    private static final int MSG_TYPE_STATIC_CARD = 331;
    private final Context mContext;
    private final ChatContext mChatContext;
    private final List<Msg> mDatas = new ArrayList<>();
    /** View type i stands for the (message type, card id, own message) key stored at i. */
    private final List<Long> mViewTypeKeys = new ArrayList<>();
    private IItemLoadListener mItemLoadListener;

    public ChatAdapter(Context context, ChatContext chatContext) {
        mContext = context;
        mChatContext = chatContext;
    }

    public void setLastListner(IItemLoadListener listener) {
        mItemLoadListener = listener;
    }

    public List<Msg> getDatas() {
        return mDatas;
    }

    public void setDatas(List<Msg> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void add(Msg msg) {
        mDatas.add(msg);
    }

    public Msg getItem(int position) {
        return mDatas.get(position);
    }

    public int getCount() {
        return mDatas.size();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setGroupConvConfig(GroupConvConfig groupConvConfig) {
        mChatContext.setGroupConvConfig(groupConvConfig);
    }

    public void updateUserProfileUrl(String userProfileUrl) {
        mChatContext.updateUserProfileUrl(userProfileUrl);
    }

    private static boolean isCard(int msgType) {
        return msgType == MSG_TYPE_CARD || msgType == MSG_TYPE_STATIC_CARD;
    }

    private boolean isMine(Msg msg) {
        return TextUtils.equals(msg.getMsgFrom(), mChatContext.getMyUserId());
    }

    @Override
    public int getItemViewType(int position) {
        Msg msg = mDatas.get(position);
        int cardId = isCard(msg.getMsgType()) ? CardMsgHandler.cardIdOf(msg) : 0;
        long key = ((long) msg.getMsgType() << 33) | ((cardId & 0xFFFFFFFFL) << 1) | (isMine(msg) ? 1 : 0);
        int index = mViewTypeKeys.indexOf(key);
        if (index < 0) {
            mViewTypeKeys.add(key);
            index = mViewTypeKeys.size() - 1;
        }
        return index;
    }

    @NonNull
    @Override
    public ChatItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        long key = mViewTypeKeys.get(viewType);
        int msgType = (int) (key >> 33);
        int cardId = (int) (key >> 1);
        boolean mine = (key & 1) == 1;
        MsgHandlerParam param = new MsgHandlerParam(mContext, mChatContext, this);
        MsgItemHandler handler = null;
        ExternalMsgHandlerManager.HandlerInfo external = ExternalMsgHandlerManager.getInstance().getHandler(msgType);
        if (external != null) {
            handler = external.handler.createMsgItemHandler(param, mine);
        }
        if (handler == null) {
            if (isCard(msgType)) {
                handler = new CardMsgHandler(param, CardMsgHandler.binderOf(cardId), mine);
            } else if (msgType == MSG_TYPE_IMAGE) {
                handler = mine ? new RightImageMsgHandler(param) : new LeftImageMsgHandler(param);
            } else if (msgType == MSG_TYPE_AUDIO) {
                handler = mine ? new RightAudioMsgHandler(param) : new LeftAudioMsgHandler(param);
            } else if (msgType == MSG_TYPE_VIDEO) {
                handler = mine ? new RightVideoMsgHandler(param) : new LeftVideoMsgHandler(param);
            } else if (msgType == MSG_TYPE_LOCATION) {
                handler = mine ? new RightLocationMsgHandler(param) : new LeftLocationMsgHandler(param);
            } else if (msgType == MSG_TYPE_GIF_EMOTICON) {
                handler = mine ? new RightGifEmoticonMsgHandler(param) : new LeftGifEmoticonMsgHandler(param);
            } else if (MsgUtils.getMsgDisplayType(msgType) == 1
                    || msgType >= MsgItemType.MESSAGE_GROUP_CONV_CREATE && msgType <= MsgItemType.MESSAGE_GROUP_CONV_CHANGE_TITLE) {
                handler = new ChatNoticeBaseMsgHandler(param) {
                    @Override
                    public void bindView() {
                        setNoticeText(MsgContentUtils.getDisplayString(mContext, mChatContext.getConvBean(), mMsg));
                    }
                };
            } else {
                handler = mine ? new RightTextMsgHandler(param) : new LeftTextMsgHandler(param);
            }
        }
        return new ChatItemViewHolder(handler.getView(parent), handler);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatItemViewHolder holder, int position) {
        holder.mMsgItemHandler.bindView(holder.itemView, mDatas.get(position), position);
        if (mItemLoadListener != null) {
            mItemLoadListener.onItemRender(position);
        }
    }

    /** Opens the image browser over all images of the list, at the one tapped. */
    public void onChatImageClicked(ChatImageClickEvent event) {
        ArrayList<String> images = new ArrayList<>();
        int index = 0;
        for (Msg msg : mDatas) {
            if (msg.getMsgType() != MSG_TYPE_IMAGE) {
                continue;
            }
            if (msg == event.msg) {
                index = images.size();
            }
            UserSendImageBean imageBean = MsgContentUtils.getImageBean(msg);
            String path = !TextUtils.isEmpty(msg.getFilePath()) ? msg.getFilePath()
                    : imageBean != null ? imageBean.original : null;
            if (!TextUtils.isEmpty(path)) {
                images.add(path);
            }
        }
        if (images.isEmpty()) {
            return;
        }
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatImageBrowseActivity(mContext,
                ChatImageBrowseActivity.buildIntentExtras(mChatContext.getConvBean(), images, index));
    }
}
