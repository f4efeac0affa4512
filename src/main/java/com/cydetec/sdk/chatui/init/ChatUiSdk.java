/*
 * Static entry point for the chat UI SDK. It keeps host-supplied dependencies in static fields,
 * opens and closes the IM session, and forwards most IM and contacts calls only while a volatile
 * login flag is set. init stores the dependencies and app context, then calls openIM itself when a
 * saved IMParam exists and the host reports user info. openIM wires push listeners, connectivity,
 * contacts, RTC, dynamic-view templates and calls, and closeIM undoes the listener, connectivity
 * and call parts. Message display and status handling are passed to a delegate that hands each
 * message to registered processors in turn.
 */
package com.cydetec.sdk.chatui.init;

import android.app.Activity;
import android.content.Context;

import com.bk.dynamic.DynamicManager;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.java.Objects;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.biz.lianjiacrm.CydetecCrm;
import com.cydetec.sdk.chatui.component.contacts.ContactsManager;
import com.cydetec.sdk.chatui.component.option.event.CloseSRRingAndVibratorEvent;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.ConversationChangedListener;
import com.cydetec.sdk.chatui.conv.chat.event.NotifyDataSetChangedMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.WithdrawMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.main.ConvSyncMessageManager;
import com.cydetec.sdk.chatui.conv.chat.main.MarsPushDataListenerImpl;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.ExternalMsgHandlerManager;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.IExternalMsgHandler;
import com.cydetec.sdk.chatui.event.ChatEventBusIndex;
import com.cydetec.sdk.chatui.init.dependency.ChatAccountConvLifecycleListener;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatJumpActivityDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgOperationDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgProcessor;
import com.cydetec.sdk.chatui.init.dependency.IChatRtcDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatTitleBarSettingsDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiBusinessDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPageConfigDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiPostLoginDependency;
import com.cydetec.sdk.chatui.init.dependency.IChatUiSdkDependency;
import com.cydetec.sdk.chatui.init.dependency.impl.DefaultChatUiBusinessDependency;
import com.cydetec.sdk.chatui.init.dv.AppHeaderCollect;
import com.cydetec.sdk.chatui.init.dv.AppJsonProcess;
import com.cydetec.sdk.chatui.init.dv.DynamicTemplates;
import com.cydetec.sdk.chatui.util.ConnectivityChangeReceiverManager;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.OptionUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.action.PageStateManager;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.IMEventBusIndex;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.IMPushListener;
import com.cydetec.sdk.im.itf.IObtainCityIdDependency;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgCustomProcessor;
import com.cydetec.sdk.im.itf.MsgUnreadListener;
import com.cydetec.sdk.im.itf.UpdateConvUserInfoListener;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.framework.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Not instantiable; all state lives in static fields shared by the whole process, so a second
 * openIM with a different IMParam replaces the first session.
 */
public class ChatUiSdk {

    private static final String TAG = "ChatUiSdk";

    private static MarsPushDataListenerImpl sMarsPushDataListener;
    private static ConvSyncMessageManager sConvSyncMessageManager;
    /**
     * Set to true by openIM before any setup runs and back to false as the last step of closeIM.
     * Every login-gated wrapper below reads it through checkIsLoginWithLog.
     */
    private static volatile boolean isLogin = false;
    private static IChatUiSdkDependency sChatUiDependency;
    /**
     * Starts as a default so the dependency getters return something before init runs; init
     * replaces it.
     */
    private static IChatUiBusinessDependency sChatUiBusinessDependency = new DefaultChatUiBusinessDependency();
    private static IChatUiPageConfigDependency sChatUiPageConfigDependency;
    private static IChatUiPostLoginDependency sChatUiPostLoginDependency;
    private static IChatTitleBarSettingsDependency sChatTitleBarSettingsDependency;
    private static ChatAccountConvLifecycleListener sChatAccountConvLifecycleListener;
    private static ConversationChangedListener sConversationChangedListener;

    /**
     * Single slot filled by registerIMPushAfterSRListener; a second registration overwrites the
     * first.
     */
    private static IMPushListener gIMPushListener;
    /**
     * Kept so closeIM can unregister the same instance that openIM registered.
     */
    private static IMPushListener sStrongReminderPushListener;
    public static boolean gIsVrScreenPrompt = false;
    /**
     * Created eagerly, so getPageStateManager never returns null and the instance is shared across
     * the process.
     */
    private static PageStateManager mPageStateManager = new PageStateManager();
    public static boolean sIsLive;
    /**
     * Both are filled by initDynamicView from the DynamicManager singleton and stay null until the
     * first openIM.
     */
    private static ViewManager sViewManager;
    private static VafContext sVafContext;

