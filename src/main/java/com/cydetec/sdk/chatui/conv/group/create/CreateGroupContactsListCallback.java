package com.cydetec.sdk.chatui.conv.group.create;

public interface CreateGroupContactsListCallback extends OnSelectionStatusChangeListener {
    /** What the member pickers ask of the screen that collects the selection. */
    String getMyUserId();

    boolean isSingleChoose();

    /** Already a member: shown checked and cannot be dropped. */
    boolean isUserReserved(String userId);

    boolean isUserSelected(String userId);
}
