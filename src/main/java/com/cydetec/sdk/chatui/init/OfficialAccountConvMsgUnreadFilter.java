package com.cydetec.sdk.chatui.init;

import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.itf.ConvMsgUnreadFilter;
import com.cydetec.sdk.im.net.response.ShortUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts unread messages only of the conversations the list shows: an official-account conversation
 * (type 3) counts when its account is configured and not folded away.
 */
public class OfficialAccountConvMsgUnreadFilter implements ConvMsgUnreadFilter {
    @Override
    public List<ConvBean> filterUnreadMsgConv(List<ConvBean> convs) {
        if (convs == null) {
            return null;
        }
        OfficialAccountConfigManager config = OfficialAccountConfigManager.getInstance();
        List<ConvBean> result = new ArrayList<>(convs.size());
        for (ConvBean conv : convs) {
            if (conv.convType != 3) {
                result.add(conv);
                continue;
            }
            ShortUserInfo peer = ConvUiHelper.getPeerInfo(conv);
            if (peer != null && config.isOfficialAccount(peer.ucid) && !config.getFoldedUseIdMap().containsKey(peer.ucid)) {
                result.add(conv);
            }
        }
        return result;
    }
}
