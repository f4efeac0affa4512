/*
 * Turns chat UI actions into analytics events. Most handlers build a fresh String map, add the
 * app's package name and label through buildBundleInfo, then add conversation, message and
 * current-user fields, and pass the map to onEvent with a channel and an event id. Nearly all
 * handlers send under im_app. Many also send the same map under im_app_groupchat when convType is
 * 2, and some send it again under an account's trace_id. Private builders share field sets between
 * related events, and onEventInternal merges caller data over a fresh bundle map. Both onEvent
 * overloads have empty bodies here.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bk.dynamic.DynamicManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelNine;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageInfo;
import com.cydetec.sdk.chatui.conv.chat.commonlanguage.CommonLanguageItem;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.init.dependency.IChatStatisticalAnalysisDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.PublicCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-instance state. Handlers read shared state only through static lookups:
 * ContextHolder, ChatUiSdk.getMyInfo(), ConvUiHelper and OfficialAccountConfigManager. The content
 * of each event therefore depends on what those return at call time. When getMyInfo() returns
 * null, the user-id keys are simply left out of the map rather than written as null.
 */
public class DefaultChatStatisticalAnalysisDependency implements IChatStatisticalAnalysisDependency {
    /**
     * Log tag, used only by the fetchConvDetail error callback in onMsgSendFailedEvent.
     */
    private static final String TAG = DefaultChatStatisticalAnalysisDependency.class.getSimpleName();

    /**
     * Public and static, so code outside the class can stamp the same two keys. It writes
     * bundleIdentifier from the ApplicationInfo package name and bundleName from the package
     * manager's label for that ApplicationInfo, replacing any existing values under those keys.
     * Callers that run it first and then add their own keys keep their own keys. onEventInternal
     * relies on that order.
     */
    public static void buildBundleInfo(Map<String, String> data) {
        // With no application context the map is left unchanged. The event is still sent, but
        // without the two bundle keys.
        if (ContextHolder.appContext() == null) {
            return;
        }
        // The ApplicationInfo comes from the application-level context, and the same object is
        // used for both the package name and the label lookup. The label, a CharSequence, is cast
        // to String before storing.
        final ApplicationInfo applicationInfo =
                ContextHolder.appContext().getApplicationContext().getApplicationInfo();
        data.put("bundleIdentifier", applicationInfo.packageName);
        data.put("bundleName", (String) ContextHolder.appContext().getPackageManager().getApplicationLabel(applicationInfo));
    }

