/*
 * Static helpers for universal card chat messages: reading and writing the card JSON inside a Msg,
 * refreshing it when a locally stored config marks it expired, wiring buttons and icons to scheme
 * actions behind a one-second click guard, and pushing an updated card back into the chat adapter.
 * A MESSAGE_NEW_UNIVERSAL_CARD message holds the card JSON directly, while a
 * MESSAGE_UNIVERSAL_CARD message wraps it as cardData in a UniversalCardMsgBean. The notify
 * methods set isNotifyItemChangedData on the card they write; checkExpired clears it and skips one
 * refetch so a freshly applied card is not overwritten at once. Card config reads run on the IM
 * scheduler and results arrive on the main thread.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.ClickIcon;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.IMManager;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class UniversalCardMsgHelper {
    private static final String TAG = "UniversalCardMsgHelper";

    /**
     * checkExpired runs first because it may rewrite the message content to clear the update flag
     * before getCardBean parses it. Any refetch it starts is asynchronous, so the returned bean is
     * the current local copy and a newer card arrives later through the callback.
     */
    static UniversalCardBean getUniversalCardBean(Msg msg, SchemeUtil.NotifyCallback callback) {
        checkExpired(msg, callback);
        return getCardBean(msg);
    }

    public static UniversalCardBean getCardBean(Msg msg) {
        UniversalCardBean universalCardBean = null;
        // Message types other than the two card types give null, as does a wrapper that parses to
        // null.
        if (msg.getMsgType() == MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD) {
            universalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        } else if (msg.getMsgType() == MsgItemType.MESSAGE_UNIVERSAL_CARD) {
            UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
            if (universalCardMsgBean == null) {
                return null;
            }
            universalCardBean = JsonUtil.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
        }
        return universalCardBean;
    }

    /**
     * Writes the card back the way getCardBean reads it: as the content of a 331 message, or as
     * the cardData of a 330 message's wrapper. False when the wrapper can't be read, and nothing
     * is written.
     */
    static boolean putCardBeanIntoMsg(Msg msg, UniversalCardBean cardBean) {
        if (msg.getMsgType() == MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD) {
            msg.setMsgContent(JsonUtil.toJson(cardBean));
            return true;
        }
        // Every type other than MESSAGE_NEW_UNIVERSAL_CARD is treated as the wrapper form here.
        UniversalCardMsgBean messageBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (messageBean == null) {
            return false;
        }
        messageBean.cardData = JsonUtil.toJson(cardBean);
        msg.setMsgContent(JsonUtil.toJson(messageBean));
        return true;
    }

    /**
     * 根据本地时间校验卡片是否过期,如果过期,则重新拉取最新的卡片数据
     */
    static void checkExpired(Msg msg, SchemeUtil.NotifyCallback callback) {
        // The content is always read in the wrapper form here, whatever the message type.
        UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (null != universalCardMsgBean) {
            UniversalCardBean cardBean = JsonUtil.fromJson(universalCardMsgBean.cardData, UniversalCardBean.class);
            if (null != cardBean && cardBean.isNotifyItemChangedData) {
                // 如果是卡片更新后的数据，则不需要去重新拉取最新数据覆盖
                // 恢复默认赋值，后续来的数据需要更新
                cardBean.isNotifyItemChangedData = false;
                // The cleared flag is stored back into the message, and the early return skips
                // both the config read and the fetch for this call only.
                universalCardMsgBean.cardData = JsonUtil.toJson(cardBean);
                msg.setMsgContent(JsonUtil.toJson(universalCardMsgBean));
                return;
            }
        }
        // A null response is dropped and errors are only logged, so the notify callback is reached
        // only when a non-null card comes back.
        updateCardData(msg, new CallBackListener<UniversalCardBean>() {
            @Override
            public void onResponse(UniversalCardBean response) {
                if (null == response) {
                    return;
                }
                callback.notifyUpdate(response);
            }

            @Override
            public void onError(IMException e) {
                Logg.e(TAG, "updateCardData error", e);
            }
        });
    }

    /**
     * Loads the stored card config for the message's conversation and message id, then fetches a
     * new card only if that config counts as expired.
     */
    private static void updateCardData(Msg msg, CallBackListener<UniversalCardBean> callBack) {
        Observable.just(msg)
                .map(new Func1<Msg, MsgCardConfig>() {
                    @Override
                    public MsgCardConfig call(Msg msg1) {
                        return DBManager.getInstance().getMsgCardConfigDaoHelper().getMsgCardConfig(msg1.getConvId(), msg1.getMsgId());
                    }
                })
                // 在IM线程读取本地数据库
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MsgCardConfig>() {
                    @Override
                    public void call(MsgCardConfig msgCardConfig) {
                        // With no stored config there is no expiry or scheme to go on, so the call
                        // ends in onError without any fetch.
                        if (msgCardConfig == null) {
                            callBack.onError(new IMException("msgCardConfig is null"));
                            return;
                        }
                        // 过期时间为-1时每次都重新拉取
                        boolean isExpired = msgCardConfig.getExpiresTime() == -1L ||
                                (msgCardConfig.getExpiresTime() > 0L &&
                                IMManager.getInstance().getLocalCalibrationTime()
                                        - msgCardConfig.getUndateTime() > msgCardConfig.getExpiresTime());
                        // When the card is not expired the callback is never invoked, and the
                        // caller keeps its local card.
                        if (isExpired) {
                            Logg.d(TAG, "cardData expired,msgCardConfig=" + JsonUtil.toJson(msgCardConfig));
                            IM.getInstance().fetchUniversalCard(
                                    msgCardConfig.getConvId(), msgCardConfig.getMsgId(),
                                    msgCardConfig.getScheme(), callBack);
                        }
                    }
                }, new Action1<Throwable>() {
                    // Exceptions thrown while reading the config on the IM scheduler end up here
                    // and are passed on as an IMException.
                    @Override
                    public void call(Throwable throwable) {
                        callBack.onError(new IMException(throwable));
                    }
                });
    }

    /**
     * 拉取卡片数据，先读取缓存
     */
    static void fetchUniversalCardBean(Msg msg, CallBackListener<UniversalCardBean> callBack) {
        // Returns the cached config as a card without any expiry check, even when it is old. Only
        // when no config is stored, or the read fails, does it fetch from the network using the
        // scheme in the message wrapper.
        rx.Observable.just(msg)
                .map(new Func1<Msg, MsgCardConfig>() {
                    @Override
                    public MsgCardConfig call(Msg msg) {
                        return DBManager.getInstance().getMsgCardConfigDaoHelper().getMsgCardConfig(msg.getConvId(), msg.getMsgId());
                    }
                })
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MsgCardConfig>() {
                    @Override
                    public void call(MsgCardConfig msgCardConfig) {
                        if (msgCardConfig == null) {
                            UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                            if (universalCardMsgBean == null) {
                                callBack.onError(new IMException("UniversalCardMsgBean is null"));
                            } else {
                                IM.getInstance().fetchUniversalCard(msg.getConvId(), msg.getMsgId(), universalCardMsgBean.scheme, callBack);
                            }
                            return;
                        }
                        // Only the fields copied from the config are set; uiModel is parsed from
                        // the stored string into a JSON object.
                        UniversalCardBean universalCardBean = new UniversalCardBean();
                        universalCardBean.cardID = msgCardConfig.getCardId();
                        universalCardBean.expiresTime = msgCardConfig.getExpiresTime();
                        universalCardBean.forwardable = msgCardConfig.getForwardable();
                        universalCardBean.withdraw = msgCardConfig.getWithdraw();
                        universalCardBean.nativeScheme = msgCardConfig.getNativeScheme();
                        universalCardBean.webScheme = msgCardConfig.getWebScheme();
                        universalCardBean.uiModel = new JsonParser().parse(msgCardConfig.getUiModel()).getAsJsonObject();
                        callBack.onResponse(universalCardBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed database read still falls back to the network fetch whenever
                        // the wrapper and its scheme can be read from the message.
                        UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                        if (universalCardMsgBean == null) {
                            callBack.onError(new IMException(throwable));
                        } else {
                            IM.getInstance().fetchUniversalCard(msg.getConvId(), msg.getMsgId(), universalCardMsgBean.scheme, callBack);
                        }
                    }
                });
    }

    /**
     * The button text is trimmed. An empty action clears any earlier listener on the reused view.
     * Clicks that come within 1000 of the last handled click are ignored; for example, clicks at
     * 5000, 5600 and 6100 handle the first, drop the second and handle the third. startTime starts
     * at 0, so the first click always passes.
     */
    static void initCardButton(final Context context, final CardButtonBean universalCardBean, TextView tvCenterButton,
                               final Msg msg, final ConvBean convBean, final SchemeUtil.NotifyCallback callback) {
        tvCenterButton.setText(StringUtil.trim(universalCardBean.text));
        if (TextUtils.isEmpty(universalCardBean.action)) {
            tvCenterButton.setOnClickListener(null);
        } else {
            tvCenterButton.setOnClickListener(new View.OnClickListener() {
                // 判断上次点击事件时间间隔
                long startTime = 0;

                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    if (System.currentTimeMillis() - startTime < 1000) {
                        return;
                    }
                    SchemeUtil.handUrlSchemeClick(context, msg, universalCardBean.action, callback);
                    // The statistics event is reported after the scheme has been handled, using
                    // the button's text and action.
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onIMCardButtonClickEvent
                            (msg, convBean, universalCardBean.text, universalCardBean.action);
                    // The timestamp is taken only after a click is handled, so ignored clicks do
                    // not extend the guard window.
                    startTime = System.currentTimeMillis();
                }
            });
        }
        // With no textColor the view keeps whatever text colour it already has.
        if (TextUtils.isEmpty(universalCardBean.textColor)) {
            return;
        }
        try {
            // Color.parseColor throws for strings it cannot parse; that is caught and logged, and
            // the colour stays as it was.
            int color = Color.parseColor(universalCardBean.textColor);
            tvCenterButton.setTextColor(color);
        } catch (Exception e) {
            Logg.e(TAG, "setTextColor error", e);
        }
    }

    static void initClickIcon(final Context context, final ClickIcon clickIcon,
                              ImageView ivIcon, final int height, final Msg msg,
                              final ConvBean convBean, final SchemeUtil.NotifyCallback callback) {
        // The icon is loaded as a square of height by height, with the same placeholder used while
        // loading and on failure.
        CydetecImageLoader.loadResizeCenterInside(context, clickIcon.icon, height, height,
                UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageLoadingPlaceholder(), ivIcon);
        // An icon without an action removes any earlier listener, because this ImageView may be
        // reused for another message.
        if (TextUtils.isEmpty(clickIcon.action)) {
            ivIcon.setOnClickListener(null);
            return;
        }
        ivIcon.setOnClickListener(new View.OnClickListener() {
            // 判断上次点击事件时间间隔
            long startTime = 0;

            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                if (TextUtils.isEmpty(clickIcon.action)) {
                    return;
                }
                // The same 1000 guard as the card button; startTime is updated only after the
                // action has been handled.
                if (System.currentTimeMillis() - startTime < 1000) {
                    return;
                }
                SchemeUtil.handUrlSchemeClick(context, msg, clickIcon.action, callback);
                startTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Stores the card into the clicked message and into every other message in the adapter of the
     * same type whose wrapper has the same non-empty scheme, then redraws the whole list. Nothing
     * changes when the card or the message is null or the wrapper cannot be read.
     */
    public static void notifyCallbackUpdateItemAndMsgs(UniversalCardBean universalCardBean, Msg msg,
                                                       ChatAdapter chatAdapter) {
        if (null == universalCardBean) {
            return;
        }
        if (null == msg) {
            return;
        }
        UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (null == universalCardMsgBean) {
            return;
        }
        // The flag is set on the caller's bean, so every copy written below carries it, and the
        // next checkExpired on each updated message skips one refetch.
        universalCardBean.isNotifyItemChangedData = true;
        universalCardMsgBean.cardData = JsonUtil.toJson(universalCardBean);
        //当前点击的消息更新数据
        msg.setMsgContent(JsonUtil.toJson(universalCardMsgBean));
        //同一scheme的其他卡片消息同步更新数据
        List<Msg> msgs = chatAdapter.getDatas();
        // The clicked message, if it is in the adapter's list, matches its own scheme here and is
        // written again with the same card.
        for (Msg msgBean : msgs) {
            if (msgBean.getMsgType() != msg.getMsgType()) {
                //msgType不相同
                continue;
            }
            UniversalCardMsgBean msgBeanUniversalCardMsgBean = JsonUtil.fromJson(msgBean.getMsgContent(), UniversalCardMsgBean.class);
            if (null == msgBeanUniversalCardMsgBean) {
                continue;
            }
            // A card with no scheme is not matched to other messages that also lack one.
            if (!TextUtils.isEmpty(universalCardMsgBean.scheme)
                    && TextUtils.equals(universalCardMsgBean.scheme, msgBeanUniversalCardMsgBean.scheme)) {
                msgBeanUniversalCardMsgBean.cardData = JsonUtil.toJson(universalCardBean);
                msgBean.setMsgContent(JsonUtil.toJson(msgBeanUniversalCardMsgBean));
            }
        }
        // A full refresh is used because any number of rows may have changed.
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Single-row form of the update: only this message gets the card and the flag, and only the
     * row at the given position is redrawn, so position must be that message's adapter position.
     */
    public static void notifyCallbackUpdateItem(UniversalCardBean universalCardBean, Msg msg,
                                                ChatAdapter chatAdapter, int position) {
        if (null == universalCardBean) {
            return;
        }
        if (null == msg) {
            return;
        }
        UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
        if (null == universalCardMsgBean) {
            return;
        }
        universalCardBean.isNotifyItemChangedData = true;
        universalCardMsgBean.cardData = JsonUtil.toJson(universalCardBean);
        //当前点击的消息更新数据
        msg.setMsgContent(JsonUtil.toJson(universalCardMsgBean));
        chatAdapter.notifyItemChanged(position);
    }

    /**
     * An empty colour, or one that Color.parseColor rejects, leaves the current text colour
     * unchanged; the rejection is logged with the offending string.
     */
    public static void setupTextColor(TextView textView, String textColor) {
        if (TextUtils.isEmpty(textColor)) {
            return;
        }
        try {
            textView.setTextColor(Color.parseColor(textColor));
        } catch (Exception e) {
            Logg.e(TAG, "setupTextColor error,textColor=" + textColor, e);
        }
    }
}
