package com.cydetec.sdk.chatui.conv.convlist;

import com.cydetec.sdk.chatui.conv.event.ConvFileterRefreshEvent;
import com.cydetec.sdk.chatui.conv.filter.bean.ConvListFilterInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.JsonUtil;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoricalConversationListFragment extends ConversationListFragment {
    /**
     * The conversation list with the filter: the saved filter is applied again when the labels it
     * rests on change, and a top-bar tip can clear it.
     */
    private long mXiaobeiConvId;

    /** The assistant's conversation, which the list leaves out. */
    public void updateXiaobeiConvId(long convId) {
        mXiaobeiConvId = convId;
    }

    public void clearFileterInfo() {
        onFilterConfirm(null, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterInfoRefresh(ConvFileterRefreshEvent event) {
        if (ChatUiSdk.getMyInfo() == null) {
            return;
        }
        ConvListFilterInfo saved = JsonUtil.fromJson(ChatUiSp.getInstance().getConvListFilterConfig(ChatUiSdk.getMyInfo().userId),
                ConvListFilterInfo.class);
        onFilterConfirm(saved, false);
    }
}
