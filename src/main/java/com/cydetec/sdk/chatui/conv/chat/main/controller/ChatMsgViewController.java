/*
 * Drives one conversation's message list. It wires the RecyclerView, the pull-to-refresh header
 * and the fast-read prompt, loads the newest page and then older pages on pull, and keeps the
 * adapter's list in step with sends and pushed updates. Outgoing messages are built by buildMsg
 * and appended locally, then replaced by the server copy through onSendMessageResponse when the
 * send answers. A ChatMsgListener merges pushed messages, read receipts and withdrawals into the
 * same adapter list that loads and sends change. setupConvBean must run before any send or load,
 * because buildMsg and the listener read mConvBean; onDestoryView unregisters the listener and
 * ends the list loads.
 */
package com.cydetec.sdk.chatui.conv.chat.main.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.camera.util.MediaMatedataParser;
import com.cydetec.sdk.chatui.component.location.LocationBean;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.bean.CardTenFoldConfig;
import com.cydetec.sdk.chatui.conv.bean.FastReadPosition;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.chatui.conv.chat.chatintent.MsgInfoExtras;
import com.cydetec.sdk.chatui.conv.chat.event.ChatImageClickEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.AudioMsgHelper;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.TrackMessageHelper;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.UniversalCardMsgHelper;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.FileUtils;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.refresh.CommonPullToRefreshView;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.bean.msg.LocationMsgBean;
import com.cydetec.sdk.im.bean.msg.MsgAttrBean;
import com.cydetec.sdk.im.bean.msg.SystemNoticeBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.bean.msg.WithdrawMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.exception.MsgException;
import com.cydetec.sdk.im.function.MsgSendWrapper;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.MsgListener;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.param.MsgStatus;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.GroupConvConfig;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.FileCacheUtils;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.MsgUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * <p>
 * 会话主界面
 */

public class ChatMsgViewController implements IChatMsgViewController, ChatAdapter.IItemLoadListener {

    private static final String TAG = "ChatMsgViewController";

    /**
     * One hour in milliseconds (3,600,000); a message still sending this long after its send time
     * is shown as failed by setOldSendingMsgsStatusToFailed.
     */
    public static final int ONE_HOUR = 60 * 60 * 1000;

    /**
     * Source map from the intent extras. When it has entries, buildMsg applies it to every
     * outgoing message's attributes, and the image, video and location paths wrap it in a
     * MsgAttrBean first.
     */
    private final Map<String, String> mSrcMap;
    /**
     * Builds the local Msg objects for buildMsg, bound to the current user's id at construction.
     */
    private final MsgSendWrapper mMsgSendWrapper;
    /**
     * Holds the send, resend, withdraw and mark-read subscriptions.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    /** The list loads, whose answers draw into the view; ended when the view is destroyed, unlike sends. */
    private final TrimOnAddCompositeSubscription mFetchSubscription = new TrimOnAddCompositeSubscription();

    private final Context mContext;
    private final MsgInfoExtras mMsgInfoExtras;
    private final ChatMsgViewInteractions mChatMsgViewInteractions;
    /**
     * Shared with the adapter and its item helpers; it carries my user info, the current ConvBean
     * and the TrackMessageHelper set in initChatContent.
     */
    private final ChatContext mChatContext = new ChatContext(ChatUiSdk.getChatMsgOperationDependency());
    /**
     * Null until setupConvBean; buildMsg, the message listener and checkAddNotAllowMsgNotice read
     * its convId or peer info.
     */
    private ConvBean mConvBean;
    private RecyclerView mRecyclerView;
    private ChatAdapter mChatAdapter;
    private CommonPullToRefreshView mCommonPullToRefreshView;
    private MsgListener mMsgListener = null;

    /**
     * Adapter position the shown fast-read prompt scrolls to, or -1 when no prompt applies; the
     * scroll listener clicks the prompt once the first visible item is above this position.
     */
    private int mFastReadPromptPosition = -1;
    /**
     * 界面底部的最新消息快速阅读入口view（pop window）
     */
    private View mFastReadPrompt;
    /**
     * Inflated when the first prompt is shown; after that mFastReadPrompt is reused.
     */
    private ViewStub mFastReadPromptStub;
    private LinearLayoutManager mLinearLayoutManager;
    // 是否是禁言消息
    private boolean mIsForbiddenMsg = false;
    /**
     * Built once and reused, so removeMsgFromList can find the same instance in the list when the
     * forbidden state flips.
     */
    private Msg mNotAllowMsgNotice;
    private ChatMsgVideoUploadManager videoUploadManager;

    /**
     * Set by the scroll listener; onMsgUpdated scrolls to a newly appended message only when this
     * is true, and otherwise asks for the new-message hint.
     */
    private boolean isInLastPage = true;

    /**
     * Builds and wires the views at once; the conversation arrives later through setupConvBean,
     * and no message can be built before that.
     */
    public ChatMsgViewController(Context context, View view, MsgInfoExtras msgInfoExtras, ChatMsgViewInteractions chatMsgViewInteractions) {
        mContext = context;
        mMsgInfoExtras = msgInfoExtras;
        mSrcMap = msgInfoExtras.srcMap;
        mChatMsgViewInteractions = chatMsgViewInteractions;
        mMsgSendWrapper = new MsgSendWrapper(ConvUiHelper.getMyUserId());
        initChatContent(view);
    }

