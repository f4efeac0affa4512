/*
 * Runs one chat conversation screen: it parses the fragment arguments, fetches the conversation
 * detail asynchronously, and only when that detail arrives builds the title bar, top bar, message
 * list, input box and bottom panels in onConversationEnter. onConversationQuit reverses that
 * setup: it saves the draft, tears down the controllers, drops push-command listeners and leaves
 * the conversation. It runs from onDestroyView, and from resetConversation before that method
 * fetches the next conversation. Event-bus handlers are registered in onResume and unregistered in
 * onPause, so they fire only while the page is resumed. Bottom panels are switched through the
 * integer ids of changeBottomView, and the protected hooks let subclasses add behaviour.
 */
package com.cydetec.sdk.chatui.conv.chat;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bk.dynamic.DynamicManager;
import com.bk.dynamic.core.AbsDynamicImageLoader;
import com.bk.dynamic.core.ILocalImageGet;
import com.homelink.ljpermission.LjPermissionUtil;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.io.CloseableUtil;
import com.cydetec.common.utils.io.FileUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.component.camera.CameraActivity;
import com.cydetec.sdk.chatui.component.location.ChooseLocationMapActivity;
import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.component.option.event.CloseSRPromtActivityEvent;
import com.cydetec.sdk.chatui.component.voip.CallMgr;
import com.cydetec.sdk.chatui.component.voip.bean.AVVersionBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizDataBean;
import com.cydetec.sdk.chatui.component.voip.bean.BizSrcBean;
import com.cydetec.sdk.chatui.component.voip.bean.DialingRequestBean;
import com.cydetec.sdk.chatui.component.voip.bean.group.GroupDialingRequestBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardDialogModel;
import com.cydetec.sdk.chatui.conv.bean.FastReadPosition;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.bean.ImageItem;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.bean.NotifyUniversalMsgBean;
import com.cydetec.sdk.chatui.conv.bean.RecallApiBean;
import com.cydetec.sdk.chatui.conv.bean.TrackMsgUnReadBean;
import com.cydetec.sdk.chatui.conv.bean.UiNotifyResponseCallbackBean;
import com.cydetec.sdk.chatui.conv.bean.UpdatePartialUiCmdBean;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionCache;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionFragment;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionInteractions;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionManager;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatFragmentExtrasBuilder;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasAnalyser;
import com.cydetec.sdk.chatui.conv.chat.chatintent.ChatIntentExtrasInfo;
import com.cydetec.sdk.chatui.conv.chat.chatintent.IUserInfo;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInteractions;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageNewFragment;
import com.cydetec.sdk.chatui.conv.chat.community.CommunityFragment;
import com.cydetec.sdk.chatui.conv.chat.emoticon.ChatEmoticonInteractions;
import com.cydetec.sdk.chatui.conv.chat.emoticon.ChatNewEmoticonFragment;
import com.cydetec.sdk.chatui.conv.chat.event.AudioPlayStateChangeEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ChatAdapterNotifyEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.CommunityEvent;
import com.cydetec.sdk.chatui.conv.chat.event.NotifyDataSetChangedMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.OpenSendLocationEvent;
import com.cydetec.sdk.chatui.conv.chat.event.ResendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.RtcCallEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendAudioMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendSecondConfirmMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SendTextToCurrentConvInputBoxEvent;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.conv.chat.event.StartRecordVideoEvent;
import com.cydetec.sdk.chatui.conv.chat.event.TopBarFoldChangeEvent;
import com.cydetec.sdk.chatui.conv.chat.event.UpdateFunctionItemsEvent;
import com.cydetec.sdk.chatui.conv.chat.event.WithdrawMsgEvent;
import com.cydetec.sdk.chatui.conv.chat.gallery.GalleryActivity;
import com.cydetec.sdk.chatui.conv.chat.main.CMDArrivedListener;
import com.cydetec.sdk.chatui.conv.chat.main.IResetConversation;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.AudioMsgHelper;
import com.cydetec.sdk.chatui.conv.chat.main.controller.ChatMsgViewController;
import com.cydetec.sdk.chatui.conv.chat.main.controller.ChatMsgViewInteractions;
import com.cydetec.sdk.chatui.conv.chat.main.controller.ChatTitleBarController;
import com.cydetec.sdk.chatui.conv.chat.main.controller.ChatTopBarController;
import com.cydetec.sdk.chatui.conv.chat.main.controller.IChatMsgViewController;
import com.cydetec.sdk.chatui.conv.chat.main.controller.IChatTitleBarController;
import com.cydetec.sdk.chatui.conv.chat.media.ChatAudioController;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputEditFragment;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputEditInteractions;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputFragment;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputHelper;
import com.cydetec.sdk.chatui.conv.chat.speechinput.SpeechInputInteractions;
import com.cydetec.sdk.chatui.conv.chat.topbar.TopBarNewLayout;
import com.cydetec.sdk.chatui.conv.net.api.ChatFunctionInfoApi;
import com.cydetec.sdk.chatui.conv.net.response.ChatFunctionTimelyConfig;
import com.cydetec.sdk.chatui.conv.net.response.NotifyCallbackInfo;
import com.cydetec.sdk.chatui.conv.redpoint.handler.FunctionItemRedPoint;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dv.IMAbsDynamicImageLoader;
import com.cydetec.sdk.chatui.init.dv.IMLocalImageGet;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.EvaluationHelper;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.PermissionUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.util.action.PageInfo;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.chatui.view.ChatInputLayout;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.chatui.view.SmoothInputLayout;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.DraftBean;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.bean.msg.ReadedMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.event.ConvChangeEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.SendFirstMsgEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.service.IMService;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.mars.MarsPushData;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implementing ConversationChangedListener lets the same enter and quit callbacks that are
 * forwarded to the SDK-wide listener also drive this fragment's own setup and teardown.
 * IResetConversation lets a host switch to another conversation without recreating the fragment.
 */