    /**
     * Records a click on a suggested answer; a null convBean drops the event entirely. The same
     * map can be sent twice: under im_app_groupchat for convType 2, or under the peer account's
     * trace_id for convType 3, and always under im_app. An empty or null clickUrl falls back to
     * the fixed id 11665 in all three calls.
     */
    @Override
    public void onSmartAssistantNoticeItemClickEvent(String clickUrl, ConvBean convBean, int answerPosition, String answerId, String answerContent, long messageId, String answerType, int msg_type, String msg_attr, int view_type, String business_id) {
        if (convBean == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);

        actions.put("en_name", "AnswerClick");//埋点点击事件统一标识
        actions.put("answer_id", answerId);
        // The position is made one-based. + binds left to right, so answerPosition 0 gives 0 + 1 =
        // 1 first and then "1"; "" + answerPosition + 1 would give "01". The key spellings
        // answer_positon and massage_id match those buildXiaoBeiItemList writes, so both events
        // use identical field names.
        actions.put("answer_positon", answerPosition + 1 + "");
        actions.put("answer_content", answerContent);
        actions.put("massage_id", messageId + "");
        actions.put("answer_type", answerType);
        actions.put("msg_type", String.valueOf(msg_type));
        actions.put("msg_attr", msg_attr);
        actions.put("view_type", String.valueOf(view_type));
        actions.put("business_id", business_id);
        // conv_attr is written only when non-empty, so consumers see the key missing rather than
        // blank. Nearly every conversation-aware handler below repeats this check.
        if (!TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }

        // The branches are exclusive. convType 2 adds the im_app_groupchat send, convType 3 may
        // add a trace_id send, and any other type gets only the unconditional im_app send at the
        // end.
        if (convBean.convType == 2) {
            onEvent("im_app_groupchat", !TextUtils.isEmpty(clickUrl) ? clickUrl : "11665", actions);
        } else if (convBean.convType == 3) {
            // The trace_id send needs three lookups to succeed: peer info for the conversation, an
            // AccountInfo for the peer's ucid, and a non-empty trace_id on it. If any is missing,
            // the event goes out only under im_app, with no error.
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo != null) {
                AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peerInfo.ucid);
                if (accountInfo != null && !TextUtils.isEmpty(accountInfo.trace_id)) {
                    onEvent(accountInfo.trace_id, !TextUtils.isEmpty(clickUrl) ? clickUrl : "11665", actions);
                }
            }
        }

        onEvent("im_app", !TextUtils.isEmpty(clickUrl) ? clickUrl : "11665", actions);
    }

    /**
     * Send counterpart of the click handler, with the same guard, routing and one-based position.
     * Differences: the fallback id is 13945, no en_name is written, and both the original and the
     * edited answer text are recorded.
     */
    @Override
    public void onSmartAssistantNoticeSendEvent(String clickUrl, ConvBean convBean, int answerPosition, String answerId, String answerContentOrigin, String answerContentModify, long messageId, String answerType, int msg_type, String msg_attr, int view_type, String business_id) {
        if (convBean == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);

        actions.put("answer_id", answerId);
        actions.put("answer_positon", answerPosition + 1 + "");
        actions.put("answer_content", answerContentOrigin);
        actions.put("modify_content", answerContentModify);
        actions.put("massage_id", messageId + "");
        actions.put("answer_type", answerType);
        // if_modify is "true" when the texts differ. TextUtils.equals treats two nulls as equal,
        // so null against null gives "false", while null against "hi" gives "true". The trailing +
        // "" leaves the string unchanged.
        actions.put("if_modify", String.valueOf(!TextUtils.equals(answerContentOrigin, answerContentModify)) + "");
        actions.put("msg_type", String.valueOf(msg_type));
        actions.put("msg_attr", msg_attr);
        actions.put("view_type", String.valueOf(view_type));
        actions.put("business_id", business_id);
        if (!TextUtils.isEmpty(convBean.convAttr)) {
            actions.put("conv_attr", convBean.convAttr);
        }

        if (convBean.convType == 2) {
            onEvent("im_app_groupchat", !TextUtils.isEmpty(clickUrl) ? clickUrl : "13945", actions);
        } else if (convBean.convType == 3) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(convBean);
            if (peerInfo != null) {
                AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peerInfo.ucid);
                if (accountInfo != null && !TextUtils.isEmpty(accountInfo.trace_id)) {
                    onEvent(accountInfo.trace_id, !TextUtils.isEmpty(clickUrl) ? clickUrl : "13945", actions);
                }
            }
        }

        onEvent("im_app", !TextUtils.isEmpty(clickUrl) ? clickUrl : "13945", actions);
    }

    /**
     * Unlike most handlers, a null conv does not cancel this event. The map still gets the bundle
     * keys, click_ucid when known, and action, and it is sent under im_app only with the fixed id
     * 12149.
     */
    @Override
    public void onConvItemClickEvent(ConvBean conv, String enName) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);

        if (conv != null) {
            actions.put("conv_type", String.valueOf(conv.convType));
            actions.put("conv_id", String.valueOf(conv.convId));
            // enName is kept only for convType 3 or 4 and only when non-empty. For other types the
            // argument is ignored.
            if ((conv.convType == 4 || conv.convType == 3)
                    && !TextUtils.isEmpty(enName)) {
                actions.put("en_name", enName);
            }
            if (!TextUtils.isEmpty(conv.convAttr)) {
                actions.put("conv_attr", conv.convAttr);
            }
            // Every type except 2 gets target_ucid from the peer info, when ConvUiHelper can
            // resolve it.
            if (conv.convType != 2) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
                if (peerInfo != null) {
                    actions.put("target_ucid", peerInfo.ucid);
                }
            }
        }
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("action", "click");

        // conv is checked again here because a null conv skips only the block above, not the
        // method.
        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "12149", actions);
        }
        onEvent("im_app", "12149", actions);
    }

    /**
     * Both msg and conv must be present, or nothing is recorded. The message fields come from
     * buildChatMsgItemClickActions. Routing then matches the smart-assistant handlers, with the
     * fixed id 12135 and no clickUrl override.
     */
    @Override
    public void onMsgItemClickEvent(Msg msg, ConvBean conv) {
        if (conv == null || msg == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);

        buildChatMsgItemClickActions(conv, msg, actions);

        if (!TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv.convType == 2) {
            onEvent("im_app_groupchat", "12135", actions);
        } else if (conv.convType == 3) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
            if (peerInfo != null) {
                AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peerInfo.ucid);
                if (accountInfo != null && !TextUtils.isEmpty(accountInfo.trace_id)) {
                    onEvent(accountInfo.trace_id, "12135", actions);
                }
            }
        }
        onEvent("im_app", "12135", actions);
    }

    /**
     * There is no null guard here. conv may be null, because the builder and the checks below
     * tolerate it. buildChatMsgItemClickActions reads msg unconditionally, so callers have to pass
     * a message. No trace_id send is made; only convType 2 adds a second channel.
     */
    @Override
    public void onMsgItemRelayEvent(Msg msg, ConvBean conv) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        buildChatMsgItemClickActions(conv, msg, actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "26486", actions);
        }
        onEvent("im_app", "26486", actions);
    }

    /**
     * Same payload and routing as the relay handler; only the event id 26487 differs.
     */
    @Override
    public void onMsgItemWithdrawEvent(Msg msg, ConvBean conv) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        buildChatMsgItemClickActions(conv, msg, actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "26487", actions);
        }
        onEvent("im_app", "26487", actions);
    }

    /**
     * Exposure variant built inline rather than through buildChatMsgItemClickActions. The user id
     * goes under exposure_ucid, the payload is included for every message type, and there is no
     * action or from_ucid key.
     */
    @Override
    public void onMsgItemExposureEvent(Msg msg, ConvBean conv) {
        if (conv == null || msg == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("conv_type", String.valueOf(conv.convType));
        actions.put("conv_id", String.valueOf(conv.convId));
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // en_name starts as the sender for convType 3 or 4. For convType 3 it is replaced further
        // down by the peer's ucid when peer info resolves.
        if ((conv.convType == 4 || conv.convType == 3)) {
            actions.put("en_name", msg.getMsgFrom());
        }
        actions.put("msg_id", String.valueOf(msg.getMsgId()));
        actions.put("msg_type", String.valueOf(msg.getMsgType()));
        actions.put("payload", msg.getMsgContent());
        if (msg.getMsgAttr() != null) {
            actions.put("msg_attr", JsonUtil.toJson(msg.getMsgAttr()));
        }
        if (!TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv.convType == 2) {
            onEvent("im_app_groupchat", "24540", actions);
        } else if (conv.convType == 3) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
            if (peerInfo != null) {
                // Overwrites the sender-based en_name set above. Example: convType 3, sender A,
                // peer ucid B gives en_name B; if peer info is null, the value stays A. The
                // replacement happens before both remaining sends, so the trace_id and im_app
                // events carry the same en_name.
                actions.put("en_name", peerInfo.ucid);
                AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peerInfo.ucid);
                if (accountInfo != null && !TextUtils.isEmpty(accountInfo.trace_id)) {
                    onEvent(accountInfo.trace_id, "24540", actions);
                }
            }
        }

        onEvent("im_app", "24540", actions);
    }

    /**
     * button_title is written before the shared builder, which writes no key of that name, so the
     * title survives. Null handling matches the relay handler: conv is optional and msg is
     * required.
     */
    @Override
    public void onMsgCollapsedItemClickEvent(Msg msg, ConvBean conv, String buttonTitle) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);

        actions.put("button_title", buttonTitle);

        buildChatMsgItemClickActions(conv, msg, actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "21048", actions);
        }
        onEvent("im_app", "21048", actions);
    }

    /**
     * Fills the shared click fields for a message into the caller's map without clearing it. msg
     * must be non-null because its getters are called before any check. conv is optional: it adds
     * conv_type and conv_id, and for convType 3 or 4 it also adds the en_name and msg_local_id
     * pair.
     */
    private void buildChatMsgItemClickActions(ConvBean conv, Msg msg, Map<String, String> data) {
        data.put("msg_type", String.valueOf(msg.getMsgType()));
        data.put("msg_id", String.valueOf(msg.getMsgId()));
        if (conv != null) {
            data.put("conv_type", String.valueOf(conv.convType));
            data.put("conv_id", String.valueOf(conv.convId));
        }
        data.put("from_ucid", msg.getMsgFrom());
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("action", "click");
        // For convType 3 or 4, en_name repeats the sender id already stored as from_ucid, and the
        // local message id is added.
        if (conv != null && (conv.convType == 4 || conv.convType == 3)) {
            data.put("en_name", msg.getMsgFrom());
            data.put("msg_local_id", String.valueOf(msg.getLocalMsgId()));
        }
        // Raw content goes into payload only for the URL card and the two universal card types.
        // Other messages, including public cards, get no payload from this builder.
        if (msg.getMsgType() == MsgItemType.MESSAGE_URL_CARD ||
                msg.getMsgType() == MsgItemType.MESSAGE_UNIVERSAL_CARD ||
                msg.getMsgType() == MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD) {
            data.put("payload", msg.getMsgContent());
        }
        if (msg.getMsgType() == MsgItemType.MESSAGE_PUBLIC_EYE_PUBLIC_CARD) {
            PublicCardMsgBean bean = MsgContentUtils.getPublicCardBean(msg);
            if (bean != null) {
                data.put("click_url", TextUtils.isEmpty(bean.scheme) ? bean.url : bean.scheme);
            }
        }
        // The attribute is serialized through JsonUtil.toJson here. The IM card handlers below
        // store getMsgAttr() as it is.
        if (msg.getMsgAttr() != null) {
            data.put("msg_attr", JsonUtil.toJson(msg.getMsgAttr()));
        }
    }

    /**
     * Audio counterpart of the message builder. Each argument may be null, and each block is
     * skipped independently. en_name comes from the peer's ucid and only for convType 3, not from
     * the sender as in buildChatMsgItemClickActions. action is always click, and click_ucid is
     * added when user info exists.
     */
    private void buildAudioActions(ConvBean conv, Msg msg, Map<String, String> data) {
        if (msg != null) {
            data.put("msg_type", String.valueOf(msg.getMsgType()));
            data.put("msg_id", String.valueOf(msg.getMsgId()));
            data.put("from_ucid", msg.getMsgFrom());
            if (msg.getMsgAttr() != null) {
                data.put("msg_attr", JsonUtil.toJson(msg.getMsgAttr()));
            }
        }
        if (conv != null) {
            data.put("conv_type", String.valueOf(conv.convType));
            data.put("conv_id", String.valueOf(conv.convId));
            if (conv.convType == 3) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
                if (peerInfo != null) {
                    data.put("en_name", peerInfo.ucid);
                }
            }
        }
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("action", "click");
    }

    /**
     * Shared filler for top-bar events. It calls buildBundleInfo itself, so the top-bar handlers
     * do not. schemeKey and actionKey set the key names: the appear event stores the user under
     * exposure_ucid, the click-type events under click_ucid, and the button handler stores the
     * scheme under btn_scheme. A convId of 0 or less, an empty scheme or an empty topBarId leaves
     * that key out.
     */
    private void buildChatTopBarCommonActions(long convId, String schemeKey, String schemeValue, String topBarId, String actionKey, Map<String, String> data) {
        buildBundleInfo(data);
        if (convId > 0) {
            data.put("conv_id", String.valueOf(convId));
        }
        if (ChatUiSdk.getMyInfo() != null) {
            data.put(actionKey, ChatUiSdk.getMyInfo().userId);
        }
        if (!TextUtils.isEmpty(schemeValue)) {
            data.put(schemeKey, schemeValue);
        }
        if (!TextUtils.isEmpty(topBarId)) {
            data.put("top_bar_id", topBarId);
        }
    }

    /**
     * Overload without an id; it delegates with the default event id 12147.
     */
    @Override
    public void onChatTopBarAppearEvent(ConvBean conv, String scheme, String topBarId) {
        onChatTopBarAppearEvent("12147", conv, scheme, topBarId);
    }

    /**
     * A null conv reaches the builder as convId 0, which the builder omits. The caller's clickUrl
     * is used unchanged as the event id for both sends, with no fallback even when empty.
     */
    @Override
    public void onChatTopBarAppearEvent(String clickUrl, ConvBean conv, String scheme, String topBarId) {
        Map<String, String> actions = new HashMap<>();
        buildChatTopBarCommonActions(conv == null ? 0 : conv.convId, "scheme",
                scheme, topBarId, "exposure_ucid", actions);

        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", clickUrl, actions);
        }

        onEvent("im_app", clickUrl, actions);
    }

    @Override
    public void onChatTopBarClickEvent(ConvBean conv, String scheme, String topBarId) {
        // This delegates to the click overload with id "12148", so the payload uses "click_ucid".
        onChatTopBarClickEvent("12148", conv, scheme, topBarId);
    }

    /**
     * Identical to the appear handler, except that the user id is stored under click_ucid.
     */
    @Override
    public void onChatTopBarClickEvent(String clickUrl, ConvBean conv, String scheme, String topBarId) {
        Map<String, String> actions = new HashMap<>();
        buildChatTopBarCommonActions(conv != null ? conv.convId : 0, "scheme",
                scheme, topBarId, "click_ucid", actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", clickUrl, actions);
        }

        onEvent("im_app", clickUrl, actions);
    }

    /**
     * A button inside the bar. The scheme is recorded under btn_scheme rather than scheme, with
     * the fixed id 25805.
     */
    @Override
    public void onChatTopBarBtnClickEvent(ConvBean conv, String scheme, String topBarId) {
        Map<String, String> actions = new HashMap<>();
        buildChatTopBarCommonActions(conv != null ? conv.convId : 0, "btn_scheme",
                scheme, topBarId, "click_ucid", actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "25805", actions);
        }

        onEvent("im_app", "25805", actions);
    }

    /**
     * The close, unfold and fold handlers share one shape, with scheme and click_ucid. They differ
     * only in their fixed ids: 31317, 31318 and 31319.
     */
    @Override
    public void onChatTopBarCloseEvent(ConvBean conv, String scheme, String topBarId) {
        Map<String, String> actions = new HashMap<>();
        buildChatTopBarCommonActions(conv != null ? conv.convId : 0, "scheme",
                scheme, topBarId, "click_ucid", actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "31317", actions);
        }

        onEvent("im_app", "31317", actions);
    }

    @Override
    public void onChatTopBarUnFoldEvent(ConvBean conv, String scheme, String topBarId) {
        Map<String, String> actions = new HashMap<>();
        buildChatTopBarCommonActions(conv != null ? conv.convId : 0, "scheme",
                scheme, topBarId, "click_ucid", actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "31318", actions);
        }

        onEvent("im_app", "31318", actions);
    }

    @Override
    public void onChatTopBarFoldEvent(ConvBean conv, String scheme, String topBarId) {
        Map<String, String> actions = new HashMap<>();
        buildChatTopBarCommonActions(conv != null ? conv.convId : 0, "scheme",
                scheme, topBarId, "click_ucid", actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "31319", actions);
        }

        onEvent("im_app", "31319", actions);
    }


    /**
     * Search submit event. The input text is recorded exactly as given, null included, and sent
     * only under im_app.
     */
    @Override
    public void onTotalSearchClickEvent(String inputText) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("input_text", inputText);
        actions.put("action", "click");

        onEvent("im_app", "31187", actions);
    }

    /**
     * Result-item and icon clicks both use buildTotalSearchActions and differ only in their ids,
     * 31188 and 31464.
     */
    @Override
    public void onTotalSearchItemClick(String click_category, String target_convid, String target_ucid) {
        HashMap<String, String> actions = new HashMap<>();
        buildTotalSearchActions(click_category, target_convid, target_ucid, actions);
        onEvent("im_app", "31188", actions);
    }

    @Override
    public void onTotalSearchIconClick(String click_category, String target_convid, String target_ucid) {
        HashMap<String, String> actions = new HashMap<>();
        buildTotalSearchActions(click_category, target_convid, target_ucid, actions);
        onEvent("im_app", "31464", actions);
    }

    /**
     * All three target fields are copied as given. A null argument stores a null value under that
     * key rather than omitting it, since HashMap accepts null values.
     */
    private void buildTotalSearchActions(String click_category, String target_convid, String target_ucid, Map<String, String> actions) {
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("click_category", click_category);
        actions.put("target_convid", target_convid);
        actions.put("target_ucid", target_ucid);
        actions.put("action", "click");
    }

    /**
     * Click on the function panel icon. conv is optional. When present, it adds the conversation
     * id and type and, for convType 3, the peer's ucid as en_name.
     */
    @Override
    public void onChatFuncIconClickEvent(ConvBean conv) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (conv != null) {
            actions.put("conv_id", String.valueOf(conv.convId));
            actions.put("conv_type", String.valueOf(conv.convType));
            if (conv.convType == 3) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
                if (peerInfo != null) {
                    actions.put("en_name", peerInfo.ucid);
                }
            }
        }
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "12329", actions);
        }

        onEvent("im_app", "12329", actions);
    }

    /**
     * Function item click, id 12330. url is written only for a non-empty scheme. funcType holds
     * the int func as text, so 5 becomes "5".
     */
    @Override
    public void onChatFuncItemClickEvent(ConvBean conv, int func, String scheme) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (!TextUtils.isEmpty(scheme)) {
            actions.put("url", scheme);
        }
        if (conv != null) {
            actions.put("conv_id", String.valueOf(conv.convId));
            actions.put("conv_type", String.valueOf(conv.convType));
            if (conv.convType == 3) {
                ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
                if (peerInfo != null) {
                    actions.put("en_name", peerInfo.ucid);
                }
            }
        }
        actions.put("funcType", String.valueOf(func));
        // target_ucid is added when the peer resolves and convType is not 2. A convType 3
        // conversation can therefore carry the same ucid under both en_name and target_ucid.
        final ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
        if (peerInfo != null && conv.convType != 2) {
            actions.put("target_ucid", peerInfo.ucid);
        }
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "12330", actions);
        }
        onEvent("im_app", "12330", actions);
    }

    /**
     * Quick-function variant of the item click. It handles url and funcType the same way but
     * writes neither en_name nor target_ucid, under id 16059.
     */
    @Override
    public void onChatQuickFuncItemClickEvent(ConvBean conv, int func, String scheme) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (!TextUtils.isEmpty(scheme)) {
            actions.put("url", scheme);
        }
        if (conv != null) {
            actions.put("conv_id", String.valueOf(conv.convId));
            actions.put("conv_type", String.valueOf(conv.convType));
        }
        actions.put("funcType", String.valueOf(func));
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "16059", actions);
        }
        onEvent("im_app", "16059", actions);
    }

    /**
     * Phone-number click inside a text message. Message type, id and sender arrive as separate
     * arguments, so no Msg object is needed, and conv may be null.
     */
    @Override
    public void onTextMsgTelClickEvent(ConvBean conv, int msgType, long msgId, String sendUcid) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);

        if (conv != null) {
            actions.put("conv_type", String.valueOf(conv.convType));
            actions.put("conv_id", String.valueOf(conv.convId));
        }
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("send_ucid", sendUcid);
        actions.put("msg_type", String.valueOf(msgType));
        actions.put("msg_id", String.valueOf(msgId));
        actions.put("action", "click");
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "13676", actions);
        }
        onEvent("im_app", "13676", actions);
    }

    /**
     * The action value comes from the caller rather than being fixed to click.
     */
    @Override
    public void onVoiceTransmitFailedEvent(ConvBean conv, String action) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", action);
        if (conv != null) {
            actions.put("conv_id", String.valueOf(conv.convId));
            actions.put("conv_type", String.valueOf(conv.convType));
        }
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "12332", actions);
        }
        onEvent("im_app", "12332", actions);
    }

    /**
     * Measurements are stringified unchanged. fileSize 2048 and timeConsuming 350 become "2048"
     * and "350"; no unit conversion happens here.
     */
    @Override
    public void onTransmitVoiceTimeConsumingEvent(ConvBean conv, String voiceUrl, int fileSize, long timeConsuming, String action) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", action);
        if (conv != null) {
            actions.put("conv_id", String.valueOf(conv.convId));
            actions.put("conv_type", String.valueOf(conv.convType));
        }
        actions.put("audio_url", voiceUrl);
        actions.put("file_size", String.valueOf(fileSize));
        actions.put("time_consuming", String.valueOf(timeConsuming));
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "12331", actions);
        }
        onEvent("im_app", "12331", actions);
    }

    /**
     * getMyInfo() is read once into a local, so the null check and the stored userId come from the
     * same lookup.
     */
    @Override
    public void onVideoStartRecord(ConvBean conv) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        if (conv != null) {
            actions.put("conv_type", String.valueOf(conv.convType));
            actions.put("conv_id", String.valueOf(conv.convId));
        }
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (myInfo != null) {
            actions.put("click_ucid", myInfo.userId);
        }
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "16617", actions);
        }
        onEvent("im_app", "16617", actions);
    }

    /**
     * Requires conv. The current user goes under send_ucid via ConvUiHelper.getMyUserId(), and
     * leave_time is the caller's long as text, for example 1500 becomes "1500".
     */
    @Override
    public void onUserLeaveConvPageEvent(ConvBean conv, long leaveTime) {
        if (conv == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("conv_type", String.valueOf(conv.convType));
        actions.put("conv_id", String.valueOf(conv.convId));
        if (conv.convType == 3) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
            if (peerInfo != null) {
                actions.put("en_name", peerInfo.ucid);
            }
        }
        actions.put("send_ucid", ConvUiHelper.getMyUserId());
        actions.put("leave_time", String.valueOf(leaveTime));
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "15269", actions);
        }
        onEvent("im_app", "15269", actions);
    }

    /**
     * After the early return conv is known to be non-null, so the null tests further down always
     * pass.
     */
    @Override
    public void onEmoticonTabClickEvent(ConvBean conv) {
        if (conv == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("conv_type", String.valueOf(conv.convType));
        actions.put("conv_id", String.valueOf(conv.convId));
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "16612", actions);
        }
        onEvent("im_app", "16612", actions);
    }

    /**
     * Takes the conversation fields as primitives instead of a ConvBean. Routing reads the
     * convType argument directly, so convType 2 also sends under im_app_groupchat. The title is
     * stored even if null.
     */
    @Override
    public void onCommunityTitleClickEvent(int convType, long convId, String convAttr, String title) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("conv_type", String.valueOf(convType));
        actions.put("conv_id", String.valueOf(convId));
        actions.put("title", title);
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (myInfo != null) {
            actions.put("click_ucid", myInfo.userId);
        }
        if (!TextUtils.isEmpty(convAttr)) {
            actions.put("conv_attr", convAttr);
        }

        if (convType == 2) {
            onEvent("im_app_groupchat", "17679", actions);
        }
        onEvent("im_app", "17679", actions);
    }

    /**
     * Click on a link in system rich text. click_url is stored even if null.
     * onRichTextLinkClickEvent has the same shape and differs only by id: 20294 there, 17353 here.
     */
    @Override
    public void onSystemRichTextClickEvent(ConvBean conv, String url) {
        if (conv == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("conv_type", String.valueOf(conv.convType));
        actions.put("conv_id", String.valueOf(conv.convId));
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("click_url", url);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "17353", actions);
        }
        onEvent("im_app", "17353", actions);
    }


    @Override
    public void onRichTextLinkClickEvent(ConvBean conv, String url) {
        if (conv == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("conv_type", String.valueOf(conv.convType));
        actions.put("conv_id", String.valueOf(conv.convId));
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("click_url", url);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "20294", actions);
        }
        onEvent("im_app", "20294", actions);
    }

    /**
     * Button on an IM card, id 19994. payload is limited to the two universal card types, so the
     * URL card is excluded, unlike in buildChatMsgItemClickActions. msg_attr is the raw attribute
     * string, written only when non-empty. Routing includes the convType 3 trace_id send.
     */
    @Override
    public void onIMCardButtonClickEvent(Msg msg, ConvBean conv, String buttonTitle, String url) {
        if (conv == null || msg == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("conv_type", String.valueOf(conv.convType));
        actions.put("conv_id", String.valueOf(conv.convId));
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("click_url", url);
        actions.put("button_title", buttonTitle);
        if ((conv.convType == 4 || conv.convType == 3)) {
            actions.put("en_name", msg.getMsgFrom());
        }
        actions.put("msg_type", String.valueOf(msg.getMsgType()));
        if (msg.getMsgType() == MsgItemType.MESSAGE_UNIVERSAL_CARD ||
                msg.getMsgType() == MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD) {
            actions.put("payload", msg.getMsgContent());
        }
        if (!TextUtils.isEmpty(msg.getMsgAttr())) {
            actions.put("msg_attr", msg.getMsgAttr());
        }
        if (!TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv.convType == 2) {
            onEvent("im_app_groupchat", "19994", actions);
        } else if (conv.convType == 3) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
            if (peerInfo != null) {
                AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peerInfo.ucid);
                if (accountInfo != null && !TextUtils.isEmpty(accountInfo.trace_id)) {
                    onEvent(accountInfo.trace_id, "19994", actions);
                }
            }
        }
        onEvent("im_app", "19994", actions);
    }

    /**
     * Card button whose event id comes from the card. An empty or null clickId drops the event,
     * because that value becomes the id for both sends. Otherwise the map matches
     * onIMCardButtonClickEvent, but there is no trace_id send.
     */
    @Override
    public void onIMCardUserDefineButtonClickEvent(Msg msg, ConvBean conv, String buttonTitle, String url, String clickId, Map<String, String> extraMap) {
        if (conv == null || msg == null || TextUtils.isEmpty(clickId)) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("conv_type", String.valueOf(conv.convType));
        actions.put("conv_id", String.valueOf(conv.convId));
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("click_url", url);
        actions.put("button_title", buttonTitle);
        if ((conv.convType == 4 || conv.convType == 3)) {
            actions.put("en_name", msg.getMsgFrom());
        }
        actions.put("msg_type", String.valueOf(msg.getMsgType()));
        if (msg.getMsgType() == MsgItemType.MESSAGE_UNIVERSAL_CARD ||
                msg.getMsgType() == MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD) {
            actions.put("payload", msg.getMsgContent());
        }
        if (!TextUtils.isEmpty(msg.getMsgAttr())) {
            actions.put("msg_attr", msg.getMsgAttr());
        }
        // extraMap entries are copied after the fixed keys, so an extra key such as action or
        // msg_type replaces the value set above. conv_attr is written afterwards and overrides an
        // extra conv_attr, but only when the conversation has a non-empty one.
        if (extraMap != null) {
            for (Map.Entry<String, String> m : extraMap.entrySet()) {
                String extraKey = m.getKey();
                actions.put(extraKey, m.getValue());
                Log.e("tag", extraKey + extraKey);
            }
        }

        if (!TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv.convType == 2) {
            onEvent("im_app_groupchat", clickId, actions);
        }
        onEvent("im_app", clickId, actions);
    }

    /**
     * When a map is given, this writes into the caller's map, so the caller sees the added keys
     * afterwards; a null map is replaced by a new one. Keys set here overwrite caller values of
     * the same name: the bundle keys, click_ucid, sdk_version and action. isGroupChat, not
     * convType, decides the extra channel.
     */
    @Override
    public void onDynamicPartialUIClickEvent(boolean isGroupChat, String eventId, Map<String, String> data) {
        if (data == null) {
            data = new HashMap<>();
        }

        buildBundleInfo(data);
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("sdk_version", DynamicManager.getInstance().getSDKVersion());
        data.put("action", "click");

        if (isGroupChat) {
            onEvent("im_app_groupchat", eventId, data);
        }

        onEvent("im_app", eventId, data);
    }

    /**
     * Banner exposure. It records DynamicManager's SDK version and the caller's tracking id under
     * the fixed id 33751, and adds a group send when isGroupChat is true.
     */
    @Override
    public void onConvListBannerExposureEvent(boolean isGroupChat, String trackingId) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);

        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }

        actions.put("sdk_version", DynamicManager.getInstance().getSDKVersion());
        actions.put("tracking_id", trackingId);

        if (isGroupChat) {
            onEvent("im_app_groupchat", "33751", actions);
        }

        onEvent("im_app", "33751", actions);
    }

    /**
     * Uses a raw Map. Each value is built by concatenation with "", so a null port or issue is
     * stored as the text "null" instead of being left out, and convId 42 becomes "42". The event
     * is sent only under im_app.
     */
    @Override
    public void onSecondConfirmFakeMsgCardSendBtnClickEvent(long convId, String port, String issue) {
        Map data = new HashMap<>();
        buildBundleInfo(data);
        data.put("conv_id", convId + "");
        data.put("port", port + "");
        data.put("issue", issue + "");
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", "20908", data);
    }

    /**
     * item must be non-null, because its fields are read directly. A null conv gives conv_id "0".
     * id and action are turned into text by concatenation, while msg_attr and msg_payload are
     * stored as the item holds them. eventId comes from the caller and is used for both sends.
     */
    @Override
    public void onUniversalCardNineListItemCLickEvent(String eventId, int position, CardModelNine.Item item, ConvBean conv, long msgId) {
        Map data = new HashMap<>();
        buildBundleInfo(data);
        data.put("conv_id", (conv != null ? conv.convId : 0) + "");
        data.put("id", item.id + "");
        data.put("msg_attr", item.msg_attr);
        data.put("msg_id", msgId + "");
        data.put("msg_payload", item.msg_payload);
        data.put("action", "" + item.action);

        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", eventId, data);
        }
        onEvent("im_app", eventId, data);
    }

    /**
     * conv_id falls back to "0" when conv is null. business_id is stored as given.
     */
    @Override
    public void onCardEightExternalLabelClickEvent(ConvBean conv, long msgId, String business_id) {
        Map<String, String> data = new HashMap<String, String>();
        buildBundleInfo(data);
        data.put("conv_id", (conv != null ? conv.convId : 0) + "");
        data.put("msg_id", msgId + "");
        MyInfoBean myInfo = ChatUiSdk.getMyInfo();
        if (myInfo != null) {
            data.put("click_ucid", myInfo.userId);
        }
        data.put("business_id", business_id);

        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "22012", data);
        }

        onEvent("im_app", "22012", data);
    }


    /**
     * Carries only the bundle keys. The confirm, fast-position and account clear-unread handlers
     * below have the same shape, each with its own id.
     */
    @Override
    public void onClearUnreadAllNotifyConvBtnClickEvent() {
        HashMap<String, String> data = new HashMap<>();
        buildBundleInfo(data);

        onEvent("im_app", "22504", data);
    }


    @Override
    public void onClearUnreadAllNotifyConvDialogConfirmClickEvent() {
        HashMap<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        onEvent("im_app", "22505", data);
    }


    @Override
    public void onFastPositionUnreadConvClickEvent() {
        HashMap<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        onEvent("im_app", "22503", data);
    }

    /**
     * Appearance of the prompt: message type, message id and conversation id, without a user id.
     * The click handler below adds click_ucid, action and click_url under 22827.
     */
    @Override
    public void onVrOnlinePromptAppearEvent(int msgType, long msgId, long convId) {
        Map data = new HashMap<String, String>();
        buildBundleInfo(data);
        data.put("msg_type", String.valueOf(msgType));
        data.put("msg_id", String.valueOf(msgId));
        data.put("conv_id", String.valueOf(convId));
        onEvent("im_app", "22826", data);
    }

    @Override
    public void onVrOnlinePromptClickEvent(int msgType, long msgId, long convId, String url) {
        Map data = new HashMap<String, String>();
        buildBundleInfo(data);
        data.put("msg_type", String.valueOf(msgType));
        data.put("msg_id", String.valueOf(msgId));
        data.put("conv_id", String.valueOf(convId));
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("action", "click");
        data.put("click_url", url);
        onEvent("im_app", "22827", data);
    }

    /**
     * Both fold arguments are stored as given, null included, and only under im_app.
     */
    @Override
    public void onFoldAccountConvItemClick(String foldKey, String foldName) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);

        actions.put("fold_key", foldKey);
        actions.put("fold_name", foldName);

        onEvent("im_app", "22971", actions);
    }

    @Override
    public void onClearUnreadAccountConvBtnClickEvent() {
        HashMap<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        onEvent("im_app", "23070", data);
    }

    @Override
    public void onClearUnreadAccountConvDialogConfirmClickEvent() {
        HashMap<String, String> data = new HashMap<>();
        buildBundleInfo(data);

        onEvent("im_app", "23073", data);
    }

    /**
     * convType only chooses the channel and is not recorded itself. conv_attr is added when
     * non-empty.
     */
    @Override
    public void onLocationSearchClickEvent(long convId, int convType, String convAttr) {
        Map data = new HashMap<String, String>();
        buildBundleInfo(data);
        data.put("conv_id", convId + "");

        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }

        if (convType == 2) {
            onEvent("im_app_groupchat", "23223", data);
        }

        onEvent("im_app", "23223", data);
    }

    /**
     * Guidance icon click. The url is stored as click_url, even when null.
     */
    @Override
    public void onGuidanceIconClickEvent(String url) {
        Map<String, String> data = new HashMap<String, String>();
        buildBundleInfo(data);
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("click_url", url);
        data.put("action", "click");

        onEvent("im_app", "23125", data);
    }

    /**
     * The settings-page handlers send through onEventInternal, which supplies the bundle keys, so
     * these methods do not call buildBundleInfo. The HashMap capacity argument is only a starting
     * size; the map grows past it.
     */
    @Override
    public void onConvSettingPageEnterEvent(ConvBean conv) {
        Map data = new HashMap<String, String>(2);
        // Uses ConvUiHelper.getMyUserId() rather than ChatUiSdk.getMyInfo(). click_ucid is
        // therefore written without a null check, whatever that call returns.
        data.put("conv_id", (conv != null ? conv.convId : 0) + "");
        data.put("click_ucid", ConvUiHelper.getMyUserId());
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEventInternal("im_app_groupchat", "24403", data);
        }
        // The one-argument onEventInternal sends under im_app; the group send above uses the
        // overload that takes a channel.
        onEventInternal("24403", data);
    }

    @Override
    public void onConvSettingPageUserInfoClickEvent(ConvBean conv, String ucid) {
        Map data = new HashMap<String, String>(3);
        if (conv != null) {
            data.put("conv_id", conv.convId + "");
        }
        data.put("click_ucid", ConvUiHelper.getMyUserId());
        data.put("target_ucid", ucid);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEventInternal("im_app_groupchat", "24396", data);
        }
        onEventInternal("24396", data);
    }

    /**
     * newValue maps to a word: 1 gives "on", and every other value, such as 0 or 2, gives "off".
     * The clickUcid argument goes under target_ucid, while click_ucid holds the current user.
     */
    @Override
    public void onConvSettingPageToppingSwitchEvent(ConvBean conv, String clickUcid, int newValue) {
        String newSwitchValue = (newValue == 1 ? "on" : "off");
        Map data = new HashMap<String, String>(4);
        if (conv != null) {
            data.put("conv_id", conv.convId + "");
        }
        data.put("click_ucid", ConvUiHelper.getMyUserId());
        data.put("target_ucid", clickUcid);
        data.put("switch_type", newSwitchValue);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEventInternal("im_app_groupchat", "24397", data);
        }
        onEventInternal("24397", data);
    }

    /**
     * Same mapping and shape as the topping switch, with id 24408.
     */
    @Override
    public void onConvSettingPageDisturbSwitchEvent(ConvBean conv, String clickUcid, int newValue) {
        String newSwitchValue = (newValue == 1 ? "on" : "off");
        Map data = new HashMap<String, String>(4);
        if (conv != null) {
            data.put("conv_id", conv.convId + "");
        }
        data.put("click_ucid", ConvUiHelper.getMyUserId());
        data.put("target_ucid", clickUcid);
        data.put("switch_type", newSwitchValue);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEventInternal("im_app_groupchat", "24408", data);
        }
        onEventInternal("24408", data);
    }

    /**
     * Same shape again, with id 24410.
     */
    @Override
    public void onConvSettingPageShieldSwitchEvent(ConvBean conv, String clickUcid, int newValue) {
        String newSwitchValue = (newValue == 1 ? "on" : "off");
        Map data = new HashMap<String, String>(4);
        if (conv != null) {
            data.put("conv_id", conv.convId + "");
        }
        data.put("click_ucid", ConvUiHelper.getMyUserId());
        data.put("target_ucid", clickUcid);
        data.put("switch_type", newSwitchValue);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEventInternal("im_app_groupchat", "24410", data);
        }
        onEventInternal("24410", data);
    }

    /**
     * Shield confirmation. clickItem and textItem are stored as given next to the target and the
     * current user, with id 25853.
     */
    @Override
    public void onConvSettingPageShieldConfirmEvent(ConvBean conv, String ucid, String clickItem, String textItem) {
        Map data = new HashMap<String, String>(6);
        if (conv != null) {
            data.put("conv_id", conv.convId + "");
        }
        data.put("click_ucid", ConvUiHelper.getMyUserId());
        data.put("target_ucid", ucid);
        data.put("click_item", clickItem);
        data.put("text_item", textItem);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEventInternal("im_app_groupchat", "25853", data);
        }
        onEventInternal("25853", data);
    }

    /**
     * Sends the im_app event immediately, then fetches the conversation asynchronously to decide
     * on the group send. The optional payload, errorCode and errorMsg keys are left out when
     * empty.
     */
    @Override
    public void onMsgSendFailedEvent(long convId, String sendUcid, int msgType, String payload, String errorMsg, String errorCode) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);

        actions.put("send_ucid", sendUcid);
        actions.put("conv_id", String.valueOf(convId));
        actions.put("msg_type", String.valueOf(msgType));
        if (!TextUtils.isEmpty(payload)) {
            actions.put("payload", payload);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            actions.put("errorCode", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            actions.put("errorMsg", errorMsg);
        }

        // Sent before the fetch, so this im_app event carries no conv_attr. The callback captures
        // the same map and changes it afterwards.
        onEvent("im_app", "24382", actions);

        IM.getInstance().fetchConvDetail(convId, new CallBackListener<ConvBean>() {
            @Override
            public void onResponse(ConvBean conv) {
                // On a null result no group event is sent. On failure, onError only logs with TAG.
                if (conv == null) {
                    return;
                }

                // conv_attr is added here, so only the later im_app_groupchat send carries it.
                if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
                    actions.put("conv_attr", conv.convAttr);
                }

                if (conv != null && conv.convType == 2) {
                    onEvent("im_app_groupchat", "24382", actions);
                }
            }

            @Override
            public void onError(IMException ime) {
                Logg.e(TAG, "fetchConvDetail error", ime);
            }
        });
    }

    /**
     * Timing report. Send and deliver times are stored as the given longs, so any delay has to be
     * derived by the consumer; for example, 1000 and 1250 give 250. onEventInternal adds the
     * bundle keys.
     */
    @Override
    public void onMsgSyncDurationEvent(String sendUcid, long sendTime, long deliverTime, long convId, int convType, long msgId, String trigger_type) {
        Map data = new HashMap<String, String>(7);
        data.put("send_ucid", sendUcid);
        data.put("send_time", String.valueOf(sendTime));
        data.put("deliver_time", String.valueOf(deliverTime));
        data.put("conv_id", String.valueOf(convId));
        data.put("conv_type", String.valueOf(convType));
        data.put("msg_id", String.valueOf(msgId));
        data.put("trigger_type", trigger_type);
        onEventInternal("34604", data);
    }

    /**
     * Conversation sync report. pull_time and conv_total are stored as text, with the current user
     * under operator_ucid.
     */
    @Override
    public void onConvSyncDurationEvent(long pullTime, int convTotal) {
        Map data = new HashMap<String, String>(3);
        data.put("operator_ucid", ConvUiHelper.getMyUserId());
        data.put("pull_time", String.valueOf(pullTime));
        data.put("conv_total", String.valueOf(convTotal));
        onEventInternal("26117", data);
    }

    /**
     * Menu option button click. click_ucid comes from ConvUiHelper.getMyUserId() and is written
     * unconditionally.
     */
    @Override
    public void onMenuOptionBtnClick() {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "25018", actions);
    }

    /**
     * Records a before/after pair for an option. Unlike onStrongeRemindOptionPageItemClick, no
     * action key is written.
     */
    @Override
    public void onMsgOptionPageItemClick(String click_item, String before_vlaue, String after_vlaue) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        actions.put("before_value", before_vlaue);
        actions.put("after_value", after_vlaue);
        actions.put("click_item", click_item);
        onEvent("im_app", "25382", actions);
    }

    @Override
    public void onStrongeRemindOptionPageItemClick(String click_item, String before_vlaue, String after_vlaue) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        actions.put("before_value", before_vlaue);
        actions.put("after_value", after_vlaue);
        actions.put("click_item", click_item);
        onEvent("im_app", "25020", actions);
    }

    /**
     * The remind-option handlers share click_ucid and action. The date, start and end variants add
     * time_range, start_time and ending_time respectively.
     */
    @Override
    public void onOfficialAccountRemindOptionClick() {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "40451", actions);
    }

    @Override
    public void onOfficialAccountRemindOptionDateClick(String date) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        actions.put("time_range", date);
        onEvent("im_app", "40528", actions);
    }

    @Override
    public void onOfficialAccountRemindOptionStartTimeClick(String start_time) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        actions.put("start_time", start_time);
        onEvent("im_app", "40529", actions);
    }

    @Override
    public void onOfficialAccountRemindOptionEndTimeClick(String end_time) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        actions.put("ending_time", end_time);
        onEvent("im_app", "40530", actions);
    }

    /**
     * Exposure event that still writes action as click; the user id goes under exposure_ucid.
     */
    @Override
    public void onStrongeRemindExposure() {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("exposure_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "25107", actions);
    }

    /**
     * click_item is stored as given, with id 25108.
     */
    @Override
    public void onStrongeRemindClick(String click_item) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        actions.put("click_item", click_item);
        onEvent("im_app", "25108", actions);
    }

    /**
     * The mark-user dialog handlers send only under im_app, through onEventInternal.
     */
    @Override
    public void onMarkAbnormalUserDialogExposure(long convId) {
        Map data = new HashMap<String, String>(2);
        data.put("conv_id", String.valueOf(convId));
        data.put("exposure_ucid", ConvUiHelper.getMyUserId());

        onEventInternal("25842", data);
    }

    /**
     * clickItem and remarkName go under click_item and text_item, and ucid goes under target_ucid.
     */
    @Override
    public void onMarkAbnormalUserDialogSubmit(long convId, String clickItem, String remarkName, String ucid) {
        Map data = new HashMap<String, String>(5);
        data.put("conv_id", String.valueOf(convId));
        data.put("click_ucid", ConvUiHelper.getMyUserId());
        data.put("click_item", clickItem);
        data.put("text_item", remarkName);
        data.put("target_ucid", ucid);

        onEventInternal("25814", data);
    }

    @Override
    public void onMarkAbnormalUserDialogClose(long convId) {
        Map data = new HashMap<String, String>(2);
        data.put("conv_id", String.valueOf(convId));
        data.put("click_ucid", ConvUiHelper.getMyUserId());

        onEventInternal("25825", data);
    }

    /**
     * isSelect maps to selected or unselected under click_state.
     */
    @Override
    public void onMarkAbnormalUserDialogSheild(long convId, boolean isSelect, String ucid) {
        Map data = new HashMap<String, String>(2);
        data.put("conv_id", String.valueOf(convId));
        data.put("click_ucid", ConvUiHelper.getMyUserId());
        data.put("click_state", (isSelect ? "selected" : "unselected"));
        data.put("target_ucid", ucid);

        onEventInternal("25824", data);
    }

    /**
     * msg must be non-null, and conv_id is taken from the message, not the conversation. The
     * trace_id send is tried whenever peer info resolves for conv, with no convType check, and
     * there is no group channel. buildBundleInfo runs late here, which makes no difference because
     * it writes only its two bundle keys.
     */
    @Override
    public void onAccountFlowHeadClickEvent(ConvBean conv, Msg msg) {
        Map<String, String> data = new HashMap<>();
        if (conv != null && (conv.convType == 4 || conv.convType == 3)) {
            data.put("en_name", msg.getMsgFrom());
        }
        data.put("conv_id", String.valueOf(msg.getConvId()));
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("msg_id", String.valueOf(msg.getMsgId()));
        data.put("msg_type", String.valueOf(msg.getMsgType()));
        data.put("payload", msg.getMsgContent());
        data.put("msg_local_id", String.valueOf(msg.getLocalMsgId()));
        buildBundleInfo(data);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
        if (peerInfo != null) {
            AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peerInfo.ucid);
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.trace_id)) {
                onEvent(accountInfo.trace_id, "23206", data);
            }
        }
        onEvent("im_app", "23206", data);
    }

    /**
     * Content-click counterpart of the head click. It uses click_ucid instead of exposure_ucid,
     * and for public cards it picks click_url as buildChatMsgItemClickActions does, scheme first
     * and then url.
     */
    @Override
    public void onAccountFlowContentClickEvent(ConvBean conv, Msg msg) {
        Map<String, String> data = new HashMap<>();
        if (conv != null && (conv.convType == 4 || conv.convType == 3)) {
            data.put("en_name", msg.getMsgFrom());
        }
        data.put("conv_id", String.valueOf(msg.getConvId()));
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (msg.getMsgType() == MsgItemType.MESSAGE_PUBLIC_EYE_PUBLIC_CARD) {
            PublicCardMsgBean bean = MsgContentUtils.getPublicCardBean(msg);
            if (bean != null) {
                data.put("click_url", TextUtils.isEmpty(bean.scheme) ? bean.url : bean.scheme);
            }
        }

        data.put("payload", msg.getMsgContent());
        data.put("msg_type", String.valueOf(msg.getMsgType()));
        data.put("msg_id", String.valueOf(msg.getMsgId()));
        data.put("msg_local_id", String.valueOf(msg.getLocalMsgId()));
        buildBundleInfo(data);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }
        ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
        if (peerInfo != null) {
            AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getAccountInfo(peerInfo.ucid);
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.trace_id)) {
                onEvent(accountInfo.trace_id, "23207", data);
            }
        }
        onEvent("im_app", "23207", data);
    }

    /**
     * Exposure of a message in the account flow. msg is required and conv is optional. It is sent
     * only under im_app, with id 26493.
     */
    @Override
    public void onAccountFlowMsgExposureEvent(ConvBean conv, Msg msg) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        if (conv != null) {
            data.put("conv_type", String.valueOf(conv.convType));
            data.put("conv_id", String.valueOf(conv.convId));
        }
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (conv != null && (conv.convType == 4 || conv.convType == 3)) {
            data.put("en_name", msg.getMsgFrom());
        }
        data.put("msg_id", String.valueOf(msg.getMsgId()));
        data.put("msg_type", String.valueOf(msg.getMsgType()));
        data.put("payload", msg.getMsgContent());
        if (msg.getMsgAttr() != null) {
            data.put("msg_attr", JsonUtil.toJson(msg.getMsgAttr()));
        }
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }
        onEvent("im_app", "26493", data);
    }

    /**
     * Carries only the bundle keys.
     */
    @Override
    public void onAccountFlowPageListIconClickEvent() {
        HashMap<String, String> data = new HashMap<>();
        buildBundleInfo(data);

        onEvent("im_app", "23074", data);
    }

    /**
     * conv contributes only conv_attr; the account is identified by the enName argument.
     */
    @Override
    public void onOfficialAccountSettingClickEvent(ConvBean conv, String enName) {
        Map<String, String> data = new HashMap<>();
        data.put("en_name", enName);
        buildBundleInfo(data);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }
        onEvent("im_app", "23075", data);
    }

    @Override
    public void onOfficialAccountExposureEvent(String enName) {
        Map<String, String> data = new HashMap<>();
        data.put("en_name", enName);
        buildBundleInfo(data);
        onEvent("im_app", "41411", data);
    }

    /**
     * isOn becomes switch_type on or off. Neither this toggle nor the receive-message toggle
     * records a user id.
     */
    @Override
    public void onOfficialAccountStickTopClickEvent(String enName, boolean isOn) {
        String switchType = isOn ? "on" : "off";
        Map<String, String> data = new HashMap<>();
        data.put("switch_type", switchType);
        data.put("en_name", enName);
        buildBundleInfo(data);

        onEvent("im_app", "23108", data);
    }

    @Override
    public void onOfficialAccountReceiveMsgClickEvent(String enName, boolean isOn) {
        String switchType = isOn ? "on" : "off";
        Map<String, String> data = new HashMap<>();
        data.put("switch_type", switchType);
        data.put("en_name", enName);
        buildBundleInfo(data);

        onEvent("im_app", "23109", data);
    }

    /**
     * Unlike the other toggles, the on/off value goes under action rather than switch_type.
     */
    @Override
    public void onOfficialAccountSpecialToneClickEvent(String enName, boolean isOn) {
        String action = isOn ? "on" : "off";
        Map<String, String> data = new HashMap<>();
        data.put("action", action);
        // click_ucid is only added when the current user info is set, as elsewhere in this class.
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("en_name", enName);
        buildBundleInfo(data);

        onEvent("im_app", "33948", data);
    }

    /**
     * isOn becomes switch_type on or off, and click_ucid is added when user info exists.
     */
    @Override
    public void onOfficialAccountNoDisturbClickEvent(String enName, boolean isOn) {
        String switchType = isOn ? "on" : "off";
        Map<String, String> data = new HashMap<>();
        data.put("switch_type", switchType);
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("en_name", enName);
        buildBundleInfo(data);

        onEvent("im_app", "24408", data);
    }

    /**
     * Enter-button click, with action click and the enName argument, under id 41256.
     */
    @Override
    public void onOfficialAccountEnterButtonClickEvent(String enName) {
        Map<String, String> data = new HashMap<>();
        data.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("en_name", enName);
        buildBundleInfo(data);

        onEvent("im_app", "41256", data);
    }

    /**
     * The relay-flow handlers all start from buildRelayMsgBaseInfo, so msg is required. conv is
     * optional and adds only conv_attr and the group channel.
     */
    @Override
    public void onRelayMsgMutiSelectionButtonClick(ConvBean conv, Msg msg) {
        Map<String, String> data = new HashMap<>();
        buildRelayMsgBaseInfo(data, msg);
        buildBundleInfo(data);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }
        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "25966", data);
        }
        onEvent("im_app", "25966", data);
    }

    @Override
    public void onRelayMsgDailogButtonClickEvent(ConvBean conv, Msg msg, String button_title, String share_target, String leave_message) {
        Map<String, String> data = new HashMap<>();
        buildRelayMsgBaseInfo(data, msg);
        buildBundleInfo(data);
        data.put("share_target", share_target);
        data.put("button_title", button_title);
        data.put("leave_message", leave_message);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }
        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "25967", data);
        }
        onEvent("im_app", "25967", data);
    }

    @Override
    public void onRelayMsgSearchBarClickEvent(ConvBean conv, Msg msg) {
        Map<String, String> data = new HashMap<>();
        buildRelayMsgBaseInfo(data, msg);
        buildBundleInfo(data);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }
        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "25968", data);
        }
        onEvent("im_app", "25968", data);
    }

    /**
     * isSelected maps to action select or deselect.
     */
    @Override
    public void onRelayMsgCheckBoxClickEvent(ConvBean conv, Msg msg, String select_target, boolean isSelected) {
        Map<String, String> data = new HashMap<>();
        buildRelayMsgBaseInfo(data, msg);
        buildBundleInfo(data);
        data.put("select_target", select_target);
        data.put("action", isSelected ? "select" : "deselect");
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }
        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "25969", data);
        }
        onEvent("im_app", "25969", data);
    }

    /**
     * isFold true records action unfold, and false records fold.
     */
    @Override
    public void onRelayMsgGroupExpandClickEvent(ConvBean conv, Msg msg, String im_list_group, boolean isFold) {
        Map<String, String> data = new HashMap<>();
        buildRelayMsgBaseInfo(data, msg);
        buildBundleInfo(data);
        data.put("im_list_group", im_list_group);
        data.put("action", isFold ? "unfold" : "fold");
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "25970", data);
        }
        onEvent("im_app", "25970", data);
    }

    /**
     * select_number is the count as text; 3 becomes "3".
     */
    @Override
    public void onRelayMsgConfirmButtonClickEvent(ConvBean conv, Msg msg, int select_number) {
        Map<String, String> data = new HashMap<>();
        buildRelayMsgBaseInfo(data, msg);
        buildBundleInfo(data);
        data.put("select_number", String.valueOf(select_number));
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "25971", data);
        }
        onEvent("im_app", "25971", data);
    }

    /**
     * Builds its own ids instead of calling buildRelayMsgBaseInfo. Zero ids are skipped the same
     * way, but the user goes under exposure_ucid and no payload is written.
     */
    @Override
    public void onRelayMsgErrorUploadEvent(ConvBean conv, Msg msg, String errorMsg) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);

        if (msg.getConvId() != 0) {
            data.put("conv_id", String.valueOf(msg.getConvId()));
        }
        if (msg.getMsgId() != 0) {
            data.put("msg_id", String.valueOf(msg.getMsgId()));
        }

        if (ChatUiSdk.getMyInfo() != null) {
            data.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("errorMsg", errorMsg);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "25972", data);
        }
        onEvent("im_app", "25972", data);
    }

    /**
     * A conversation or message id of 0 is treated as absent and left out. payload is always
     * written, even when null.
     */
    private void buildRelayMsgBaseInfo(Map<String, String> data, Msg msg) {
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (msg.getConvId() != 0) {
            data.put("conv_id", String.valueOf(msg.getConvId()));
        }
        if (msg.getMsgId() != 0) {
            data.put("msg_id", String.valueOf(msg.getMsgId()));
        }
        data.put("payload", msg.getMsgContent());
    }

    /**
     * The post-login handlers carry only the bundle keys, plus conv_id for the go-to-chat event.
     */
    @Override
    public void onPostLoginExposureEvent() {
        HashMap<String, String> data = new HashMap<>();
        buildBundleInfo(data);

        onEvent("im_app", "26045", data);
    }

    @Override
    public void onPostLoginClickEvent() {
        HashMap<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        onEvent("im_app", "26041", data);
    }

    /**
     * convId is stored as text without a zero check, so 0 is sent as "0".
     */
    @Override
    public void onPostLoginGotoChat(long convId) {
        Map data = new HashMap<String, String>();
        data.put("conv_id", String.valueOf(convId));
        buildBundleInfo(data);
        onEvent("im_app", "26046", data);
    }

    /**
     * Returns on a null conv. Unlike the dismiss handlers, no conv_attr is recorded.
     */
    @Override
    public void onGroupConvAgreementClickEvent(ConvBean conv) {
        if (conv == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        data.put("conv_id", String.valueOf(conv.convId));
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "36322", data);
        }
        onEvent("im_app", "36322", data);
    }

    /**
     * The dismiss button and its confirmation share this shape, with ids 25809 and 26071. The user
     * is stored under exposure_ucid.
     */
    @Override
    public void onDismissGroupConvClickEvent(ConvBean conv) {
        if (conv == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        data.put("conv_id", String.valueOf(conv.convId));
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }

        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "25809", data);
        }
        onEvent("im_app", "25809", data);
    }

    @Override
    public void onDismissGroupConvDialogConfirmEvent(ConvBean conv) {
        if (conv == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        data.put("conv_id", String.valueOf(conv.convId));
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }

        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "26071", data);
        }
        onEvent("im_app", "26071", data);
    }

    /**
     * The switch value is stored as plain int text, without the on/off mapping the settings
     * switches use.
     */
    @Override
    public void onSetBlockSwitchClickEvent(String targetUcid, int newSwitchValue) {
        Map data = new HashMap<String, String>(3);
        data.put("click_ucid", ConvUiHelper.getMyUserId());
        data.put("target_ucid", targetUcid);
        data.put("switch_value", String.valueOf(newSwitchValue));
        onEventInternal("26491", data);
    }

    @Override
    public void onSetBlockUploadEvidenceClickEvent(String targetUcid, long convId) {
        Map data = new HashMap<String, String>(3);
        data.put("click_ucid", ConvUiHelper.getMyUserId());
        data.put("target_ucid", targetUcid);
        data.put("conv_id", String.valueOf(convId));
        onEventInternal("26492", data);
    }

    /**
     * String.valueOf on a String turns null into "null", so a missing userId is recorded as that
     * text.
     */
    @Override
    public void onQuickAddContactDialogEntranceClick(long convId, String userId) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        data.put("conv_id", String.valueOf(convId));
        data.put("user_ucid", String.valueOf(userId));
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", "26758", data);
    }

    /**
     * funcType holds the int func as text, and conv adds its type and id when present.
     */
    @Override
    public void onQuickGroupEditDialogEnterClick(ConvBean conv, int func) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        if (conv != null) {
            actions.put("conv_type", String.valueOf(conv.convType));
            actions.put("conv_id", String.valueOf(conv.convId));
        }
        actions.put("funcType", String.valueOf(func));

        onEvent("im_app", "39876", actions);
    }

    @Override
    public void onQuickAddContactDialogConfirmClick(long convId, String userId) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        data.put("conv_id", String.valueOf(convId));
        data.put("user_ucid", String.valueOf(userId));
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", "26759", data);
    }

    @Override
    public void onQuickGroupEditDialogConfirmClick() {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("action", "click");
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", "39877", actions);
    }

    /**
     * The three save handlers only choose the id: 26484 for create-save, 26489 for
     * create-save-and-send, 26580 for edit-save.
     */
    @Override
    public void onCreateUserCardSaveClick(long targetUserId, String intText) {
        onUserCardCreateOrEdit(targetUserId, intText, "26484");
    }

    @Override
    public void onCreateUserCardSaveAndSendClick(long targetUserId, String intText) {
        onUserCardCreateOrEdit(targetUserId, intText, "26489");
    }

    @Override
    public void onEditUserCardSaveClick(long targetUserId, String intText) {
        onUserCardCreateOrEdit(targetUserId, intText, "26580");
    }

    /**
     * targetUserId is stored under conv_id, and only when positive. int_value flags whether text
     * exists: null or "" gives "0" and no int_text, while "hello" gives "1" plus int_text hello.
     */
    private void onUserCardCreateOrEdit(long targetUserId, String intText, String actionId) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        if (targetUserId > 0) {
            data.put("conv_id", String.valueOf(targetUserId));
        }
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        //修改or設置個人名片前後的intText
        if (TextUtils.isEmpty(intText)) {
            data.put("int_value", "0");
        } else {
            data.put("int_value", "1");
            data.put("int_text", intText);
        }
        onEvent("im_app", actionId, data);
    }

    @Override
    public void onMyUserCardEditClick() {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", "26485", data);
    }

    @Override
    public void onMyUserCardSendClick() {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", "26581", data);
    }

    /**
     * clickUrl is the event id itself. action is included only when non-empty, while text is
     * stored even if null.
     */
    @Override
    public void onShowDialogItemClick(String clickUrl, String text, String action) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        //弹框上面的文案
        data.put("text", text);
        if (!TextUtils.isEmpty(action)) {
            data.put("action", action);
        }

        onEvent("im_app", clickUrl, data);
    }

    /**
     * clickUrl serves as the event id, and the scheme is stored even when null.
     */
    @Override
    public void onAlertDialogExposure(String clickUrl, String scheme) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }
        //后台scheme
        data.put("scheme", scheme);
        onEvent("im_app", clickUrl, data);
    }

    /**
     * A null conv drops the event. item must be non-null, because its fields are read without a
     * check. funcType is the constant 7, the same value onPhrasePanelExplore writes.
     */
    @Override
    public void onCommonLanguageItemClick(ConvBean conv, CommonLanguageItem item, int pos) {
        if (conv == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("action", "click");
        //个性话短语内容
        data.put("click_item", item.phrase);
        //短语功能类型
        data.put("funcType", "7");
        //接口返回uniqid
        data.put("uniqid", item.requestId);
        //话术id
        data.put("click_id", item.id);
        //抽屉中的位置，从0开始
        data.put("click_position", String.valueOf(pos));

        data.put("conv_type", String.valueOf(conv.convType));
        data.put("conv_id", String.valueOf(conv.convId));
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }
        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "27297", data);
        }
        onEvent("im_app", "27297", data);
    }

    @Override
    public void onChatTitleInfoClick(ConvBean conv, String url) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("click_url", url);
        data.put("action", "click");
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }
        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "28401", data);
        }
        onEvent("im_app", "28401", data);
    }

    /**
     * data must be non-null, since business_id is read directly. A null or empty list makes the
     * builder return null, which is stored as an empty items string. isMerge becomes "true" or
     * "false".
     */
    @Override
    public void onXiaoBeiCardDialogExposure(List<CardModelTen.Item> list, CardModelTen.BusinessData data, String reasonText, boolean isMerge) {
        Map<String, String> map = new HashMap<String, String>();
        buildBundleInfo(map);

        map.put("en_name", "AnswerExposure");//埋点点击事件统一标识
        String jsonArray = buildXiaoBeiItemList(list, data);
        map.put("items", jsonArray == null ? "" : jsonArray);//用户选中的答案
        map.put("business_id", data.business_id);
        map.put("reason_text", reasonText);//场景描述
        map.put("isMerge", String.valueOf(isMerge));
        onEvent("im_app", "28913", map);
    }

    /**
     * Cancel and send carry the same fields and differ only by id, 28914 and 28915. if_modify
     * compares the original and shown descriptions with TextUtils.equals, so two nulls count as
     * unchanged.
     */
    @Override
    public void onXiaoBeiCardDialogCancel(List<CardModelTen.Item> list, CardModelTen.BusinessData data, String reasonText, String reasonModifyText, boolean isMerge) {
        Map<String, String> map = new HashMap<String, String>();
        buildBundleInfo(map);

        map.put("en_name", "AnswerClick");//埋点点击事件统一标识
        String jsonArray = buildXiaoBeiItemList(list, data);
        map.put("items", jsonArray == null ? "" : jsonArray);//用户选中的答案
        map.put("business_id", data.business_id);
        map.put("reason_text", reasonText);//场景描述(原来的）
        map.put("reason_modify_text", reasonModifyText);//场景描述（展现的）
        map.put("if_modify", String.valueOf(!TextUtils.equals(reasonText, reasonModifyText)));
        map.put("isMerge", String.valueOf(isMerge));

        onEvent("im_app", "28914", map);
    }

    @Override
    public void onXiaoBeiCardDialogSend(List<CardModelTen.Item> list, CardModelTen.BusinessData data, String reasonText, String reasonModifyText, boolean isMerge) {
        Map<String, String> map = new HashMap<String, String>();
        buildBundleInfo(map);

        map.put("en_name", "AnswerClick");//埋点点击事件统一标识
        String jsonArray = buildXiaoBeiItemList(list, data);
        map.put("items", jsonArray == null ? "" : jsonArray);//用户选中的答案
        map.put("business_id", data.business_id);
        map.put("reason_text", reasonText);//场景描述(原来的）
        map.put("reason_modify_text", reasonModifyText);//场景描述（展现的）
        map.put("if_modify", String.valueOf(!TextUtils.equals(reasonText, reasonModifyText)));
        map.put("isMerge", String.valueOf(isMerge));

        onEvent("im_app", "28915", map);
    }

    /**
     * Uses buildPhraseInfo for conv_id, click_ucid and action; the convId string is stored as
     * given.
     */
    @Override
    public void onXiaoBeiFloatViewClick(String convId) {
        HashMap<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        onEvent("im_app", "32280", data);
    }

    @Override
    public void onXiaoBeiConvsationBackClick(String convId) {
        HashMap<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        onEvent("im_app", "32281", data);
    }

    /**
     * The phrase-management handlers share one shape: buildPhraseInfo, an optional conv_attr, and
     * a group send for convType 2. Each has its own id, from 30531 to 30541.
     */
    @Override
    public void onAddPhraseClick(String convId, String convAttr, int convType) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30531", data);
        }
        onEvent("im_app", "30531", data);
    }

    @Override
    public void onAddPhraseSaveClick(String convId, String convAttr, int convType, String textItem) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }
        // The typed phrase is recorded as input_text only when non-empty.
        if (!TextUtils.isEmpty(textItem)) {
            data.put("input_text", textItem);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30532", data);
        }
        onEvent("im_app", "30532", data);
    }

    @Override
    public void onAddPhraseSaveSuccess(String convId, String convAttr, int convType) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30533", data);
        }
        onEvent("im_app", "30533", data);
    }

    /**
     * conv and info are dereferenced directly, so both must be non-null.
     */
    @Override
    public void onPhrasePanelExplore(ConvBean conv, CommonLanguageInfo info, boolean isAutoRequest) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);

        int convType = conv.convType;
        data.put("click_ucid", ConvUiHelper.getMyUserId());
        data.put("conv_id", String.valueOf(conv.convId));
        // The type goes under the key convType here, while most handlers in this class write
        // conv_type.
        data.put("convType", String.valueOf(convType));
        //面板出现行为 exploreByAuto（自动弹出），exploreByClick（点击引导icon出现）
        data.put("action", isAutoRequest ? "exploreByAuto" : "exploreByClick");
        //短语功能类型
        data.put("funcType", "7");
        //接口返回uniqid
        data.put("uniqid", info.requestId);

        if (convType == 2) {
            onEvent("im_app_groupchat", "36382", data);
        }
        onEvent("im_app", "36382", data);
    }

    @Override
    public void onManagePhraseClick(String convId, String convAttr, int convType) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30534", data);
        }
        onEvent("im_app", "30534", data);
    }

    @Override
    public void onEditPhraseClick(String convId, String convAttr, int convType) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30535", data);
        }
        onEvent("im_app", "30535", data);
    }

    @Override
    public void onEditPhraseSaveClick(String convId, String convAttr, int convType) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30536", data);
        }
        onEvent("im_app", "30536", data);
    }

    @Override
    public void onEditPhraseSaveSuccess(String convId, String convAttr, int convType) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30537", data);
        }
        onEvent("im_app", "30537", data);
    }

    @Override
    public void onDeletePhraseClick(String convId, String convAttr, int convType) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30538", data);
        }
        onEvent("im_app", "30538", data);
    }

    @Override
    public void onDeletePhraseSureClick(String convId, String convAttr, int convType) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30539", data);
        }
        onEvent("im_app", "30539", data);
    }

    @Override
    public void onDeletePhraseCancelClick(String convId, String convAttr, int convType) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30540", data);
        }
        onEvent("im_app", "30540", data);
    }

    @Override
    public void onDeletePhraseSuccess(String convId, String convAttr, int convType) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30541", data);
        }
        onEvent("im_app", "30541", data);
    }

    /**
     * isStickTop picks the id: true gives 31283, false gives 31284.
     */
    @Override
    public void onTopStickOrCancelPhrase(String convId, String convAttr, int convType, boolean isStickTop) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);

        String eventId = isStickTop ? "31283" : "31284";

        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }

        if (convType == 2) {
            onEvent("im_app_groupchat", eventId, data);
        }
        onEvent("im_app", eventId, data);
    }


    /**
     * Like onDynamicPartialUIClickEvent, this fills the caller's map when it is non-null. A null
     * conv gives conv_id "0" via String.valueOf.
     */
    @Override
    public void onPersonPageMenuClick(String trackingEventId, Map<String, String> data, ConvBean conv) {
        if (data == null) {
            data = new HashMap<>();
        }

        buildBundleInfo(data);
        buildPhraseInfo(data, String.valueOf(conv != null ? conv.convId : 0));
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            data.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", trackingEventId, data);
        }

        onEvent("im_app", trackingEventId, data);
    }

    /**
     * imTrack is stored under im_track as given, next to the phrase fields.
     */
    @Override
    public void onLocationSendMenuClick(String convId, int convType, String convAttr, String imTrack) {
        Map<String, String> data = new HashMap<>();
        buildBundleInfo(data);
        buildPhraseInfo(data, convId);
        data.put("im_track", imTrack);
        if (!TextUtils.isEmpty(convAttr)) {
            data.put("conv_attr", convAttr);
        }
        if (convType == 2) {
            onEvent("im_app_groupchat", "30507", data);
        }
        onEvent("im_app", "30507", data);
    }

    /**
     * isFold true gives is_fold_flag fold, and false gives unfold. buildBundleInfo runs twice, and
     * buildPhraseInfo rewrites conv_id with the same text, so the second round of calls only adds
     * click_ucid and action.
     */
    @Override
    public void onCardTenOpenCloseClick(ConvBean conv, long massage_id, String business_id, boolean isFold) {
        Map<String, String> actions = new HashMap<String, String>();
        buildBundleInfo(actions);

        actions.put("conv_id", (conv != null ? conv.convId : 0) + "");
        actions.put("massage_id", String.valueOf(massage_id));//消息id，关闭区分每一条
        actions.put("business_id", business_id);
        actions.put("en_name", "AnswerClick");
        if (isFold) {
            actions.put("is_fold_flag", "fold");
        } else {
            actions.put("is_fold_flag", "unfold");
        }

        buildBundleInfo(actions);
        buildPhraseInfo(actions, (conv != null ? conv.convId : 0) + "");
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }
        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "30730", actions);
        }
        onEvent("im_app", "30730", actions);
    }

    /**
     * The filter handlers share click_ucid and action. Confirm adds the tracking id under
     * click_item, with ids 31915, 31916 and 31917.
     */
    @Override
    public void onConvListFilterClick() {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("action", "click");
        onEvent("im_app", "31915", actions);
    }

    @Override
    public void onConvListFilterConfirmClick(String trackingId) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("action", "click");
        actions.put("click_item", trackingId);
        onEvent("im_app", "31916", actions);
    }

    @Override
    public void onConvListFilterResetClick() {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("action", "click");
        onEvent("im_app", "31917", actions);
    }

    /**
     * No conv_id or user id is recorded; conv adds only conv_attr and the group send.
     */
    @Override
    public void onConvChatCustomEmojClick(ConvBean conv, String emotion_item_id, String emotion_id, String emotion_name, String emotion_item_name) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("emotion_item_id", emotion_item_id);
        actions.put("emotion_id", emotion_id);
        actions.put("emotion_item_name", emotion_item_name);
        actions.put("emotion_name", emotion_name);
        actions.put("action", "click");

        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "34130", actions);
        }
        onEvent("im_app", "34130", actions);
    }

    /**
     * All arguments are already strings and are stored unchanged, counts included.
     */
    @Override
    public void onDefineTagAddClick(String target_ucid, String conv_id, String add_number, String delete_number, String label_text) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("target_ucid", target_ucid);
        actions.put("conv_id", conv_id);
        actions.put("add_number", add_number);
        actions.put("delete_number", delete_number);
        actions.put("label_text", label_text);
        actions.put("action", "click");
        Log.i("aaa", label_text + "---" + add_number + "---" + delete_number);
        onEvent("im_app", "34607", actions);
    }

    /**
     * desc is stored as given, and the user goes under exposure_ucid.
     */
    @Override
    public void onChatQuickFunctionExplore(ConvBean conv, String desc) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("desc", desc);

        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("exposure_ucid", ChatUiSdk.getMyInfo().userId);
        }

        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "33829", actions);
        }
        onEvent("im_app", "33829", actions);
    }

    /**
     * Writes conv_id from the given string, null included, then click_ucid when user info exists,
     * then action click. Existing values under these keys are replaced.
     */
    private void buildPhraseInfo(Map<String, String> data, String convId) {
        data.put("conv_id", convId);
        if (ChatUiSdk.getMyInfo() != null) {
            data.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        data.put("action", "click");
    }

    /**
     * Serializes the selected items into a JSON array string. Each element repeats massage_id and
     * answer_type from the shared BusinessData, so data must be non-null for a non-empty list. A
     * null or empty list returns null, which callers turn into "".
     */
    private String buildXiaoBeiItemList(List<CardModelTen.Item> list, CardModelTen.BusinessData data) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        JsonArray jsonArray = new JsonArray();
        for (CardModelTen.Item item : list) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("answer_id", String.valueOf(item.id));
            // Positions are made one-based, as in the notice click event: position 0 becomes "1".
            jsonObject.addProperty("answer_positon", item.position + 1 + "");
            jsonObject.addProperty("answer_content", item.msg_payload);
            jsonObject.addProperty("massage_id", data.massage_id + "");
            jsonObject.addProperty("answer_type", data.answer_type);

            // msg_attr is filled from item.msg_track, not from a field named msg_attr.
            jsonObject.addProperty("msg_attr", item.msg_track);
            jsonObject.addProperty("msg_summary", item.msg_summary);
            jsonObject.addProperty("msg_type", item.msg_type);
            jsonObject.addProperty("view_type", String.valueOf(item.view_type));

            jsonArray.add(jsonObject);
        }

        return JsonUtil.toJson(jsonArray);
    }

    /**
     * The audio handlers, ids 32525 to 32529, share buildAudioActions and the group routing. msg
     * and conv may both be null.
     */
    @Override
    public void onAudioMsgItemLongClickEvent(Msg msg, ConvBean conv) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        buildAudioActions(conv, msg, actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }
        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "32525", actions);
        }
        onEvent("im_app", "32525", actions);
    }

    @Override
    public void onAudio2TextMenuClickEvent(Msg msg, ConvBean conv) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        buildAudioActions(conv, msg, actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "32526", actions);
        }
        onEvent("im_app", "32526", actions);
    }

    @Override
    public void onAudio2TextCloseMenuClickEvent(Msg msg, ConvBean conv) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        buildAudioActions(conv, msg, actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }

        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "32527", actions);
        }
        onEvent("im_app", "32527", actions);
    }

    @Override
    public void onSpeachinputPressToSpeakClickEvent(Msg msg, ConvBean conv) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        buildAudioActions(conv, msg, actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }
        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "32528", actions);
        }
        onEvent("im_app", "32528", actions);
    }

    /**
     * edit_before and edit_after are written first. Neither buildBundleInfo nor buildAudioActions
     * touches those keys, so the values stay as given.
     */
    @Override
    public void onSpeachinputSendClickEvent(Msg msg, ConvBean conv, String edit_before, String edit_after) {
        Map<String, String> actions = new HashMap<>();
        actions.put("edit_before", edit_before);
        actions.put("edit_after", edit_after);
        buildBundleInfo(actions);
        buildAudioActions(conv, msg, actions);
        if (conv != null && !TextUtils.isEmpty(conv.convAttr)) {
            actions.put("conv_attr", conv.convAttr);
        }
        if (conv != null && conv.convType == 2) {
            onEvent("im_app_groupchat", "32529", actions);
        }
        onEvent("im_app", "32529", actions);
    }

    /**
     * The button title goes under text_item, and the event is sent only under im_app.
     */
    @Override
    public void onContactsNewGroupClickEvent(String buttonTitle) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("text_item", buttonTitle);
        onEvent("im_app", "36569", actions);

    }

    /**
     * The caller's tracking id is used as the event id; only the bundle keys and click_ucid are
     * attached.
     */
    @Override
    public void onServerActionClickEvent(String trackingId) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", trackingId, actions);
    }

    @Override
    public void onContactLabelEditSaveClickEvent(String name) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        // The name is stored under the key lable_text, spelled exactly as written.
        actions.put("lable_text", name);
        onEvent("im_app", "36700", actions);
    }

    @Override
    public void onContactDeleteLabelMemberConfirmEvent(String uid) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("target_ucid", uid);
        onEvent("im_app", "36763", actions);
    }

    @Override
    public void onContactDeletLabelConfirmEvent() {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", "36701", actions);
    }

    /**
     * The label id argument is stored under target_ucid.
     */
    @Override
    public void onContactLabelMemberSelectSaveClickEvent(String labelUid) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("target_ucid", labelUid);
        onEvent("im_app", "36764", actions);
    }

    @Override
    public void onTitleRightCallBtnClickEvent(String convId) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("conv_id", convId);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app", "37669", actions);
    }


    /**
     * isBind maps to action on or off.
     */
    @Override
    public void onAccountDetaileBindWeChatEvent(String enName, boolean isBind) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("en_name", enName);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("action", isBind ? "on" : "off");

        onEvent("im_app", "37765", actions);
    }

    /**
     * conv must be non-null, because its fields are read without a check.
     */
    @Override
    public void onConvListItemExposureEvent(ConvBean conv) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("exposure_ucid", ConvUiHelper.getMyUserId());
        actions.put("conv_id", String.valueOf(conv.convId));

        actions.put("conv_type", String.valueOf(conv.convType));
        if (conv.convType == 3) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
            if (peerInfo != null) {
                actions.put("en_name", peerInfo.ucid);
            }
        }

        onEvent("im_app", "37808", actions);
    }

    /**
     * The two video-call entries differ only by id: 37676 here and 37678 for the function-panel
     * entry.
     */
    @Override
    public void onVideoCallClickEvent(String convId, String talkMode) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("conv_id", convId);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("talk_mode", talkMode);

        onEvent("im_app", "37676", actions);
    }

    @Override
    public void onVideoCallClickFromFuncEvent(String convId, String talkMode) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("conv_id", convId);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        actions.put("talk_mode", talkMode);
        onEvent("im_app", "37678", actions);
    }

    /**
     * Sent only under im_app_groupchat, with no im_app send.
     */
    @Override
    public void onTrackMessageClickFromFuncEvent() {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        if (ChatUiSdk.getMyInfo() != null) {
            actions.put("click_ucid", ChatUiSdk.getMyInfo().userId);
        }
        onEvent("im_app_groupchat", "38339", actions);
    }

    /**
     * The scheme goes under the key schema here, and click_ucid is written without a null check.
     */
    @Override
    public void onTitleBarButtonClickEvent(long convId, int convType, String scheme) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("conv_id", String.valueOf(convId));
        actions.put("conv_type", String.valueOf(convType));
        actions.put("schema", scheme);
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        onEvent("im_app", "38891", actions);
    }

    /**
     * msg must be non-null; the conversation id and payload come from the message.
     */
    @Override
    public void onMsgExpandItemClickEvent(Msg msg, String clickValue) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("conv_id", String.valueOf(msg.getConvId()));
        actions.put("msg_type", String.valueOf(msg.getMsgType()));
        actions.put("payload", msg.getMsgContent());
        actions.put("value", clickValue);
        actions.put("click_ucid", ConvUiHelper.getMyUserId());

        onEvent("im_app", "38770", actions);
    }

    /**
     * title, msg and url are stored under desc, value and scheme.
     */
    @Override
    public void onOfficialMenuItemClickEvent(String en_name, String title, String msg, String url) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("en_name", en_name);
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        actions.put("desc", title);
        actions.put("value", msg);
        actions.put("scheme", url);

        onEvent("im_app", "39544", actions);
    }

    @Override
    public void onMsgDialogStickerClickEvent(Msg msg, String click_item_id) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("conv_id", click_item_id);
        actions.put("click_ucid", ConvUiHelper.getMyUserId());

        actions.put("click_item_id", "01");

        onEvent("im_app", "38553", actions);
    }

    /**
     * Sent only under im_app_groupchat. The click_item_id argument is stored under conv_id, and
     * the int argument named click_ucid goes to value as text, while the click_ucid key holds the
     * current user id.
     */
    @Override
    public void onMsgStickerAddRemoveClickEvent(String click_item_id, int click_ucid) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("conv_id", click_item_id);
        actions.put("click_ucid", ConvUiHelper.getMyUserId());

        actions.put("value", String.valueOf(click_ucid));

        onEvent("im_app_groupchat", "38423", actions);
    }

    /**
     * Same shape as the add/remove handler, with id 38514.
     */
    @Override
    public void onMsgStickerCancelClickEvent(String click_item_id, int click_ucid) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("conv_id", click_item_id);
        actions.put("click_ucid", ConvUiHelper.getMyUserId());

        actions.put("value", String.valueOf(click_ucid));

        onEvent("im_app_groupchat", "38514", actions);
    }

    /**
     * zid is the event id. The device brand and model from android.os.Build are attached, and
     * value only when non-empty.
     */
    @Override
    public void onReminderOptionsEvent(String zid, String value) {
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        actions.put("brand", Build.BRAND);
        actions.put("device_model", Build.MODEL);
        if (!TextUtils.isEmpty(value)){
            actions.put("value", value);
        }

        onEvent("im_app", zid, actions);
    }

    /**
     * Returns on a null conv; click_item is stored as given.
     */
    @Override
    public void onChatInputSwitchButtonClick(ConvBean conv, String click_item) {
        if (conv == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        actions.put("conv_id", String.valueOf(conv.convId));
        actions.put("conv_type", String.valueOf(conv.convType));
        actions.put("click_item", click_item);
        if (conv.convType == 3) {
            // For convType 3, en_name is only added once the peer info has loaded.
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
            if (peerInfo != null) {
                actions.put("en_name", peerInfo.ucid);
            }
        }
        onEvent("im_app", "41393", actions);
    }

    /**
     * Pressing and releasing the audio input share this shape, with ids 41394 and 41576.
     */
    @Override
    public void onChatInputAudioPressed(ConvBean conv) {
        if (conv == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        actions.put("conv_id", String.valueOf(conv.convId));
        actions.put("conv_type", String.valueOf(conv.convType));
        if (conv.convType == 3) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
            if (peerInfo != null) {
                actions.put("en_name", peerInfo.ucid);
            }
        }
        onEvent("im_app", "41394", actions);
    }

    @Override
    public void onChatInputAudioUp(ConvBean conv) {
        if (conv == null) {
            return;
        }
        Map<String, String> actions = new HashMap<>();
        buildBundleInfo(actions);
        actions.put("click_ucid", ConvUiHelper.getMyUserId());
        actions.put("conv_id", String.valueOf(conv.convId));
        actions.put("conv_type", String.valueOf(conv.convType));
        if (conv.convType == 3) {
            ShortUserInfo peerInfo = ConvUiHelper.getPeerInfo(conv);
            if (peerInfo != null) {
                actions.put("en_name", peerInfo.ucid);
            }
        }
        onEvent("im_app", "41576", actions);
    }

    /**
     * Shortcut that sends under im_app.
     */
    private void onEventInternal(String eventId, Map<String, String> data) {
        onEventInternal("im_app", eventId, data);
    }

    /**
     * Builds a new map with the bundle keys first, then copies the caller's data over it, so
     * caller values win on any shared key and the caller's map is not modified. A null data sends
     * the bundle keys only.
     */
    private void onEventInternal(String action, String eventId, Map<String, String> data) {
        Map<String, String> data1 = new HashMap<>();
        buildBundleInfo(data1);
        if (data != null) {
            data1.putAll(data);
        }
        onEvent(action, eventId, data1);
    }

    /**
     * Every event built in this class ends here, with its channel, event id and field map. The
     * body is empty, so the call has no effect unless a subclass overrides it.
     */
    @Override
    public void onEvent(String action, String eventId, Map<String, String> data) {
    }

    /**
     * Overload without a channel; its body is empty as well.
     */
    @Override
    public void onEvent(String eventId, Map<String, String> data) {
    }
}
