package com.cydetec.sdk.chatui.conv.chat.chatintent;

public interface IUserInfo {
    /** First step of the chat extras: who to chat with. */
    IChatFragmentErtrasBuilderActions convId(long convId);

    IChatFragmentErtrasBuilderActions convInfo(long convId, int convType, String userId);

    IChatFragmentErtrasBuilderActions userId(String userId);

    IChatFragmentErtrasBuilderActions userWithConvType(String userId, String userName, int convType);
}
