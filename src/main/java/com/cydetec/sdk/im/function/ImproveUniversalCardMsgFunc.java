/*
 * Rewrites the content of universal card messages in a list using card configurations stored for
 * one conversation. For each configuration row, a UniversalCardBean is built from its fields, and
 * every card-type message with the same msg id has its content parsed into a UniversalCardMsgBean,
 * its cardData set to the serialized card, and the result written back. Messages are changed in
 * place and the same list is returned; an empty list or no stored configuration returns it
 * untouched.
 */
package com.cydetec.sdk.im.function;

import com.google.gson.JsonParser;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.util.List;

import rx.functions.Func1;

public class ImproveUniversalCardMsgFunc implements Func1<List<Msg>, List<Msg>> {
    /**
     * Conversation whose stored card configurations are applied.
     */
    private final long mConvId;

    public ImproveUniversalCardMsgFunc(long convId) {
        mConvId = convId;
    }

    @Override
    public List<Msg> call(List<Msg> msgs) {
        if (CollectionUtils.isEmpty(msgs)) {
            return msgs;
        }
        List<MsgCardConfig> configs = DBManager.getInstance().getMsgCardConfigDaoHelper().getConvCardConfigs(mConvId);
        if (CollectionUtils.isEmpty(configs)) {
            return msgs;
        }
        for (MsgCardConfig cardConfig : configs) {
            UniversalCardBean universalCardBean = new UniversalCardBean();
            universalCardBean.cardID = cardConfig.getCardId();
            universalCardBean.expiresTime = cardConfig.getExpiresTime();
            universalCardBean.forwardable = cardConfig.getForwardable();
            universalCardBean.withdraw = cardConfig.getWithdraw();
            universalCardBean.nativeScheme = cardConfig.getNativeScheme();
            universalCardBean.webScheme = cardConfig.getWebScheme();

            // The UI model is parsed once per configuration, before the message loop, even if no
            // message matches; Gson's getAsJsonObject throws if the stored text is not a JSON
            // object.
            universalCardBean.uiModel = new JsonParser().parse(cardConfig.getUiModel()).getAsJsonObject();
            // Every message is checked against every configuration, so if several configurations
            // share a msg id, the last one processed decides cardData.
            for (Msg msg : msgs) {
                if (msg.getMsgType() == MsgItemType.MESSAGE_UNIVERSAL_CARD && cardConfig.getMsgId() == msg.getMsgId()) {
                    // 特殊处理卡片的样式信息
                    UniversalCardMsgBean universalCardMsgBean = JsonTools.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                    // Content that does not parse leaves that message unchanged.
                    if (universalCardMsgBean == null) {
                        continue;
                    }
                    // cardData is itself a JSON string, so the card ends up as a string nested
                    // inside the content JSON.
                    universalCardMsgBean.cardData = JsonTools.toJson(universalCardBean);
                    msg.setMsgContent(JsonTools.toJson(universalCardMsgBean));
                }
            }
        }
        return msgs;
    }
}
