/*
 * Maps each subscriber class to a prebuilt description of its event handlers, so an EventBus using
 * this index can find which methods take which event types without scanning classes itself. A
 * static initializer fills one shared map once, through putIndex, before any lookup. Each entry
 * lists handler method names as strings with their event class and delivery thread, and
 * getSubscriberInfo answers lookups from that map. Every handler listed here is delivered on the
 * main thread. Three handlers are marked sticky. All the others use the default priority and are
 * not sticky.
 */
package com.cydetec.sdk.chatui.event;

import com.cydetec.sdk.chatui.biz.lianjiacrm.CydetecCrmLifecycleImpl;
import com.cydetec.sdk.chatui.biz.lianjiacrm.event.CrmCreateSessionEvent;
import com.cydetec.sdk.chatui.biz.lianjiacrm.event.CrmServiceRateEvent;
import com.cydetec.sdk.chatui.component.contacts.bean.FollowSettingEvent;
import com.cydetec.sdk.chatui.component.contacts.group.AllGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.group.EditGroupActivity;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupEvent;
import com.cydetec.sdk.chatui.component.contacts.group.event.ContactGroupMemberEvent;
import com.cydetec.sdk.chatui.component.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchActivity;
import com.cydetec.sdk.chatui.component.contacts.search.TotalSearchFragment;
import com.cydetec.sdk.chatui.component.contacts.ui.ContactsListFragment;
import com.cydetec.sdk.chatui.component.contacts.ui.GroupOrSubscriptionFragment;
import com.cydetec.sdk.chatui.component.option.StrongeRemindPromptActivity;
import com.cydetec.sdk.chatui.component.option.event.CloseSRPromtActivityEvent;
import com.cydetec.sdk.chatui.component.option.event.CloseSRRingAndVibratorEvent;
import com.cydetec.sdk.chatui.component.voip.event.CallConnectingEvent;
import com.cydetec.sdk.chatui.component.voip.event.CallEstablishEvent;
import com.cydetec.sdk.chatui.component.voip.event.CloseDialingUIEvent;
import com.cydetec.sdk.chatui.component.voip.event.HangUpEvent;
import com.cydetec.sdk.chatui.component.voip.event.NetWorkConditionEvent;
import com.cydetec.sdk.chatui.component.voip.event.PhoneNumEvent;
import com.cydetec.sdk.chatui.component.voip.event.UiResponseEvent;
import com.cydetec.sdk.chatui.component.voip.event.UpdateCallerInfoEvent;
import com.cydetec.sdk.chatui.component.voip.ui.BaseCallActivity;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionFragment;
import com.cydetec.sdk.chatui.conv.chat.emoticon.ChatNewEmoticonFragment;
import com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonManageActivity;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.AddEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.CollectEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.emoticon.event.DeleteEmoticonEvent;
import com.cydetec.sdk.chatui.conv.chat.event.AudioPlayStateChangeEvent;
import com.cydetec.sdk.chatui.conv.chat.event.AvatarLongClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.CancelSearchEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ChatAdapterNotifyEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.CommunityEvent;
import com.cydetec.sdk.chatui.conv.chat.event.NotifyDataSetChangedMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.OpenSendLocationEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ReportUserEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.RtcCallEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SearchChatMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendAudioMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendSecondConfirmMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvInputBoxEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ShieldUserEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StartRecordVideoEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StickMessageCloseEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StickMessageTopEvent;
import com.cydetec.sdk.chatui.conv.chat.event.TopBarFoldChangeEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UpdateFunctionItemsEvent;
import com.cydetec.sdk.chatui.conv.chat.event.WithdrawMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.main.BaseConvChatActivity;
import com.cydetec.sdk.chatui.conv.chat.main.GroupConvChatFragment;
import com.cydetec.sdk.chatui.conv.common.CommonConvDetailFragment;
import com.cydetec.sdk.chatui.conv.convlist.BaseConversationListFragment;
import com.cydetec.sdk.chatui.conv.convlist.CategoricalConversationListFragment;
import com.cydetec.sdk.chatui.conv.event.ConvFileterRefreshEvent;
import com.cydetec.sdk.chatui.conv.group.detail.GroupConvDetailFragment;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.DisturbSettingEvent;
import com.cydetec.sdk.im.event.GroupConvTransferEvent;
import com.cydetec.sdk.im.event.SendFirstMsgEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the library's SubscriberInfoIndex contract: the bus asks getSubscriberInfo for a
 * subscriber's class and uses the returned handler list instead of reflecting over that class's
 * methods.
 */
