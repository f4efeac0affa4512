package com.cydetec.sdk.chatui.conv.chat.chatintent;

import android.os.Bundle;
import com.cydetec.sdk.chatui.util.JsonUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatFragmentExtrasBuilder implements IUserInfo, IChatFragmentErtrasBuilderActions {
    /** Message type that is put into the input box instead of being sent. */
    private static final int MSG_TYPE_PRESET_TEXT = -1;
    private static final String PREFIX = "com.cydetec.sdk.chatui.conv.";
    private final Bundle mExtras = new Bundle();
    private final Map<Integer, List<String>> mMsgs = new LinkedHashMap<>();

    public ChatFragmentExtrasBuilder() {
    }

    /** @param convSrc JSON object of the source parameters, e.g. the port */
    public ChatFragmentExtrasBuilder(String convSrc) {
        mExtras.putString(PREFIX + "conv_src", convSrc);
    }

    @Override
    public IChatFragmentErtrasBuilderActions convId(long convId) {
        mExtras.putLong(PREFIX + "conv_id", convId);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions convInfo(long convId, int convType, String userId) {
        mExtras.putLong(PREFIX + "conv_id", convId);
        mExtras.putInt(PREFIX + "conv_type", convType);
        mExtras.putString(PREFIX + "conv_user_id", userId);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions userId(String userId) {
        mExtras.putString(PREFIX + "conv_user_id", userId);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions userWithConvType(String userId, String userName, int convType) {
        mExtras.putString(PREFIX + "conv_user_id", userId);
        mExtras.putString(PREFIX + "conv_user_name", userName);
        mExtras.putInt(PREFIX + "conv_type", convType);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions msg(int msgType, String msgPayload) {
        if (msgType == MSG_TYPE_PRESET_TEXT) {
            mExtras.putCharSequence(PREFIX + "preset_text", msgPayload);
            return this;
        }
        List<String> payloads = mMsgs.get(msgType);
        if (payloads == null) {
            payloads = new ArrayList<>();
            mMsgs.put(msgType, payloads);
        }
        payloads.add(msgPayload);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions msg(List<Integer> msgTypes, List<String> msgPayloads) {
        for (int i = 0; i < msgTypes.size() && i < msgPayloads.size(); i++) {
            msg(msgTypes.get(i), msgPayloads.get(i));
        }
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions redirect(String redirectUrl, String redirectScheme) {
        mExtras.putString(PREFIX + "redirect_url", redirectUrl);
        mExtras.putString(PREFIX + "redirect_scheme", redirectScheme);
        return this;
    }

    @Override
    public IChatFragmentErtrasBuilderActions scrollToMsg(long msgId) {
        mExtras.putLong(PREFIX + "scroll_to_msg_id", msgId);
        return this;
    }

    @Override
    public Bundle get() {
        if (!mMsgs.isEmpty()) {
            Map<Integer, String> msgs = new LinkedHashMap<>();
            for (Map.Entry<Integer, List<String>> entry : mMsgs.entrySet()) {
                msgs.put(entry.getKey(), JsonUtil.toJson(entry.getValue()));
            }
            mExtras.putString(PREFIX + "msgs", JsonUtil.toJson(msgs));
        }
        return mExtras;
    }
}
