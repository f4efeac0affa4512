/*
 * IM is the single public entry point of the SDK: one object implementing eight interfaces (IIM,
 * IEventListener, IConv, IMsg, IUser, IPushProxy, IDraft, IMars) whose every operation forwards to
 * the IMManager singleton. Listener registrations go to IMManager's event dispatcher, while
 * conversation, message, user and draft calls go to its conv, msg, user and draft implementations.
 * Long-connection task control goes to its Mars service proxy, and init, close and the setters go
 * to IMManager itself. Each call re-fetches IMManager.getInstance() instead of caching it, so it
 * acts on whatever that singleton holds at call time. The class keeps no state apart from its own
 * instance and one public static timestamp.
 */
package com.cydetec.sdk;

import android.content.Context;

import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.AccountListBean;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.ConvCreateBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.bean.GroupConvConfigBean;
import com.cydetec.sdk.im.bean.GroupConvDetailBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.User;
import com.cydetec.sdk.im.itf.BackgroundMsgListener;
import com.cydetec.sdk.im.itf.ConvListener;
import com.cydetec.sdk.im.itf.ConvMsgUnreadFilter;
import com.cydetec.sdk.im.itf.ConvMsgUnreadListener;
import com.cydetec.sdk.im.itf.HttpConfig;
import com.cydetec.sdk.im.itf.IConv;
import com.cydetec.sdk.im.itf.IDraft;
import com.cydetec.sdk.im.itf.IEventListener;
import com.cydetec.sdk.im.itf.IIM;
import com.cydetec.sdk.im.itf.IMPushListener;
import com.cydetec.sdk.im.itf.IMUserConfigListener;
import com.cydetec.sdk.im.itf.IMars;
import com.cydetec.sdk.im.itf.IMsg;
import com.cydetec.sdk.im.itf.IObtainCityIdDependency;
import com.cydetec.sdk.im.itf.IPushProxy;
import com.cydetec.sdk.im.itf.IStatisticalDependency;
import com.cydetec.sdk.im.itf.IUser;
import com.cydetec.sdk.im.itf.LoginSignatureListener;
import com.cydetec.sdk.im.itf.MsgCustomProcessor;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.itf.MsgUnreadListener;
import com.cydetec.sdk.im.itf.NoticeListener;
import com.cydetec.sdk.im.itf.NoticeMsgProcessingProxy;
import com.cydetec.sdk.im.itf.TransferToPlatformNoticeListener;
import com.cydetec.sdk.im.itf.UpdateConvUserInfoListener;
import com.cydetec.sdk.im.net.response.AccountDetailInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.AudioUploadResult;
import com.cydetec.sdk.im.net.response.BanResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvConfigInfo;
import com.cydetec.sdk.im.net.response.ConvConfigList;
import com.cydetec.sdk.im.net.response.ConvInfoResult;
import com.cydetec.sdk.im.net.response.ConvShareResult;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.MsgSendResponse;
import com.cydetec.sdk.im.net.response.OrgResult;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.IMParam;
import com.cydetec.sdk.mars.MarsErrorListener;
import com.cydetec.sdk.mars.MarsPushDataListener;
import com.cydetec.sdk.mars.MarsTaskWrapper;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * One object implements all eight interfaces, so a caller can hold it typed as any one of them and
 * still reach the same instance through getInstance.
 */
public class IM implements IIM, IEventListener, IConv, IMsg, IUser, IPushProxy, IDraft, IMars {
    /**
     * The field is volatile so that a thread reading a non-null value in the unlocked check of
     * getInstance also sees the object fully constructed. Without volatile, the double-checked
     * locking below may publish a half-built instance.
     */
    private volatile static IM mInstance;
    /**
     * The timestamp starts at 0 and is public, static and mutable, so any class can read or
     * overwrite it. Nothing in this class reads or writes it after initialisation.
     */
    public static long sLastConvConfigUpdateTime = 0; // 上次会话配置项更新时间


    /**
     * The private constructor leaves getInstance as the only way to obtain an IM. It has nothing
     * to set up because all work is delegated.
     */
    private IM() {
    }


    /**
     * The instance is created lazily on the first call and then returned unchanged on every later
     * call.
     */
    public static IM getInstance() {
        // This first check runs without the lock, so once the instance exists later callers pay no
        // synchronisation cost.
        if (mInstance == null) {
            // The lock is the class object, so only one thread at a time can reach the
            // construction step.
            synchronized (IM.class) {
                // This second check is needed because two threads can both pass the first check
                // while the field is null. For example, threads A and B both see null; A takes the
                // lock and creates the instance; B then gets the lock, sees non-null here and
                // skips construction, so exactly one IM is ever built.
                if (mInstance == null) {
                    mInstance = new IM();
                }
            }
        }
        return mInstance;
    }

    /**
     * The HTTP configuration is stored on IMManager rather than on this object, so it is not part
     * of IM's own state.
     */
    public void setHttpConfig(HttpConfig httpConfig) {
        IMManager.getInstance().setHttpConfig(httpConfig);
    }


    /**
     * The context and core path are handed to IMManager unchanged; this method does no validation
     * of its own.
     */
    @Override
    public void initCoreProcess(Context applicationContext, String corePathName) {
        IMManager.getInstance().initCoreProcess(applicationContext, corePathName);
    }


