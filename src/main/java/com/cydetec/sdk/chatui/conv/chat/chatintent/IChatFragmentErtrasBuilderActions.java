package com.cydetec.sdk.chatui.conv.chat.chatintent;

import android.os.Bundle;
import java.util.List;

public interface IChatFragmentErtrasBuilderActions {
    /** Second step of the chat extras: what to do there; get() gives the extras ChatIntentExtrasAnalyser reads. */
    IChatFragmentErtrasBuilderActions msg(int msgType, String msgPayload);

    IChatFragmentErtrasBuilderActions msg(List<Integer> msgTypes, List<String> msgPayloads);

    IChatFragmentErtrasBuilderActions redirect(String redirectUrl, String redirectScheme);

    IChatFragmentErtrasBuilderActions scrollToMsg(long msgId);

    Bundle get();
}