public class ChatEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; written only during static initialization and only read
     * afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The map must exist before any putIndex call below, because putIndex writes straight into
        // it.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument is the library's shouldCheckSuperclass flag, and every entry here
        // passes it. The handler name is a plain string that is matched against the subscriber's
        // method of that name taking the listed event type. Renaming a handler or changing its
        // parameter type without editing the matching entry stops that entry from matching its
        // method.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.conv.common.CommonConvDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchChatMsgClick", SearchChatMsgEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.component.contacts.group.AllGroupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOperateGroupEvent", ContactGroupEvent.class, ThreadMode.MAIN),
        }));

        // The same event type may appear under several classes. A posted ConvChangeEvent reaches
        // every registered instance of each class listed for it, including this fragment, the
        // group detail fragment, the total search fragment and the chat activity.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.component.contacts.ui.GroupOrSubscriptionFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onConvNameChangeEvent", ConvChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTranfserOwnerEvent", GroupConvTransferEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.component.contacts.group.EditGroupActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOperateGroupMemberEvent", ContactGroupMemberEvent.class, ThreadMode.MAIN),
        }));

        // The five-argument form sets priority 0 and sticky true. A sticky handler also receives
        // the latest sticky-posted CancelSearchEvent at the moment its subscriber registers, so a
        // search screen opened after such a post still gets it once.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.component.contacts.search.TotalSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCancelSearch", CancelSearchEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // Three-argument entries like this one use priority 0 and sticky false, so they only see
        // events posted while their subscriber is registered.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.conv.convlist.BaseConversationListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDoNotDisturbSettingEvent", DisturbSettingEvent.class, ThreadMode.MAIN),
        }));

        // One class can list several handlers, each for a distinct event type. Here the add,
        // delete and collect emoticon events each go to their own method.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.conv.chat.emoticon.ChatNewEmoticonFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDeleteEmotion", DeleteEmoticonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAddEmotion", AddEmoticonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEmotion", CollectEmoticonEvent.class, ThreadMode.MAIN),
        }));

        // Mirrors the total search activity's entry: both screens take CancelSearchEvent as a
        // sticky event. A single sticky post can therefore reach either screen, whichever
        // registers.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.component.contacts.search.SingleSearchActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCancelSearch", CancelSearchEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("shieldUser", ShieldUserEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("reportUser", ReportUserEvent.class, ThreadMode.MAIN),
        }));

        // The handlers named onConvNameChangeEvent and onTranfserOwnerEvent match those of
        // GroupOrSubscriptionFragment. Each class still needs its own entry, because lookup is by
        // exact class key.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.conv.group.detail.GroupConvDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onConvNameChangeEvent", ConvChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTranfserOwnerEvent", GroupConvTransferEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSearchChatMsgClick", SearchChatMsgEvent.class, ThreadMode.MAIN),
        }));

        // Has two handlers, one for the service rating event and one for the session creation
        // event.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.biz.lianjiacrm.CydetecCrmLifecycleImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCrmServiceRated", CrmServiceRateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCrmCreatedSession", CrmCreateSessionEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.component.contacts.search.TotalSearchFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onConvNameChangeEvent", ConvChangeEvent.class, ThreadMode.MAIN),
        }));

        // Eight handlers cover the call screen's events. Only onCloseActivity is sticky, so a
        // CloseDialingUIEvent posted as sticky before the screen registers is delivered as soon as
        // it registers, rather than being missed.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.component.voip.ui.BaseCallActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCallConnecting", CallConnectingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCallEstablish", CallEstablishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHangUp", HangUpEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseActivity", CloseDialingUIEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onNetWorkConditionEvent", NetWorkConditionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUpdateCallerInfo", UpdateCallerInfoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPhoneNumEvent", PhoneNumEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUiResponseEvent", UiResponseEvent.class, ThreadMode.MAIN),
        }));

        // GroupConvTransferEvent is also indexed for GroupOrSubscriptionFragment and
        // GroupConvDetailFragment, so one transfer post updates every one of these that is
        // registered.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.conv.chat.main.GroupConvChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAvatarLongClicked", AvatarLongClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTranfserOwnerEvent", GroupConvTransferEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStickTopMessage", StickMessageTopEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onStickTopMessageClose", StickMessageCloseEvent.class, ThreadMode.MAIN),
        }));

        // The two events are split so that closing this prompt screen and stopping its ring and
        // vibration can be triggered separately.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.component.option.StrongeRemindPromptActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCloseActivityEvent", CloseSRPromtActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCloseRingAndVibratorEvent", CloseSRRingAndVibratorEvent.class, ThreadMode.MAIN),
        }));

        // Lookup is by exact class. If a registered subscriber is a subclass of this activity, its
        // own class is the key looked up, not this one.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.conv.chat.main.BaseConvChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUpdateFunctionItems", UpdateFunctionItemsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSendTextToCurrentConvEvent", SendTextToCurrentConvEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConvChangeEvent", ConvChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.conv.chat.emoticon.EmoticonManageActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAddEmotion", AddEmoticonEvent.class, ThreadMode.MAIN),
        }));

        // The largest entry, with sixteen handlers, and each method name must match the fragment
        // exactly. The entry for onSendAskPhoneCardMessage binds it to the general SendMsgEvent
        // type, so every SendMsgEvent posted while the fragment is registered reaches that method.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.conv.chat.ChatFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCommunityClickEvent", CommunityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSecondConfirmMsgClicked", SendSecondConfirmMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSendAskPhoneCardMessage", SendMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSendAudioMessage", SendAudioMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTopBarFoldChanged", TopBarFoldChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onResendMessage", ResendMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("withdrawMessage", WithdrawMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("notifyDataSetChanged", NotifyDataSetChangedMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFirstMsgSent", SendFirstMsgEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChatImageClicked", ChatImageClickEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoStardRecord", StartRecordVideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSendTextToCurrentConvInputBoxEvent", SendTextToCurrentConvInputBoxEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAudioPlayStateChangeCallback", AudioPlayStateChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onChatAdapterNotify", ChatAdapterNotifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("doVoiceCall", RtcCallEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("doOpenSendLocation", OpenSendLocationEvent.class, ThreadMode.MAIN),
        }));

        // A single filter refresh handler.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.conv.convlist.CategoricalConversationListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFilterInfoRefresh", ConvFileterRefreshEvent.class, ThreadMode.MAIN),
        }));

        // ContactGroupEvent is also indexed for AllGroupActivity, so one group change post reaches
        // both screens when both are registered.
        putIndex(new SimpleSubscriberInfo(com.cydetec.sdk.chatui.component.contacts.ui.ContactsListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFollowStatusChangeEvent", FollowSettingEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onContactGroupChangeEvent", ContactGroupEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Uses the info's own subscriber class as the key. A second call for the same class would
     * replace the earlier entry, and each class appears only once above.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for any class that has no entry, including subclasses of indexed classes. For
     * those classes this index supplies no handler list.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-key HashMap lookup: for an entry keyed on ChatFragment, asking with
        // ChatFragment.class returns its sixteen handlers, while asking with any other class
        // returns null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
