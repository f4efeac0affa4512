package com.cydetec.sdk.chatui.init.dependency;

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

public interface ChatAccountConvLifecycleListener {
    void onAccountConversationEnter(Context context, ConvBean convBean, ChatIntentExtrasInfo chatIntentExtrasInfo);

    boolean handleReceivedMsg(Context context, ConvBean convBean, Msg msg);

    boolean handleMsgRecord(Context context, ConvBean convBean, List<Msg> msgList);

    void onAccountConversationQuit(Context context, ConvBean convBean);
}