    private ChatUiSdk() {
    }

    /**
     * Returns the login flag and logs the given message as a warning when logged out. Callers use
     * it to skip the IM call entirely, so their callback gets neither a response nor an error in
     * that case.
     */
    private static boolean checkIsLoginWithLog(String error) {
        if (!isLogin) {
            Logg.w(TAG, error);
            return false;
        }
        return true;
    }

    /**
     * When logged out, shows the no-login toast and finishes the given activity before returning
     * false. A null activity only yields false, with no toast or log.
     */
    public static boolean checkIsLoginWithToast(Activity activity) {
        if (!isLogin) {
            if (activity == null) {
                return false;
            }
            Logg.w(TAG, "force finish " + activity.getClass().getSimpleName() + " because cannot find login info");
            ToastUtil.toast(activity, R.string.chatui_toast_no_login);
            activity.finish();
            return false;
        }
        return true;
    }

    private static IChatUiBusinessDependency getBusinessDependency() {
        return sChatUiBusinessDependency;
    }

    public static IChatRtcDependency getChatRtcDependency() {
        return getBusinessDependency().getChatRtcDependency();
    }

    public static IChatJumpActivityDependency getChatJumpActivityDependency() {
        return getBusinessDependency().getChatJumpActivityDependency();
    }

    /**
     * An instance set through setChatUiPageConfigDependency wins. Setting null falls back to the
     * business dependency again.
     */
    public static IChatUiPageConfigDependency getChatUiPageConfigDependency() {
        return null == sChatUiPageConfigDependency ? getBusinessDependency().getChatUiPageConfigDependency() : sChatUiPageConfigDependency;
    }

    public static void setChatUiPageConfigDependency(IChatUiPageConfigDependency dependency) {
        sChatUiPageConfigDependency = dependency;
    }

    public static ChatAccountConvLifecycleListener getChatAccountConvLifecycleListener() {
        return sChatAccountConvLifecycleListener;
    }

    public static void setChatAccountConvLifecycleListener(ChatAccountConvLifecycleListener listener) {
        sChatAccountConvLifecycleListener = listener;
    }

    public static IChatTitleBarSettingsDependency getChatTitleBarSettingsDependency() {
        return sChatTitleBarSettingsDependency;
    }

    public static void setChatTitleBarSettingsDependency(IChatTitleBarSettingsDependency dependency) {
        sChatTitleBarSettingsDependency = dependency;
    }

    public static IChatConvListDependency getChatConvListDependency() {
        return getBusinessDependency().getChatConvListDependency();
    }

    public static IChatMsgOperationDependency getChatMsgOperationDependency() {
        return getBusinessDependency().getChatMsgOperationDependency();
    }

    public static IChatStatisticalAnalysisDependency getChatStatisticalAnalysisDependency() {
        return getBusinessDependency().getChatStatisticalAnalysisDependency();
    }

    public static void setChatUiPostLoginDependency(IChatUiPostLoginDependency dependency) {
        sChatUiPostLoginDependency = dependency;
    }

    /**
     * Does nothing until a post-login dependency has been set.
     */
    public static void goToLogin(Context context) {
        if (sChatUiPostLoginDependency == null) {
            return;
        }
        sChatUiPostLoginDependency.goToLogin(context);
    }

    public static boolean isLogin() {
        return isLogin;
    }

    public static ConversationChangedListener getConversationChangedListener() {
        return sConversationChangedListener;
    }

    public static void setConversationChangedListener(ConversationChangedListener listener) {
        sConversationChangedListener = listener;
    }

    /**
     * requireNonNull throws before any static field is touched, so a failed call leaves earlier
     * state as it was. A null business dependency is replaced by the default.
     */
    public static void init(Context context, IChatUiSdkDependency chatUiDependency,
                            IChatUiBusinessDependency chatUiBusinessDependency) {
        Objects.requireNonNull(chatUiDependency);

        // The event bus is set up first so that events posted by later steps, or by the wrappers
        // below, have a bus to go to.
        IMEventBus.init(new IMEventBusIndex(), new ChatEventBusIndex());

        IChatUiBusinessDependency businessDependency = null == chatUiBusinessDependency ? new DefaultChatUiBusinessDependency() : chatUiBusinessDependency;

        sChatUiDependency = chatUiDependency;
        sChatUiBusinessDependency = businessDependency;

        // Stored before the early return, so the app context is available even when no user info
        // exists yet.
        ContextHolder.setAppContext(context);

        // Without user info from the host, the session is not opened here; the host must call
        // openIM later.
        if (chatUiDependency.getMyInfo() == null) {
            return;
        }

        // A param saved by an earlier session reopens IM automatically at startup. When none is
        // saved, nothing more happens.
        IMParam imParam = UserConfigSP.getInstance(context).getIMParam();
        if (null != imParam) {
            Logg.i(TAG, "init auto openIM");
            openIM(context, imParam);
        }
    }

