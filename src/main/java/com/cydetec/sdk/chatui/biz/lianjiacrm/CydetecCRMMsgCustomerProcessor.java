/*
 * Hooks CRM messages of type 600 into the chat message pipeline. It asks the presenter whether
 * each one should be hidden, and it claims type 600 for status processing. When an evaluation
 * message (inner type 10) arrives, it looks through the conversation's earlier type-600 messages
 * for the hang-up record with the same callUuid. It marks that record evaluated and returns it so
 * the caller can store the updated content.
 */
package com.cydetec.sdk.chatui.biz.lianjiacrm;

import android.text.TextUtils;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmEvaluateBean;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmHangUpBean;
import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.chatui.init.dependency.IChatMsgProcessor;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅关于UI层的钩子
 */
public class CydetecCRMMsgCustomerProcessor implements IChatMsgProcessor {
    /**
     * Built without a listener, so anything sent through it is dropped; only its hiding rule is
     * used here.
     */
    private final CydetecCRMPresenter mCydetecCRMPresenter = new CydetecCRMPresenter();


    /**
     * Returns 1 to hide and 0 to show for a type-600 message whose content parses; any other
     * message, or content that fails to parse, falls back to the message's stored hidden flag.
     */
    @Override
    public int customMsgDisplay(Msg msg) {
        // 600: 链家CRM消息类型
        if (msg.getMsgType() == 600) {
            CydetecCRMMsgBean cydetecCRMMsgBean = JsonTools.fromJson(msg.getMsgContent(), CydetecCRMMsgBean.class);
            if (cydetecCRMMsgBean != null) {
                return mCydetecCRMPresenter.isHiddenCydetecCRMMsg(cydetecCRMMsgBean) ? 1 : 0;
            }
        }
        return msg.getHidden();
    }

    @Override
    public boolean handleMsg(int msgType) {
        return msgType == 600;
    }

    /**
     * Returns the messages whose content was rewritten and must be saved; null means there is
     * nothing to update. Evaluations are the only inner type acted on.
     */
    @Override
    public List<Msg> processStatusMsg(Msg msg) {
        if (msg.getMsgType() != 600) {
            return null;
        }
        CydetecCRMMsgBean cydetecCRMMsgBean = JsonTools.fromJson(msg.getMsgContent(), CydetecCRMMsgBean.class);
        if (cydetecCRMMsgBean == null) {
            return null;
        }
        // 10: 评价消息
        if (cydetecCRMMsgBean.type == 10) {
            return handleCydetecCRMEvaluateMsg(msg, cydetecCRMMsgBean);
        }
        return null;
    }


    /**
     * Example: an evaluation with callUuid "A" loads the conversation's type-600 messages from
     * time 0 up to the evaluation's send time. The first one, in query order, whose content parses
     * as a hang-up with callUuid "A" gets isEvaluated set, and a list of one is returned. With no
     * match the result is an empty list, not null.
     */
    private List<Msg> handleCydetecCRMEvaluateMsg(Msg evaluateMsg, CydetecCRMMsgBean cydetecCRMMsgBean) {
        CrmEvaluateBean crmEvaluateBean = JsonTools.fromJson(cydetecCRMMsgBean.content, CrmEvaluateBean.class);
        if (crmEvaluateBean == null) {
            return null;
        }
        List<Msg> msgList = DBManager.getInstance().getMsgDaoHelper().queryConvMsgs(evaluateMsg.getConvId(), 600,
                0L, evaluateMsg.getSendTime());
        if (CollectionUtil.isEmpty(msgList)) {
            return null;
        }
        List<Msg> needUpdateMsgs = new ArrayList<>();
        for (Msg msg : msgList) {
            CydetecCRMMsgBean matcheCydetecCRMMsgBean = JsonTools.fromJson(msg.getMsgContent(), CydetecCRMMsgBean.class);
            if (matcheCydetecCRMMsgBean == null) {
                continue;
            }
            CrmHangUpBean crmHangUpBean = JsonTools.fromJson(matcheCydetecCRMMsgBean.content, CrmHangUpBean.class);
            if (crmHangUpBean != null && TextUtils.equals(crmHangUpBean.callUuid, crmEvaluateBean.callUuid)) {
                crmHangUpBean.isEvaluated = true;
                // The updated bean is nested back into the outer content, and the outer bean is
                // serialized into the Msg in place, so the caller only has to save the returned
                // objects.
                matcheCydetecCRMMsgBean.content = JsonTools.toJsonObject(crmHangUpBean);
                msg.setMsgContent(JsonTools.toJson(matcheCydetecCRMMsgBean));
                needUpdateMsgs.add(msg);
                // Stops at the first match, so at most one message is updated for each evaluation.
                break;
            }

        }
        return needUpdateMsgs;
    }

}
