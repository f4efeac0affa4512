/*
 * Reads the extras Bundle that opens a chat into three value objects: conversation identity,
 * initial message content, and redirect or back targets. analyseIntentExtras runs the three
 * analysers on the same Bundle and wraps their results, and each analyser can also be called
 * alone. The Bundle must be non-null, since every analyser reads from it directly. Missing keys
 * fall back to Bundle defaults (0, false or null) rather than failing.
 */
package com.cydetec.sdk.chatui.conv.chat.chatintent;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.conv.bean.MsgBodyTransferBean;
import com.cydetec.sdk.chatui.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ChatIntentExtrasAnalyser {

    private static final String TAG = "ChatIntentExtrasAnalyser";

    public static final String EXTRA_CONV_ID = "conv_id";
    public static final String EXTRA_CONV_TYPE = "conv_type";

    public static ChatIntentExtrasInfo analyseIntentExtras(Bundle extras) {
        ConvInfoExtras convInfoExtras = analyseConvInfoExtras(extras);
        MsgInfoExtras msgInfoExtras = analyseMsgInfoExtras(extras);
        ChatExpandExtras chatExpandExtras = analyseChatExpandExtras(extras);
        return new ChatIntentExtrasInfo(convInfoExtras, msgInfoExtras, chatExpandExtras);
    }

    /**
     * Prefers the short keys conv_id and conv_type and reads the package-prefixed keys only when
     * the short key is absent; with neither present, both convId and convType come back as 0.
     */
    public static ConvInfoExtras analyseConvInfoExtras(Bundle extras) {
        long convId = extras.containsKey(EXTRA_CONV_ID)
                ? extras.getLong(EXTRA_CONV_ID)
                : extras.getLong("com.cydetec.sdk.chatui.conv.conv_id");

        int convType = extras.containsKey(EXTRA_CONV_TYPE)
                ? extras.getInt(EXTRA_CONV_TYPE, 0)
                : extras.getInt("com.cydetec.sdk.chatui.conv.conv_type", 0);
        String userId = extras.getString("com.cydetec.sdk.chatui.conv.conv_user_id");
        String userName = extras.getString("com.cydetec.sdk.chatui.conv.conv_user_name");
        boolean toCurrent = extras.getBoolean("com.cydetec.sdk.chatui.conv.to_current_conv", false);
        Logg.i(TAG, "convId: %d, convType: %d, userId: %s,  userName: %s, toCurrent: %b",
                convId, convType, userId, userName, toCurrent);
        return new ConvInfoExtras(convId, convType, userId, userName, toCurrent);
    }

    /**
     * msgs is a JSON object keyed by content type whose values are strings, and each value is
     * parsed again as a JSON string list; when that parse returns null, the raw string is added as
     * a single message of that type. For example, a value of ["a","b"] under key 1 adds a two-item
     * list for type 1.
     */
    public static MsgInfoExtras analyseMsgInfoExtras(Bundle extras) {
        CharSequence content = extras.getCharSequence("com.cydetec.sdk.chatui.conv.preset_text");

        long localScrollToMsgId = extras.getLong("com.cydetec.sdk.chatui.conv.scroll_to_msg_id", 0);
        Map<String, String> convSrc = JsonUtil.fromJsonToMap(extras.getString("com.cydetec.sdk.chatui.conv.conv_src"));
        boolean isNeedConfirm = extras.getBoolean("com.cydetec.sdk.chatui.conv.is_need_confirm", false);
        String msgsStr = extras.getString("com.cydetec.sdk.chatui.conv.msgs");

        MsgBodyTransferBean msgBody = null;
        // A failing getParcelable is logged and leaves msgBody null, so the JSON path below still
        // gets a chance.
        try {
            msgBody = extras.getParcelable("com.cydetec.sdk.chatui.conv.msg_body");
        } catch (Exception e) {
            Logg.e(TAG, "getParcelable MsgBodyTransferBean exception:", e);
        }

        // Fall back to the JSON-encoded messages when no parcelable body was passed
        if (!TextUtils.isEmpty(msgsStr) && msgBody == null) {
            Type integerStringType = new TypeToken<Map<Integer, String>>() {
            }.getType();
            Type stringListType = new TypeToken<List<String>>() {
            }.getType();
            // If msgs cannot be parsed into a map, msgBody stays null and MsgInfoExtras receives
            // null as its body.
            Map<Integer, String> msgMap = JsonUtil.fromJson(msgsStr, integerStringType);
            if (msgMap != null) {
                msgBody = new MsgBodyTransferBean();
                for (Integer content_type : msgMap.keySet()) {
                    List<String> msgList = JsonUtil.fromJson(msgMap.get(content_type), stringListType);
                    if (msgList == null) {
                        msgBody.addMsg(content_type, msgMap.get(content_type));
                    } else {
                        msgBody.addMsg(content_type, msgList);
                    }
                }
            }
        }
        return new MsgInfoExtras(msgBody, content, convSrc, localScrollToMsgId,isNeedConfirm);
    }

    public static ChatExpandExtras analyseChatExpandExtras(Bundle extras) {
        String redirectUrl = extras.getString("com.cydetec.sdk.chatui.conv.redirect_url");
        String redirectScheme = extras.getString("com.cydetec.sdk.chatui.conv.redirect_scheme");
        String backScheme = extras.getString("com.cydetec.sdk.chatui.conv.back_scheme");

        Logg.i(TAG, "redirectUrl: %s,  redirectScheme: %s, backScheme: %s", redirectUrl, redirectScheme, backScheme);
        return new ChatExpandExtras(redirectUrl, redirectScheme, backScheme);
    }

}