@SuppressWarnings("WeakerAccess")
public abstract class ChatFragment extends ChatUiBaseFragment
        implements ConversationChangedListener, IResetConversation {
    private static final String TAG = "ChatFragment";
    /**
     * Threshold used by buildFastReadPosition: the read-position marker is inserted and the
     * fast-read jump is enabled only when at least this many messages follow the last read one. It
     * is also subtracted from the list size to give the second position handed to
     * FastReadPosition.
     */
    public static final int MIN_SIZE_OF_UNREAD_MSGS = 20;
    /**
     * Upper bound on items the user may pick in one pass, passed to
     * GalleryActivity.buildStartIntent.
     */
    private static final int MAX_SEND_PICTURE_COUNT = 9;
    //请求码
    public static final int REQUEST_CODE_FIRST = 1000;

    /**
     * Request codes are chained from this base, giving 996, 997, 998 and 999. onActivityResult
     * dispatches on the location, photo and gallery codes, so each value must stay distinct from
     * the others and from any other code this fragment's activity uses.
     */
    public static final int REQ_SEND_LOCATION = 996; //发送地理位置
    public static final int REQ_AT_SOMEONE = REQ_SEND_LOCATION + 1; // 艾特某人
    public static final int REQ_TAKE_PHOTO = REQ_AT_SOMEONE + 1;
    public static final int REQ_PICK_PICTURE = REQ_TAKE_PHOTO + 1;
    /**
     * The title bar, message list and top bar controllers are created in onConversationEnter.
     * Before the first conversation detail arrives they are null, which is why several methods
     * check isInit or the controller itself first.
     */
    protected IChatTitleBarController mChatTitleBarController;
    protected IChatMsgViewController mChatMsgViewController;
    /**
     * Created in onViewCreated before the argument and login checks. That order means
     * onDestroyView can call destroy() on it even when the fragment bailed out early.
     */
    private ChatAudioController mChatAudioController;
    protected ChatTopBarController mChatTopBarController;
    /**
     * Container of the floating new-message hint. Tapping it runs vOnClick, which scrolls the list
     * down by the counted new messages.
     */
    private LinearLayout mShowwNewMsgContainer;
    private TextView mShowNewMsgNum;
    /**
     * Empty hook invoked from the input layout callback when it reports an at-character;
     * subclasses override it to react.
     */
    protected void onAtCharacterInput() {
    }
    /**
     * Collects the Rx subscriptions for the conversation fetch, the timely config request and the
     * notify callbacks, so onDestroyView can cancel them together with one unsubscribe call.
     */
    protected final TrimOnAddCompositeSubscription mCompositeSubscription =
            new TrimOnAddCompositeSubscription();
    protected ChatInputLayout mChatInputLayout;
    private SmoothInputLayout mSmoothInputLayout;
    /**
     * Panel fragments. Emoticon, function and common-language fragments are built in
     * initExpandPanel. The speech-input fragment is rebuilt on each changeBottomView(8), its edit
     * fragment on each request to edit, and the community fragment on each visible CommunityEvent.
     */
    private ChatNewEmoticonFragment mEmoticonFragment;
    private ChatFunctionFragment mFunctionFragment;
    private CommonLanguageNewFragment mCommonLanguageFragment;
    private SpeechInputFragment mSpeechInputFragment;
    private SpeechInputEditFragment mSpeechInputEditFragment;

    private CommunityFragment mCommunityFragment;

    /**
     * Every panel container, filled in initExpandPanel. showPanelItem walks this list to hide and
     * deselect all panels except the target, so at most one panel stays visible and selected.
     */
    private List<FrameLayout> mPanelItems;
    private FrameLayout mEmoticonLayout;
    private FrameLayout mFunctionMoreLayout;
    private FrameLayout mCommonLanguageLayout;
    private FrameLayout mCommunityLayout;
    private FrameLayout mSpeechInputLayout;
    private FrameLayout mSpeechInputEditLayout;

    /**
     * Set by unregisterSensorManager when the audio controller reports that the pause came from
     * its wake lock. While set, onStop leaves audio playing, and the next onResume skips
     * re-registering (the sensor was never unregistered) and clears the flag.
     */
    private boolean isCasedByWakeLock = false;

    /**
     * Parsed arguments for the current conversation. onViewCreated sets it first, and
     * resetConversation merges or replaces it. Conversation id, message extras such as srcMap and
     * preset text, and expand extras such as redirect and back schemes are all read from here.
     */
    protected ChatIntentExtrasInfo mChatIntentExtrasInfo;

    /**
     * Static entry points for building this fragment's arguments; the optional title seeds the
     * returned builder.
     */
    public static IUserInfo buildIntentExtras(String title) {
        return new ChatFragmentExtrasBuilder(title);
    }

    public static IUserInfo buildIntentExtras() {
        return new ChatFragmentExtrasBuilder();
    }

    /**
     * Root view saved in onViewCreated. onConversationEnter and the init methods look up all child
     * views against it.
     */
    protected View mView;
    /**
     * mImageUri and mPhotograph are filled by takePhoto before the capture screen starts and read
     * back in onActivityResult. They are fields because the result arrives in a separate callback.
     */
    private Uri mImageUri;
    private File mPhotograph;//拍照目标文件
    /**
     * 切换会话时重新解析参数，退出当前会话并重新拉取会话详情。
     */
    @Override
    public void resetConversation(Bundle args) {
        ChatIntentExtrasInfo newIntentExtras = ChatIntentExtrasAnalyser.analyseIntentExtras(args);
        // On the first call there is nothing to merge, so the parsed extras are adopted as they
        // are.
        if (mChatIntentExtrasInfo == null) {
            mChatIntentExtrasInfo = newIntentExtras;
        } else {
            // A jump to the conversation already open keeps the current conversation info,
            // including its id, and takes only the new message and expand extras.
            if (newIntentExtras.convInfoExtras.isJumpToCurrentConv) {
                mChatIntentExtrasInfo.msgInfoExtras = newIntentExtras.msgInfoExtras;
                mChatIntentExtrasInfo.chatExpandExtras = newIntentExtras.chatExpandExtras;
            } else {
                long newConvId = newIntentExtras.convInfoExtras.convId;
                // A zero conversation id is treated as no target. The method returns before
                // redirect, quit and fetch, so the open conversation stays as it is.
                if (newConvId == 0) {
                    return;
                }
                // Same id as the open conversation: only message and expand extras change. A
                // different id replaces the whole info, so the fetch below loads the other
                // conversation.
                if (newConvId == mChatIntentExtrasInfo.convInfoExtras.convId) {
                    mChatIntentExtrasInfo.msgInfoExtras = newIntentExtras.msgInfoExtras;
                    mChatIntentExtrasInfo.chatExpandExtras = newIntentExtras.chatExpandExtras;
                } else {
                    mChatIntentExtrasInfo = newIntentExtras;
                }
            }
        }
        // The redirect may open another page, but the method still goes on to quit and refetch.
        redirect(mChatIntentExtrasInfo.convInfoExtras.convId,
                mChatIntentExtrasInfo.chatExpandExtras.redirectUrl,
                mChatIntentExtrasInfo.chatExpandExtras.redirectScheme);

        // Quitting dereferences the input layout and controllers built in onConversationEnter, so
        // it runs only after a first enter. The bean passed is the conversation being left,
        // because mConvBean is replaced only when the next detail arrives.
        if (isInit) {
            onConversationQuit(mConvBean);
        }
        fetchConv(mChatIntentExtrasInfo.convInfoExtras.convId); // triggers onConversationEnter once the detail arrives.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.chatui_fragment_chat,container,false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops audio and cancels pending Rx work before the view goes away, so a late
        // conversation fetch or config response cannot touch destroyed views. The conversation
        // quit runs after super and only if a conversation was entered.
        mChatAudioController.destroy();
        AudioMsgHelper.clear();
        mCompositeSubscription.unsubscribe();
        super.onDestroyView();
        if (!isInit) {
            return;
        }
        onConversationQuit(mConvBean);
    }

    /**
     * Builds the fast-read positions for a freshly loaded message list. It returns null when the
     * conversation has no unread count. Otherwise it may insert a read-marker message into msgs,
     * which mutates the caller's list, and it returns a one-element list describing the normal
     * unread jump.
     */
    protected List<FastReadPosition> buildFastReadPosition(ConvBean convBean, List<Msg> msgs) {
        if (convBean.unReadCount == 0) {
            return null;
        }

        // Starts the iterator at the end so the search walks from the newest message back to the
        // oldest.
        final ListIterator<Msg> li = msgs.listIterator(msgs.size());
        // Stays 0 when readedMsgId is 0, because no search is done. It becomes -1 when a search
        // runs and finds no match.
        int indexOfFirstUnreadMsg = 0; // 最后一条已读消息的位置，找不到时为 -1
        if (convBean.readedMsgId != 0) {
            indexOfFirstUnreadMsg = -1;
            while (li.hasPrevious()) {
                Msg preMsg = li.previous();
                // Only a message from another user whose id equals the stored read id counts as
                // the last read message; the current user's own messages are skipped.
                if (!TextUtils.equals(preMsg.getMsgFrom(), ChatUiSdk.getMyInfo().userId)
                        && convBean.readedMsgId == preMsg.getMsgId()) {
                    indexOfFirstUnreadMsg = msgs.indexOf(preMsg);
                    break;
                }
            }
        }

        // Worked example: with 30 messages and the last read one at index 5, 30 - 5 - 1 = 24
        // unread messages follow, and since 24 >= 20 a marker is added. With only 10 following, or
        // with the read message not found, no marker is inserted.
        if (convBean.readedMsgId > 0 && indexOfFirstUnreadMsg > -1 && ((msgs.size() - indexOfFirstUnreadMsg - 1) >= MIN_SIZE_OF_UNREAD_MSGS)) { // 增加未读消息提示
            ReadedMsgBean content = new ReadedMsgBean();
            // The marker carries the id and the mark-read time of the last read message,
            // serialized as JSON into a MESSAGE_READED message built for this conversation.
            content.msg_id = msgs.get(indexOfFirstUnreadMsg).getMsgId();
            content.time = msgs.get(indexOfFirstUnreadMsg).getMarkReadedTime();
            Msg unreadMsgHintMsg = new MsgSendWrapper(ChatUiSdk.getMyInfo().userId).buildMsg(convBean.convId, MsgItemType.MESSAGE_READED, JsonUtil.toJson(content));
            // The pre-increment inserts the marker right after the last read message and moves the
            // index onto the marker. In the example the marker goes to index 6 and the list grows
            // to 31.
            msgs.add(++indexOfFirstUnreadMsg, unreadMsgHintMsg);
        }

        List<FastReadPosition> fastReadPositions = new ArrayList<>();

        // The label is the unread count concatenated with a prompt string; the int arithmetic runs
        // before the string concatenation. Continuing the example: index 6, second position 31 -
        // 20 = 11, label count 31 - 6 - 1 = 24, enabled true. With index -1 the enabled flag is
        // false.
        FastReadPosition normalFrp =
                new FastReadPosition(indexOfFirstUnreadMsg, msgs.size() - MIN_SIZE_OF_UNREAD_MSGS,
                        msgs.size() - indexOfFirstUnreadMsg - 1 + getActivity().getString(R.string.chatui_fast_read_prompt_unread),
                        indexOfFirstUnreadMsg > -1 && (msgs.size() - indexOfFirstUnreadMsg - 1) >= MIN_SIZE_OF_UNREAD_MSGS,
                        FastReadPosition.Type.normal_unread);
        fastReadPositions.add(normalFrp);

        return fastReadPositions;
    }

    /**
     * Reports how long the user stayed after sending a first message, in milliseconds since
     * onFirstMsgSent. Nothing is reported unless that event arrived during this fragment's life.
     */
    private void firstChatStatisticalAnalysis(ConvBean convBean) {
        if (!isSentFirstMsg) {
            return;
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().onUserLeaveConvPageEvent(
                convBean, System.currentTimeMillis() - mFirstMsgSentTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        mChatAudioController = new ChatAudioController(getActivity());
        // The image loaders are created once per view and handed to the DynamicManager singleton
        // in onResume; onPause takes them back out.
        loader = new IMAbsDynamicImageLoader(getActivity());
        localImageGet = new IMLocalImageGet(getActivity());
        // Missing arguments end the activity. Returning here leaves mChatIntentExtrasInfo null and
        // isInit false, so later lifecycle calls skip conversation work.
        if (getArguments() == null) {
            ToastUtil.toast(getPluginContext(), R.string.chatui_chat_wrong_argument);
            getActivity().finish();
            return;
        }

        // A logged-out session also closes the page before any parsing or fetching happens.
        if (!ChatUiSdk.isLogin()) {
            getActivity().finish();
            return;
        }

        mChatIntentExtrasInfo = ChatIntentExtrasAnalyser.analyseIntentExtras(getArguments());
        // A redirect is tried before the fetch, but the fetch still runs afterwards, so the
        // conversation is entered even when a redirect page opens.
        redirect(mChatIntentExtrasInfo.convInfoExtras.convId,
                mChatIntentExtrasInfo.chatExpandExtras.redirectUrl,
                mChatIntentExtrasInfo.chatExpandExtras.redirectScheme);

        fetchConv(mChatIntentExtrasInfo.convInfoExtras.convId);
    }

    /**
     * Instances used for dynamic image loading; they are registered with DynamicManager only
     * between onResume and onPause.
     */
    AbsDynamicImageLoader loader;
    ILocalImageGet localImageGet;

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits every @Subscribe handler to the
        // resumed state.
        registerEventBus();
        // Asks the IM service to sync messages each time the page comes back to the front.
        syncMsg();
        registerSensorManager();
        // Does nothing until a conversation has been entered, because it needs both the bean and
        // the message controller.
        checkAddNotAllowMsgNotice();

        // Records this page as the current one for the page-state manager. The conversation id is
        // attached only when the extras were parsed, because onViewCreated may have returned
        // early.
        PageInfo mPageInfo = new PageInfo(PageInfo.Page.CHAT_PERSONAL);
        mPageInfo.setmPageContext(getContext());
        if (mChatIntentExtrasInfo != null && mChatIntentExtrasInfo.convInfoExtras != null) {
            mPageInfo.setObj1(mChatIntentExtrasInfo.convInfoExtras.convId);
        }
        ChatUiSdk.getPageStateManager().setCurrentPage(mPageInfo);
        DynamicManager.getInstance().addNetImageLoader(loader);
        DynamicManager.getInstance().addLocalImageLoader(localImageGet);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: events stop, the sensor is released unless a wake lock caused the
        // pause, and the loaders leave the shared manager.
        unregisterEventBus();
        unregisterSensorManager();
        DynamicManager.getInstance().removeNetImageLoader(loader);
        DynamicManager.getInstance().removeLocalImageLoader(localImageGet);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops when the page is no longer visible, unless the pause came from the audio
        // controller's wake lock.
        stopPlayAudio();
    }

    private void registerEventBus() {
        // The check makes registration idempotent when onResume runs again without a matching
        // onPause having unregistered.
        if (IMEventBus.get().isRegistered(this)) {
            return;
        }
        IMEventBus.get().register(this);
    }

    private void unregisterEventBus() {
        if (!IMEventBus.get().isRegistered(this)) {
            return;
        }
        IMEventBus.get().unregister(this);
    }

    private void stopPlayAudio() {
        // Skips stopping playback when the wake-lock flag was set by unregisterSensorManager in
        // the preceding onPause.
        if (isCasedByWakeLock) {
            return;
        }
        AudioMsgHelper.stopPlay();
    }

    private void registerSensorManager() {
        // The sensor was left registered during a wake-lock pause, so this resume only clears the
        // flag instead of registering again.
        if (isCasedByWakeLock) {
            isCasedByWakeLock = false;
            return;
        }
        mChatAudioController.register();
    }

    private void unregisterSensorManager() {
        // When the controller reports the wake lock, the sensor stays registered and the flag
        // makes the next onStop and onResume skip their audio steps.
        if (mChatAudioController.isCasedByWakeLock()) {
            isCasedByWakeLock = true;
            return;
        }
        mChatAudioController.unRegister();
    }

    private void syncMsg() {
        // Prefers the plugin context and falls back to the manager's own context when the plugin
        // context is null.
        Context context = IMManager.getInstance().getPluginContext() == null ?
                IMManager.getInstance().getContext() : IMManager.getInstance().getPluginContext();
        IMService.sendSyncMsgBroadcastReceiver(context);
    }

    private void checkAddNotAllowMsgNotice() {
        if (mConvBean != null && mChatMsgViewController != null) {
            mChatMsgViewController.checkAddNotAllowMsgNotice(mConvBean);
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are ignored before a conversation is entered, because
        // mChatInputLayout is only set in initChatInput. Only the audio-record request is
        // forwarded.
        if (!isInit) {
            return;
        }
        if (requestCode == SpeechInputHelper.REQ_RECORD_AUDIO) {
            mChatInputLayout.onRecordVoiceRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch sends through the message controller, so results that arrive before a
        // conversation is entered are dropped.
        if (mChatMsgViewController == null) {
            return;
        }
        switch (requestCode) {
            // Three possible sources are tried in order: a video saved by CameraActivity, a photo
            // the camera wrote straight into mPhotograph, or a photo stored behind mImageUri that
            // must be copied into mPhotograph first.
            case REQ_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    VideoLocalCacheBean local = CameraActivity.getVideoLocalCacheBean(data);
                    boolean hasPhotoFile = mPhotograph != null && mPhotograph.exists();

                    if (local != null) {
                        mChatMsgViewController.sendVideoMessage(local.local_video_path, local.local_thumbnail_path);
                    } else if (hasPhotoFile) { //照片已直接写入目标文件
                        mChatMsgViewController.sendImageMessage(mPhotograph.getAbsolutePath());
                    } else if ( mImageUri != null) {//照片保存在 mImageUri 中，先拷贝到目标文件
                        // The copy path reads from the content resolver into the target file. Any
                        // failure is logged and nothing is sent, and the stream is closed in
                        // finally whether or not the copy worked.
                        InputStream is = null;
                        try {
                            is = getActivity().getContentResolver().openInputStream(mImageUri);
                            FileUtil.copy(is, mPhotograph);
                            mChatMsgViewController.sendImageMessage(mPhotograph.getAbsolutePath());
                        } catch (Exception e) {
                            Logg.e(TAG, "takePhoto create image error", e);
                        } finally {
                            CloseableUtil.close(is, 3);
                        }
                    }
                }
                break;
            case REQ_PICK_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    List<ImageItem> items = GalleryActivity.getData(data);
                    // The original-image flag comes from the gallery result and applies to every
                    // picked image.
                    boolean isSendOriginalImage = data.getBooleanExtra("is_send_original_image", false);
                    if (!CollectionUtil.isEmpty(items)) {
                        // Item type 0 is sent as an image and type 1 as a video with its
                        // thumbnail; other types are skipped.
                        for (ImageItem item : items) {
                            if (item.getType() == 0) {
                                mChatMsgViewController.sendImageMessage(item.getImagePath(), isSendOriginalImage);
                            } else if (item.getType() == 1) {
                                mChatMsgViewController.sendVideoMessage(item.getImagePath(), item.getThumbPath());
                            }
                        }
                    }
                }
                break;
            case REQ_SEND_LOCATION://发送地址
                // The map level defaults to 0 when the extra is missing. The thumbnail path and
                // location bean are passed on as received.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int mapLevel = data.getIntExtra("extra_map_level", 0);
                    String thumbnail = data.getStringExtra("extra_map_thumbnail_path");
                    LocationBean bean = data.getParcelableExtra("extra_location_bean");
                    mChatMsgViewController.sendLocationMessage(mapLevel, thumbnail, bean);
                }
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onConversationEnter(final ConvBean convBean) {
        // The SDK-wide listener is told first, then this fragment builds its own state for the
        // conversation.
        ConversationChangedListener conversationChangedListener = ChatUiSdk.getConversationChangedListener();
        if (conversationChangedListener != null) {
            conversationChangedListener.onConversationEnter(convBean);
        }
        mConvBean = convBean;
        // Clears this conversation's notification, tagged with its id and using id 1. For convType
        // 1 it also clears the one tagged with the peer's ucid.
        final NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(String.valueOf(mConvBean.convId), 1);
        if (mConvBean.convType == 1) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo != null && !TextUtils.isEmpty(peerInfo.ucid)) {
                notificationManager.cancel(peerInfo.ucid, 1);
            }
        }

        // Broadcasts the entered conversation id so listeners of CloseSRPromtActivityEvent can
        // react to this conversation opening.
        IMEventBus.get().post(new CloseSRPromtActivityEvent(convBean.convId));

        initTitleBar(convBean);
        initTopBar(convBean);

        // The panel containers must be looked up before initExpandPanel puts them in mPanelItems
        // and attaches fragments to them.
        mSmoothInputLayout = (SmoothInputLayout) findView(mView, R.id.fragment_chat_main);
        mFunctionMoreLayout = (FrameLayout) findView(mView, R.id.panel_function_more);
        mEmoticonLayout = (FrameLayout) findView(mView, R.id.panel_emoticon);
        mCommonLanguageLayout = (FrameLayout) findView(mView, R.id.panel_common_language);
        mCommunityLayout = (FrameLayout) findView(mView, R.id.panel_community);
        mSpeechInputLayout = (FrameLayout) findView(mView, R.id.panel_speechinput);
        mSpeechInputEditLayout = (FrameLayout) findView(mView, R.id.panel_speechinput_edit);
        // Order matters. initChatInput sets mChatInputLayout, which initExpandPanel,
        // requestChatFuncTimelyConfig and restoreDraftContent all use. initExpandPanel creates
        // mEmoticonFragment, which the timely config response calls.
        initMsgContentView(convBean);
        initChatInput(convBean);
        initExpandPanel(convBean);
        requestChatFuncTimelyConfig(convBean);
        restoreDraftContent(convBean);

        // The function list may arrive later. When it does, the callback opens the default panel,
        // if one is configured, and refreshes the quick row, more panel and title button.
        ChatFunctionManager.getInstance().onConversationEnter(convBean, getPort(),
                new ChatFunctionCache.Callback() {
                    @Override
                    public void work() {
                        showDefaultFragment();//显示用户设置的默认面板
                        refreshFunctionMenus();
                    }
                });
        // Push-command listeners live from here until onConversationQuit unsubscribes them.
        subscribeMarsePushDataListener();

        // Source attributes are sent to enterConv as MsgAttrBean JSON only when srcMap has
        // entries; otherwise null is passed.
        Map<String, String> srcMap = mChatIntentExtrasInfo.msgInfoExtras.srcMap;
        IM.getInstance().enterConv(convBean.convId,
                srcMap != null && srcMap.size() > 0 ? JsonUtil.toJson(new MsgAttrBean(srcMap)) : null, null);
        // Set last, so reset, destroy and permission handling treat the conversation as entered
        // only after every controller exists.
        isInit = true;
    }
    /**
     * Returns the "port" entry of the source map, or null when there is no map; it is passed to
     * the function manager and the input layout.
     */
    protected String getPort() {
        return mChatIntentExtrasInfo.msgInfoExtras.srcMap != null ?
                mChatIntentExtrasInfo.msgInfoExtras.srcMap.get("port") : null;
    }

    /**
     * Whether onConversationEnter has completed at least once. It guards the quit calls in
     * resetConversation and onDestroyView and the permission forwarding.
     */
    protected boolean isInit;
    protected ConvBean mConvBean;

    @Override
    public void onConversationQuit(ConvBean conv) {
        // Teardown order matters. The draft is saved from the input text before panels and
        // controllers are closed, the connectivity receiver registered in initTopBar is removed,
        // and leaveConv runs last.
        ConversationChangedListener conversationChangedListener = ChatUiSdk.getConversationChangedListener();
        if (conversationChangedListener != null) {
            conversationChangedListener.onConversationQuit(conv);
        }
        ChatFunctionManager.getInstance().onConversationExit(conv);
        updateDraftContent(conv);
        // Id 1 closes both the panel and the keyboard before the controllers are destroyed.
        changeBottomView(1);
        mSmoothInputLayout.closeInputPane();
        mChatTitleBarController.onDestoryView();
        mChatMsgViewController.onDestoryView();
        mChatTopBarController.unregisterConnectivityChangeReceiver();
        backScheme(mChatIntentExtrasInfo.chatExpandExtras.backScheme);
        firstChatStatisticalAnalysis(conv);
        unSubscribeMarsePushDataListener();
        IM.getInstance().leaveConv(conv.convId, null);
    }

    /**
     * Each listener is registered under a numeric command id. Unsubscribing passes only the
     * listener object, so the same field instances must be used for both calls.
     */
    private void subscribeMarsePushDataListener() {
        ChatUiSdk.getMarsPushDataListener().subscribeCMDListener(337, CMD_ID_DATA_REFRESH);
        ChatUiSdk.getMarsPushDataListener().subscribeCMDListener(336, CMD_ID_UI_CONTROL);
        ChatUiSdk.getMarsPushDataListener().subscribeCMDListener(338, CMD_ID_UNIVERSAL_MSG_NOTIFY);
        ChatUiSdk.getMarsPushDataListener().subscribeCMDListener(341, CMD_ID_TRACKMESSAGE);
    }

    private void unSubscribeMarsePushDataListener() {
        ChatUiSdk.getMarsPushDataListener().unSubscribeCMDListener(CMD_ID_DATA_REFRESH);
        ChatUiSdk.getMarsPushDataListener().unSubscribeCMDListener(CMD_ID_UI_CONTROL);
        ChatUiSdk.getMarsPushDataListener().unSubscribeCMDListener(CMD_ID_UNIVERSAL_MSG_NOTIFY);
        ChatUiSdk.getMarsPushDataListener().unSubscribeCMDListener(CMD_ID_TRACKMESSAGE);
    }

    /**
     * Parses the push payload as MessagePack into a NotifyUniversalMsgBean. A null result is
     * tolerated because notifyUniversalMsg returns on null.
     */
    private CMDArrivedListener CMD_ID_UNIVERSAL_MSG_NOTIFY = new CMDArrivedListener() {
        @Override
        public void onCmdArrived(int cmdId, MarsPushData pushData) {
            final NotifyUniversalMsgBean notifyUniversalMsgBean
                    = MsgPackParseUtil.parseMsgPack(pushData.data, new NotifyUniversalMsgBean());
            notifyUniversalMsg(notifyUniversalMsgBean);
        }
    };

    /**
     * Parses the payload into a RecallApiBean and hands it to recallApi, which ignores null beans
     * and other conversations.
     */
    private CMDArrivedListener CMD_ID_DATA_REFRESH = new CMDArrivedListener() {
        @Override
        public void onCmdArrived(int cmdId, MarsPushData pushData) {
            final RecallApiBean recallApiBean
                    = MsgPackParseUtil.parseMsgPack(pushData.data, new RecallApiBean());
            recallApi(recallApiBean);
        }
    };

    /**
     * Parsing is left to updatePartialUiByCmd, which also checks expiry and the conversation id.
     */
    private CMDArrivedListener CMD_ID_UI_CONTROL = new CMDArrivedListener() {
        @Override
        public void onCmdArrived(int cmdId, MarsPushData pushData) {
            updatePartialUiByCmd(pushData);
        }
    };

    private CMDArrivedListener CMD_ID_TRACKMESSAGE = new CMDArrivedListener() {
        @Override
        public void onCmdArrived(int cmdId, MarsPushData pushData) {
            // The parsed read-count update is logged as JSON and then applied by the message
            // controller's track-message helper.
            final TrackMsgUnReadBean trackMsgUnReadBean
                    = MsgPackParseUtil.parseMsgPack(pushData.data, new TrackMsgUnReadBean());
            Logg.e("TrackMsg",JsonUtil.toJson(trackMsgUnReadBean));
            onTrackMessageNotify(trackMsgUnReadBean);
        }
    };

    private void updatePartialUiByCmd(MarsPushData pushData) {
        // Flow: parse, drop null, drop expired, drop other conversations, handle the delete
        // actions locally, and send anything else to the server callback.
        UpdatePartialUiCmdBean request = new UpdatePartialUiCmdBean();
        final UpdatePartialUiCmdBean cmdBean
                = MsgPackParseUtil.parseMsgPack(pushData.data, request);
        if (cmdBean != null) {
            Logg.i(TAG, "updatePartialUiByCmd:biz_name=" + cmdBean.biz_name + ";biz_data=" + cmdBean.biz_data);
            Logg.i(TAG, "updatePartialUiByCmd:" + JsonTools.toJson(cmdBean));
        } else {
            Logg.i(TAG, "parse cmd_id_ui_control data null");
            return;
        }
        // expire_time is in seconds and is scaled to milliseconds before comparison with the
        // calibrated local time. The 1000L makes the product long, so 2,000,000,000 seconds
        // becomes 2,000,000,000,000 ms without int overflow.
        if (cmdBean.expire_time * 1000L < IMManager.getInstance().getLocalCalibrationTime()) {
            Logg.i(TAG, "discard ui control cmd because timeout");
            return;
        }
        if (mConvBean != null && cmdBean.conv_id == mConvBean.convId) {
            // For the top bar, action 1 clears it by passing null. Other actions fall through to
            // the callback, whose response supplies the new content.
            if (TextUtils.equals(cmdBean.ui_location, "top_bar")) {
                if (mChatTopBarController == null) {
                    return;
                }
                if (cmdBean.action == 1) { // 删除顶部栏
                    mChatTopBarController.update(null);
                    return;
                }
                //修改直接在下面执行
            } else if (TextUtils.equals(cmdBean.ui_location, "menu_action")) {
                // For a menu, action 1 removes the temporary function item with the command's
                // uniq_id and redraws the menus. Other actions go to the callback, which may add
                // items.
                if (cmdBean.action == 1) { // 删除菜单
                    ChatFunctionManager.getInstance().removeTempChatFunctionItem(mConvBean.convId, cmdBean.uniq_id);
                    refreshFunctionMenus();
                    return;
                }
                //修改直接在下面执行
            }
            doUICommandNotifyCallback(cmdBean);
        } else {
            Logg.i(TAG, "discard ui control cmd because not current conv");
        }
    }

    /**
     * Redraws all three places that show function items. It relies on mChatInputLayout,
     * mFunctionFragment and mChatTitleBarController, all of which exist only after
     * onConversationEnter.
     */
    private void refreshFunctionMenus() {
        mChatInputLayout.showQuickFunction();
        mFunctionFragment.refreshData();
        mChatTitleBarController.refreshRightButton(mConvBean);
    }

    private void doUICommandNotifyCallback(final UpdatePartialUiCmdBean notifyChatPartUiCmdBean) {
        // Sends the command as JSON and keeps the original command bean for the response, so the
        // uniq_id can be copied onto any menu item that comes back.
        mCompositeSubscription.add(SchemeUtil.requestNotifyCallback(getActivity(),
                JsonTools.toJson(notifyChatPartUiCmdBean),
                null, new SchemeUtil.NotifyCallback<UiNotifyResponseCallbackBean>() {
                    @Override
                    public void notifyUpdate(UiNotifyResponseCallbackBean response) {
                        if (response == null) {
                            Logg.e(TAG, "doUICommandNotifyCallback response null");
                            return;
                        }
                        updateNotifyCallbackAction(response.callbackInfo, notifyChatPartUiCmdBean);
                    }
                }));
    }

    private void updateNotifyCallbackAction(NotifyCallbackInfo notifyCallbackInfo,
                                            UpdatePartialUiCmdBean notifyChatPartUiCmdBean) {
        // A response that arrives after the activity is destroyed is dropped before any view is
        // touched.
        if (getActivity().isDestroyed()){
            return;
        }
        if (notifyCallbackInfo.top_bar != null) {
            if (mChatTopBarController != null) {
                mChatTopBarController.update(notifyCallbackInfo.top_bar);
            }
        }
        // A single menu item inherits the command's uniq_id, so a later delete command carrying
        // that id can remove it again.
        if (notifyCallbackInfo.menu_action != null) {
            notifyCallbackInfo.menu_action.uniq_id = notifyChatPartUiCmdBean.uniq_id;
            ChatFunctionManager.getInstance().addTempChatFunctionItem(mConvBean.convId, notifyCallbackInfo.menu_action);
            refreshFunctionMenus();
        }
        // Items in the list are added with their own ids, and the menus are redrawn once after the
        // loop rather than once per item.
        if (CollectionUtil.isNotEmpty(notifyCallbackInfo.menu_actions)) {
            for (ChatFunctionItem item : notifyCallbackInfo.menu_actions) {
                ChatFunctionManager.getInstance().addTempChatFunctionItem(mConvBean.convId, item);
            }
            refreshFunctionMenus();
        }
    }

    private void onTrackMessageNotify(TrackMsgUnReadBean trackMsgUnReadBean) {
        mChatMsgViewController.getChatContext().getTrackMessageHelper().updateReadNumbersOnCmd(trackMsgUnReadBean);
    }

    private void notifyUniversalMsg(NotifyUniversalMsgBean notifyUniversalMsgBean) {
        if (notifyUniversalMsgBean == null) {
            return;
        }

        // Pushes for other conversations are ignored. For the current one the whole message list
        // is redrawn.
        if (mConvBean.convId != notifyUniversalMsgBean.conv_id) {
            return;
        }

        mChatMsgViewController.notifyDataSetChanged();
    }

    private void recallApi(RecallApiBean recallApiBean) {
        if (recallApiBean == null) {
            return;
        }

        if (mConvBean.convId != recallApiBean.conv_id) {
            return;
        }

        // Only the menu-refetch call is acted on. It re-requests the function info for this
        // conversation and redraws the menus when it arrives; other api names are ignored.
        if (TextUtils.equals("ConvMenuGet", recallApiBean.api_name)) {
            ChatFunctionManager.getInstance().requestChatFunctionInfo(mConvBean, getPort(),
                    new ChatFunctionCache.Callback() {
                        @Override
                        public void work() {
                            refreshFunctionMenus();
                        }
                    });
        }
    }

    private void redirect(long convId, String redirectUrl, String redirectScheme) {
        // Nothing happens when both targets are empty. A non-empty scheme is offered to the SDK's
        // own interceptor first, and only if that does not take it are scheme and url passed to
        // the jump dependency.
        if (TextUtils.isEmpty(redirectUrl) && TextUtils.isEmpty(redirectScheme)) {
            return;
        }

        if (!TextUtils.isEmpty(redirectScheme) &&
                SchemeUtil.interceptUrlSchemeInSDK(getActivity(), convId, redirectScheme)) {
            return;
        }

        ChatUiSdk.getChatJumpActivityDependency().jumpToStrategyActivity(
                getActivity(), redirectScheme, null, redirectUrl);
    }

    private void backScheme(String backScheme) {
        // Opens the back scheme, if any, on quit; an empty scheme is skipped.
        if (TextUtils.isEmpty(backScheme)) {
            return;
        }
        SchemeUtil.handUrlSchemeClick(getActivity(), backScheme);
    }

    private void initTitleBar(ConvBean convBean) {
        // Builds a new controller per entered conversation, so a reset replaces the previous one
        // after its onDestoryView ran in quit.
        mChatTitleBarController = new ChatTitleBarController(getActivity(), mView, mChatIntentExtrasInfo);
        mChatTitleBarController.setupConvBean(convBean);
    }

    private void initTopBar(ConvBean convBean) {
        // Top bar button responses flow into the same updateNotifyCallbackAction used for push
        // commands, using the command bean carried in the response.
        mChatTopBarController = new ChatTopBarController(getPluginContext(), (TopBarNewLayout) findView(mView, R.id.chat_top_bar_layout),
                new TopBarNewLayout.TopBarNotifyCallback<UiNotifyResponseCallbackBean>() {
                    @Override
                    public void notifyUpdate(UiNotifyResponseCallbackBean response) {
                        if (response == null) {
                            Logg.e(TAG, "topbar btn click cased notice/callback response null");
                            return;
                        }
                        updateNotifyCallbackAction(response.callbackInfo, response.cmdBean);
                    }
                });
        // Registered here and unregistered in onConversationQuit, so each enter and quit pair
        // keeps the receiver count balanced.
        mChatTopBarController.registerConnectivityChangeReceiver();
        mChatTopBarController.setConvBean(convBean);
    }

    private void initMsgContentView(ConvBean convBean) {
        // The interactions object is the list controller's only way back into this fragment:
        // closing input, forwarding subclass hooks and driving the new-message hint.
        mChatMsgViewController = new ChatMsgViewController(getPluginContext(), mView,
                mChatIntentExtrasInfo.msgInfoExtras, new ChatMsgViewInteractions() {
            @Override
            public void hideKeyboardAndPanel() {
                if (mSmoothInputLayout != null) {
                    mSmoothInputLayout.closeKeyboard(true);
                    mSmoothInputLayout.closeInputPane();
                }
            }

            @Override
            public void onAudioPolicyChanged() {
                if (mSmoothInputLayout != null) {
                    mChatInputLayout.updateAudioPolicy(4);
                }
            }

            @Override
            public void hideAccountMenuClickLoading() {
                ChatFragment.this.hideAccountMenuClickLoading();
            }

            @Override
            public boolean handleReceivedMsg(ConvBean bean, Msg msg) {
                return ChatFragment.this.handleReceivedMsg(bean, msg);
            }

            @Override
            public boolean handleMsgRecord(ConvBean bean, List<Msg> msgList) {
                return ChatFragment.this.handleMsgRecord(bean, msgList);
            }

            @Override
            public List<FastReadPosition> buildFastReadPosition(ConvBean bean, List<Msg> msgList) {
                return ChatFragment.this.buildFastReadPosition(bean, msgList);
            }

            @Override
            public void shouldHideNewMessageHint(int firstVisibleItem, int lastVisibleItem) {
                // Trace: with first visible 10, last visible 15 and 3 counted new messages, 15 + 3
                // + 1 = 19 > 10, so the counter resets to 0 and the hint hides.
                if (mChatInputLayout != null && lastVisibleItem + newMessageNumbmer + 1 > firstVisibleItem) {
                    newMessageNumbmer = 0;
                    hideNewMessageHintView();
                }
            }

            @Override
            public void onNewMessageCome() {
                // Each arriving message raises the counter and redraws the hint text.
                newMessageNumbmer = newMessageNumbmer + 1;
                setNewMessageNumber(newMessageNumbmer);
            }
        });
        mChatMsgViewController.setupConvBean(convBean);
    }

    /**
     * Default hooks for subclasses; both return false, and the list controller receives that value
     * through the interactions object.
     */
    protected boolean handleMsgRecord(ConvBean convBean, List<Msg> msgList) {
        return false;
    }

    protected boolean handleReceivedMsg(ConvBean convBean, Msg msg) {
        return false;
    }

    /**
     * Empty hook the list controller calls through its interactions; subclasses override it to
     * hide their own loading state.
     */
    protected void hideAccountMenuClickLoading() {

    }

    private void initChatInput(final ConvBean convBean) {
        // The hint container and count text are wired here because the list interactions above
        // update them.
        mChatInputLayout = (ChatInputLayout) findView(mView, R.id.chatui_input_text_layout);

        mShowwNewMsgContainer = (LinearLayout) findView(mView,R.id.chatui_ll_more_msg_container);
        mShowwNewMsgContainer.setOnClickListener(vOnClick);
        mShowNewMsgNum = (TextView) findView(mView,R.id.chatui_layout_ui_new_msg);
        mChatInputLayout.setChatInputCallback(new ChatInputLayout.ChatInputCallback() {
            @Override
            public void onAtCharacterInput() {
                ChatFragment.this.onAtCharacterInput();
            }

            @Override
            public void onAccountMenuClicked(AccountMenuButtonInfo accountMenuButtonInfo) {
                ChatFragment.this.onAccountMenuClicked(accountMenuButtonInfo);
            }

            @Override
            public void onAccountSubMenuClicked(AccountMenuSubButtonInfo accountMenuSubButtonInfo) {
                ChatFragment.this.onAccountSubMenuClicked(accountMenuSubButtonInfo);
            }

            @Override
            public void onMoreButtonClicked() {
                // Callback ids map onto changeBottomView: more button 3, emoticon 2, show input 4,
                // hide input 1.
                changeBottomView(3);
            }

            @Override
            public void onSendButtonClicked() {
                String content = mChatInputLayout.getText().toString();
                // In track mode the input starts with a six-character prefix literal, and
                // substring(6) strips it so the blank check and the sent text see only what the
                // user typed.
                if (mChatInputLayout.getEditText().ismTrackMode()) {
                    if (content.startsWith("[回执消息]")) {
                        content = content.substring(6, content.length());
                    }
                }
                // A blank message is refused with a toast and the input is left as it is.
                if (StringUtil.isBlanks(content)) {
                    Toast.makeText(getContext(), getResources().getString(R.string.chatui_chat_activity_track_message_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The attribute JSON is consumed by this send and then cleared, so it applies to
                // one message only.
                sendInputtedText(content, mChatInputLayout.getmMsgAttr());
                mChatInputLayout.setmMsgAttr(null);
                SmartAssistantNoticeItemClickEvent event = mChatInputLayout.getSmartAssistantNoticeItemClickEvent();
                // If the text came from a smart-assistant card, the send is reported with the
                // card's fields, the source card is folded in the list and the stored event is
                // cleared.
                if (event != null) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeSendEvent(
                            event.send_event_id,
                            mConvBean,
                            event.position,
                            event.id,
                            event.payload,
                            content,
                            event.massage_id,
                            event.answer_type,
                            event.type,
                            event.msg_attr,
                            event.view_type,
                            event.business_id
                    );
                    mChatMsgViewController.foldXiaobeiCardMsg(event.sourceMsgPosition);
                    mChatInputLayout.setSmartAssistantNoticeItemClickEvent(null);
                }
                // Track mode always ends after a send, and the input text is redrawn to drop the
                // mode's display.
                mChatInputLayout.getEditText().setTrackMode(false);
                mChatInputLayout.invalidateTrackModeText();
            }

            @Override
            public void onEmotionButtonClicked() {
                changeBottomView(2);
            }

            @Override
            public void onEditTextTouched() {

            }

            @Override
            public void onShowInputButtonClicked(boolean showInput) {
                if (showInput) {
                    changeBottomView(4);
                } else {
                    changeBottomView(1);
                }
            }

            @Override
            public void onQuickFunctionItemClicked(ChatFunctionItem chatFunctionItem) {
                ChatFragment.this.onQuickFunctionItemClicked(chatFunctionItem);
            }

            @Override
            public void onChatTrackMsgModeCancel() {
                mChatInputLayout.getEditText().setTrackMode(false);
            }
        });

        mChatInputLayout.onConvEnter(convBean, getPort());
        setupInputMenu(convBean);

        // Runs after the callback and input menu are set up, so preset text from the arguments is
        // placed into a ready input layout.
        presetText();
    }

    private void presetText() {
        CharSequence presetText = mChatIntentExtrasInfo.msgInfoExtras.presetText;
        if (presetText == null) {
            return;
        }

        mChatInputLayout.setText(presetText);
    }

    protected void setupInputMenu(ConvBean convBean) {
        final ShortUserInfo chatUser = ConvUiHelper.getPeerInfo(ChatUiSdk.getMyInfo().userId, convBean);
        // Passes whether convType is 3 and the peer's ucid; the peer info is dereferenced without
        // a null check. Subclasses override this to build their own menu.
        mChatInputLayout.refreshInputLayout(convBean.convType == 3, chatUser.ucid, null);
    }

    protected void onAccountMenuClicked(AccountMenuButtonInfo accountMenuButtonInfo) {

    }

    protected void onAccountSubMenuClicked(AccountMenuSubButtonInfo accountMenuSubButtonInfo) {

    }

    /**
     * Parses the optional attribute JSON. On success it sets isBizForcibleReplace to a fresh
     * object; on failure it logs and sends with no attributes. The message type -1 is handed to
     * the controller as given.
     */
    protected void sendInputtedText(String content, String msgAttr) {
        MsgAttrBean msgAttrBean = null;
        if (!TextUtils.isEmpty(msgAttr)) {
            try {
                msgAttrBean = JsonUtil.fromJson(msgAttr, MsgAttrBean.class);
                if (msgAttrBean != null) {
                    msgAttrBean.isBizForcibleReplace = new Object();
                }
            } catch (Exception e) {
                Logg.e(TAG, "sendInputtedText parse msgAttr json exception = " + e.getMessage());
            }
        }
        mChatMsgViewController.sendMessage(-1, content, null, msgAttrBean);
    }

    private void onQuickFunctionItemClicked(final ChatFunctionItem chatFunctionItem) {
        onChatFunctionItemClick(chatFunctionItem);
    }

    /**
     * 面板点击事件
     */
    private void onChatFunctionItemClick(ChatFunctionItem chatFunctionItem) {
        // Clicks that arrive before a conversation is entered are ignored.
        if (mConvBean == null) {
            return;
        }
        // 标记小红点已读
        if (chatFunctionItem.needMarkNew) {
            new FunctionItemRedPoint(chatFunctionItem.itemId).setHasRead();
            mChatInputLayout.notifyRedPointUpdate();
            if (mFunctionFragment != null) {
                mFunctionFragment.refreshData();
            }
        }
        switch (chatFunctionItem.funcType) {
            // funcType cases: 1 gallery, 2 camera, 7 common-language panel, 11 scheme item, 12
            // speech input, 13 track message. Any other type closes the pane and goes to the jump
            // dependency.
            case 1: // 相册
                selectPicsFromGallery();
                changeBottomView(5);
                break;
            case 2: // 拍照
                takePhoto();
                changeBottomView(5);
                break;

            case 7: // 比语面板
                // A user-opened common-language panel is marked as not auto-shown, unlike the one
                // opened by showDefaultFragment.
                isAutoShow = false;
                mChatInputLayout.resetTextInputMode();
                changeBottomView(6);
                break;

            case 11:
                changeBottomView(5);
                // An evaluation scheme opens the rating dialog with action_data parsed as
                // CardDialogModel. Otherwise the SDK interceptor gets the url, and only an
                // unintercepted url falls back to the jump dependency.
                if (SchemeUtil.isShowEvaluationScheme(chatFunctionItem.url)) {
                    EvaluationHelper.showNPSEvaluationDialog(getActivity(),
                            JsonTools.fromJson(chatFunctionItem.action_data, CardDialogModel.class));
                } else if (!SchemeUtil.interceptUrlSchemeInSDK(getActivity(), mConvBean.convId, chatFunctionItem.url)) {
                    changeBottomView(5);
                    ChatUiSdk.getChatJumpActivityDependency().jumpToChatFunctionItemActivity(
                            getActivity(), mConvBean, chatFunctionItem);
                }
                break;
            case 12: // 语音输入
                changeBottomView(8);
                break;
            case 13: // 回执消息
                setTrackBackMessage();
                break;
            default:
                changeBottomView(5);
                ChatUiSdk.getChatJumpActivityDependency().jumpToChatFunctionItemActivity(
                        getActivity(), mConvBean, chatFunctionItem);
                break;
        }
    }

    private void selectPicsFromGallery() {
        try {
            // Both storage permissions are requested. If any is denied, a non-cancelable dialog
            // explains why and offers the settings page; otherwise the gallery opens for up to
            // nine items with the pick request code.
            LjPermissionUtil.with(getActivity())
                    .requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                        @Override
                        public void onPermissionResult(List<String> grantedList, List<String> deniedList) {
                            if (deniedList != null && deniedList.size() > 0) {
                                // The rationale text is built from the read-storage permission
                                // name, whichever permission was actually denied.
                                List<String> ss = PermissionUtil.transformText(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                                String msg = getActivity().getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", ss));
                                new AlertDialog.Builder(getActivity()).setCancelable(false)
                                        .setTitle(R.string.chatui_permission_tips)
                                        .setMessage(msg)
                                        .setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // A result of 1 from the analytics bridge consumes
                                                // the click, so the dialog stays open and no action
                                                // runs.
                                                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialogInterface, i)) {
                                                    return;
                                                }
                                                dialogInterface.dismiss();
                                                LjPermissionUtil.openSettingPage(getActivity());
                                            }
                                        })
                                        .setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialogInterface, i)) {
                                                    return;
                                                }
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                Intent intent = GalleryActivity.buildStartIntent(getActivity(), mConvBean, MAX_SEND_PICTURE_COUNT);
                                startActivityForResult(intent, REQ_PICK_PICTURE);
                            }
                        }
                    })
                    .begin();
        } catch (Exception e) {
            // Any exception while setting up the permission request is logged and no gallery
            // opens.
            Logg.e(TAG, "selectPicsFromGallery error : ", e);
        }
    }

    private void takePhoto() {
        try {
            // Camera and microphone are both requested. The denied list is turned into the
            // rationale text, and on a full grant the target file is created before the capture
            // screen starts.
            LjPermissionUtil.with(getActivity())
                    .requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})
                    .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                        @Override
                        public void onPermissionResult(List<String> grantedList, List<String> deniedList) {
                            if (deniedList != null && deniedList.size() > 0) {
                                List<String> ss = PermissionUtil.transformText(getActivity(), deniedList);
                                String msg = getActivity().getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", ss));
                                new AlertDialog.Builder(getActivity()).setCancelable(false)
                                        .setTitle(R.string.chatui_permission_tips)
                                        .setMessage(msg)
                                        .setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialogInterface, i)) {
                                                    return;
                                                }
                                                dialogInterface.dismiss();
                                                LjPermissionUtil.openSettingPage(getActivity());
                                            }
                                        })
                                        .setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialogInterface, i)) {
                                                    return;
                                                }
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .show();
                            } else {

                                // create file
                                mPhotograph = FileUtils.buildPhotoFile();
                                Logg.i(TAG, "takePicture, path: " + mPhotograph);
                                Intent intent;
                                // The video policy stored by requestChatFuncTimelyConfig decides
                                // the screen: "enable" opens CameraActivity with the photo path,
                                // and anything else uses the system capture intent.
                                if (TextUtils.equals(ChatUiSp.getInstance().getVideoPolicy(),
                                        "enable")) {
                                    intent = new Intent(getActivity(), CameraActivity.class);
                                    intent.putExtras(CameraActivity.buildIntentExtras(mPhotograph.getAbsolutePath()));
                                } else {
                                    // On Q and later the photo is inserted through MediaStore
                                    // under DCIM/Pictures. Unless the camera also writes
                                    // mPhotograph, onActivityResult then copies from mImageUri
                                    // into mPhotograph.
                                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
                                        //android Q中，使用MediaStore 保存图片
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, (System.currentTimeMillis() + ".jpg"));
                                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Pictures");
                                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/JPEG");
                                        mImageUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        // From N up to below Q, the MediaStore row's DATA column
                                        // points at mPhotograph. Below N a plain file Uri of
                                        // mPhotograph is used.
                                        ContentValues contentValues = new ContentValues(1);
                                        contentValues.put(MediaStore.Images.Media.DATA, mPhotograph.getAbsolutePath());
                                        mImageUri = getActivity().getApplication().getContentResolver().insert(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                    } else {
                                        mImageUri = Uri.fromFile(mPhotograph);
                                    }
                                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                                }
                                startActivityForResult(intent, REQ_TAKE_PHOTO);
                            }

                        }
                    })
                    .begin();
        } catch (Exception e) {
            Logg.e(TAG, "takePhoto error : ", e);
        }
    }

    private void initExpandPanel(final ConvBean convBean) {
        // Lists every panel container for showPanelItem. The speech and community fragments are
        // not created here; they are attached later on demand.
        mPanelItems = new ArrayList<>(4);
        mPanelItems.add(mFunctionMoreLayout);
        mPanelItems.add(mEmoticonLayout);
        mPanelItems.add(mCommonLanguageLayout);
        mPanelItems.add(mCommunityLayout);
        mPanelItems.add(mSpeechInputLayout);
        mPanelItems.add(mSpeechInputEditLayout);

        // Links the input layout's edit text to the smooth input layout so keyboard and pane
        // switching can act on it.
        mSmoothInputLayout.setInputView(mChatInputLayout.getEditText());

        initChatNewEmoticonFragment(convBean);
        initChatFunctionFragment(convBean);
        initCommonLanguageFragment(convBean);
    }

    protected void changeBottomView(int id) {
        switch (id) {
            case 1: // 收起面板和键盘
                mSmoothInputLayout.closeInputPane();
                mSmoothInputLayout.closeKeyboard(true);
                break;
            case 2://表情
                togglePanel(mEmoticonLayout);
                break;
            case 3://打开'+'面板
                togglePanel(mFunctionMoreLayout);
                break;
            case 4: // 打开文字输入框
                mSmoothInputLayout.showKeyboard();
                break;
            // Id 5 closes only the pane and leaves the keyboard call out, unlike id 1.
            case 5:
                mSmoothInputLayout.closeInputPane();
                break;
            case 6: // 比语面板 || '更多常用语'
                togglePanel(mCommonLanguageLayout);
                // After toggling, the common-language fragment is told the panel was shown only if
                // the pane is open with that panel selected, not when the toggle went back to the
                // keyboard.
                if (mSmoothInputLayout.isInputPaneOpen() && mCommonLanguageLayout.isSelected() && null != mCommonLanguageFragment) {
                    mCommonLanguageFragment.onPhrasePanelExplore();
                }
                break;
            case 7: // 社区面板
                mSmoothInputLayout.showInputPane(false);
                showPanelItem(mCommunityLayout);
                break;
            case 8: // 语音输入
                // Speech input needs the network. Without it a toast is shown and no panel or
                // fragment is created.
                if (!NetworkUtil.isConnected(getPluginContext())) {
                    ToastUtil.toast(getPluginContext(), R.string.chatui_speechinput_not_net);
                    break;
                }
                showPanelItem(mSpeechInputLayout);
                // A new speech fragment replaces any previous one on each open, and the audio
                // permission is checked afterwards.
                initSpeechInputFragment(mConvBean);
                //检查语音权限
                SpeechInputHelper.checkAudioPermission(getActivity());
                break;
            case 9: // 语音输入编辑
                showPanelItem(mSpeechInputEditLayout);
                break;
            default:
                break;
        }
    }

    private void togglePanel(FrameLayout targetPanel) {
        // A second tap on the open, selected panel deselects it and switches back to the keyboard;
        // otherwise the pane opens with that panel shown.
        if (mSmoothInputLayout.isInputPaneOpen() && targetPanel.isSelected()) {
            targetPanel.setSelected(false);
            mSmoothInputLayout.showKeyboard();
        } else {
            mSmoothInputLayout.showInputPane(true);
            showPanelItem(targetPanel);
        }
    }

    private void showPanelItem(FrameLayout targetPanel) {
        // The target is made visible and selected first. Then every other listed panel is
        // deselected and hidden.
        targetPanel.setVisibility(View.VISIBLE);
        targetPanel.setSelected(true);
        if (CollectionUtils.isEmpty(mPanelItems)) {
            return;
        }
        for (FrameLayout item : mPanelItems) {
            if (item == targetPanel) {
                continue;
            }
            item.setSelected(false);
            item.setVisibility(View.GONE);
        }
    }

    private void initChatNewEmoticonFragment(final ConvBean convBean) {
        mEmoticonFragment = ChatNewEmoticonFragment.newInstance(convBean, new ChatEmoticonInteractions() {
            @Override
            public void sendGifEmoticon(GifEmoticonMsgBean gifEmoticonMsgBean) {
                mChatMsgViewController.sendMessage(
                        MsgItemType.MESSAGE_EMOTICON_GIF,
                        JsonUtil.toJson(gifEmoticonMsgBean), null, null);
            }

            @Override
            public void sendEmoji(GifEmoticonManageBean gifEmoticonManageBean) {
                // An empty png path inserts nothing. Otherwise the path text goes in at the cursor
                // and the cursor moves past it: cursor 4 with a 10-character path ends at 14.
                String pngPath = gifEmoticonManageBean.pngPath;
                if (TextUtils.isEmpty(pngPath)) {
                    return;
                }
                int pos = mChatInputLayout.getSelectionStart();
                mChatInputLayout.getText().insert(pos, pngPath);
                mChatInputLayout.setSelection(pos + pngPath.length());
            }

            @Override
            public void delete() {
                mChatInputLayout.deleteText();
            }
        });
        replaceFragment(mEmoticonFragment, R.id.panel_emoticon);
    }

    private void initChatFunctionFragment(final ConvBean convBean) {
        // Panel clicks share onChatFunctionItemClick with quick-row clicks, so both routes behave
        // the same.
        mFunctionFragment = ChatFunctionFragment.newInstance(convBean, new ChatFunctionInteractions() {
            @Override
            public void onFunctionClicked(ChatFunctionItem chatFunctionItem) {
                onChatFunctionItemClick(chatFunctionItem);
            }
        });
        replaceFragment(mFunctionFragment, R.id.panel_function_more);
    }

    private void initSpeechInputFragment(final ConvBean convBean) {
        mSpeechInputFragment = SpeechInputFragment.newInstance(convBean, new SpeechInputInteractions() {
            @Override
            public void onClose() {
                // Closing collapses pane and keyboard and hides both the speech container and the
                // fragment's own view.
                changeBottomView(1);
                mSpeechInputLayout.setVisibility(View.GONE);
                mSpeechInputLayout.setSelected(false);
                if (mSpeechInputFragment.getView() != null) {
                    mSpeechInputFragment.getView().setVisibility(View.GONE);
                }
            }

            @Override
            public void send(String content) {
                mChatMsgViewController.sendMessage(
                        -1,
                        content, null, null);
            }

            @Override
            public void showSpeechInputEditView(String speechContent, StringBuffer lastContentIntegritySb,
                                                String businessId, String sessionId, String lastAudioName) {
                // Switches to the edit panel, builds a fresh edit fragment with the recognition
                // state and hides the speech fragment's view.
                changeBottomView(9);
                initSpeechInputEditFragment(speechContent, lastContentIntegritySb,
                        businessId, sessionId, lastAudioName, convBean);
                if (mSpeechInputFragment != null && mSpeechInputFragment.getView() != null) {
                    mSpeechInputFragment.getView().setVisibility(View.GONE);
                }
            }
        });
        replaceFragment(mSpeechInputFragment, R.id.panel_speechinput);
    }

    private void initSpeechInputEditFragment(String speechContent, StringBuffer lastContentIntegritySb,
                                             String businessId, String sessionId, String lastAudioName, final ConvBean convBean) {
        mSpeechInputEditFragment = SpeechInputEditFragment.newInstance(speechContent,
                lastContentIntegritySb, businessId, sessionId, lastAudioName, convBean, new SpeechInputEditInteractions() {
                    @Override
                    public void onClose(String content, StringBuffer lastContentIntegritySb,
                                        String businessId, String sessionId, String lastAudioName) {
                        // Closing the editor returns to the speech panel and restores its view. It
                        // hands back the edited text and session fields so recognition can
                        // continue from them.
                        mSmoothInputLayout.showInputPane(false);
                        mSmoothInputLayout.closeKeyboard(true);

                        mSpeechInputEditLayout.setVisibility(View.GONE);
                        mSpeechInputEditLayout.setSelected(false);
                        if (mSpeechInputEditFragment != null
                                && mSpeechInputEditFragment.getView() != null) {
                            mSpeechInputEditFragment.getView().setVisibility(View.GONE);
                        }
                        showPanelItem(mSpeechInputLayout);

                        if (mSpeechInputFragment != null
                                && mSpeechInputFragment.getView() != null) {
                            mSpeechInputFragment.getView().setVisibility(View.VISIBLE);
                        }
                        if (mSpeechInputFragment != null) {
                            mSpeechInputFragment.setContent(content);
                            mSpeechInputFragment.setBusinesId(businessId);
                            mSpeechInputFragment.setLastContentIntegritySb(lastContentIntegritySb);
                            mSpeechInputFragment.setLastSessionId(sessionId);
                            mSpeechInputFragment.setLastAudioName(lastAudioName);
                        }
                    }

                    @Override
                    public void send(String contentText) {
                        mChatMsgViewController.sendMessage(
                                -1,
                                contentText, null, null);
                        onClose(contentText, null, null, null, null);
                        mSpeechInputFragment.reSetState();
                    }
                });
        replaceFragment(mSpeechInputEditFragment, R.id.panel_speechinput_edit);
    }

    /**
     * True when showDefaultFragment opened the common-language panel automatically, false after
     * the user opened it through funcType 7; the fragment reads it through isAutoShow().
     */
    private boolean isAutoShow;

    private void initCommonLanguageFragment(final ConvBean convBean) {
        mCommonLanguageFragment = CommonLanguageNewFragment.newInstance(convBean, mChatIntentExtrasInfo.msgInfoExtras.srcMap, new CommonLanguageInteractions() {
            @Override
            public void onCommonLanguageItemClick(CommonLanguageItem commonLanguageItem, int type) {
                    // A non-empty phrase replaces the input text. An attribute map with the phrase
                    // id and conversation id is set on the input, and sendInputtedText later
                    // parses it when the user sends.
                    if(commonLanguageItem != null && !TextUtils.isEmpty(commonLanguageItem.phrase)){
                        mChatInputLayout.setText(commonLanguageItem.phrase);
                        Map<String, String> map = new HashMap<>();
                        map.put("commonWordsId", commonLanguageItem.id);
                        if(convBean != null){
                            map.put("convId", String.valueOf(convBean.convId));
                        }
                        MsgAttrBean attr = new MsgAttrBean(map);
                        mChatInputLayout.setMsgAttr(JsonUtil.toJson(attr), true);
                        changeBottomView(4);
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onCommonLanguageItemClick(mConvBean, commonLanguageItem, type);
                    }
            }

            @Override
            public boolean isAutoShow() {
                return isAutoShow;
            }

            @Override
            public void onShowCommmonLanguage() {
                changeBottomView(6);
            }

            @Override
            public void onRefreshCommonLanguage() {
                if (null != mCommonLanguageFragment) {
                    mCommonLanguageFragment.requestCommonLanguage();
                }
            }
        });
        replaceFragment(mCommonLanguageFragment, R.id.panel_common_language);
    }


    private void initCommunityFragment(final ConvBean convBean, final CommunityEvent communityEvent) {
        // A hide event only closes the pane. A show event for another conversation is ignored, and
        // a matching one builds a new community fragment and opens its panel.
        if (!communityEvent.isShow) {
            changeBottomView(5);
            return;
        }
        if (convBean.convId != communityEvent.convId) {
            return;
        }
        mCommunityFragment = CommunityFragment.newInstance(
                convBean.convType, convBean.convId, convBean.convAttr, communityEvent.url);
        replaceFragment(mCommunityFragment, R.id.panel_community);
        changeBottomView(7);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommunityClickEvent(CommunityEvent event) {
        // Passes the current bean, which is null before any conversation is entered.
        initCommunityFragment(mConvBean, event);
    }

    /**
     * Set by onFirstMsgSent and read when quitting; mFirstMsgSentTime holds the send time in
     * milliseconds.
     */
    private boolean isSentFirstMsg = false;
    private long mFirstMsgSentTime;

    protected DraftBean generateDraftBean(String text) {
        // Drafts are saved as text messages stamped with the current time and the current
        // conversation id.
        DraftBean bean = new DraftBean();
        bean.setConvId(mConvBean.convId);
        bean.setContent(text);
        bean.setMsgType(MsgItemType.MESSAGE_TEXT);
        bean.setTime(System.currentTimeMillis());
        return bean;
    }

    // 恢复草稿
    protected void restoreDraftContent(ConvBean convBean) {
        // Only non-empty text drafts are restored. A draft beginning with the six-character track
        // prefix is stripped of it and track mode is switched back on before the text is placed.
        DraftBean draftBean = convBean.draftBean;
        if (draftBean == null) {
            return;
        }
        String text = draftBean.getContent();
        if (draftBean.getMsgType() == MsgItemType.MESSAGE_TEXT && !TextUtils.isEmpty(text)) {
            if(text.startsWith("[回执消息]")){
                text = text.substring(6,text.length());
                setTrackBackMessage();
            }
            mChatInputLayout.setText(text);
            changeBottomView(4);
            Logg.d(TAG, "restored draft, text: " + text);
        }
    }

    // 更新草稿
    private void updateDraftContent(ConvBean convBean) {
        // A missing draft counts as empty. Changed non-empty text is saved, emptied text with a
        // stored draft deletes it, and unchanged text does nothing: stored text with empty input
        // is deleted, while identical text is left alone.
        String inputText = mChatInputLayout.getText().toString();
        String lastInputText = convBean.draftBean != null ? convBean.draftBean.getContent() : "";

        if (!TextUtils.isEmpty(inputText) && !inputText.equals(lastInputText)) {
            DraftBean draftBean = generateDraftBean(inputText);
            // The cached draft is written to mConvBean, which the callers pass as convBean, so the
            // bean and the store agree.
            mConvBean.draftBean = draftBean;
            IM.getInstance().insertOrUpdateDraft(draftBean, null);
        } else if (TextUtils.isEmpty(inputText) && !TextUtils.isEmpty(lastInputText)) {
            mConvBean.draftBean = null;
            IM.getInstance().deleteDraftByConvId(mConvBean.convId, null);
        }
    }
    private void fetchConv(long convId) {
        // A null detail shows a toast and skips entering; an error is logged and toasted. The
        // subscription is tracked so destroying the view cancels a pending fetch.
        mCompositeSubscription.add(IM.getInstance().fetchConvDetail(convId,
                new CallBackListener<ConvBean>() {
                    @Override
                    public void onResponse(ConvBean convBean) {
                        if (convBean == null) {
                            ToastUtil.toast(getPluginContext(), R.string.chatui_chat_did_not_get_conv_detail);
                        } else {
                            onConversationEnter(convBean);
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "fetchConvDetail error", e);
                        ToastUtil.toast(getPluginContext(), R.string.chatui_chat_fail_to_get_conv_detail);
                    }
                }));
    }

    public void requestChatFuncTimelyConfig(ConvBean convBean) {
        // The audio UI is set up before the request, so the page has a state even if the request
        // fails; failures are only logged.
        mChatInputLayout.initAudioPolicyUI();
        ChatFunctionInfoApi api = IMNetManager.getInstance().createApi(ChatFunctionInfoApi.class);
        mCompositeSubscription.add(api.queryChatFunctionimelyConfig(convBean.convId)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ChatFunctionTimelyConfig>>() {
                    @Override
                    public void call(BaseResponse<ChatFunctionTimelyConfig> response) {
                        // Only a response with errno 0 and data is applied. The video policy
                        // stored here is read later by takePhoto, and the emoticon policy is
                        // stored and handed to the emoticon fragment.
                        if (response != null && response.errno == 0 && response.data != null) {
                            int audioPolicy = response.data.audio_policy;
                            String videoPolicy = response.data.video_policy;
                            ChatUiSp.getInstance().setVideoPolicy(videoPolicy);
                            String emoticonPolicy = response.data.emoticon_policy;
                            Logg.i(TAG, "audioPolicy:" + audioPolicy);
                            Logg.i(TAG, "emoticonPolicy:" + emoticonPolicy);
                            ChatUiSp.getInstance().setCustomEmoticonPolicy(emoticonPolicy);
                            mChatInputLayout.initAudioPolicy();
                            mChatInputLayout.updateAudioPolicy(audioPolicy);
                            mChatInputLayout.updateRecorderConfig(response.data.arec_version,
                                    response.data.audio_codec);
                            mEmoticonFragment.initEmoticonPolicy(emoticonPolicy);
                            // The profile-page url reaches the list and title bar only if their
                            // controllers exist.
                            if (mChatMsgViewController != null) {
                                mChatMsgViewController.setupUserProfilePageUrl(response.data.buser_avatar_url);
                            }
                            if (mChatTitleBarController != null) {
                                mChatTitleBarController.setupUserProfileUrl(response.data.buser_avatar_url);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "requestChatFuncTimelyConfig error", throwable);
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecondConfirmMsgClicked(SendSecondConfirmMsgEvent secondConfirmMsgEvent) {
        // Event handlers from here on run on the main thread and delegate to the controllers
        // created on enter.
        mChatMsgViewController.onSecondConfirmMsgClicked(secondConfirmMsgEvent.mMsg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendAskPhoneCardMessage(SendMsgEvent sendMsgEvent) {
        mChatMsgViewController.sendMessage(sendMsgEvent.mMsgType,
                sendMsgEvent.mMsgContent, null, sendMsgEvent.mMsgAttrBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendAudioMessage(SendAudioMsgEvent sendAudioMsgEvent) {
        mChatMsgViewController.sendMessage(sendAudioMsgEvent.mMsgType,
                sendAudioMsgEvent.mMsgContent, sendAudioMsgEvent.mFilePath, sendAudioMsgEvent.mMsgAttrBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopBarFoldChanged(TopBarFoldChangeEvent topBarFoldChangeEvent) {
        // The fold state goes to both the title bar and the top bar so they stay in step.
        mChatTitleBarController.setUpTopBarFoldConfig(mConvBean, getActivity(),
                topBarFoldChangeEvent.needShow, topBarFoldChangeEvent.isFold);
        mChatTopBarController.setFoldState(topBarFoldChangeEvent.needShow, topBarFoldChangeEvent.isFold);
    }

    public void onSendTextToCurrentConvEvent(SendTextToCurrentConvEvent messageEvent) {
        // Ignores events before entry, without a url, or for another conversation. The message
        // itself comes as JSON in the url's im_msg_data parameter.
        if (mConvBean == null) {
            return;
        }
        if (messageEvent == null || TextUtils.isEmpty(messageEvent.url)) {
            return;
        }

        if (messageEvent.conv_id != mConvBean.convId) {
            return;
        }

        Uri uri = Uri.parse(messageEvent.url);
        String imMsgData = uri.getQueryParameter("im_msg_data");
        if (imMsgData == null) {
            Logg.w(TAG, "onSendTextToCurrentConvEvent data null");
            return;
        }

        MsgKernelElement item = JsonUtil.fromJson(imMsgData, MsgKernelElement.class);
        if (item == null) {
            Logg.w(TAG, "onSendTextToCurrentConvEvent item null");
            return;
        }

        MsgAttrBean msgAttrBean = null;
        // As in sendInputtedText, parsed attributes get the isBizForcibleReplace marker; the
        // message keeps the type and payload from the JSON.
        if (!TextUtils.isEmpty(item.msg_attr)) {
            msgAttrBean = JsonUtil.fromJson(item.msg_attr, MsgAttrBean.class);
            if (msgAttrBean != null) {
                msgAttrBean.isBizForcibleReplace = new Object();
            }
        }
        mChatMsgViewController.sendMessage(item.msg_type, item.msg_payload, null, msgAttrBean);
    }

    public boolean onConvChangeEvent(ConvChangeEvent convChangeEvent) {
        // Returns true for any event about the open conversation, even when nothing changed, and
        // false otherwise.
        if (mConvBean != null && mConvBean.convId == convChangeEvent.convId) {
            boolean needRefreshTitle = false;
            // A new avatar updates the conversation bean. It also updates the peer's avatar when
            // the event's peer ucid matches that peer.
            if (!TextUtils.isEmpty(convChangeEvent.newAvatar) && !TextUtils.equals(mConvBean.avatarUrl, convChangeEvent.newAvatar)) {
                mConvBean.avatarUrl = convChangeEvent.newAvatar;
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(mConvBean);
                if (peerInfo != null && !TextUtils.isEmpty(convChangeEvent.peerUcid) && TextUtils.equals(peerInfo.ucid, convChangeEvent.peerUcid)) {
                    peerInfo.avatar = convChangeEvent.newAvatar;
                }
                needRefreshTitle = true;
            }

            if (!TextUtils.isEmpty(convChangeEvent.newTitle) && !TextUtils.equals(mConvBean.name, convChangeEvent.newTitle)){
                mConvBean.name = convChangeEvent.newTitle;
                needRefreshTitle = true;
            }

            // The title bar is rebuilt only when the avatar or the title actually changed.
            if(needRefreshTitle){
                mChatTitleBarController.setupConvBean(mConvBean);
        }
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResendMessage(ResendMsgEvent resendMsgEvent) {
        mChatMsgViewController.resendMessage(resendMsgEvent.msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void withdrawMessage(WithdrawMsgEvent withdrawMsgEvent) {
        mChatMsgViewController.withdrawMessage(withdrawMsgEvent.msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(NotifyDataSetChangedMsgEvent event) {
        mChatMsgViewController.notifyDataSetChanged(event.msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstMsgSent(SendFirstMsgEvent sendFirstMsgEvent) {
        // Records that a first message was sent and when, for the dwell time reported on quit.
        isSentFirstMsg = true;
        mFirstMsgSentTime = System.currentTimeMillis();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatImageClicked(ChatImageClickEvent chatImageClickEvent) {
        mChatMsgViewController.onImageMessageClicked(chatImageClickEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoStardRecord(StartRecordVideoEvent startRecordVideoEvent) {
        // Recording is reported only after a conversation has been entered.
        if (null == mConvBean) {
            return;
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().onVideoStartRecord(mConvBean);
    }

    /**
     * 显示默认的组件（目前只支持比语显示）
     */
    private void showDefaultFragment() {
        // Only a default item of funcType 7 is auto-shown. It marks the panel as auto-shown before
        // opening it.
        ChatFunctionItem  item = ChatFunctionManager.getInstance().isShowDefault(mConvBean);
        if(item!=null && item.funcType ==7){
            isAutoShow = true;
            changeBottomView(6);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendTextToCurrentConvInputBoxEvent(SendTextToCurrentConvInputBoxEvent event) {
        // Reads the message JSON from im_msg_data and optional smart-assistant data from
        // im_dig_data in the event url.
        Uri uri = Uri.parse(event.url);

        String imMsgData = uri.getQueryParameter("im_msg_data");
        String imDigData = uri.getQueryParameter("im_dig_data");

        if (imMsgData == null) {
            Logg.w(TAG, "onSendTextToCurrentConvInputBoxEvent data null");
            return;
        }

        MsgKernelElement item = JsonUtil.fromJson(imMsgData, MsgKernelElement.class);
        if (item == null) {
            Logg.w(TAG, "onSendTextToCurrentConvInputBoxEvent item null");
            return;
        }


        SmartAssistantNoticeItemClickEvent smartEvent = null;
        if (!TextUtils.isEmpty(imDigData)) {
            smartEvent = JsonUtil.fromJson(imDigData, SmartAssistantNoticeItemClickEvent.class);
        }

        String inputText = mChatInputLayout.getText().toString();
        // If the input already holds this payload, only the event and attributes are attached.
        // Blank input is filled directly with the cursor moved to the end, and any other text is
        // overwritten only after the user confirms in a dialog.
        if (TextUtils.equals(item.msg_payload, inputText)) {
            if (smartEvent != null) {
                mChatInputLayout.setSmartAssistantNoticeItemClickEvent(smartEvent);
            }
            mChatInputLayout.setmMsgAttr(item.msg_attr);
            return;
        }
        if (StringUtil.isBlanks(inputText)) {
            mChatInputLayout.setText(item.msg_payload);
            if (smartEvent != null) {
                mChatInputLayout.setSmartAssistantNoticeItemClickEvent(smartEvent);
            }
            mChatInputLayout.setmMsgAttr(item.msg_attr);
            mChatInputLayout.setSelection(mChatInputLayout.length());
        } else {
            final SmartAssistantNoticeItemClickEvent finalSmartEvent = smartEvent;
            new MyAlertDialog(getActivity()).setMessage(R.string.chatui_chat_input_prompt).setPositiveButton(
                    R.string.chatui_sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                return;
                            }
                            mChatInputLayout.setText(item.msg_payload);
                            mChatInputLayout.setmMsgAttr(item.msg_attr);
                            if (finalSmartEvent != null) {
                                mChatInputLayout.setSmartAssistantNoticeItemClickEvent(finalSmartEvent);
                            }
                            mChatInputLayout.setSelection(mChatInputLayout.length());
                        }
                    }).setNegativeButton(R.string.chatui_cancel, null).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlayStateChangeCallback(AudioPlayStateChangeEvent event) {
        // Passes the play state and sensor flag to the audio controller, which governs the
        // wake-lock state read on pause.
        mChatAudioController.setAudioPlaying(event.isPlaying, event.unregisterSen);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatAdapterNotify(ChatAdapterNotifyEvent event) {
        mChatMsgViewController.notifyDataSetChanged();
    }

    private void setTrackBackMessage(){
        // Turns on track mode, redraws the input to show it and raises the keyboard.
        mChatInputLayout.getEditText().setTrackMode(true);
        mChatInputLayout.invalidateTrackModeText();
        mChatInputLayout.showIme();
    }
    /**
     * 选择视频通话或语音通话
     */
    @SuppressWarnings("deprecation")
    private void showRtcCallDialog() {
        // The chosen item is matched by its displayed text, so the list entries and the
        // comparisons below must use the same string resources.
        List<String> list = new ArrayList<>();
        list.add(getActivity().getString(R.string.chatui_video_call));
        list.add(getActivity().getString(R.string.chatui_voice_call));

        BottomDialog.BaseDialogListAdapter<String> adapter = new BottomDialog.BaseDialogListAdapter<String>(getActivity()) {
            @Override
            protected String getItemData(String item) {
                return item;
            }
        };

        final BottomDialog<String> mDialog = new BottomDialog<String>(getActivity(), R.string.chatui_choose_rtc_call, list, -1) {
            @Override
            protected BaseDialogListAdapter<String> initAdapter() {
                return adapter;
            }
        };
        mDialog.setHeightWrapContent(true);
        mDialog.setmBottomTextView(getString(R.string.chatui_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel, voice and video each report their own code with the conversation id
                // before the dialog closes.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                if (null != mConvBean) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onVideoCallClickFromFuncEvent(String.valueOf(mConvBean.convId), "4");
                }
                if (null != mDialog) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<String>() {

            @Override
            public void onItemClick(int position, String s, View view) {
                if (TextUtils.equals(s, getActivity().getString(R.string.chatui_voice_call))) {
                    if (mConvBean != null) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onVideoCallClickFromFuncEvent(String.valueOf(mConvBean.convId), "1");
                    }
                    // Voice calls pass a null remote type and video calls pass "video_call" to
                    // makeCall.
                    makeCall(null);
                } else if (TextUtils.equals(s, getActivity().getString(R.string.chatui_video_call))) {
                    if (mConvBean != null) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onVideoCallClickFromFuncEvent(String.valueOf(mConvBean.convId), "2");
                    }
                    makeCall("video_call");
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doVoiceCall(RtcCallEvent rtcCallEvent) {
        // Calls are placed only for the open conversation. An event offering both kinds shows the
        // chooser; otherwise its callType is used directly.
        if (mConvBean == null) {
            return;
        }
        if (rtcCallEvent.convId != mConvBean.convId) {
            return;
        }
        if (rtcCallEvent.isBothVoiceAndVideo) {
            showRtcCallDialog();
        } else {
            makeCall(rtcCallEvent.callType);
        }
    }

    private void makeCall(String remoteIsvc) {
        // Both the current user's info and the peer info must be present, and the checks run
        // before the group branch, so group calls need them too.
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(mConvBean);
        BizSrcBean mBizSrc = new BizSrcBean();
        mBizSrc.port = "im_plus_menu";
        if (ChatUiSdk.getMyInfo() == null) {
            Logg.w(TAG, "doVoiceCall invalid, because not init");
            return;
        }
        if(peerInfo == null){
            Logg.w(TAG, "doVoiceCall invalid, because peerInfo is null");
            return;
        }
        // Group calls carry the conversation id and name instead of peer details. The AV library
        // version is wrapped only when the dependency reports one.
        if(TextUtils.equals(remoteIsvc,"group_video_call")){
            GroupDialingRequestBean groupDialingRequestBean = new GroupDialingRequestBean(
                    ChatUiSdk.getChatRtcDependency().getAVLibVersion() == null ? null :
                            new AVVersionBean(ChatUiSdk.getChatRtcDependency().getAVLibVersion()),
                    ChatUiSdk.getMyInfo().userId,
                    0,
                    null,
                    ChatUiSdk.getMyInfo().avatarUrl,
                    ChatUiSdk.getMyInfo().userName,
                    remoteIsvc,
                    mBizSrc,
                    new BizDataBean(),
                    null,
                    String.valueOf(mConvBean.convId),
                    null,
                    mConvBean.name
            );
            CallMgr.getInstance().makeGroupCall(groupDialingRequestBean);
            return;
        }
        // One-to-one calls use the peer's ucid, avatar and name, with the same source port used
        // for group calls.
        DialingRequestBean request = new DialingRequestBean(
                ChatUiSdk.getChatRtcDependency().getAVLibVersion() == null ? null :
                        new AVVersionBean(ChatUiSdk.getChatRtcDependency().getAVLibVersion()),
                ChatUiSdk.getMyInfo().userId,
                peerInfo.ucid, peerInfo.avatar, peerInfo.name,
                remoteIsvc, mBizSrc, new BizDataBean()
        );

        CallMgr.getInstance().makeCall(request, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doOpenSendLocation(OpenSendLocationEvent event) {
        // Without a network a toast is shown and no permission is requested.
        if (!NetworkUtil.isConnected(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.chatui_chat_top_bar_no_network_tip);
            return;
        }
        try {
            LjPermissionUtil.with(getActivity())
                    .requestPermissions(PermissionUtil.Group.LOCATION)
                    .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                        @Override
                        public void onPermissionResult(List<String> grantedList, List<String> deniedList) {
                            Logg.i(TAG, "onPermissionResult");
                            if (deniedList != null && deniedList.size() > 0) {
                                List<String> ss = PermissionUtil.transformText(getActivity(), deniedList);
                                String msg = getActivity().getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", ss));
                                new AlertDialog.Builder(getActivity()).setCancelable(false)
                                        .setTitle(R.string.chatui_permission_tips)
                                        .setMessage(msg)
                                        .setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialogInterface, i)) {
                                                    return;
                                                }
                                                dialogInterface.dismiss();
                                                LjPermissionUtil.openSettingPage(getActivity());
                                            }
                                        })
                                        .setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialogInterface, i)) {
                                                    return;
                                                }
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                // The map screen gets the conversation id from the event, type and
                                // attribute from the current bean, and the event's track value.
                                // Its result returns through REQ_SEND_LOCATION.
                                Intent intent = new Intent(getActivity(), ChooseLocationMapActivity.class);
                                intent.putExtra("conv_id", event.conv_id);
                                intent.putExtra("conv_type", mConvBean.convType);
                                intent.putExtra("conv_attr", mConvBean.convAttr);
                                intent.putExtra("im_track", event.im_track);
                                startActivityForResult(intent, REQ_SEND_LOCATION);
                            }
                        }
                    })
                    .begin();
        } catch (Exception e) {
            Logg.e(TAG, "doOpenSendLocation error : ", e);
        }
    }

    public void onUpdateFunctionItems(UpdateFunctionItemsEvent event){
        // Ignores events before entry, without a scheme, or for another conversation. Only the
        // "actionRequest" action reloads the function items and then redraws the menus.
        if(mConvBean == null){
            return;
        }
        if(event == null || TextUtils.isEmpty(event.scheme)){
            return;
        }

        if (event.convId != mConvBean.convId) {
            return;
        }
        Uri uri = Uri.parse(event.scheme);
        if(uri == null){
            return;
        }

        String actionStr = uri.getQueryParameter("action");
        if(TextUtils.equals(actionStr, "actionRequest")){
            ChatFunctionManager.getInstance().onConversationEnter(mConvBean, getPort(),
                    new ChatFunctionCache.Callback() {
                        @Override
                        public void work() {
                            refreshFunctionMenus();
                        }
                    });
        }
    }

    private View.OnClickListener vOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // After the analytics check, the list scrolls down by the counted new messages.
            if(1 == AnalyticsEventsBridge.onViewClick(view, this)){
                return;
            }
            mChatMsgViewController.scrollToListBottomForNewMsg(newMessageNumbmer);
        }
    };

    public void hideNewMessageHintView() {
        mShowwNewMsgContainer.setVisibility(View.GONE);
    }

    public void setNewMessageNumber(int number) {
        mShowwNewMsgContainer.setVisibility(View.VISIBLE);
        // Counts up to 99 are shown as they are, and 100 or more as "99+": 7 shows "7" and 150
        // shows "99+".
        String msgNumber = number < 100 ? String.valueOf(number) : "99+";
        mShowNewMsgNum.setText(this.getString(R.string.chatui_chat_message_show_new, msgNumber));
    }

    /**
     * New messages counted since the hint was last hidden; shouldHideNewMessageHint resets it to
     * 0.
     */
    private int newMessageNumbmer = 0;
}
