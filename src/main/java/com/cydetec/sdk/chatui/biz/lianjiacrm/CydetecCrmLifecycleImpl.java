/*
 * Links the CRM presenter to the chat conversation lifecycle. On entering a conversation with a
 * qualifying service peer, it creates a presenter whose sends become type-600 command messages in
 * that conversation. Rating and session-creation events from the event bus, received messages and
 * loaded message records are all passed to that presenter while it exists. They are dropped when
 * there is none. Event delivery relies on the constructor's bus registration.
 */
package com.cydetec.sdk.chatui.biz.lianjiacrm;

import android.content.Context;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.biz.lianjiacrm.event.CrmCreateSessionEvent;
import com.cydetec.sdk.chatui.biz.lianjiacrm.event.CrmServiceRateEvent;
import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo;
import com.cydetec.sdk.chatui.init.dependency.ChatAccountConvLifecycleListener;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理链家CRM的类
 */
public class CydetecCrmLifecycleImpl implements ChatAccountConvLifecycleListener {
    private static final String TAG = "CydetecCrmLifecycleImpl";
    /**
     * Static, so every instance shares it; it is seeded with the current time in milliseconds and
     * goes up by one for each send, so local message ids within a process never repeat.
     */
    private static final AtomicLong LOCAL_MSG_ID = new AtomicLong(System.currentTimeMillis());


    private ICydetecCRM mCydetecCRM;
    /**
     * Records which conversation the current presenter belongs to, so that quitting another
     * conversation leaves the presenter in place.
     */
    private long mCrmConvId;
    private boolean isLJBB;
    private boolean isSinanOtherService;

    public CydetecCrmLifecycleImpl() {
        IMEventBus.get().register(this);
    }

    /**
     * 服务评价
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrmServiceRated(CrmServiceRateEvent crmServiceRateEvent) {
        if (crmServiceRateEvent == null) {
            return;
        }
        if (mCydetecCRM == null) {
            return;
        }
        // The event fields map by position: reaction to score, solved to stateScore, attitude to
        // toneScore, and suggest to reason.
        mCydetecCRM.serviceRating(crmServiceRateEvent.callUuid, crmServiceRateEvent.reaction,
                crmServiceRateEvent.solved, crmServiceRateEvent.attitude, crmServiceRateEvent.suggest);
    }

    /**
     * 创建会话
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCrmCreatedSession(CrmCreateSessionEvent crmCreateSessionEvent) {
        if (crmCreateSessionEvent == null || crmCreateSessionEvent.skillGroupInfo == null) {
            return;
        }
        if (mCydetecCRM == null) {
            return;
        }
        mCydetecCRM.createSession(crmCreateSessionEvent.skillGroupInfo);
    }

    @Override
    public void onAccountConversationEnter(Context context, ConvBean convBean, ChatIntentExtrasInfo chatIntentExtrasInfo) {
        // 仅对端为LJBB或司南服务号时初始化CRM
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
        // With no peer info, the flags and any existing presenter are left as they were.
        if (peerInfo == null) {
            return;
        }
        isLJBB = SinanService.isLJBB(peerInfo.ucid);
        isSinanOtherService = peerInfo != null && SinanService.isSinanService(peerInfo.ucid);
        // The presenter is only created for these peers; otherwise the event handlers and message
        // hooks do nothing. A presenter from an earlier conversation is dropped when that
        // conversation is quit.
        if (isLJBB || isSinanOtherService) {
            initCydetecCRM(convBean, chatIntentExtrasInfo);
        }
    }


    private void initCydetecCRM(ConvBean convBean, ChatIntentExtrasInfo chatIntentExtrasInfo) {
        Logg.d(TAG,"initCydetecCRM,convBean:%s,chatIntentExtrasInfo:%s",JsonTools.toJson(convBean),
                JsonTools.toJson(chatIntentExtrasInfo));
        mCrmConvId = convBean.convId;
        // The listener captures this conversation's bean and extras, so every later send goes to
        // this convId and carries this entry's srcMap, serialized to JSON, along with the bean's
        // JSON.
        mCydetecCRM = new CydetecCRMPresenter(new CydetecCRMListener() {
            @Override
            public void sendCydetecCRMMsg(CydetecCRMMsgBean cydetecCRMMsgBean, boolean isShowSending) {
                long localMsgId = LOCAL_MSG_ID.getAndIncrement();
                // 600: 链家CRM消息类型
                IM.getInstance().sendCommandMsg(convBean.convId,
                        localMsgId, 600, JsonTools.toJson(cydetecCRMMsgBean),
                        JsonTools.toJson(chatIntentExtrasInfo.msgInfoExtras.srcMap), null);
            }
        });
        // Only LJBB peers start with a session status query; other service peers send nothing
        // until an event or an incoming message calls for it.
        if (isLJBB) {
            mCydetecCRM.askSessionStatus();
        }
    }

    @Override
    public boolean handleReceivedMsg(Context context, ConvBean convBean, Msg msg) {
        // Returns true, meaning the message was handled, whenever a presenter exists, whether or
        // not the message is a CRM message.
        if (mCydetecCRM == null) {
            return false;
        }
        mCydetecCRM.onCydetecCRMMsgArrived(msg);
        return true;
    }

    @Override
    public boolean handleMsgRecord(Context context, ConvBean convBean, List<Msg> msgList) {
        if (mCydetecCRM == null) {
            return false;
        }
        // The presenter rewrites skill-group responses in the given list in place before they are
        // shown.
        mCydetecCRM.handleCydetecCRMMsgs(msgList);
        return true;
    }

    @Override
    public void onAccountConversationQuit(Context context, ConvBean convBean) {
        // Only this conversation's own presenter is dropped; one made for a conversation entered
        // before this quit arrived stays.
        if (convBean == null || convBean.convId == mCrmConvId) {
            mCydetecCRM = null;
        }
    }

}