    /**
     * Opening again with an equal param while logged in is a no-op. A different param closes the
     * current session first and then reopens. When the flag is set but IMManager holds no param,
     * it reopens without closing. param must be non-null, since equals, ucid and isDebugPackage
     * are called on it.
     */
    public static void openIM(Context context, IMParam param) {
        IMParam oldParam = IMManager.getInstance().getIMParam();

        if (isLogin && oldParam != null) {
            if (param.equals(oldParam)) {
                Logg.i(TAG, "openIM repeat");
                return;
            }
            Logg.i(TAG, "openIM user changed and need reopen");
            Logg.i(TAG, "oldParam:" + JsonUtil.toJson(oldParam));
            Logg.i(TAG, "newParam:" + JsonUtil.toJson(param));
            closeIM();
        }
        // Set before the setup calls so that login-gated wrappers reached during setup already
        // pass their check.
        isLogin = true;

        IM.getInstance().initIM(context.getApplicationContext(), param);
        // The reminder settings and the conversation list's top bar read the white list that this stores.
        OptionUtil.fetchWhiteList(null);

        // The city id is read from the host dependency on every call, not captured at open time.
        // It is null when the dependency or its user info is missing.
        IM.getInstance().setObtainCityIdDependency(new IObtainCityIdDependency() {
            @Override
            public String obtainCityId() {
                if (sChatUiDependency != null) {
                    MyInfoBean myInfoBean = sChatUiDependency.getMyInfo();
                    if (myInfoBean != null) {
                        return myInfoBean.cityCode;
                    }
                }
                return null;
            }
        });

        IM.getInstance().setConvMsgUnreadFilter(new OfficialAccountConvMsgUnreadFilter());
        IM.getInstance().setStatisticalDependency(getChatStatisticalAnalysisDependency());

        // New instances are created for each open. The push listener field is what
        // getMarsPushDataListener returns.
        sMarsPushDataListener = new MarsPushDataListenerImpl(context);
        sConvSyncMessageManager = new ConvSyncMessageManager(context);
        IM.getInstance().registerMarsPushDataListener(sMarsPushDataListener);
        // The assignment inside the call keeps the registered instance so closeIM can unregister
        // it later.
        IM.getInstance().registerIMPushListener(sStrongReminderPushListener = new com.cydetec.sdk.chatui.component.option.StrongReminderPushListener(context));
        ConnectivityChangeReceiverManager.getInstance().init(context.getApplicationContext());
        ContactsManager.getInstance().init(context, param.ucid, param.isDebugPackage());
        // Hands the same session param to the RTC dependency supplied by the business dependency.
        getChatRtcDependency().setRtcIMParam(param);

        // Passing true also configures and initializes DynamicManager before the templates are
        // loaded.
        ChatUiSdk.initDynamicView(context, param, true);

        CallMgr.getInstance().init(context);

        CydetecCrm.init();
    }

    /**
     * Listeners are unregistered and the connectivity receiver and call manager are shut down
     * before IM itself is closed. The login flag is cleared last, so gated calls still pass while
     * teardown runs. Dependencies and the contacts manager are not reset.
     */
    public static void closeIM() {
        IM.getInstance().unregisterIMPushListener(sStrongReminderPushListener);
        IM.getInstance().unregisterMarsPushDataListener(sMarsPushDataListener);
        ConnectivityChangeReceiverManager.getInstance().unInit();
        CallMgr.getInstance().logout();
        IM.getInstance().close();
        sIsLive = false;
        gIsVrScreenPrompt = false;
        isLogin = false;
    }