    /**
     * The two initIM overloads differ only in the extra rx context. This one passes just the
     * application context and parameters, leaving IMManager to decide what to use for the rx
     * context.
     */
    @Override
    public void initIM(Context application, IMParam param) {
        IMManager.getInstance().initIM(application, param);
    }


    /**
     * This overload lets the caller supply a separate context for the rx side while keeping the
     * same IMParam handling.
     */
    @Override
    public void initIM(Context application, Context rxAppContext, IMParam param) {
        IMManager.getInstance().initIM(application, rxAppContext, param);
    }


    /**
     * close is only an alias: it calls closeIM, so both names release the same resources through
     * IMManager.
     */
    public void close() {
        closeIM();
    }


    /**
     * 关闭IM SDK，并释放相关内存和资源
     */
    @Override
    public void closeIM() {
        // Closing is left entirely to IMManager. The IM singleton itself stays alive, so
        // getInstance keeps returning the same object after a close.
        IMManager.getInstance().closeIM();
    }


    /**
     * 设置统计接口
     *
     * @param statisticalDependency 统计接口
     */
    @Override
    public void setStatisticalDependency(IStatisticalDependency statisticalDependency) {
        // The statistics hook is held by IMManager, so replacing it here affects every component
        // reached through that manager.
        IMManager.getInstance().setStatisticalDependency(statisticalDependency);
    }


    /**
     * 注册会话监听器，用于监听会话列表的变化
     */
    @Override
    public void registerConvListener(ConvListener convListener) {
        // Every register and unregister pair below forwards the same listener object to the event
        // dispatcher. Removal therefore needs the same reference that was registered, passed as is
        // and unchanged by this class.
        IMManager.getInstance().getIMEventDispatcher().registerConvListener(convListener);
    }


    @Override
    public void unregisterConvListener(ConvListener convListener) {
        // The listener is passed through untouched; this method does not check whether it was ever
        // registered.
        IMManager.getInstance().getIMEventDispatcher().unregisterConvListener(convListener);
    }


    /**
     * 注册消息监听器，用于监听新的消息
     */
    @Override
    public void registerMsgListener(MsgListener msgListener) {
        IMManager.getInstance().getIMEventDispatcher().registerMsgListener(msgListener);
    }


    @Override
    public void unregisterMsgListener(MsgListener msgListener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterMsgListener(msgListener);
    }


    /**
     * 注册后台消息监听器，用于监听后台消息
     */
    @Override
    public void registerBackgroudMsgListener(BackgroundMsgListener backgroundMsgListener) {
        IMManager.getInstance().getIMEventDispatcher().registerBackgroudMsgListener(backgroundMsgListener);
    }


    @Override
    public void unregisterBackgroundMsgListener(BackgroundMsgListener backgroundMsgListener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterBackgroundMsgListener(backgroundMsgListener);
    }


    /**
     * 注册未读消息监听器，用于监听所有会话的总未读消息数
     */
    @Override
    public void registerMsgUnreadListener(MsgUnreadListener msgUnreadListener) {
        IMManager.getInstance().getIMEventDispatcher().registerMsgUnreadListener(msgUnreadListener);
    }


    @Override
    public void unregisterMsgUnreadListener(MsgUnreadListener msgUnreadListener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterMsgUnreadListener(msgUnreadListener);
    }


    /**
     * 注册未读消息监听器，用于监听单个会话的未读消息数
     */
    @Override
    public void registerConvMsgUnreadListener(ConvMsgUnreadListener convMsgUnreadListener) {
        IMManager.getInstance().getIMEventDispatcher().registerConvMsgUnreadListener(convMsgUnreadListener);
    }


    @Override
    public void unregisterConvMsgUnreadListener(ConvMsgUnreadListener convMsgUnreadListener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterConvMsgUnreadListener(convMsgUnreadListener);
    }


    /**
     * 注册转平台通知监听器
     */
    @Override
    public void registerTransferToPlatformNoticeListener(TransferToPlatformNoticeListener transferToPlatformNoticeListener) {
        IMManager.getInstance().getIMEventDispatcher().registerTransferToPlatformNoticeListener(transferToPlatformNoticeListener);
    }


    @Override
    public void unregisterTransferToPlatformNoticeListener(TransferToPlatformNoticeListener transferToPlatformNoticeListener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterTransferToPlatformNoticeListener(transferToPlatformNoticeListener);
    }


    /**
     * 设置会话未读数过滤器，过滤掉特定的会话未读数
     */
    @Override
    public void setConvMsgUnreadFilter(ConvMsgUnreadFilter filter) {
        // Unlike the register methods, the filter is set on IMManager directly rather than added
        // to the dispatcher, so it is a single setting rather than one of many listeners.
        IMManager.getInstance().setConvMsgUnreadFilter(filter);
    }