    /**
     * The cast is unchecked, so a view of the wrong type fails with ClassCastException where the
     * result is assigned.
     */
    public <T extends View> T findView(View rootView, int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * The adapter gets this controller as its item-load listener, so onItemRender is called.
     * TrackMessageHelper and the upload manager need the adapter, so they are created after it.
     */
    private void initChatContent(View rootView) {
        mCommonPullToRefreshView = findView(rootView, R.id.chat_pull_to_refresh_layout);
        mRecyclerView = findView(rootView, R.id.chat_list_view);
        mFastReadPromptStub = findView(rootView, R.id.fast_read_prompt);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mChatContext.setMyInfo(ChatUiSdk.getMyInfo());
        mChatAdapter = new ChatAdapter(mContext, mChatContext);
        mChatAdapter.setLastListner(this);
        mRecyclerView.setAdapter(mChatAdapter);
        mChatContext.setTrackMessageHelper(new TrackMessageHelper(mChatAdapter));
        // Shares the list, adapter and layout manager so it can update the row of a message that
        // is being compressed or uploaded.
        videoUploadManager = new ChatMsgVideoUploadManager(mRecyclerView, mChatAdapter, mLinearLayoutManager);

        // 布局高度变化（如键盘弹出）时滚动到底部
        mCommonPullToRefreshView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The bottom moving up or the top moving down means the visible area shrank, as
                // when the keyboard opens. A bottom going from 1800 to 1100 scrolls to the last
                // message, while growing back does nothing.
                if (bottom < oldBottom || top > oldTop) {
                    scrollToBottom();
                }
            }
        });
        // Returns false so the RecyclerView still receives the touch and scrolls; lifting the
        // finger only closes the keyboard and panel.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mChatMsgViewInteractions != null) {
                        mChatMsgViewInteractions.hideKeyboardAndPanel();
                    }
                }
                return false;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // lastFirstVisibleItem stays -1 until the first onScrolled call; offsetVisibleItem
            // keeps the first visible position from the last time the final item was on screen.
            int lastFirstVisibleItem = -1;
            int offsetVisibleItem = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops with the first item at the top, the header is kept during
                // the refresh and closes over 1000 ms.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastFirstVisibleItem == 0) {
                        mCommonPullToRefreshView.setDurationToCloseHeader(1000);
                        mCommonPullToRefreshView.setKeepHeaderWhenRefresh(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

                // 已滚动到快读位置之上时，触发快读入口的点击
                if (firstVisibleItem < mFastReadPromptPosition && mFastReadPrompt != null) {
                    // performClick runs the prompt's own click handler, which scrolls to the
                    // prompt position, hides the prompt and shows the next one, if any.
                    mFastReadPrompt.performClick();
                }

                if (firstVisibleItem == 0) {
                    // Reaching position 0 from another position starts a refresh after 400 ms,
                    // which runs loadMoreMsgList through the PtrHandler. The -1 check skips the
                    // very first callback, such as the one after the first layout.
                    if (lastFirstVisibleItem != -1 && lastFirstVisibleItem != firstVisibleItem) {
                        mCommonPullToRefreshView.setDurationToCloseHeader(400);
                        mCommonPullToRefreshView.setKeepHeaderWhenRefresh(false);
                        mCommonPullToRefreshView.autoRefresh(true, 400);
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;

                // Worked example: with the final item visible while the first visible item is 10,
                // offsetVisibleItem becomes 10. A later last visible item of 12 gives true, while
                // scrolling up to a last visible item of 9 gives false. An offset of 0 always
                // counts as the last page, and the initial -1 counts whenever some item is
                // visible.
                if (lastVisibleItem == mChatAdapter.getItemCount() - 1) {
                    offsetVisibleItem = firstVisibleItem;
                }
                isInLastPage = offsetVisibleItem == 0 || offsetVisibleItem < lastVisibleItem;
            }
        });
    }

    /**
     * Built once from the forbidden-message string as a local message of type -7; its sender is
     * set to the peer's ucid when one is known. The convBean argument only matters on the first
     * call.
     */
    private Msg getNotAllowMsgNotice(ConvBean convBean) {
        if (mNotAllowMsgNotice == null) {
            SystemNoticeBean systemNoticeBean = new SystemNoticeBean();
            systemNoticeBean.notice = mContext.getString(R.string.chatui_not_allow_msg_content);
            mNotAllowMsgNotice = buildLocalMsg(-7, MsgContentUtils.formatSystemNoticeBean(systemNoticeBean));
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo != null && !TextUtils.isEmpty(peerInfo.ucid)) {
                mNotAllowMsgNotice.setMsgFrom(peerInfo.ucid);
            }
        }
        return mNotAllowMsgNotice;
    }

    /**
     * Jumps to the last item without animation; an empty list is left alone.
     */
    private void scrollToBottom() {
        int count = mChatAdapter.getItemCount();
        if (count <= 0) {
            return;
        }
        mRecyclerView.scrollToPosition(count - 1);
    }

    /**
     * 构建和会话相关的配置
     *
     * @param convBean bean
     */
    private void setupChatContent(final ConvBean convBean) {
        // The pull handler captures this convBean, so later refreshCurrentConvBean calls do not
        // change which conversation a pull loads.
        mChatContext.setConvBean(convBean);

        mCommonPullToRefreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadMoreMsgList(convBean);
            }
        });

        // The same time bounds both the request and the merge filter below.
        long fetchOlderTime = IMManager.getInstance().getLocalCalibrationTime();
        // The first load fetches up to 100 messages older than the calibrated local time; what the
        // list already holds that is newer (pushed while it loads) stays after them.
        mFetchSubscription.add(IM.getInstance().fetchConvMsgList(convBean.convId, DEFAULT_FETCH_MESSAGE_COUNT, fetchOlderTime, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> localMsgList) {
                localMsgList = CollectionUtil.checkListNull(localMsgList);
                mChatMsgViewInteractions.handleMsgRecord(convBean, localMsgList);

                // These fixes run on the fetched page before the merge, so messages already shown
                // are not touched, and the fast-read positions are built from this page alone.
                setOldSendingMsgsStatusToFailed(localMsgList);
                setOldUnReadStateMsgsToReaded(localMsgList, null);
                setupFastReadPopWidow(convBean, localMsgList);
                // Keeps messages pushed during the load. With fetchOlderTime 1000, shown items
                // sent at 1000 and 1200 are appended after the page, while one sent at 900 is left
                // out.
                for (Msg shownMsg : mChatAdapter.getDatas()) {
                    if (shownMsg.getSendTime() >= fetchOlderTime) {
                        localMsgList.add(shownMsg);
                    }
                }
                // The merged page replaces the whole adapter list, and then the view jumps to the
                // newest message.
                mChatAdapter.setDatas(localMsgList);
                scrollToBottom();

                // 发送intent传递过来的消息
                sendIntentMessageList();
                // Runs after scrollToBottom, so a requested message position wins over the bottom;
                // intent messages have already been appended after the history.
                scrollToDesignatedMsgPosition(localMsgList);

                // Runs last, so the notice, if added, ends up after the history and any intent
                // messages.
                checkAddNotAllowMsgNotice(convBean);
            }

            @Override
            public void onError(IMException e) {
                // On error only a log line is written, and the list keeps whatever it held.
                Logg.e(TAG, "fetchConvMsgList error", e);
            }
        }));
    }

    /**
     * Searches the page from the newest end for the requested msgId. When it is found, the list
     * scrolls there and the id is reset to 0 so later pages do not scroll again. When it is not
     * found, an older page is requested, and that response calls this method again; paging repeats
     * until the message turns up or a page comes back empty.
     */
    private void scrollToDesignatedMsgPosition(List<Msg> localMsgList) {
        long scrollToMsgId = mMsgInfoExtras.scrollToMsgId;
        // An id of 0 or below means no message was requested.
        if (scrollToMsgId <= 0) {
            return;
        }
        // 从后往前查找
        Msg msg = null;
        for (ListIterator<Msg> it = localMsgList.listIterator(localMsgList.size()); it.hasPrevious(); ) {
            Msg prevMsg = it.previous();
            if (scrollToMsgId == prevMsg.getMsgId()) {
                msg = prevMsg;
                break;
            }
        }
        if (msg != null) {
            // indexOf searches the whole adapter list, because on a pull the page is only the
            // prepended part of it.
            mRecyclerView.scrollToPosition(mChatAdapter.getDatas().indexOf(msg));
            mMsgInfoExtras.scrollToMsgId = 0;
        } else {
            Logg.d(TAG, "scrollToDesignatedMsgPosition,msg not found!");
            // Uses mConvBean, not the bean the first load was given.
            loadMoreMsgList(mConvBean);
        }
    }

    /**
     * 构建intent传递过来的消息
     */
    private void sendIntentMessageList() {
        // With isNeedConfirm the messages are not sent yet: a footer row of type -9999 carrying
        // the bean as JSON is appended, and onSecondConfirmMsgClicked later clears the flag,
        // removes the row and calls this method again. Otherwise the bean is parsed into parallel
        // type and content lists, which are sent only when both are non-empty and of the same
        // size.
        MsgBodyTransferBean bean = mMsgInfoExtras.msgs;
        if (bean == null) {
            return;
        }
        if (mMsgInfoExtras.isNeedConfirm) {
            Msg footMsg = new Msg();
            footMsg.setMsgType(-9999);
            footMsg.setMsgContent(JsonUtil.toJson(bean));
            mChatAdapter.add(footMsg);
            mChatAdapter.notifyDataSetChanged();
        } else {
            Pair<List<Integer>, List<String>> pair = bean.parseToMsgTypeListAndMsgContentList();
            List<Integer> msgTypes = pair.first;
            List<String> msgContentList = pair.second;
            if (!CollectionUtils.isEmpty(msgTypes) && !CollectionUtils.isEmpty(msgContentList) && msgTypes.size() == msgContentList.size()) {
                sendMessageList(msgTypes, msgContentList);
            }
        }
    }

    /**
     * 发送消息列表
     *
     * @param msgTypes      消息类型列表
     * @param msgContentArr 消息类容列表
     */
    private void sendMessageList(final List<Integer> msgTypes, final List<String> msgContentArr) {
        // Sends one message per call and starts the next only when the previous send answers, with
        // success or error, so the messages go out in list order. Both lists are consumed from the
        // front: types [a, b, c] send a, then b from a's callback, then c, and c's callback stops
        // on the empty lists.
        final Msg msg = buildMsg(msgTypes.remove(0), msgContentArr.remove(0), null, null);
        addMsgToList(msg);
        sendMessageSilently(msg, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg msg) {
                if (msgTypes.size() == 0 || msgContentArr.size() == 0)
                    return;
                sendMessageList(msgTypes, msgContentArr);
            }

            @Override
            public void onError(IMException ex) {
                if (msgTypes.size() == 0 || msgContentArr.size() == 0) {
                    return;
                }
                sendMessageList(msgTypes, msgContentArr);
            }
        });
    }

    /**
     * 设置旧的发送中的消息为发送失败(超过一个小时还没发送成功的)
     *
     * @param localMsgList 消息列表
     */
    private void setOldSendingMsgsStatusToFailed(List<Msg> localMsgList) {
        // Only the in-memory status changes. A message sent at T and still sending at T + 61
        // minutes becomes failed; one at T + 59 minutes stays sending.
        if (!CollectionUtil.isEmpty(localMsgList)) {
            for (Msg msg : localMsgList) {
                // Sending messages older than ONE_HOUR are shown as failed.
                if (msg.getStatus() == MsgStatus.STAT_SENDING && System.currentTimeMillis() - msg.getSendTime() > ONE_HOUR) {
                    msg.setStatus(MsgStatus.STAT_FAILED);
                }
            }
        }
    }

    /**
     * <p>
     * 获取列表中第一条自己发送的已读消息
     */
    private Msg getLastReadedMsg(List<Msg> localMsgList) {
        // Scans from index 0, so it returns the own read message that is not hidden and is nearest
        // index 0. It returns null for a null or empty list, or when none is found.
        Msg lastReadedMsg = null;
        int localMsgCount = localMsgList == null ? 0 : localMsgList.size();
        for (int i = 0; i < localMsgCount; i++) {
            Msg msg = localMsgList.get(i);
            if (TextUtils.equals(ConvUiHelper.getMyUserId(), msg.getMsgFrom()) && msg.getHidden() == 0 && msg.getStatus() == MsgStatus.STAT_READ) {
                lastReadedMsg = msg;
                break;
            }
        }
        return lastReadedMsg;
    }

    /**
     * 将已读消息之前自己发送成功的消息标记为已读
     *
     * @param localMsgList localMsgList
     */
    private void setOldUnReadStateMsgsToReaded(List<Msg> localMsgList, Msg lastReadedMsg) {
        // Walks from the newest end. Once an own read message is met, or a seed message is passed
        // in, older own messages that are sent but not read, and are not voice or video calls,
        // become read with that read message's markReadedTime. Example for own messages A SENT, B
        // SENT, C READ, D SENT: D stays, C becomes the seed, and B and A become read with C's
        // time.
        if (!CollectionUtil.isEmpty(localMsgList)) {
            for (int i = localMsgList.size() - 1; i >= 0; i--) {
                Msg msg = localMsgList.get(i);
                if (TextUtils.equals(ConvUiHelper.getMyUserId(), msg.getMsgFrom()) && msg.getHidden() == 0) {

                    // Each read message found replaces the seed, so the time copied always comes
                    // from the nearest newer read message.
                    if (msg.getStatus() == MsgStatus.STAT_READ) {
                        lastReadedMsg = msg;
                        continue;
                    }

                    if (lastReadedMsg != null) {
                        if (msg.getStatus() == MsgStatus.STAT_SENT
                                && msg.getMsgType() != MsgItemType.MESSAGE_VOICE_CALL
                                && msg.getMsgType() != MsgItemType.MESSAGE_VIDEO_CALL) {
                            msg.setStatus(MsgStatus.STAT_READ);
                            msg.setMarkReadedTime(lastReadedMsg.getMarkReadedTime());
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置快读头部
     *
     * @param convBean 会话
     * @param msgList msg List
     */
    private void setupFastReadPopWidow(final ConvBean convBean, final List<Msg> msgList) {
        // The positions come from the interactions callback; nothing is shown when it returns
        // none.
        final List<FastReadPosition> fastReadPositions = mChatMsgViewInteractions.buildFastReadPosition(convBean, msgList);

        if (CollectionUtils.isEmpty(fastReadPositions)) {
            return;
        }

        showFastReadPopWindow(fastReadPositions);
    }

    /**
     * 按顺序逐个显示快读入口，关闭当前入口后显示下一个
     */
    private void showFastReadPopWindow(final List<FastReadPosition> fastReadPositions) {
        // Picks the entry with the highest minShowPosition among those with show set to true. Ties
        // keep the earlier index, and entries at -1 or below never win. Example: (5, shown), (12,
        // shown), (20, not shown) picks the second entry.
        int index = -1;
        int topmostPosition = -1;
        for (int i = 0; i < fastReadPositions.size(); i++) {
            if (fastReadPositions.get(i).minShowPosition > topmostPosition && fastReadPositions.get(i).show) {
                topmostPosition = fastReadPositions.get(i).minShowPosition;
                index = i;
            }
        }

        // No entry with show set and a minShowPosition above -1 leaves no prompt to show.
        if (index == -1) {
            mFastReadPromptPosition = -1;
            return;
        }

        FastReadPosition fastReadPosition = fastReadPositions.get(index);
        String prompt = fastReadPosition.desc;
        int fastReadPosition1 = fastReadPosition.position;
        // A position of -1 leaves nothing to scroll to, so the prompt position is cleared.
        if (fastReadPosition1 == -1 || !fastReadPosition.show) {
            mFastReadPromptPosition = -1;
            return;
        }

        // ViewStub.inflate works only once, so the inflated view is kept and reused afterwards;
        // without a stub, no prompt is shown.
        if (mFastReadPrompt == null) {
            if (mFastReadPromptStub == null) {
                return;
            }
            mFastReadPrompt = mFastReadPromptStub.inflate();
        }
        mFastReadPrompt.setVisibility(View.VISIBLE);
        TextView view = mFastReadPrompt.findViewById(R.id.fast_read_prompt_tv);
        view.setText(prompt);
        mFastReadPromptPosition = fastReadPosition1;
        // 一旦显示就不再显示，避免重复展示
        fastReadPositions.remove(fastReadPosition);
        // Because the shown entry was just removed from fastReadPositions, each click shows the
        // next-highest remaining entry until none is left.
        mFastReadPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A return of 1 from AnalyticsEventsBridge.onViewClick ends the click here, so the
                // list neither scrolls nor moves on to the next prompt.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                if (mFastReadPromptPosition >= 0) {
                    mRecyclerView.smoothScrollToPosition(mFastReadPromptPosition);
                }
                mFastReadPrompt.setVisibility(View.GONE);
                showFastReadPopWindow(fastReadPositions);
            }
        });
    }

    /**
     * 下拉刷新加载消息
     */
    private void loadMoreMsgList(final ConvBean convBean) {
        // Requests the page older than the oldest shown message's send time, or older than the
        // calibrated local time when the list is empty. adapterData is read before the request,
        // and the page is prepended into that same list object.
        final List<Msg> adapterData = mChatAdapter.getDatas();

        // Example: if the oldest shown message was sent at 5000, the request asks for messages
        // older than 5000.
        long fetchOlderTime = CollectionUtils.isEmpty(adapterData) ? IMManager.getInstance().getLocalCalibrationTime() : adapterData.get(0).getSendTime();

        mFetchSubscription.add(IM.getInstance().fetchConvMsgList(convBean.convId, DEFAULT_FETCH_MESSAGE_COUNT, fetchOlderTime, new CallBackListener<List<Msg>>() {
            @Override
            public void onResponse(List<Msg> localMsgList) {
                // Closes the header on every answer, including an empty one; an empty answer also
                // ends the paging loop of scrollToDesignatedMsgPosition.
                mCommonPullToRefreshView.refreshComplete();
                if (CollectionUtils.isEmpty(localMsgList)) {
                    return;
                }
                mChatMsgViewInteractions.handleMsgRecord(convBean, localMsgList);
                setOldSendingMsgsStatusToFailed(localMsgList);
                List<Msg> allMsgIncludeCurrentPage = mChatAdapter.getDatas();
                // The seed is taken from the list before the page is prepended, so own sent
                // messages older than the oldest known read one are marked read too.
                setOldUnReadStateMsgsToReaded(localMsgList, getLastReadedMsg(allMsgIncludeCurrentPage));

                adapterData.addAll(0, localMsgList);

                // A range insert at 0 of exactly the page size keeps the adapter in step without a
                // full refresh.
                mChatAdapter.notifyItemRangeInserted(0, localMsgList.size());

                // Continues the search for a requested message within this page.
                scrollToDesignatedMsgPosition(localMsgList);
            }

            @Override
            public void onError(IMException e) {
                mCommonPullToRefreshView.refreshComplete();
                Logg.e(TAG, "fetchConvMsgList error", e);
            }
        }));
    }

    /**
     * Marks the conversation read through IM with no callback; the subscription is kept with the
     * sends.
     */
    private void markRead(long convId) {
        mCompositeSubscription.add(IM.getInstance().markRead(convId, null));
    }

    // 检查禁言通知
    @Override
    public void checkAddNotAllowMsgNotice(ConvBean convBean) {
        // Peer info comes from mConvBean, while the notice is built from the argument. The method
        // acts only when the forbidden state changes: the notice is removed and, if the peer is
        // now forbidden, appended again at the end. Since mIsForbiddenMsg starts false, a first
        // check for a peer who is not forbidden does nothing.
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(mConvBean);
        if (peerInfo == null || TextUtils.isEmpty(peerInfo.ucid)) {
            return;
        }
        boolean isForbiddenMsg = OfficialAccountConfigManager.getInstance().getForbiddenMsgSet().contains(peerInfo.ucid);
        if (isForbiddenMsg == mIsForbiddenMsg) {
            return;
        }
        mIsForbiddenMsg = isForbiddenMsg;
        removeMsgFromList(getNotAllowMsgNotice(convBean));
        if (mIsForbiddenMsg) {
            addMsgToList(getNotAllowMsgNotice(convBean));
        }
    }

    @Override
    public void setupConvBean(final ConvBean convBean) {
        // Registers the listener before starting the first load, so messages pushed in the
        // meantime land in the adapter and survive the merge by send time.
        mConvBean = convBean;
        registerMsgLister();

        setupChatContent(convBean);

        markRead(mConvBean.convId);
    }

    @Override
    public void setupGroupConvConfig(GroupConvConfig groupConvConfig) {
        // A null config is ignored; otherwise every row is redrawn with the new config.
        if (groupConvConfig != null) {
            mChatAdapter.setGroupConvConfig(groupConvConfig);
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setupUserProfilePageUrl(String userProfilePageUrl) {
        mChatAdapter.updateUserProfileUrl(userProfilePageUrl);
    }

    @Override
    public void refreshCurrentConvBean(ConvBean convBean) {
        // Only the context and the redraw follow the new bean; the pull handler keeps the bean
        // given to setupChatContent.
        mConvBean = convBean;
        mChatContext.setConvBean(mConvBean);
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public ChatContext getChatContext() {
        return mChatContext;
    }

    @Override
    public void notifyDataSetChanged() {
        mChatAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the message with buildMsg, appends it and sends it without a caller callback.
     */
    @Override
    public void sendMessage(int msgType, String content, String filePath, final MsgAttrBean msgAttrBean) {
        Msg msg = buildMsg(msgType, content, filePath, msgAttrBean);
        sendMessage(msg);
    }

    @Override
    public void sendImageMessage(String path) {
        sendImageMessage(path, false);
    }

    @Override
    public void sendImageMessage(String path, boolean isOriginal) {
        sendImageMessageInner(path, isOriginal);
    }

    private void sendImageMessageInner(final String path, boolean isOriginal) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // An attribute bean is made only when the source map has entries; buildMsg then applies
        // the map's rules to it.
        final MsgAttrBean msgAttrBean = (mSrcMap == null || mSrcMap.size() <= 0) ? null : new MsgAttrBean(mSrcMap);
        getNewPath(path, msgAttrBean, isOriginal);
    }

    /**
     * Compresses and renames the image on the IM executor, then sends it on the main thread as
     * type -2. A null observable or an empty new path sends nothing, and an error falls back to
     * sending the path as given. The subscription is not kept in either composite.
     */
    private void getNewPath(final String path, final MsgAttrBean msgAttrBean, boolean isOriginal) {
        Observable<String> observable = FileUtils.renameAndCompressImage(path, isOriginal);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String newPath) {
                if (!TextUtils.isEmpty(newPath)) {
                    sendMessage(-2, newPath, null, msgAttrBean);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                sendMessage(-2, path, null, msgAttrBean);
            }
        });
    }

    @Override
    public void sendVideoMessage(String content, String thumbnailPath) {
        // Without readable metadata, nothing is sent.
        MediaMatedataParser.VideoMatedata videoMatedata = MediaMatedataParser.getVideoMatedata(content);
        if (videoMatedata == null) {
            return;
        }
        compressVideoAndSendMessage(content, thumbnailPath, videoMatedata);
    }

    /**
     * The callback only forwards progress events to the upload manager; the list status on answer
     * or error is already handled by sendMessageSilently.
     */
    private void compressVideoAndSendMessage(String video_path, String thumbnail_path, final MediaMatedataParser.VideoMatedata videoMatedata) {
        final Msg msg = buildVideoMsg(video_path, thumbnail_path, videoMatedata);
        if (msg == null) {
            return;
        }

        CallBackWithEventListener<Msg> callbackListner = new CallBackWithEventListener<Msg>() {

            @Override
            public void onProcessMessageEvent(final MessageProcessEvent messageProcessEvent, Object... args) {
                int progress = 0;
                if (args != null && args.length > 0 && args[0] instanceof Integer) {
                    progress = (int) args[0];
                }
                videoUploadManager.uploadVideoViewHandler(msg, messageProcessEvent, progress);
            }

            @Override
            public void onError(IMException ex) {
            }

            @Override
            public void onResponse(Msg response) {
            }
        };

        // Worked example: 1280x720 has a longer side of 1280, which is above 960, so it is
        // compressed first; 960x540 is appended and sent at once.
        int maxVideoSize = 960;
        if (Math.max(videoMatedata.videoWidth, videoMatedata.videoHeight) <= maxVideoSize) {
            addMsgToList(msg);
            sendMessageSilently(msg, callbackListner);
            return;
        }
        // The status is set to 0 before the row is added, unlike the direct path, which keeps the
        // status from buildMsg.
        msg.setStatus(0);
        addMsgToList(msg);
        // Sending starts only in onCompressSuccess, with the Msg handed back by the manager.
        videoUploadManager.createTask(mContext, msg, thumbnail_path, video_path, mConvBean.convId, new ChatMsgVideoUploadManager.IVideoCompressListner() {
            @Override
            public void onCompressSuccess(Msg msg) {
                sendMessageSilently(msg, callbackListner);
            }
        });

    }

    /**
     * 构建视频消息
     */
    private Msg buildVideoMsg(String local_video_path, String local_thumbnail_path, MediaMatedataParser.VideoMatedata videoMatedata) {
        // Returns null for a missing or empty file. The content is a VideoMsgBean JSON with the
        // frame rate fixed at 30 and the type fixed to mp4, and the local video and thumbnail
        // paths travel as JSON in the filePath slot.
        File videoFile = new File(local_video_path);
        if (!videoFile.exists() || videoFile.length() <= 0) {
            return null;
        }
        VideoLocalCacheBean videoLocalCacheBean = new VideoLocalCacheBean();
        videoLocalCacheBean.local_video_path = local_video_path;
        videoLocalCacheBean.local_thumbnail_path = local_thumbnail_path;

        VideoMsgBean videoMsgBean = new VideoMsgBean();
        videoMsgBean.resolution_width = videoMatedata.videoWidth;
        videoMsgBean.resolution_height = videoMatedata.videoHeight;
        videoMsgBean.frame_rate = 30;
        videoMsgBean.duration = videoMatedata.duration;
        videoMsgBean.type = "mp4";
        videoMsgBean.size = videoFile.length();
        // The MD5 is computed over the whole file before the message is built.
        videoMsgBean.md5 = FileCacheUtils.getFileMD5(videoFile);

        MsgAttrBean msgAttrBean = (mSrcMap == null || mSrcMap.size() <= 0) ? null : new MsgAttrBean(mSrcMap);
        return buildMsg(-8, JsonUtil.toJson(videoMsgBean), JsonUtil.toJson(videoLocalCacheBean), msgAttrBean);
    }

    /**
     * Carries only a type and content, with no conversation id or sender; here it is used only as
     * a local list row, the forbidden notice.
     */
    private Msg buildLocalMsg(int msgType, String msgContent) {
        Msg msg = new Msg();
        msg.setMsgType(msgType);
        msg.setMsgContent(msgContent);
        return msg;
    }

    @Override
    public void sendLocationMessage(int staticMapLevel, String staticMapPath, LocationBean locationBean) {
        // A map level of 0, an empty map image path or a missing location sends nothing. The
        // location's lng goes into lon, and the map image path becomes the file path.
        if (staticMapLevel == 0 || TextUtils.isEmpty(staticMapPath) || locationBean == null) {
            return;
        }

        LocationMsgBean locationMsgBean = new LocationMsgBean();
        locationMsgBean.level = staticMapLevel;
        locationMsgBean.name = locationBean.name;
        locationMsgBean.address = locationBean.address;
        locationMsgBean.city = locationBean.city;
        locationMsgBean.province = locationBean.province;
        locationMsgBean.district = locationBean.district;
        locationMsgBean.lat = locationBean.lat;
        locationMsgBean.lon = locationBean.lng;

        MsgAttrBean msgAttrBean = (mSrcMap == null || mSrcMap.size() <= 0) ? null : new MsgAttrBean(mSrcMap);
        sendMessage(buildMsg(-9, JsonUtil.toJson(locationMsgBean), staticMapPath, msgAttrBean));
    }

    /**
     * 重新发送消息
     *
     * @param msg 消息
     */
    @Override
    public void resendMessage(final Msg msg) {
        // The message is not added again; the answer replaces its row through
        // onSendMessageResponse, and an error marks it failed.
        mCompositeSubscription.add(IM.getInstance().resendMsg(msg.getConvId(), msg, new CallBackListener<Msg>() {
            @Override
            public void onResponse(Msg msg) {
                onSendMessageResponse(msg);
            }

            @Override
            public void onError(IMException ex) {
                onSendMessageFailed(msg, ex);
            }
        }));
    }

    @Override
    public void withdrawMessage(final Msg msg) {
        // A null reply or an error shows the generic withdraw-failed toast, and a non-zero errno
        // shows the server's error text. Errno 0 removes the row by equals and redraws the list.
        mCompositeSubscription.add(IM.getInstance().withdrawMsg(msg.getConvId(), msg.getMsgId(), new CallBackListener<BaseResponseInfo>() {
            @Override
            public void onResponse(BaseResponseInfo baseResponseInfo) {
                if (baseResponseInfo == null) {
                    ToastUtil.toast(mContext, R.string.chatui_withdraw_failed);
                } else {
                    if (baseResponseInfo.errno != 0) {
                        ToastUtil.toast(mContext, baseResponseInfo.error);
                    } else {
                        if (mChatAdapter.getDatas().remove(msg)) {
                            mChatAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(IMException ex) {
                ToastUtil.toast(mContext, R.string.chatui_withdraw_failed);
            }
        }));
    }

    @Override
    public void notifyDataSetChanged(Msg msg) {
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSecondConfirmMsgClicked(Msg msg) {
        // The flag is cleared first so that sendIntentMessageList takes the sending path. If the
        // row is not in the list, nothing is sent, but the flag stays cleared.
        mMsgInfoExtras.isNeedConfirm = false;
        List<Msg> adapterData = mChatAdapter.getDatas();
        if (!adapterData.remove(msg)) {
            return;
        }
        mChatAdapter.notifyDataSetChanged();

        // 发消息
        sendIntentMessageList();
    }

    @Override
    public void onImageMessageClicked(ChatImageClickEvent chatImageClickEvent) {
        // Events without a message, or for another conversation, are ignored.
        if (chatImageClickEvent.msg == null) {
            return;
        }
        if (chatImageClickEvent.msg.getConvId() != mConvBean.convId) {
            return;
        }
        mChatAdapter.onChatImageClicked(chatImageClickEvent);
    }

    private void sendMessage(final Msg msg) {
        addMsgToList(msg);
        sendMessageSilently(msg, null);
    }

    @Override
    public void foldXiaobeiCardMsg(int position) {
        // Each missing piece ends the call silently: a negative position, no item, no card bean,
        // no parsable card or fold config, or a card that is already folded. Otherwise the card is
        // marked folded, with an expiry from ChatDateUtil.get24HourLaterStamp, and written back
        // into the bean.
        if (mChatAdapter == null || position < 0) {
            return;
        }

        Msg msg = mChatAdapter.getItem(position);
        if (msg == null) {
            return;
        }
        UniversalCardBean cardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (cardBean == null) {
            return;
        }

        CardModelTen card = JsonUtil.fromJson(cardBean.uiModel, CardModelTen.class);
        if(card == null){
            return;
        }
        CardTenFoldConfig foldConfig = card.fold_config;
        if(foldConfig == null || foldConfig.is_folded){
            return;
        }
        foldConfig.is_folded = true;
        foldConfig.fold_expiresTime = ChatDateUtil.get24HourLaterStamp();
        cardBean.uiModel = JsonUtil.toJsonObject(card);

        // For MESSAGE_NEW_UNIVERSAL_CARD the content is the card bean itself, saved with
        // updateLocalMsg. Other card messages hold the bean as JSON in cardData; this branch
        // rewrites that content in memory and stores the new uiModel in the MsgCardConfig row.
        if (msg.getMsgType() == MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD) {
            msg.setMsgContent(JsonUtil.toJson(cardBean));
            IM.getInstance().updateLocalMsg(msg, null);
        } else {
            // 其他卡片消息同时更新MsgCardConfig表中的uiModel
            UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
            if (universalCardMsgBean == null) {
                return;
            }
            universalCardMsgBean.cardData = JsonUtil.toJson(cardBean);
            msg.setMsgContent(JsonUtil.toJson(universalCardMsgBean));

            MsgCardConfig cardConfig = DBManager.getInstance().getMsgCardConfigDaoHelper()
                    .getMsgCardConfig(msg.getConvId(), msg.getMsgId());
            cardConfig.setUiModel(JsonUtil.toJsonObject(card).toString());
            DBManager.getInstance().getMsgCardConfigDaoHelper().insertMsgCardConfig(cardConfig);
        }
        // Redraws only the folded row.
        mChatAdapter.notifyItemChanged(position);
    }

    /**
     * Appends the message, redraws everything and jumps to the last item so the new message is in
     * view.
     */
    private void addMsgToList(Msg msg) {
        mChatAdapter.add(msg);
        mChatAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(mChatAdapter.getCount() - 1);
    }

    /**
     * Removal uses equals; nothing is redrawn when the message is not in the list.
     */
    private void removeMsgFromList(Msg msg) {
        if (mChatAdapter.getDatas().remove(msg)) {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does not add the message to the list; callers do that first. The timer starts here, so the
     * audio statistic measures from the send call to the answer. Progress events reach the caller
     * only when its callback is a CallBackWithEventListener, as on the video path.
     */
    private void sendMessageSilently(final Msg msg, final CallBackListener<Msg> callBackListener) {
        final long startUploadVoiceTime = System.currentTimeMillis();
        mCompositeSubscription.add(IM.getInstance().sendMsg(msg.getConvId(), msg, new CallBackWithEventListener<Msg>() {

            @Override
            public void onProcessMessageEvent(MessageProcessEvent messageProcessEvent, Object... args) {
                if (callBackListener instanceof CallBackWithEventListener) {
                    ((CallBackWithEventListener) callBackListener).onProcessMessageEvent(messageProcessEvent, args);
                }
            }

            @Override
            public void onResponse(Msg response) {
                // The row is updated before the caller's callback runs, so a chained
                // sendMessageList sees the list already refreshed.
                onSendMessageResponse(response);
                if (callBackListener != null) {
                    callBackListener.onResponse(response);
                }
                uploadAudioMessageStatisticalAnalysis(startUploadVoiceTime, response);
            }

            @Override
            public void onError(IMException ex) {
                // On error, the local message rather than a reply is passed to the statistic.
                onSendMessageFailed(msg, ex);
                if (callBackListener != null) {
                    callBackListener.onError(ex);
                }
                uploadAudioMessageStatisticalAnalysis(startUploadVoiceTime, msg);
            }
        }));
    }

    /**
     * Reports only audio messages. The time is in milliseconds, cast to int. Empty or unparsable
     * content reports an upload_failed event; otherwise the url, size and time are reported.
     */
    private void uploadAudioMessageStatisticalAnalysis(long startUploadVoiceTime, Msg response) {
        if (response.getMsgType() != MsgItemType.MESSAGE_AUDIO) {
            return;
        }
        int consumingTime = (int) (System.currentTimeMillis() - startUploadVoiceTime);
        String responseMsgContent = response.getMsgContent();
        if (TextUtils.isEmpty(responseMsgContent)) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onVoiceTransmitFailedEvent(mChatContext.getConvBean(), "upload_failed");
            return;
        }
        AudioMsgBean audioMsgBean = JsonUtil.fromJson(responseMsgContent, AudioMsgBean.class);
        if (audioMsgBean == null) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onVoiceTransmitFailedEvent(mChatContext.getConvBean(), "upload_failed");
            return;
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().onTransmitVoiceTimeConsumingEvent(mChatContext.getConvBean(), audioMsgBean.url,
                (int) audioMsgBean.size, consumingTime, "upload");
    }

    private void onSendMessageResponse(Msg msg) {
        Logg.i(TAG, "onSendMessageResponse: " + MsgContentUtils.getDebugString(msg));
        if (msg == null) return;
        final List<Msg> adapterData = mChatAdapter.getDatas();

        // Finds the local copy from the newest end and replaces it with the server version, unless
        // the peer's read receipt came first and already shows it read (5).
        // Nothing is added if there is no match; that case is only logged.
        for (int i = adapterData.size() - 1; i > -1; i--) {
            int index = i;
            Msg localMsg = adapterData.get(index);
            if (MsgUtils.isSameMessage(ConvUiHelper.getMyUserId(), localMsg, msg)) {
                if (localMsg.getStatus() != MsgStatus.STAT_READ) {
                    adapterData.set(index, msg);
                }
                // Redraws even when the local read copy is kept.
                mChatAdapter.notifyDataSetChanged();
                return;
            }
        }

        Logg.e(TAG, "onSendMessageResponse: msg not found in local msg list: " + MsgContentUtils.getDebugString(msg));
    }

    /**
     * @param msg 本地消息
     * @param ex  发送失败的错误信息
     */
    private void onSendMessageFailed(final Msg msg, IMException ex) {
        // A MsgException carrying a message lets that message replace the row, so the status comes
        // from it. Any other failure marks the local message failed and runs it through the same
        // lookup to redraw its row.
        Logg.e(TAG, "send msg error,msg:[" + JsonUtil.toJson(msg) + "]", ex);

        if (ex instanceof MsgException) {
            Msg failedMsg = ((MsgException) ex).getMsg();
            if (failedMsg != null) {
                onSendMessageResponse(failedMsg);
                return;
            }
        }
        // 本地消息，直接设置为发送失败状态
        msg.setStatus(MsgStatus.STAT_FAILED);
        onSendMessageResponse(msg);
    }

    /**
     * 创建消息
     *
     * @param msgType     msgType
     * @param msgContent  msgContent
     * @param filePath    filePath
     * @param msgAttrBean @return Msg
     */
    private Msg buildMsg(final int msgType, final String msgContent, final String filePath, MsgAttrBean msgAttrBean) {
        // Applies the source map to the attributes. With no map entries, a given bean keeps its
        // biz_src but loses isBizForcibleReplace. With entries and isBizForcibleReplace set, the
        // bean's biz_src is merged over a copy of the map, so map {a:1, b:2} and biz_src {b:3}
        // give {a:1, b:3}. With entries and the flag null, biz_src becomes the map object itself.
        // With no bean, one is made from the map.
        Logg.i(TAG, "buildMsg,convId:%d,msgType:%d,msgContent:%s,filePath:%s,msgAttrBean:%s", mConvBean.convId,
                msgType, msgContent, filePath, JsonUtil.toJson(msgAttrBean));
        if (mSrcMap == null || mSrcMap.size() == 0) {
            Logg.i(TAG, "srcMap = " + mSrcMap);
            if (msgAttrBean != null) {
                msgAttrBean.isBizForcibleReplace = null;
                Logg.i(TAG, "biz_src:" + JsonUtil.toJson(msgAttrBean));
            }
        } else {
            if (msgAttrBean != null) {
                if (msgAttrBean.isBizForcibleReplace != null) {
                    Map<String, String> tmp = new HashMap<>(mSrcMap);
                    tmp.putAll(msgAttrBean.biz_src);
                    msgAttrBean.biz_src = tmp;
                    msgAttrBean.isBizForcibleReplace = null;
                } else {
                    msgAttrBean.biz_src = mSrcMap;
                }
                Logg.i(TAG, "biz_src:" + JsonUtil.toJson(msgAttrBean));
            } else {
                msgAttrBean = new MsgAttrBean(mSrcMap);
            }
        }

        Msg msg;
        // A message is built with attributes only when a bean exists after those rules.
        if (msgAttrBean != null) {
            msg = mMsgSendWrapper.buildMsg(mConvBean.convId, msgType, msgContent, msgAttrBean);
        } else {
            msg = mMsgSendWrapper.buildMsg(mConvBean.convId, msgType, msgContent);
        }

        // An empty path leaves the message's file path untouched.
        if (!TextUtils.isEmpty(filePath)) {
            msg.setFilePath(filePath);
        }
        return msg;
    }

    @Override
    public void onDestoryView() {
        unregisterMsgListener();
        mFetchSubscription.unsubscribe();
        videoUploadManager.clearTask();
    }

    /**
     * Merges pushed messages into the shared adapter list. getConvId reads mConvBean on each call,
     * so it follows refreshCurrentConvBean.
     */
    private class ChatMsgListener implements MsgListener {

        @Override
        public long getConvId() {
            return mConvBean.convId;
        }

        /**
         * Order matters: handleNewMsg updates or appends first, then handleWithdrawMsg removes a
         * withdrawn target, and one full redraw covers both. Only an appended message moves the
         * view, to the bottom on the last page and otherwise through the new-message hint. Every
         * message not sent by me marks the conversation read again.
         */
        @Override
        public void onMsgUpdated(final Msg msg) {
            mChatMsgViewInteractions.handleReceivedMsg(mConvBean, msg);
            handlePeerAudioMsg(msg);
            hideAccountMenuClickLoading(msg);

            List<Msg> adapterData = mChatAdapter.getDatas();
            // The returned flag is true when the message was appended rather than found.
            boolean isCurrentMsgRequireUpdateAdapter = handleNewMsg(adapterData, msg);
            handleWithdrawMsg(adapterData, msg);
            mChatAdapter.notifyDataSetChanged();
            if (isCurrentMsgRequireUpdateAdapter) {
                if (isInLastPage) {
                    scrollToBottom();
                } else {
                    mChatMsgViewInteractions.onNewMessageCome();
                }
            }

            if (!TextUtils.equals(msg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
                markRead(mConvBean.convId);
            }
        }

        /**
         * An audio message from someone else triggers onAudioPolicyChanged.
         */
        private void handlePeerAudioMsg(Msg msg) {
            if (msg.getMsgType() == MsgItemType.MESSAGE_AUDIO && !TextUtils.equals(msg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
                mChatMsgViewInteractions.onAudioPolicyChanged();
            }
        }

        /**
         * Acts only for convType 3, whatever the message is.
         */
        private void hideAccountMenuClickLoading(Msg msg) {
            if (mConvBean.convType == 3) {
                mChatMsgViewInteractions.hideAccountMenuClickLoading();
            }
        }

        /**
         * 比较时间顺序后处理收到的消息，已在列表中的更新，否则加入列表
         *
         * @param adapterData 消息列表
         * @return true 消息是新加入列表的，false 消息已在列表中
         */
        private boolean handleNewMsg(List<Msg> adapterData, Msg msg) {
            // Walks from the newest row. For another sender's message, the walk stops at the first
            // row with a lower msgId, so a newer push is appended: with ids [40, 41, 42], a push
            // of 43 stops at 42. A push of 41 passes 42, matches 41, replaces it in place and
            // makes the method return false.
            boolean isCurrentMsgRequireUpdateAdapter = false;
            boolean findReadedFlag = false;
            ListIterator<Msg> it = adapterData.listIterator(adapterData.size());
            while (it.hasPrevious()) {
                Msg prevMsg = it.previous();
                // My own messages never stop on a lower id, because a read receipt can match an
                // older row. A match on id 41 as read sets findReadedFlag and continues, so older
                // rows that are not hidden become read with its markReadedTime until a read row is
                // met.
                if (TextUtils.equals(msg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
                    if (findReadedFlag && prevMsg.getHidden() == 0) {
                        if (prevMsg.getStatus() == MsgStatus.STAT_READ) {
                            // 遇到已读消息即停止
                            break;
                        } else if (prevMsg.getStatus() == MsgStatus.STAT_SENT
                                && prevMsg.getMsgType() != MsgItemType.MESSAGE_VOICE_CALL
                                && prevMsg.getMsgType() != MsgItemType.MESSAGE_VIDEO_CALL) {
                            prevMsg.setStatus(MsgStatus.STAT_READ);
                            prevMsg.setMarkReadedTime(msg.getMarkReadedTime());
                        }
                    }
                } else if (prevMsg.getMsgId() < msg.getMsgId() && !findReadedFlag) {
                    // 因为列表中的消息是按照时间的顺序排列的，所以如果走到这里说明当前消息是个最新的消息
                    break;
                }
                // Uses MsgUtils.isSameMessage with my id rather than a plain id compare, the same
                // test that onSendMessageResponse uses.
                if (MsgUtils.isSameMessage(ConvUiHelper.getMyUserId(), prevMsg, msg)) {
                    it.set(msg);
                    isCurrentMsgRequireUpdateAdapter = true;
                    Logg.i(TAG, "hasFound");

                    // After replacing one of my messages, the scan goes on only when that message
                    // is read and not hidden; otherwise it stops at the match.
                    if (TextUtils.equals(msg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
                        if (msg.getHidden() == 0 && msg.getStatus() == MsgStatus.STAT_READ) {
                            // 找到已读的消息以后，把自己之前的消息都标记为已读
                            findReadedFlag = true;
                            continue;
                        }
                    }
                    break;
                }
            }

            // A message with no matching row is appended at the end and logged.
            if (!isCurrentMsgRequireUpdateAdapter) {
                //如果一条新消息回来走到这个位置
                adapterData.add(msg);
                if (TextUtils.equals(msg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
                    if (msg.getHidden() == 0 && msg.getStatus() == MsgStatus.STAT_READ) {
                        while (it.hasPrevious()) {
                            Msg prevMsg = it.previous();
                            if (TextUtils.equals(prevMsg.getMsgFrom(), ConvUiHelper.getMyUserId())) {
                                continue;
                            }

                            if (prevMsg.getHidden() == 0) {
                                if (prevMsg.getStatus() == MsgStatus.STAT_READ) {
                                    // 第一条遇到已读的，就走到这里结束
                                    break;
                                } else if (prevMsg.getStatus() == MsgStatus.STAT_SENT
                                        && prevMsg.getMsgType() != MsgItemType.MESSAGE_VOICE_CALL
                                        && prevMsg.getMsgType() != MsgItemType.MESSAGE_VIDEO_CALL) {
                                    prevMsg.setStatus(MsgStatus.STAT_READ);
                                    prevMsg.setMarkReadedTime(msg.getMarkReadedTime());
                                }
                            }
                        }
                    }
                }
                Logg.e(TAG, "unexpected new msg: " + JsonUtil.toJson(msg));
            }

            // Inverted on return: true means the message was appended.
            return !isCurrentMsgRequireUpdateAdapter;
        }

        /**
         * Only withdraw messages whose body parses are handled. The target is searched from the
         * newest row, and the search stops at the first lower msgId: withdrawing 50 from ids [45,
         * 48, 50, 52] passes 52 and removes 50, while [45, 48, 52] stops at 48. A target that is
         * playing audio is stopped before removal.
         */
        private void handleWithdrawMsg(List<Msg> adapterData, Msg msg) {
            boolean isWithdrawMsg = false;
            WithdrawMsgBean withdrawMsgBean = null;
            if (msg.getMsgType() == MsgItemType.MESSAGE_WITHDRAW) {
                isWithdrawMsg = true;
                withdrawMsgBean = MsgContentUtils.getWithdrawMsgBean(msg);
                isWithdrawMsg = withdrawMsgBean != null;
            }

            if (!isWithdrawMsg) {
                return;
            }

            for (ListIterator<Msg> it = adapterData.listIterator(adapterData.size());
                 isWithdrawMsg && it.hasPrevious(); ) {
                Msg prevMsg = it.previous();

                if (prevMsg.getMsgId() == withdrawMsgBean.msg_id) {
                    if (AudioMsgHelper.sCurrentPlayMsg != null && prevMsg.getMsgId() == AudioMsgHelper.sCurrentPlayMsg.getMsgId()) {
                        AudioMsgHelper.stopPlay();
                    }
                    it.remove();
                    break;
                } else if (prevMsg.getMsgId() < withdrawMsgBean.msg_id) {
                    break;
                }
            }
        }
    }

    /**
     * Drops any previous listener first, so a repeated setupConvBean keeps one registered
     * listener.
     */
    private void registerMsgLister() {
        unregisterMsgListener();
        mMsgListener = new ChatMsgListener();
        IM.getInstance().registerMsgListener(mMsgListener);
    }

    private void unregisterMsgListener() {
        if (mMsgListener != null) {
            IM.getInstance().unregisterMsgListener(mMsgListener);
        }
    }

    @Override
    public void scrollToListBottomForNewMsg(int offset) {
        int count = mChatAdapter.getItemCount();
        if (count <= 0) {
            return;
        }
        int index = count - offset;
        if (index >= count) {
            return;
        }
        mRecyclerView.scrollToPosition(index);
    }

    @Override
    public void onItemRender(int postion) {
        int size = mChatAdapter.getItemCount();
        if (mChatMsgViewInteractions != null) {
            mChatMsgViewInteractions.shouldHideNewMessageHint(size, postion);
        }
    }
}