    /**
     * With initDVFactor false, the debug setting and init are skipped and only the templates are
     * loaded again from the manager as it already is. The environment label is "test" for debug
     * packages and "online" otherwise.
     */
    static void initDynamicView(Context context, IMParam param, boolean initDVFactor) {
        // The logged param value is isDebugPackage, not the whole param.
        Logg.i(TAG, "initDynamicView = " + initDVFactor + ";param = " + param.isDebugPackage());
        if (initDVFactor) {
            DynamicManager dynamicManager = DynamicManager.getInstance();
            dynamicManager.setDebug(param.isDebugPackage(), (param.isDebugPackage() ? "test" : "online"));
            dynamicManager.init(context, new AppHeaderCollect(param), new AppJsonProcess());
        }

        sVafContext = DynamicManager.getInstance().getVafContext();
        sViewManager = DynamicManager.getInstance().getViewManager();
        //初始化 templates
        sViewManager.loadBinBufferSync(DynamicTemplates.CARD1_BIN);
        sViewManager.loadBinBufferSync(DynamicTemplates.CARD2_BIN);
        sViewManager.loadBinBufferSync(DynamicTemplates.CARD3_BIN);
        sViewManager.loadBinBufferSync(DynamicTemplates.CARD4_BIN);
    }

    public static IChatUiSdkDependency getChatUiDependency() {
        return sChatUiDependency;
    }

    /**
     * Returns null while logged out or before init has stored a dependency, even if the host could
     * supply user info.
     */
    public static MyInfoBean getMyInfo() {
        if (!isLogin || getChatUiDependency() == null) {
            Logg.w(TAG, "getMyInfo invalid, because not login");
            return null;
        }
        return getChatUiDependency().getMyInfo();
    }

    /**
     * Not gated on login, so a listener can be registered before openIM runs.
     */
    public static void registerLoginSignatureListener(LoginSignatureListener loginSignatureListener) {
        IM.getInstance().registerLoginSignatureListener(loginSignatureListener);
    }

    public static void setIMPushInfo(IMPushInfo imPushInfo) {
        if (checkIsLoginWithLog("setIMPushInfo invalid, because not login")) {
            IM.getInstance().setIMPushInfo(imPushInfo);
        }
    }

    /**
     * Registration and removal are not gated on login.
     */
    public static void registerMsgUnreadListener(MsgUnreadListener listener) {
        IM.getInstance().registerMsgUnreadListener(listener);
    }

    public static void unregisterMsgUnreadListener(MsgUnreadListener listener) {
        IM.getInstance().unregisterMsgUnreadListener(listener);
    }

    /**
     * Only stores the listener; a later registration replaces the earlier one and unregistering
     * clears the slot whichever listener was set.
     */
    public static void registerIMPushAfterSRListener(IMPushListener listener) {
        gIMPushListener = listener;
    }

    public static void unregisterIMPushAfterSRListener() {
        gIMPushListener = null;
    }

    public static void syncMsgUnreadCount(CallBackListener<Integer> callBack) {
        if (checkIsLoginWithLog("syncMsgUnreadCount invalid, because not login")) {
            IM.getInstance().syncMsgUnreadCount(callBack);
        }
    }

    public static void syncMsgUnreadCountByConvTypes(List<Integer> convTypes, CallBackListener<Integer> callBack) {
        if (checkIsLoginWithLog("syncMsgUnreadCountByConvTypes invalid, because not login")) {
            IM.getInstance().syncMsgUnreadCountByConvTypes(convTypes, callBack);
        }
    }

    /**
     * Clearing unread messages is done by marking the conversation read.
     */
    public static void clearConvMsgUnreadCount(long convId, CallBackListener<BaseResponseInfo> callBack) {
        if (checkIsLoginWithLog("clearConvMsgUnreadCount invalid, because not login, convId = " + convId)) {
            IM.getInstance().markRead(convId, callBack);
        }
    }

    /**
     * Works in two steps: the user id is first resolved to a conversation, then the convId
     * overload marks it read. A null conversation is reported to callBack as an IMException. Query
     * errors are passed through, and a null callBack is tolerated on both error paths.
     */
    public static void clearConvMsgUnreadCount(String userId, CallBackListener<BaseResponseInfo> callBack) {
        if (checkIsLoginWithLog("clearConvMsgUnreadCount invalid, because not login, userId = " + userId)) {
            queryConvByUserId(userId, new CallBackListener<ConvBean>() {
                @Override
                public void onResponse(ConvBean convBean) {
                    if (convBean == null) {
                        if (callBack != null) {
                            callBack.onError(new IMException("convbean is null"));
                        }
                        return;
                    }
                    clearConvMsgUnreadCount(convBean.convId, callBack);
                }

                @Override
                public void onError(IMException e) {
                    if (callBack != null) {
                        callBack.onError(e);
                    }
                }
            });
        }
    }

