package com.cydetec.sdk.chatui.conv.convlist;

import java.util.Arrays;

public class ConversationListFragment extends BaseConversationListFragment {
    /** The conversation list: one-to-one (1), group (2) and official-account (3) conversations. */
    @Override
    protected void initConvTypeList() {
        mConvTypeList = Arrays.asList(1, 2, 3);
    }
}
