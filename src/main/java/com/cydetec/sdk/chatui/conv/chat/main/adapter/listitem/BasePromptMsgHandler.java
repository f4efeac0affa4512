/*
 * Minimal inflate-and-bind base for prompt items that have no avatar, time header or sender
 * header. getView inflates the subclass's layoutResId, lets initPromptViewHolder build a holder
 * and tags it onto the view. bindView(View, Msg, int) reads that tag back, stores the message and
 * position, then calls the subclass's no-argument bindView.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.im.db.table.Msg;

public abstract class BasePromptMsgHandler implements MsgItemHandler {

    protected final Context mContext;
    protected final ChatContext mChatContext;
    protected Msg mMsg;
    protected int mPosition;
    protected BasePromptViewHolder mViewHolder;

    public BasePromptMsgHandler(MsgHandlerParam param) {
        this.mContext = param.mContext;
        this.mChatContext = param.mChatContext;
    }

    public abstract int layoutResId();

    public abstract BasePromptViewHolder initPromptViewHolder(View convertView);

    public abstract void bindView();

    @Override
    public void bindView(View convertView, Msg msg, int position) {
        // The same tag id is used by BaseMsgHandler, so the view passed here must hold a
        // BasePromptViewHolder or the cast throws.
        mViewHolder = (BasePromptViewHolder) convertView.getTag(R.id.chatui_id_chat_view_holder);
        mMsg = msg;
        mPosition = position;
        bindView();
    }

    @Override
    public View getView(ViewGroup parent) {
        View convertView = LayoutInflater.from(mContext).inflate(layoutResId(), parent, false);
        mViewHolder = initPromptViewHolder(convertView);
        convertView.setTag(R.id.chatui_id_chat_view_holder, mViewHolder);
        return convertView;
    }

    /**
     * Empty base for prompt holders: subclasses add their own view fields, and the protected
     * constructor limits creation to subclasses and this package.
     */
    public static class BasePromptViewHolder {
        protected BasePromptViewHolder() {}
    }
}