    public static void insertUserList(List<User> userList, CallBackListener<Boolean> callBack) {
        if (checkIsLoginWithLog("insertUserList invalid, because not login")) {
            IM.getInstance().insertUserList(userList, callBack);
        }
    }

    /**
     * Convenience overload with no callback; the null callback goes on to the IM layer.
     */
    public static void updateUserRemark(String userId, String remarkName) {
        updateUserRemark(userId, remarkName, null);
    }

    public static void updateUserRemark(String userId, String remarkName, CallBackListener<Boolean> callBack) {
        if (checkIsLoginWithLog("updateUserRemark invalid, because not login, userId = " + userId)) {
            IM.getInstance().updateUserRemark(userId, remarkName, callBack);
        }
    }

    public static void fetchConvMsgList(final long convId, CallBackListener<java.util.List<Msg>> callBack) {
        if (checkIsLoginWithLog("fetchConvMsgList invalid, because not login, convId = " + convId)) {
            IM.getInstance().fetchConvMsgList(convId, callBack);
        }
    }

    public static void registerUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        IM.getInstance().registerUpdateConvUserInfoListener(listener);
    }

    public static void unregisterUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        IM.getInstance().unregisterUpdateConvUserInfoListener(listener);
    }

    /**
     * Like the other gated wrappers, this does nothing while logged out, so callBack is never
     * called.
     */
    public static void createConv(List<String> userIds, int convType, CallBackListener<ConvCreateBean> callBack) {
        if (checkIsLoginWithLog("createConv invalid, because not login")) {
            IM.getInstance().createConv(userIds, convType, callBack);
        }
    }

    public static void sendMsg(long convId, Msg msg, CallBackListener<Msg> callBack) {
        if (checkIsLoginWithLog("sendMsg invalid, because not login")) {
            IM.getInstance().sendMsg(convId, msg, callBack);
        }
    }

    public static void deleteConv(long convId, CallBackListener<Boolean> callBack) {
        if (checkIsLoginWithLog("deleteConv invalid, because not login")) {
            IM.getInstance().deleteConv(convId, callBack);
        }
    }

    public static void queryConvByUserId(String userId, CallBackListener<ConvBean> callBack) {
        if (checkIsLoginWithLog("queryConvByUserId invalid, because not login")) {
            IM.getInstance().queryConvByUserId(userId, callBack);
        }
    }

    /**
     * Follow status comes from ContactsManager, which openIM set up with the session's ucid,
     * rather than from IM.
     */
    public static void queryFollowStatus(List<String> userIds, CallBackListener<Map<String, Boolean>> callBack) {
        if (checkIsLoginWithLog("queryFollowStatus invalid, because not login")) {
            ContactsManager.getInstance().searchFollowStatus(userIds, callBack);
        }
    }

    /**
     * Posts to the event bus without a login check; the subscribers that react to it are outside
     * this class.
     */
    public static void withdrawMsg(Msg msg) {
        IMEventBus.get().post(new WithdrawMsgEvent(msg));
    }

    public static void notifyDataSetChangedMsgEvent(Msg msg) {
        IMEventBus.get().post(new NotifyDataSetChangedMsgEvent(msg));
    }

    /**
     * Asks subscribers on the event bus to stop the strong-reminder ring and vibration.
     */
    public static void closeSRRingAndVibrator() {
        IMEventBus.get().post(new CloseSRRingAndVibratorEvent());
    }

    public static void queryUsers(List<String> userIds, CallBackListener<java.util.List<ShortUserInfo>> callBack) {
        if (checkIsLoginWithLog("queryUsers invalid, because not login")) {
            IM.getInstance().queryUsers(userIds, callBack);
        }
    }

    public static void setFollowing(String userId, int following, CallBackListener<BaseResponseInfo>
            callBack) {
        if (checkIsLoginWithLog("setFollowing invalid, because not login")) {
            ContactsManager.getInstance().setFollowing(userId, following, callBack);
        }
    }

    /**
     * Passes the id range from beginId to endId through to IM unchanged.
     */
    public static void querySecondHandHouseCardMsg(long convId, String houseCode, long beginId, long
            endId, CallBackListener<java.util.List<Msg>> callBack) {
        if (checkIsLoginWithLog("querySecondHandHouseCardMsg invalid, because not login")) {
            IM.getInstance().querySecondHandHouseCardMsg(convId, houseCode, beginId, endId, callBack);
        }
    }

    /**
     * A null handler throws at once. The argument order differs from the manager's, which takes
     * the handler before the sort priority.
     */
    public static void registerMessageHandler(int msgType, boolean needStore, boolean needShowsInChat, int sortPriority, IExternalMsgHandler handler) {
        Objects.requireNonNull(handler);
        ExternalMsgHandlerManager.getInstance().registerHandler(msgType, needStore, needShowsInChat,
                handler, sortPriority);
    }

    /**
     * Created on the first registration and reused afterwards, so all processors share one
     * delegate installed in IM.
     */
    private static MsgCustomProcessorDelegate sMsgCustomProcessorDelegate;

    /**
     * A processor already in the list is not added twice. The same delegate instance is set on IM
     * again on each registration.
     */
    public static void registerChatMsgProcessor(IChatMsgProcessor processor) {
        if (sMsgCustomProcessorDelegate == null) {
            sMsgCustomProcessorDelegate = new MsgCustomProcessorDelegate();
        }
        sMsgCustomProcessorDelegate.registerMsgCustomProcessor(processor);
        IM.getInstance().setMsgCustomProcessor(sMsgCustomProcessorDelegate);
    }

    /**
     * The delegate stays installed in IM after its last processor is removed. With an empty list
     * it returns the message's own hidden flag and a null status list.
     */
    public static void unregisterChatMsgProcessor(IChatMsgProcessor processor) {
        if (sMsgCustomProcessorDelegate != null) {
            sMsgCustomProcessorDelegate.unregisterMsgCustomProcessor(processor);
        }
    }

    /**
     * Chains the registered processors behind the single MsgCustomProcessor slot that IM accepts,
     * in registration order.
     */
    private static class MsgCustomProcessorDelegate implements MsgCustomProcessor {
        private List<IChatMsgProcessor> mPorcessors = new ArrayList<>();

        /**
         * Starts from the message's hidden flag, and every processor whose handleMsg accepts the
         * message type overwrites it, so the last match wins. For example, if A then B both handle
         * a type and return 0 and 1, the result is 1. If none match, the original flag is
         * returned.
         */
        @Override
        public int customMsgDisplay(Msg msg) {
            int flag = msg.getHidden();
            for (IChatMsgProcessor processor : mPorcessors) {
                if (processor.handleMsg(msg.getMsgType())) {
                    flag = processor.customMsgDisplay(msg);
                }
            }
            return flag;
        }

        /**
         * Returns null when no processor handles the type. When several do, each one runs but only
         * the last list is kept.
         */
        @Override
        public List<Msg> processStatusMsg(Msg msg) {
            List<Msg> msgList = null;
            for (IChatMsgProcessor processor : mPorcessors) {
                if (processor.handleMsg(msg.getMsgType())) {
                    msgList = processor.processStatusMsg(msg);
                }
            }
            return msgList;
        }

        /**
         * Duplicates are detected with equals through contains, and list order sets which
         * processor wins above.
         */
        public void registerMsgCustomProcessor(IChatMsgProcessor processor) {
            if (!mPorcessors.contains(processor)) {
                mPorcessors.add(processor);
            }
        }

        /**
         * Removing a processor that is not in the list leaves the list unchanged.
         */
        public void unregisterMsgCustomProcessor(IChatMsgProcessor processor) {
            mPorcessors.remove(processor);
        }
    }

    /**
     * Call control goes straight to CallMgr without a login check.
     */
    public static void makeCall(DialingRequestBean callParams, String token) {
        CallMgr.getInstance().makeCall(callParams, token);
    }

    public static void receiveCallFromPush(String callId, String callerNo, String calledNo, String token) {
        CallMgr.getInstance().receiveCallFromPush(callId, callerNo, calledNo, token);
    }

    /**
     * Reports CallMgr's busy state; it is not tied to the login flag here.
     */
    public static boolean isBusyCallState() {
        return CallMgr.getInstance().isBusyState();
    }

    /**
     * Returns the shared instance created when the class loads.
     */
    public static PageStateManager getPageStateManager() {
        return mPageStateManager;
    }

    /**
     * Returns null before the first openIM. After closeIM it still returns the last instance,
     * which is no longer registered with IM.
     */
    public static MarsPushDataListenerImpl getMarsPushDataListener(){
        return sMarsPushDataListener;
    }
}
