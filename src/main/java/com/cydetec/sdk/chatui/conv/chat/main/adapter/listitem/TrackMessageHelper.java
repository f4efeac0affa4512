package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import com.cydetec.sdk.chatui.conv.bean.TrackMsgUnReadBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.util.IMExecutor;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TrackMessageHelper {
    /**
     * Read receipts of a chat: a received receipt message is reported as read once shown, and the
     * read counts of own receipt messages are refreshed when asked for or when the server pushes
     * a change.
     */
    private final ChatAdapter mChatAdapter;

    public TrackMessageHelper(ChatAdapter chatAdapter) {
        mChatAdapter = chatAdapter;
    }

    public void checkReadState(ConvBean convBean, Msg msg, final View receiptView) {
        if (convBean == null || msg == null) {
            return;
        }
        IMNetManager.getInstance().getMsgApi().reportReadMsg(convBean.convId, msg.getMsgId())
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object response) {
                        if (receiptView != null) {
                            receiptView.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public void requestRightMessageUnReadCount(ConvBean convBean, Msg msg) {
        if (convBean == null || msg == null) {
            return;
        }
        IMNetManager.getInstance().getMsgApi().getMsgUnReadNumber(convBean.convId, msg.getMsgId())
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object response) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    public void updateReadNumbersOnCmd(TrackMsgUnReadBean trackMsgUnReadBean) {
        if (trackMsgUnReadBean != null) {
            mChatAdapter.notifyDataSetChanged();
        }
    }
}
