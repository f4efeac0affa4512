/*
 * Keeps a chat screen's top bar in step with network state, server top bar data, a group's pinned
 * message and pushed notices. Connectivity changes, VR notices and push commands lead into
 * queryVRLookupStatus or queryUserBeanStatus, or draw a pushed bar directly. The lookups fetch
 * data on the IM executor and render it into the TopBarNewLayout on the main thread. Every request
 * is added to one composite subscription that is shared with the layout. One Handler carries a
 * delayed refresh, and most paths cancel it before they redraw. Listeners start in
 * registerConnectivityChangeReceiver and are removed in unregisterConnectivityChangeReceiver.
 */
package com.cydetec.sdk.chatui.conv.chat.main.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.biz.vr.VRApi;
import com.cydetec.sdk.chatui.conv.bean.StickMessageInfo;
import com.cydetec.sdk.chatui.conv.bean.TobBarItemAndStickMessageInfo;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.conv.bean.TopBarNoticeBean;
import com.cydetec.sdk.chatui.conv.bean.TopBarOne;
import com.cydetec.sdk.chatui.conv.chat.main.CMDArrivedListener;
import com.cydetec.sdk.chatui.conv.chat.topbar.TopBarNewLayout;
import com.cydetec.sdk.chatui.conv.net.api.ChatConvTopBarApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ConnectivityChangeReceiverManager;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.VRNoticeBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.itf.NoticeListener;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.MsgPackParseUtil;
import com.cydetec.sdk.im.util.UserConfigSP;
import com.cydetec.sdk.mars.MarsPushData;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ChatTopBarController implements IChatTopBarController, NoticeListener {

    private static final String TAG = "ChatTopBarController";

    /**
     * Holds every request started by this controller; it is handed to the layout in the
     * constructor and unsubscribed on teardown.
     */
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private final TopBarNewLayout mTopBarLayout;
    private ConvBean mConvBean;
    private final Context mContext;
    private SchemeUtil.NotifyCallback mNotifyCallback;
    /**
     * Last state reported by the connectivity callback; setConvBean replays it so a newly bound
     * conversation starts with the matching bar, and the default false means online.
     */
    private boolean isNoConnectivity = false;
    /**
     * Push notices whose action_time is more than this many milliseconds old (five minutes) are
     * dropped.
     */
    private static final int MAX_MARS_DELAY = 300000;

    /**
     * Any message reaching this handler triggers a fresh server query that replaces the bar;
     * removeCallbacksAndMessages(null) on it cancels that pending refresh.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            queryUserBeanStatus();
        }
    };

    /**
     * Only wires the callback and the shared subscription into the layout; nothing listens until
     * registerConnectivityChangeReceiver is called.
     */
    public ChatTopBarController(Context context, TopBarNewLayout topBarHintView, TopBarNewLayout.TopBarNotifyCallback notifyCallback) {
        mContext = context;
        mTopBarLayout = topBarHintView;
        mNotifyCallback = notifyCallback;
        mTopBarLayout.setNotifyCallback(notifyCallback);
        mTopBarLayout.setSubscription(mCompositeSubscription);
    }

    /**
     * 设置convbean
     */
    @Override
    public void setConvBean(ConvBean convBean) {
        this.mConvBean = convBean;
        // Replaying the stored flag either shows the offline bar or, when online, starts the
        // VR-then-server lookup for the new conversation.
        onConnectivityChange(isNoConnectivity);
    }

    @Override
    public void registerConnectivityChangeReceiver() {
        // Removing a previous callback first keeps repeated registration from leaving two
        // connectivity callbacks on the manager.
        if (mConnectivityChangeCallback != null) {
            ConnectivityChangeReceiverManager.getInstance().removeConnectivityChangeCallback(mConnectivityChangeCallback);
            mConnectivityChangeCallback = null;
        }
        IM.getInstance().registerNoticeListener(this);
        // Routes push commands with id 259 to the CMD_ID_TOPBAR_NOTICE listener; unregistering
        // removes it by listener.
        ChatUiSdk.getMarsPushDataListener().subscribeCMDListener(259, CMD_ID_TOPBAR_NOTICE);
        mConnectivityChangeCallback = new ConnectivityChangeReceiverManager.ConnectivityChangeCallback() {
            @Override
            public void connectivityChanged(boolean isNoConnectivity) {
                // Stored so a later setConvBean can replay the current state.
                ChatTopBarController.this.isNoConnectivity = isNoConnectivity;
                Logg.i(TAG, "connectivityChange, isNoConnectivity: " + isNoConnectivity);
                onConnectivityChange(isNoConnectivity);
            }
        };
        ConnectivityChangeReceiverManager.getInstance().addConnectivityChangeCallback(mConnectivityChangeCallback);
    }

    @Override
    public void unregisterConnectivityChangeReceiver() {
        // Reverses each registration made in registerConnectivityChangeReceiver and cancels any
        // pending timed refresh.
        IM.getInstance().unregisterNoticeListener(this);
        ChatUiSdk.getMarsPushDataListener().unSubscribeCMDListener(CMD_ID_TOPBAR_NOTICE);
        myHandler.removeCallbacksAndMessages(null);
        if (mConnectivityChangeCallback != null) {
            ConnectivityChangeReceiverManager.getInstance().removeConnectivityChangeCallback(mConnectivityChangeCallback);
            mConnectivityChangeCallback = null;
        }
        // Only unsubscribes when at least one request has been added.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void setFoldState(boolean fold, boolean collapseImmidiately) {
        mTopBarLayout.changeFoldState(fold, collapseImmidiately);
    }

    /**
     * 更新topbar
     *
     * @param hintInfo
     */
    @Override
    public void update(TopBarInfo hintInfo) {
        // A null info leaves nothing to draw, so the bar is rebuilt from the server; otherwise the
        // given info is drawn as is.
        if (hintInfo == null) {
            queryUserBeanStatus();
        } else {
            mTopBarLayout.refresh(hintInfo, mConvBean);
        }
    }

    @Override
    public void onVRNoticeArrived(VRNoticeBean noticeBean) {
        if (noticeBean == null || mConvBean == null) {
            return;
        }
        // Notices for other conversations are ignored.
        if (noticeBean.conv_id != mConvBean.convId) {
            return;
        }
        queryVRLookupStatus();
    }

    /**
     * Offline shows the no-connectivity bar. Online clears the bar and any pending timed refresh,
     * then checks for VR first, which falls back to the server top bar query.
     */
    private void onConnectivityChange(boolean isNoConnectivity) {
        if (isNoConnectivity) {
            if (mTopBarLayout != null) {
                mTopBarLayout.updateNoConnectivityTopBar();
            }
        } else {
            mTopBarLayout.hide();
            myHandler.removeCallbacksAndMessages(null);
            if (mConvBean != null) {
                queryVRLookupStatus();
            }
        }
    }

    /**
     * Fetches the conversation's top bar info and, for some conversations, the pinned message,
     * zips both into one holder and draws it on the main thread. The bar is hidden and the timed
     * refresh cancelled before the request, so old content is not left up while it runs. Errors
     * are only logged, which leaves the bar hidden.
     */
    private void queryUserBeanStatus() {
        if (mTopBarLayout == null || mConvBean == null) {
            return;
        }
        mTopBarLayout.hide();
        myHandler.removeCallbacksAndMessages(null);
        final ChatConvTopBarApi topBarApi = IMNetManager.getInstance().createApi(ChatConvTopBarApi.class);
        mCompositeSubscription.add(Observable.zip(topBarApi.queryConvTopbarInfo(mConvBean.convId)
                        .map(new Func1<BaseResponse<TopBarInfo>, TopBarInfo>() {
                            @Override
                            public TopBarInfo call(BaseResponse<TopBarInfo> topBarInfoBaseResponse) {
                                // A missing or failed response maps to null instead of an error,
                                // so zip still emits and a pinned message can be shown on its own.
                                if (topBarInfoBaseResponse == null || topBarInfoBaseResponse.errno != 0) {
                                    return null;
                                }
                                return topBarInfoBaseResponse.data;
                            }
                        }), getGroupChatStickObservble(),
                new Func2<TopBarInfo, StickMessageInfo, TobBarItemAndStickMessageInfo>() {
                    @Override
                    public TobBarItemAndStickMessageInfo call(final TopBarInfo topBarInfo, StickMessageInfo stickMessageInfo) {
                        TobBarItemAndStickMessageInfo middleTopBarInfo = new TobBarItemAndStickMessageInfo();
                        middleTopBarInfo.stickMessageInfo = stickMessageInfo;
                        middleTopBarInfo.topBarInfo = topBarInfo;
                        return middleTopBarInfo;
                    }
                }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<TobBarItemAndStickMessageInfo>() {
                    @Override
                    public void call(TobBarItemAndStickMessageInfo topBarInfo) {
                        updateTopBarInfo(topBarInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, throwable.toString());
                    }
                }));
    }

    private Observable<StickMessageInfo> getGroupChatStickObservble() {
        // Only convType 2 queries a pinned message; other types get a single null so zip still
        // receives one value from each side.
        if (mConvBean != null && mConvBean.convType == 2) {
            ChatConvTopBarApi topBarApi = IMNetManager.getInstance().createApi(ChatConvTopBarApi.class);
            return topBarApi.getConvStickMessageItem(mConvBean.convId)
                    .map(new Func1<BaseResponse<StickMessageInfo>, StickMessageInfo>() {
                        @Override
                        public StickMessageInfo call(BaseResponse<StickMessageInfo> topBarItemBaseResponse) {
                            if (topBarItemBaseResponse == null
                                    || topBarItemBaseResponse.errno != 0) {
                                return null;
                            }
                            if (topBarItemBaseResponse.data == null) {
                                return null;
                            }
                            long lastStickerMessageCloseTime = UserConfigSP.getInstance(mContext)
                                    .getLastStickerMessageCloseTime(mConvBean.convId);
                            // A pin the user closed after it was set stays hidden: close time 5000
                            // against sticky_msg_set_time 4000 returns null, while a re-pin at
                            // 6000 shows it again, and equal times also show it.
                            if (lastStickerMessageCloseTime > topBarItemBaseResponse.data.sticky_msg_set_time) {
                                return null;
                            }
                            return topBarItemBaseResponse.data;
                        }
                    });
        }
        return Observable.just(null);
    }

    /**
     * A pinned message with a non-empty setter id wins; otherwise the top bar info is drawn only
     * when items or related is non-empty. If neither holds, the bar stays hidden from
     * queryUserBeanStatus.
     */
    private void updateTopBarInfo(TobBarItemAndStickMessageInfo middleTopBarInfo) {
        if (middleTopBarInfo == null) {
            return;
        }
        if (middleTopBarInfo.stickMessageInfo != null
                && !TextUtils.isEmpty(middleTopBarInfo.stickMessageInfo.set_sticky_msg_ucid)) {
            mTopBarLayout.updateGroupTopStickMessage(middleTopBarInfo.stickMessageInfo, mConvBean);
        } else if (middleTopBarInfo.topBarInfo != null
                && (!CollectionUtil.isEmpty(middleTopBarInfo.topBarInfo.items)
                || !CollectionUtil.isEmpty(middleTopBarInfo.topBarInfo.related))) {
            mTopBarLayout.refresh(middleTopBarInfo.topBarInfo, mConvBean);
            // Drawing server data cancels any timed refresh still pending from a push.
            myHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 处理VR通知
     */
    private void queryVRLookupStatus() {
        if (mConvBean == null) {
            return;
        }
        // Looks up local messages of the conversation with argument 2; a non-empty result sends
        // the VR status query, while an empty result or an error falls back to the plain top bar
        // query.
        mCompositeSubscription.add(IM.getInstance().queryLocalConvMsgs(mConvBean.convId, 2,
                new CallBackListener<List<Msg>>() {
                    @Override
                    public void onResponse(List<Msg> vrMsgs) {
                        if (CollectionUtil.isEmpty(vrMsgs)) {
                            queryUserBeanStatus();
                        } else {
                            notifyVRTopBar(mConvBean);
                        }
                    }

                    @Override
                    public void onError(IMException e) {
                        queryUserBeanStatus();
                    }
                }));
    }

    /**
     * 请求VR状态
     */
    private void notifyVRTopBar(final ConvBean convBean) {
        // Asks the server for VR live status. A null, failed or empty response, or a thrown error,
        // falls back to queryUserBeanStatus, so a failed VR check still ends in a server lookup.
        VRApi topBarApi = IMNetManager.getInstance().createApi(VRApi.class);
        mCompositeSubscription.add(topBarApi.queryVRLiveStatus(convBean.convId, null)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<TopBarInfo>>() {
                    @Override
                    public void call(BaseResponse<TopBarInfo> response) {
                        if (response == null) {
                            queryUserBeanStatus();
                        } else {
                            if (response.errno != 0) {
                                Logg.e(TAG, "queryVRLookupStatus error " + response.error);
                                queryUserBeanStatus();
                            } else {
                                if (response.data == null) {
                                    queryUserBeanStatus();
                                } else {
                                    TopBarInfo topBarInfo = response.data;
                                    // The timed refresh is cancelled both before and after
                                    // drawing, and this path calls refresh without the conv bean,
                                    // unlike the other paths.
                                    myHandler.removeCallbacksAndMessages(null);
                                    mTopBarLayout.hide();
                                    mTopBarLayout.refresh(topBarInfo);
                                    myHandler.removeCallbacksAndMessages(null);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "queryVRLookupStatus error", throwable);
                        queryUserBeanStatus();
                    }
                }));
    }

    /**
     * Current connectivity callback; it is replaced on each register and set to null on
     * unregister.
     */
    protected ConnectivityChangeReceiverManager.ConnectivityChangeCallback mConnectivityChangeCallback;

    /**
     * render top bar when mars push
     */

    private CMDArrivedListener CMD_ID_TOPBAR_NOTICE = new CMDArrivedListener() {
        @Override
        public void onCmdArrived(int cmdId, MarsPushData data) {
            TopBarNoticeBean bean = new TopBarNoticeBean();
            TopBarNoticeBean packBean = MsgPackParseUtil.parseMsgPack(data.data, bean);
            // A null parse result ends handling.
            if (packBean == null) {
                return;
            }
            // A push that arrives before setConvBean, while mConvBean is unset, is ignored.
            if (ChatTopBarController.this.mConvBean == null
                    || packBean.conv_id != ChatTopBarController.this.mConvBean.convId) {
                return;
            }
            // With action_time 1,000,000 and now 1,400,000 the age is 400,000 ms, over 300,000, so
            // the push is logged and dropped.
            if (System.currentTimeMillis() - packBean.action_time > MAX_MARS_DELAY) {
                Logg.i(TAG, "onMarsPushDataArrived, but msg is timeout:" + packBean.desc);
                return;
            }
            if (packBean.action == 1) {
                // A blank url draws nothing, but the timer below is still reset.
                if (!StringUtil.isBlanks(packBean.url)) {
                    TopBarInfo topBarInfo = new TopBarInfo();
                    topBarInfo.collapse = false;
                    topBarInfo.ui_type = 1;
                    topBarInfo.weight = packBean.weight;
                    // Builds a one-item bar whose colors come from resources and whose text, icon,
                    // jump type and link come from the push; the item is stored as a JSON object
                    // under id "nps".
                    topBarInfo.items = new ArrayList<>(1);
                    TopBarInfo.Item item = new TopBarInfo.Item();
                    TopBarOne topBarOne = new TopBarOne();
                    topBarOne.font_color = mContext.getResources().getString(com.cydetec.sdk.chatui.R.string.chatui_nps_top_bar_text_color);
                    topBarOne.bg_color = mContext.getResources().getString(com.cydetec.sdk.chatui.R.string.chatui_nps_top_bar_bg_color);
                    topBarOne.jump_type = packBean.jumpType;
                    topBarOne.right_icon = packBean.right_icon;
                    topBarOne.content = packBean.desc;
                    topBarOne.url = packBean.url;
                    item.item = JsonTools.toJsonObject(topBarOne);
                    item.id = "nps";
                    topBarInfo.items.add(item);
                    mTopBarLayout.refresh(topBarInfo, mConvBean);
                }
                // Any earlier timer is cancelled. With lasting_sec 30 a message fires after 30000
                // ms and queryUserBeanStatus replaces the pushed bar, while 0 or less leaves it
                // until something else redraws.
                myHandler.removeCallbacksAndMessages(null);
                if (packBean.lasting_sec > 0) {
                    Message msg = Message.obtain();
                    myHandler.sendMessageDelayed(msg, packBean.lasting_sec * 1000);
                }
            } else if (packBean.action == 2) {
                myHandler.removeCallbacksAndMessages(null);
                queryUserBeanStatus();
            }
        }
    };

    public boolean isShowingStickMessage() {
        // Compares the layout's current weight with one fixed value.
        return mTopBarLayout.getWeight() == -2147483643;
    }

}
