/*
 * Binds status indicators for messages the current user sent. These are a spinning, failure or
 * hidden status icon with an optional error prompt, plus a text line for the delivered or read
 * state. The delivered and read marks use the chat-wide ChatState: each bound message with status
 * 3 or 5 can become the newest delivered or read record. Only the message matching the newest
 * delivered record shows the delivered tip, and only if no newer read record exists. The handler
 * is its own click listener, and tapping the icon of a blocked or failed message posts a
 * ResendMsgEvent.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatState;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.param.MsgStatus;
import com.cydetec.sdk.im.util.MsgUtils;

/**
 * isRight true selects the right base layout; HolderType must provide the status icon, the
 * read-status text and the blocked prompt views.
 */
public abstract class BaseRightMsgHandler<HolderType extends BaseRightViewHolder> extends BaseMsgHandler<HolderType> implements View.OnClickListener {

    public BaseRightMsgHandler(MsgHandlerParam param, int detailLayoutResId) {
        super(param, detailLayoutResId, true);
    }

    @Override
    protected void bindView() {
        setupMessageSendStatus();
        setupMessageDeliverAndReadStatus();
    }

    private void setupMessageDeliverAndReadStatus() {
        ChatState chatState = mChatContext.getChatState();

        // status 3: delivered, 5: read
        final int msgToSetStatus = mMsg.getStatus();
        if (msgToSetStatus == 3) {
            // Only a strictly newer message replaces a record. For example, a record sent at 1000
            // stays when a delivered message sent at 900 or 1000 is bound, and is replaced by one
            // sent at 1100.
            Msg recordDeliverMsg = chatState.getLatestDeliveredMessage();
            if (recordDeliverMsg == null
                    || recordDeliverMsg.getSendTime() < mMsg.getSendTime()) {
                chatState.setLatestDeliveredMessage(mMsg);
            }
        }
        else if (msgToSetStatus == 5) {
            Msg recordReadMsg = chatState.getLatestReadMessage();
            if (recordReadMsg == null
                    || recordReadMsg.getSendTime() < mMsg.getSendTime()) {
                chatState.setLatestReadMessage(mMsg);
            }
        }

        TextView tvSendStatus = mViewHolder.mReadStatusTextView;
        boolean setVisible = false;
        Msg deliveredMsg = chatState.getLatestDeliveredMessage();
        Msg readedDeliveredMsg = chatState.getLatestReadMessage();
        if (deliveredMsg != null
                && MsgUtils.isSameMessage(mChatContext.getMyUserId(), deliveredMsg, mMsg)) {
            // For example, delivered at 1100 with read at 1000 shows the tip, while read at 1200
            // hides it.
            if (readedDeliveredMsg == null
                    || readedDeliveredMsg.getSendTime() <= deliveredMsg.getSendTime()) {
                setVisible = true;
                tvSendStatus.setText(R.string.chatui_chat_msg_delivered_tip);
            }
        }
        // The read text applies only to the current user's visible messages (hidden 0), and it
        // replaces the delivered tip because it writes the same text view afterwards.
        if (TextUtils.equals(ChatUiSdk.getMyInfo().userId, mMsg.getMsgFrom())
                && mMsg.getHidden() == 0) {
            if (mMsg.getStatus() == MsgStatus.STAT_READ) {
                long markReadedTime = mMsg.getMarkReadedTime();
                // A positive mark-read time adds the formatted time to the text; 0 or less uses
                // the text without a time.
                if (markReadedTime > 0) {
                    tvSendStatus.setText(mContext.getString(R.string.chatui_chat_msg_mark_as_read_with_time,
                            ChatDateUtil.formatMarkReadTime(markReadedTime, mContext)));
                }
                else {
                    tvSendStatus.setText(R.string.chatui_chat_msg_mark_as_read_no_time);
                }
                setVisible = true;
            }
        }
        // Visibility is set on every bind, so a recycled view does not keep an earlier message's
        // tip.
        tvSendStatus.setVisibility(setVisible ? View.VISIBLE : View.GONE);
    }

    private void setupMessageSendStatus() {
        ImageView msgSendStatusImageView = mViewHolder.mMsgStatusImageView;
        // clear any animation left over from a recycled item
        msgSendStatusImageView.clearAnimation();
        boolean sending = false;
        int drawableId = 0;
        boolean showStatus = true;
        // status 1: sending, 4 and 6: blocked or failed
        switch (mMsg.getStatus()) {
            case MsgStatus.STAT_SENDING:
                sending = true;
                drawableId = R.drawable.chatui_chat_loading_circle;
                break;
            case MsgStatus.STAT_FAILED:
            case 6:
                drawableId = R.drawable.chatui_ic_msg_status_abnormal_big;
                break;
            default:
                showStatus = false;
                break;
        }

        // Rotates about the icon's centre once every 1600 ms, repeating until clearAnimation runs
        // on a later bind.
        if (sending) {
            RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(1600);
            rotateAnim.setRepeatCount(Animation.INFINITE);
            msgSendStatusImageView.startAnimation(rotateAnim);
        }

        // INVISIBLE rather than GONE keeps the icon's space in the layout when no status is shown.
        int visibility = showStatus ? View.VISIBLE : View.INVISIBLE;
        msgSendStatusImageView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            msgSendStatusImageView.setImageResource(drawableId);
        }

        TextView promptTextView = mViewHolder.mBlockedPromptTextView;
        // Only blocked or failed messages get a tappable icon; for any other status the listener
        // is cleared, so a recycled view cannot start a resend.
        if (blockedOrFail(mMsg.getStatus())) {
            msgSendStatusImageView.setOnClickListener(this);

            // A blank error prompt hides the text; otherwise the trimmed prompt shows with a top
            // margin equal to the time bar height.
            if (StringUtil.isBlanks(mMsg.getErrorPrompt())) {
                promptTextView.setVisibility(View.GONE);
            }
            else {
                promptTextView.setText(StringUtil.trim(mMsg.getErrorPrompt()));

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) promptTextView.getLayoutParams();
                layoutParams.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.chatui_chat_msg_time_bar_height);
                promptTextView.setLayoutParams(layoutParams);

                promptTextView.setVisibility(View.VISIBLE);
            }
        }
        else {
            msgSendStatusImageView.setOnClickListener(null);
            promptTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        // The id check limits resends to the status icon, and the status is read again at tap time
        // from the message bound then.
        if (v.getId() == R.id.iv_chat_msg_status) {
            if (blockedOrFail(mMsg.getStatus())) {
                IMEventBus.get().post(new ResendMsgEvent(mMsg));
            }
        }
    }

    /**
     * 4 and 6 are the codes that control the resend listener, the error prompt and the tap check.
     */
    private static boolean blockedOrFail(int status) {
        return status == 4
                || status == 6;
    }
}