    /**
     * 注册会话用户信息更新监听器
     */
    @Override
    public void registerUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        // This pair handles user-info updates inside conversations and follows the same
        // register/unregister pattern through the dispatcher.
        IMManager.getInstance().getIMEventDispatcher().registerUpdateConvUserInfoListener(listener);
    }


    @Override
    public void unregisterUpdateConvUserInfoListener(UpdateConvUserInfoListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterUpdateConvUserInfoListener(listener);
    }


    /**
     * 注册IM推送监听器
     */
    @Override
    public void registerIMPushListener(IMPushListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerIMPushListener(listener);
    }


    @Override
    public void unregisterIMPushListener(IMPushListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterIMPushListener(listener);
    }


    /**
     * 注册IM通知监听器
     */
    @Override
    public void registerNoticeListener(NoticeListener listener) {
        // Notice listeners go to the dispatcher, while the notice processing proxy further down is
        // set on IMManager itself. The two are configured in different places.
        IMManager.getInstance().getIMEventDispatcher().registerNoticeListener(listener);
    }


    /**
     * 取消注册
     */
    @Override
    public void unregisterNoticeListener(NoticeListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterNoticeListener(listener);
    }


    /**
     * 对消息进行定制化操作
     */
    @Override
    public void setMsgCustomProcessor(MsgCustomProcessor msgCustomProcessor) {
        // The processor is stored on IMManager as a single value, so calling this again replaces
        // what is held there.
        IMManager.getInstance().setMsgCustomProcessor(msgCustomProcessor);
    }


    @Override
    public void setNoticeMsgProcessingProxy(NoticeMsgProcessingProxy noticeMsgProcessingProxy) {
        // The proxy is a single setting on IMManager, set rather than registered, which differs
        // from the listener lists held by the dispatcher.
        IMManager.getInstance().setNoticeMsgProcessingProxy(noticeMsgProcessingProxy);
    }


    @Override
    public void setObtainCityIdDependency(IObtainCityIdDependency iObtainCityIdDependency) {
        // The city-id dependency is injected into IMManager, so components there can ask the host
        // app for it.
        IMManager.getInstance().setObtainCityIdDependency(iObtainCityIdDependency);
    }


    /**
     * 根据会话成员（用户或群组）创建会话
     */
    @Override
    public Subscription createConv(List<String> members, int convType, CallBackListener<ConvCreateBean> callBackListener) {
        // From here the conversation operations return the rx Subscription produced by the conv
        // implementation unchanged, and deliver their result through the callback. The member list
        // and convType are not checked here.
        return IMManager.getInstance().getConvImpl().createConv(members, convType, callBackListener);
    }


    /**
     * 从本地缓存中拉取完整的会话列表
     */
    @Override
    public Subscription fetchConvList(CallBackListener<List<ConvBean>> callBackListener) {
        // The local-cache fetch and the server fetch below are separate calls, so a caller that
        // wants fresh data must choose fetchConvListFromServer explicitly.
        return IMManager.getInstance().getConvImpl().fetchConvList(callBackListener);
    }


    /**
     * 拉取指定的会话列表
     */
    @Override
    public Subscription fetchSpecificConvList(List<Integer> convType, CallBackListener<List<ConvBean>> callBackListener) {
        // The list of conversation types is forwarded unchanged; any meaning of an empty or null
        // list is decided by the conv implementation.
        return IMManager.getInstance().getConvImpl().fetchSpecificConvList(convType, callBackListener);
    }


    /**
     * 从服务器同步会话列表
     */
    @Override
    public Subscription fetchConvListFromServer(CallBackListener<List<ConvBean>> callBackListener) {
        // This fetch calls the server version, in contrast to fetchConvList, but both deliver the
        // same List<ConvBean> type to the callback.
        return IMManager.getInstance().getConvImpl().fetchConvListFromServer(callBackListener);
    }


    /**
     * 拉取会话信息详情
     */
    @Override
    public Subscription fetchConvDetail(long convId, CallBackListener<ConvBean> callBackListener) {
        return IMManager.getInstance().getConvImpl().fetchConvDetail(convId, callBackListener);
    }


    /**
     * 删除会话
     */
    @Override
    public Subscription deleteConv(long convId, CallBackListener<Boolean> callBackListener) {
        // The callback receives a Boolean rather than a BaseResponseInfo, unlike most of the
        // conversation setters below.
        return IMManager.getInstance().getConvImpl().deleteConv(convId, callBackListener);
    }


    /**
     * 根据会话成员ID查询指定的会话
     */
    @Override
    public Subscription queryConvByUserId(String userId, CallBackListener<ConvBean> callBackListener) {
        return IMManager.getInstance().getConvImpl().queryConvByUserId(userId, callBackListener);
    }


    /**
     * 拉取会话成员列表
     */
    @Override
    public Subscription fetchConvMemberList(long convId, CallBackListener<List<ShortUserInfo>> callBackListener) {
        return IMManager.getInstance().getConvImpl().fetchConvMemberList(convId, callBackListener);
    }


    /**
     * 设置会话名称
     */
    @Override
    public Subscription setConvTitle(long convId, String convTitle, CallBackListener<BaseResponseInfo> callBackListener) {
        // Title and admin changes both report back with BaseResponseInfo. Neither value is
        // validated before being forwarded.
        return IMManager.getInstance().getConvImpl().setConvTitle(convId, convTitle, callBackListener);
    }


    /**
     * 设置会话中的管理员
     */
    @Override
    public Subscription setConvAdmin(long convId, String adminId, CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance().getConvImpl().setConvAdmin(convId, adminId, callBackListener);
    }


    /**
     * 添加会话成员
     */
    @Override
    public Subscription addConvMembers(long convId, List<String> newMemberIds, CallBackListener<BaseResponseInfo> callBackListener) {
        // The member lists for adding and removing are forwarded as given; duplicates or empty
        // lists are left to the conv implementation.
        return IMManager.getInstance().getConvImpl().addConvMembers(convId, newMemberIds, callBackListener);
    }


    /**
     * 删除会话成员
     */
    @Override
    public Subscription delConvMembers(long convId, List<String> delMemberIds, CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance().getConvImpl().delConvMembers(convId, delMemberIds, callBackListener);
    }


    /**
     * 禁言会话成员
     */
    @Override
    public Subscription banConvMembers(long convId, List<String> memberIds, CallBackListener<BaseResponseInfo> callBackListener) {
        // Banning and lifting a ban are two separate methods taking the same arguments, not a
        // single method with a flag.
        return IMManager.getInstance().getConvImpl().banConvMembers(convId, memberIds, callBackListener);
    }


    /**
     * 解除禁言会话成员
     */
    @Override
    public Subscription notBanConvMembers(long convId, List<String> memberIds, CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance().getConvImpl().notBanConvMembers(convId, memberIds, callBackListener);
    }


    /**
     * 设置或者取消消息免打扰
     */
    @Override
    public Subscription setDisturb(long convId, int disturb, CallBackListener<BaseResponseInfo> callBackListener) {
        // The disturb value is an int forwarded unchecked; which numbers turn do-not-disturb on or
        // off is decided downstream.
        return IMManager.getInstance().getConvImpl().setDisturb(convId, disturb, callBackListener);
    }


    /**
     * 会话消息置顶或取消消息置顶
     */
    @Override
    public Subscription setConvStickyTop(long convId, int stickyTop, CallBackListener<BaseResponseInfo> callBackListener) {
        // The sticky-top flag is likewise an int passed straight through with no range check here.
        return IMManager.getInstance().getConvImpl().setConvStickyTop(convId, stickyTop, callBackListener);
    }


    /**
     * 拉取消息免打扰会话列表
     */
    @Override
    public Subscription fetchDisturbList(CallBackListener<List<ConvBean>> callBackListener) {
        return IMManager.getInstance().getConvImpl().fetchDisturbList(callBackListener);
    }


    /**
     * 删除并退出群聊
     */
    @Override
    public Subscription deleteAndLeaveGroupConv(long convId, CallBackListener<BaseResponseInfo> callBackListener) {
        // This overload passes only the conversation id, while the next one also passes a mainId.
        // Both reach deleteAndLeaveGroupConv on the conv implementation.
        return IMManager.getInstance().getConvImpl().deleteAndLeaveGroupConv(convId, callBackListener);
    }


    /**
     * 删除并退出群聊
     */
    @Override
    public Subscription deleteAndLeaveGroupConv(long convId, String mainId, CallBackListener<BaseResponseInfo> callBackListener) {
        // The three-argument form adds mainId and otherwise shares the same callback type as the
        // two-argument form.
        return IMManager.getInstance().getConvImpl().deleteAndLeaveGroupConv(convId, mainId, callBackListener);
    }


    /**
     * 解散群聊
     */
    @Override
    public Subscription dismissGroupConv(long convId, CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance().getConvImpl().dismissGroupConv(convId, callBackListener);
    }


    /**
     * 企业号菜单点击
     */
    @Override
    public Subscription accountMenuClick(long bizType, String bizId, String bizCity, String accountName, CallBackListener<BaseResponseInfo> callBackListener) {
        // The five values for the menu click are forwarded in the same order they are received,
        // and bizType is a long.
        return IMManager.getInstance().getConvImpl().accountMenuClick(bizType, bizId, bizCity, accountName, callBackListener);
    }


    /**
     * 获取指定的会话配置信息
     */
    @Override
    public Subscription fetchConvConfigInfo(long convId, CallBackListener<BaseResponse<ConvConfigInfo>> callBackListener) {
        return IMManager.getInstance().getConvImpl().fetchConvConfigInfo(convId, callBackListener);
    }


    /**
     * 进入会话
     */
    @Override
    public Subscription enterConv(long convId, String roomId, CallBackListener<BaseResponseInfo> callBackListener) {
        // enterConv carries a roomId, while leaveConv takes only the conversation id, so leaving
        // needs no room identifier.
        return IMManager.getInstance().getConvImpl().enterConv(convId, roomId, callBackListener);
    }


    /**
     * 离开会话
     */
    @Override
    public Subscription leaveConv(long convId, CallBackListener<BaseResponseInfo> callBackListener) {
        // leaveConv is the counterpart of enterConv and reports back through the same
        // BaseResponseInfo callback type.
        return IMManager.getInstance().getConvImpl().leaveConv(convId, callBackListener);
    }


    /**
     * 拉取群会话分享信息，用于生成群二维码与群邀请卡
     */
    @Override
    public Subscription fetchGroupConvShareInfo(long convId, CallBackListener<BaseResponse<ConvShareResult>> callBackListener) {
        return IMManager.getInstance().getConvImpl().fetchGroupConvShareInfo(convId, callBackListener);
    }


    /**
     * 扫描群二维码加入群聊
     */
    @Override
    public Subscription joinGroupConvByQrcode(String qrcodeString, CallBackListener<BaseResponse<ConvInfoResult>> callBackListener) {
        // The QR code string is forwarded raw; parsing it is left to the conv implementation, and
        // the result comes back wrapped in a BaseResponse.
        return IMManager.getInstance().getConvImpl().joinGroupConvByQrcode(qrcodeString, callBackListener);
    }


    /**
     * 通过群邀请卡加入群聊
     */
    @Override
    public Subscription joinGroupConvByInvitationCard(long convId, String inviterAccountId, long cardId, String cardUrl, CallBackListener<BaseResponse<ConvInfoResult>> callBackListener) {
        // The invitation-card join passes the card id and URL together with the inviter, and
        // returns the same ConvInfoResult wrapper as the QR-code join.
        return IMManager.getInstance().getConvImpl().joinGroupConvByInvitationCard(convId, inviterAccountId, cardId, cardUrl, callBackListener);
    }


    /**
     * 搜索群聊会话
     */
    @Override
    public Subscription searchGroupConv(String searchKey, CallBackListener<List<ConvBean>> callBackListener) {
        // This callback form of searchGroupConv subscribes downstream and returns a Subscription.
        // The Observable overload near the end returns the stream itself for the caller to
        // subscribe to.
        return IMManager.getInstance().getConvImpl().searchGroupConv(searchKey, callBackListener);
    }


    /**
     * 拉取会话配置项列表
     */
    @Override
    public Subscription updateConvConfigList(CallBackListener<ConvConfigList> callBackListener) {
        // The name says update but the call fetches the config list; this method itself never
        // writes sLastConvConfigUpdateTime.
        return IMManager.getInstance().getConvImpl().updateConvConfigList(callBackListener);
    }


    /**
     * 拉取会话历史消息
     */
    @Override
    public Subscription fetchConvMsgList(long convId, CallBackListener<List<Msg>> callBackListener) {
        // From here the message operations go to the msg implementation. This overload gives only
        // the conversation id, so paging is chosen there.
        return IMManager.getInstance().getMsgImpl().fetchConvMsgList(convId, callBackListener);
    }


    /**
     * This overload lets the caller set the page size and the message id to start from, which are
     * forwarded unchanged.
     */
    @Override
    public Subscription fetchConvMsgList(long convId, int pageSize, long startMsgId, CallBackListener<List<Msg>> callBackListener) {
        return IMManager.getInstance().getMsgImpl().fetchConvMsgList(convId, pageSize, startMsgId, callBackListener);
    }


    /**
     * 发送消息
     */
    @Override
    public Subscription sendMsg(long convId, Msg msg, CallBackListener<Msg> callBackListener) {
        // sendMsg, resendMsg and forwardMsg share the same signature and callback type, but each
        // calls its own method on the msg implementation.
        return IMManager.getInstance().getMsgImpl().sendMsg(convId, msg, callBackListener);
    }


    /**
     * 发送命令消息
     */
    @Override
    public Subscription sendCommandMsg(long convId, long replyId, int cmdType, String command, String message, CallBackListener<MsgSendResponse> callBackListener) {
        // Command messages return a MsgSendResponse rather than the Msg that sendMsg returns.
        // cmdType, command and message are forwarded as received.
        return IMManager.getInstance().getMsgImpl().sendCommandMsg(convId, replyId, cmdType, command, message, callBackListener);
    }


    /**
     * 重发消息
     */
    @Override
    public Subscription resendMsg(long convId, Msg msg, CallBackListener<Msg> callBackListener) {
        // Resending is a distinct call from sending, so a failed message should go through here
        // rather than sendMsg if the implementation treats the two differently.
        return IMManager.getInstance().getMsgImpl().resendMsg(convId, msg, callBackListener);
    }


    /**
     * 转发消息
     */
    @Override
    public Subscription forwardMsg(long convId, Msg msg, CallBackListener<Msg> callBackListener) {
        // The forwarded Msg and target conversation are passed through; no copy is made in this
        // class.
        return IMManager.getInstance().getMsgImpl().forwardMsg(convId, msg, callBackListener);
    }


    /**
     * 设置会话中的所有消息标记为已读
     */
    @Override
    public Subscription markRead(long convId, CallBackListener<BaseResponseInfo> callBackListener) {
        // markRead acts on one conversation, while batchMarkRead takes a whole list of ConvBean
        // objects in one call.
        return IMManager.getInstance().getMsgImpl().markRead(convId, callBackListener);
    }


    /**
     * The list is forwarded as given; its handling when empty is left to the msg implementation.
     */
    @Override
    public Subscription batchMarkRead(List<ConvBean> convList, CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance().getMsgImpl().batchMarkRead(convList, callBackListener);
    }


    /**
     * 同步消息总未读数
     *
     * @param callBackListener 回调函数
     */
    @Override
    public Subscription syncMsgUnreadCount(CallBackListener<Integer> callBackListener) {
        // The unread-count methods each return an Integer or a list through the callback and
        // differ only in scope: all conversations, selected types, conversations with unread
        // messages, or a single conversation.
        return IMManager.getInstance().getMsgImpl().syncMsgUnreadCount(callBackListener);
    }


    /**
     * 统计指定会话类型的消息总未读数
     *
     * @param convTypeList     会话类型
     * @param callBackListener 回调函数
     */
    @Override
    public Subscription syncMsgUnreadCountByConvTypes(List<Integer> convTypeList, CallBackListener<Integer> callBackListener) {
        // The type list narrows the count to those conversation types and is passed unchanged.
        return IMManager.getInstance().getMsgImpl().syncMsgUnreadCountByConvTypes(convTypeList, callBackListener);
    }


    /**
     * 获取所有包含未读消息的会话列表
     *
     * @param callBackListener 回调函数
     */
    @Override
    public Subscription syncMsgUnreadConvBeanList(CallBackListener<List<ConvBean>> callBackListener) {
        return IMManager.getInstance().getMsgImpl().syncMsgUnreadConvBeanList(callBackListener);
    }


    /**
     * 统计指定会话的消息未读数
     *
     * @param callBackListener 回调函数
     */
    @Override
    public Subscription syncConvMsgUnreadCount(long convId, CallBackListener<Integer> callBackListener) {
        return IMManager.getInstance().getMsgImpl().syncConvMsgUnreadCount(convId, callBackListener);
    }


    /**
     * 查询指定所有房源的链接关联的消息
     *
     * @param convId           会话Id
     * @param houseCode        房源code
     * @param startTime        消息开始时间
     * @param endTime          消息截止时间
     * @param callBackListener 回调函数
     */
    @Override
    public Subscription querySecondHandHouseCardMsg(long convId, String houseCode, long startTime, long endTime, CallBackListener<List<Msg>> callBackListener) {
        // The start and end times are forwarded as longs without checking that start is before
        // end.
        return IMManager.getInstance().getMsgImpl().querySecondHandHouseCardMsg(convId, houseCode, startTime, endTime, callBackListener);
    }


    /**
     * 查询会话消息
     *
     * @param convId           会话Id
     * @param pageCount        每页查询条数
     * @param callBackListener 回调函数
     */
    @Override
    public Subscription queryLocalConvMsgs(long convId, int pageCount, CallBackListener<List<Msg>> callBackListener) {
        // pageCount limits how many local messages are returned; it is forwarded without bounds
        // checking.
        return IMManager.getInstance().getMsgImpl().queryLocalConvMsgs(convId, pageCount, callBackListener);
    }


    /**
     * 消息撤回
     *
     * @param convId           会话Id
     * @param msgId            消息Id
     * @param callBackListener 回调函数
     */
    @Override
    public Subscription withdrawMsg(long convId, long msgId, CallBackListener<BaseResponseInfo> callBackListener) {
        // Withdrawal needs both the conversation id and the message id, and the result comes back
        // as BaseResponseInfo.
        return IMManager.getInstance().getMsgImpl().withdrawMsg(convId, msgId, callBackListener);
    }


    /**
     * 搜索聊天记录
     *
     * @param keyword          关键字
     * @param callBackListener 回调函数
     */
    @Override
    public Subscription searchMsgRecord(String keyword, CallBackListener<List<MsgRecordSearchBean>> callBackListener) {
        return IMManager.getInstance().getMsgImpl().searchMsgRecord(keyword, callBackListener);
    }


    /**
     * 搜索指定某个会话中的聊天记录
     *
     * @param convId           会话Id
     * @param keyword          关键字
     * @param callBackListener 回调函数
     */
    @Override
    public Subscription searchConvMsgRecord(long convId, String keyword, CallBackListener<MsgRecordSearchBean> callBackListener) {
        return IMManager.getInstance().getMsgImpl().searchConvMsgRecord(convId, keyword, callBackListener);
    }


    /**
     * 根据cardId和cardType从服务端拉取卡片消息
     *
     * @param convId           会话Id
     * @param cardId           卡片消息ID
     * @param cardType         卡片消息类型
     * @param callBackListener 回调函数
     */
    @Override
    public Subscription fetchUniversalCard(long convId, long cardId, String cardType, CallBackListener<UniversalCardBean> callBackListener) {
        // cardType is a String while cardId is a long; both are forwarded with the conversation
        // id.
        return IMManager.getInstance().getMsgImpl().fetchUniversalCard(convId, cardId, cardType, callBackListener);
    }


    /**
     * 上传语音
     *
     * @param convId           会话Id
     * @param file             音频文件
     * @param callBackListener 回调函数
     */
    @Override
    public Subscription uploadAudio(long convId, File file, CallBackListener<BaseResponse<AudioUploadResult>> callBackListener) {
        // The File is handed over as is; whether it exists or is readable is not checked here.
        return IMManager.getInstance().getMsgImpl().uploadAudio(convId, file, callBackListener);
    }


    /**
     * 更新本地消息
     */
    @Override
    public Subscription updateLocalMsg(Msg msg, CallBackListener<Msg> callBackListener) {
        // Updating a local message returns the Msg through the callback, so the caller can use the
        // version reported back by the implementation.
        return IMManager.getInstance().getMsgImpl().updateLocalMsg(msg, callBackListener);
    }


    /**
     * 搜索聊天记录
     *
     * @param keyword 关键字
     */
    @Override
    public Observable<List<MsgRecordSearchBean>> searchMsgRecord(String keyword) {
        // This overload returns the search Observable directly instead of subscribing, so
        // subscribing is left to the caller.
        return IMManager.getInstance().getMsgImpl().searchMsgRecord(keyword);
    }


    /**
     * 插入用户信息
     */
    @Override
    public Subscription insertUserList(List<User> userList, CallBackListener<Boolean> callBackListener) {
        // From here user and account operations go to the user implementation. Inserting the list
        // reports success as a Boolean.
        return IMManager.getInstance().getUserImpl().insertUserList(userList, callBackListener);
    }


    /**
     * 修改用户的备注
     */
    @Override
    public Subscription updateUserRemark(String userId, String userRemarkName, CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance().getUserImpl().updateUserRemark(userId, userRemarkName, callBackListener);
    }


    /**
     * 修改用户的头像
     */
    @Override
    public Subscription updateUserAvatar(String userId, String avatar, CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance().getUserImpl().updateUserAvatar(userId, avatar, callBackListener);
    }


    /**
     * 搜索同事
     */
    @Override
    public Subscription searchWorkmate(String searchKey, CallBackListener<List<ShortUserInfo>> callBackListener) {
        return IMManager.getInstance().getUserImpl().searchWorkmate(searchKey, callBackListener);
    }


    /**
     * 查询用户资料
     */
    @Override
    public Subscription queryUsers(List<String> userIds, CallBackListener<List<ShortUserInfo>> callBackListener) {
        // queryUsers and queryUserBanStatus both take a list of user ids, but the ban query wraps
        // its result in BaseResponse.
        return IMManager.getInstance().getUserImpl().queryUsers(userIds, callBackListener);
    }


    /**
     * 查询用户禁用状态
     */
    @Override
    public Subscription queryUserBanStatus(List<String> userIds, CallBackListener<BaseResponse<BanResult>> callBackListener) {
        // The ban status comes back as BaseResponse<BanResult>, so the caller unwraps the response
        // itself.
        return IMManager.getInstance().getUserImpl().queryUserBanStatus(userIds, callBackListener);
    }


    /**
     * 拉取企业号菜单信息
     */
    @Override
    public Subscription fetchAccountMenuInfo(String accountId, CallBackListener<BaseResponse<AccountMenuResult>> callBackListener) {
        return IMManager.getInstance().getUserImpl().fetchAccountMenuInfo(accountId, callBackListener);
    }


    /**
     * 查询用户组织信息
     */
    @Override
    public Subscription queryUserOrg(String userId, int orgType, String orgId, CallBackListener<BaseResponse<OrgResult>> callBackListener) {
        return IMManager.getInstance().getUserImpl().queryUserOrg(userId, orgType, orgId, callBackListener);
    }


    /**
     * 根据企业号ID拉取企业号详情
     */
    @Override
    public Subscription fetchAccountDetail(String accountId, CallBackListener<BaseResponse<AccountDetailInfo>> callBackListener) {
        return IMManager.getInstance().getUserImpl().fetchAccountDetail(accountId, callBackListener);
    }


    /**
     * 设置企业号菜单折叠或取消折叠
     */
    @Override
    public Subscription setAccountCollapse(String accountId, int collapse, CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance().getUserImpl().setAccountCollapse(accountId, collapse, callBackListener);
    }


    /**
     * 设置企业号消息置顶或取消置顶
     */
    @Override
    public Subscription setAccountStickytop(String accountId, int stickyTop, CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance().getUserImpl().setAccountStickytop(accountId, stickyTop, callBackListener);
    }


    /**
     * 设置是否允许推送企业号消息
     */
    @Override
    public Subscription setAccountAllowMsg(String accountId, int allowMsg, CallBackListener<BaseResponse> callBackListener) {
        // Its callback receives a raw BaseResponse rather than BaseResponseInfo as the
        // neighbouring account setters do, so callers handle a different result type here.
        return IMManager.getInstance().getUserImpl().setAccountAllowMsg(accountId, allowMsg, callBackListener);
    }


    /**
     * 设置企业号消息提示音
     */
    @Override
    public Subscription setAccountSpecialtone(String accountId, int specialtone, CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance().getUserImpl().setAccountSpecialtone(accountId, specialtone, callBackListener);
    }


    /**
     * 设置公众号是否绑定微信
     */
    @Override
    public Subscription setWechatBindding(String accountId, int isWechatBindding, CallBackListener<BaseResponseInfo> callBackListener) {
        return IMManager.getInstance().getUserImpl().setWechatBindding(accountId, isWechatBindding, callBackListener);
    }


    /**
     * 拉取企业号列表
     */
    @Override
    public Subscription fetchAccountList(CallBackListener<AccountListBean> callBackListener) {
        // The account list comes back as one AccountListBean rather than as a List.
        return IMManager.getInstance().getUserImpl().fetchAccountList(callBackListener);
    }


    /**
     * 搜索企业号
     */
    @Override
    public Subscription searchAccount(String keywords, CallBackListener<List<AccountDetailInfo>> callBackListener) {
        return IMManager.getInstance().getUserImpl().searchAccount(keywords, callBackListener);
    }


    /**
     * 搜索企业号
     */
    @Override
    public Observable<List<AccountDetailInfo>> searchAccount(String keywords) {
        // Like the other Observable overloads, this returns the stream for the caller to subscribe
        // to instead of a Subscription.
        return IMManager.getInstance().getUserImpl().searchAccount(keywords);
    }


    /**
     * Draft operations go to the draft implementation; syncing returns every DraftBean it yields
     * as a list.
     */
    @Override
    public Subscription syncDraftList(CallBackListener<List<DraftBean>> callBackListener) {
        return IMManager.getInstance().getDraftImpl().syncDraftList(callBackListener);
    }


    @Override
    public Subscription fetchDraftByConvId(long convId, CallBackListener<DraftBean> callBackListener) {
        return IMManager.getInstance().getDraftImpl().fetchDraftByConvId(convId, callBackListener);
    }


    /**
     * One call covers both insert and update, so the caller does not need to know whether a draft
     * already exists.
     */
    @Override
    public Subscription insertOrUpdateDraft(DraftBean draftBean, CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance().getDraftImpl().insertOrUpdateDraft(draftBean, callBackListener);
    }


    @Override
    public Subscription deleteDraft(DraftBean draftBean, CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance().getDraftImpl().deleteDraft(draftBean, callBackListener);
    }


    @Override
    public Subscription deleteDraftByConvId(long convId, CallBackListener<Boolean> callBackListener) {
        return IMManager.getInstance().getDraftImpl().deleteDraftByConvId(convId, callBackListener);
    }


    /**
     * The login signature listener is registered on the event dispatcher like the other listeners.
     */
    @Override
    public void registerLoginSignatureListener(LoginSignatureListener loginSignatureListener) {
        IMManager.getInstance().getIMEventDispatcher().registerLoginSignatureListener(loginSignatureListener);
    }


    /**
     * The unregister call takes no argument, unlike every other unregister method here, so it
     * names no particular listener to remove.
     */
    @Override
    public void unregisterLoginSignatureListener() {
        IMManager.getInstance().getIMEventDispatcher().unregisterLoginSignatureListener();
    }


    /**
     * Push info is set on IMManager itself rather than on the dispatcher or the Mars proxy.
     */
    @Override
    public void setIMPushInfo(IMPushInfo imPushInfo) {
        IMManager.getInstance().setIMPushInfo(imPushInfo);
    }


    /**
     * Mars push-data listeners are registered on the event dispatcher, while task sending,
     * foreground state and the error listener go to the Mars service proxy.
     */
    @Override
    public void registerMarsPushDataListener(MarsPushDataListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerMarsPushDataListener(listener);
    }


    @Override
    public void unregisterMarsPushDataListener(MarsPushDataListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterMarsPushDataListener(listener);
    }


    @Override
    public void registerUserConfigChangeListener(IMUserConfigListener listener) {
        IMManager.getInstance().getIMEventDispatcher().registerUserConfigChangeListener(listener);
    }


    @Override
    public void unregisterUserConfigChangeListener(IMUserConfigListener listener) {
        IMManager.getInstance().getIMEventDispatcher().unregisterUserConfigChangeListener(listener);
    }


    /**
     * Task sending and cancelling both pass the same MarsTaskWrapper type to the proxy, so a
     * caller cancels by passing a wrapper back in.
     */
    @Override
    public void sendMarsTask(MarsTaskWrapper taskWrapper) {
        IMManager.getInstance().getMarsServiceProxy().sendMarsTask(taskWrapper);
    }


    @Override
    public void cancelMarsTask(MarsTaskWrapper taskWrapper) {
        IMManager.getInstance().getMarsServiceProxy().cancelMarsTask(taskWrapper);
    }


    /**
     * The foreground flag is forwarded to the Mars service proxy unchanged.
     */
    @Override
    public void setForeground(boolean isForeground) {
        IMManager.getInstance().getMarsServiceProxy().setForeground(isForeground);
    }


    /**
     * This is the only IMars method that returns a value: the connection state reported by the
     * proxy at the moment of the call.
     */
    @Override
    public boolean isMarsConnected() {
        return IMManager.getInstance().getMarsServiceProxy().isMarsConnected();
    }


    /**
     * The error listener is a single setter on the proxy rather than a register and unregister
     * pair.
     */
    @Override
    public void setMarsErrorListener(MarsErrorListener listener) {
        IMManager.getInstance().getMarsServiceProxy().setMarsErrorListener(listener);
    }


    /**
     * This fetch takes a CallBackWithEventListener, a different callback type from the
     * CallBackListener that refreshGroupConvConfig uses for its GroupConvConfigBean.
     */
    @Override
    public Subscription fetchGroupConvConfig(long convId, CallBackWithEventListener<GroupConvConfig> callBackListener) {
        return IMManager.getInstance().getConvImpl().fetchGroupConvConfig(convId, callBackListener);
    }


    /**
     * Refreshing delivers a GroupConvConfigBean, while fetchGroupConvConfig delivers a
     * GroupConvConfig response object.
     */
    @Override
    public Subscription refreshGroupConvConfig(long convId, CallBackListener<GroupConvConfigBean> listener) {
        return IMManager.getInstance().getConvImpl().refreshGroupConvConfig(convId, listener);
    }


    @Override
    public Subscription fetchGroupConvDetail(long convId, CallBackListener<GroupConvDetailBean> callBackListener) {
        return IMManager.getInstance().getConvImpl().fetchGroupConvDetail(convId, callBackListener);
    }


    /**
     * The three methods at the end return Observables from the conv implementation without
     * subscribing, so nothing is subscribed until the caller does it.
     */
    @Override
    public Observable<List<ConvBean>> searchCommonConv(String searchKey) {
        return IMManager.getInstance().getConvImpl().searchCommonConv(searchKey);
    }


    /**
     * This is the Observable counterpart of the callback-based searchGroupConv above; both forward
     * the same search key.
     */
    @Override
    public Observable<List<ConvBean>> searchGroupConv(String searchKey) {
        return IMManager.getInstance().getConvImpl().searchGroupConv(searchKey);
    }


    /**
     * Takes no arguments and returns the group conversation list stream from the conv
     * implementation as is.
     */
    @Override
    public Observable<List<ConvBean>> getGroupConvListObservable() {
        return IMManager.getInstance().getConvImpl().getGroupConvListObservable();
    }
}
