/*
 * Builds outgoing CRM command beans and hands them to an optional listener to send: session status
 * and skill-group queries (type 5), session requests (type 1) and service ratings (type 10). The
 * user's id, name and city are read once, at construction. For incoming messages, it reacts to
 * type 4 from anyone but the user by asking for skill groups. It also disables skill-group
 * responses in message history and decides which inner types are hidden.
 */
package com.cydetec.sdk.chatui.biz.lianjiacrm;

import android.text.TextUtils;

import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmEvaluateBean;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmIncomingLineBean;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmIncomingLineSucessBean;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmQueryStatusBean;
import com.cydetec.sdk.chatui.biz.lianjiacrm.bean.CrmSkillGroupResponseBean;
import com.cydetec.sdk.chatui.biz.msg.CydetecCRMMsgBean;
import com.cydetec.sdk.chatui.conv.bean.MyInfoBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.MsgContentUtils;
import com.cydetec.sdk.im.db.table.Msg;

import java.util.List;
import java.util.ListIterator;

public class CydetecCRMPresenter implements ICydetecCRM {
    /**
     * These three are read once from getMyInfo at construction; if no info is available then, they
     * stay null for the presenter's whole life.
     */
    private String mUserId;
    private String mUserName;
    private String mCityCode;
    /**
     * May be null, and then every send is dropped silently.
     */
    private CydetecCRMListener mCydetecCRMListener;

    public CydetecCRMPresenter() {
        this(null);
    }

    public CydetecCRMPresenter(CydetecCRMListener cydetecCRMListener) {
        MyInfoBean myInfoBean = ChatUiSdk.getMyInfo();
        if (myInfoBean != null) {
            mUserId = myInfoBean.userId;
            mUserName = myInfoBean.userName;
            mCityCode = myInfoBean.cityCode;
        }
        mCydetecCRMListener = cydetecCRMListener;
    }

    @Override
    public void askSessionStatus() {
        // Same query shape as askSkillGroup but with the "session" topic; the type-5 message it
        // produces is hidden by isHiddenCydetecCRMMsg.
        CrmQueryStatusBean crmQueryStatusBean = new CrmQueryStatusBean(mUserId,
                2, "session");
        CydetecCRMMsgBean cydetecCRMMsgBean = new CydetecCRMMsgBean();
        cydetecCRMMsgBean.type = 5;
        cydetecCRMMsgBean.content = JsonTools.toJsonObject(crmQueryStatusBean);
        sendCydetecCRMMsg(cydetecCRMMsgBean,false);
    }

    @Override
    public void createSession(CrmSkillGroupResponseBean.SkillGroup skillGroup) {
        // skillGroup must be non-null; its code goes into the request, and its name becomes the
        // visible description. This is the only send that asks for the sending state to be shown.
        CrmIncomingLineBean incomingLineBean = new CrmIncomingLineBean(mUserId,
                2, mUserName, skillGroup.skillCode,
                mCityCode);
        CydetecCRMMsgBean cydetecCRMMsgBean = new CydetecCRMMsgBean();
        cydetecCRMMsgBean.type = 1;
        cydetecCRMMsgBean.desc = skillGroup.skillName;
        cydetecCRMMsgBean.content = JsonTools.toJsonObject(incomingLineBean);
        sendCydetecCRMMsg(cydetecCRMMsgBean,true);
    }

    @Override
    public void serviceRating(String callUuid, int score, int stateScore, int toneScore, String reason) {
        // The rating goes out as type 10, which is hidden and is what the message processor uses
        // to mark the matching hang-up as evaluated.
        CrmEvaluateBean evaluateBean = new CrmEvaluateBean(callUuid, score, stateScore, toneScore, reason);
        CydetecCRMMsgBean cydetecCRMMsgBean = new CydetecCRMMsgBean();
        cydetecCRMMsgBean.type = 10;
        cydetecCRMMsgBean.content = JsonTools.toJsonObject(evaluateBean);
        sendCydetecCRMMsg(cydetecCRMMsgBean,false);
    }

    @Override
    public void onCydetecCRMMsgArrived(Msg cydetecCRMMsg) {
        // 600: 链家CRM消息类型
        if (cydetecCRMMsg.getMsgType() != 600) {
            return;
        }
        // Skips the user's own echoed messages so that a message the presenter sent cannot trigger
        // another query.
        if (TextUtils.equals(cydetecCRMMsg.getMsgFrom(), mUserId)) {
            return;
        }
        CydetecCRMMsgBean cydetecCRMMsgBean = MsgContentUtils.getCydetecCRMMsgBean(cydetecCRMMsg);
        if (cydetecCRMMsgBean == null || cydetecCRMMsgBean.content== null) {
            return;
        }
        // Only type 4 with non-null content triggers a follow-up query; every other type is
        // ignored here.
        if (cydetecCRMMsgBean.type == 4) {
            askSkillGroup();
        }
    }

    @Override
    public void handleCydetecCRMMsgs(List<Msg> msgList) {
        if (CollectionUtil.isEmpty(msgList)) {
            return;
        }
        // Starting the iterator at size makes previous() walk from the last element back to the
        // first.
        ListIterator<Msg> msgListIterator = msgList.listIterator(msgList.size());
        Msg askSkillGroupMsg = null;
        // 从最新的消息往前遍历
        while (msgListIterator.hasPrevious()) {
            Msg msg = msgListIterator.previous();
            if (msg.getMsgType() != 600) {
                continue;
            }
            CydetecCRMMsgBean cydetecCRMMsgBean = JsonTools.fromJson(msg.getMsgContent(), CydetecCRMMsgBean.class);
            if (cydetecCRMMsgBean == null) {
                continue;
            }
            // Example: for [9a, 1, 9b] in list order, 9b is reached before any type 1 and stays
            // clickable, 1 is recorded, and 9a is disabled. So only skill-group responses that
            // come before the latest session request lose clickability.
            if (cydetecCRMMsgBean.type == 1) {
                if (askSkillGroupMsg == null) {
                    askSkillGroupMsg = msg;
                }
            } else if (cydetecCRMMsgBean.type == 9) {
                updateCrmSkillGroupResponseMsg(cydetecCRMMsgBean, askSkillGroupMsg);
                // The caller's Msg objects are changed in place and nothing is returned; the
                // content is written back even when the update made no change.
                msg.setMsgContent(JsonTools.toJson(cydetecCRMMsgBean));
            }
        }
    }

    @Override
    public boolean isHiddenCydetecCRMMsg(CydetecCRMMsgBean cydetecCRMMsgBean) {
        // Type 2 is hidden only when its content parses and sessionStatus is not 1, so a type 2
        // that fails to parse is shown. Types 5, 8 and 10 are always hidden, and all other types
        // are shown.
        switch (cydetecCRMMsgBean.type) {
            case 2:
                CrmIncomingLineSucessBean sucessMsgBean = JsonTools.fromJson(cydetecCRMMsgBean.content, CrmIncomingLineSucessBean.class);
                return sucessMsgBean != null && sucessMsgBean.sessionStatus != 1;
            case 5:
            case 8:
            case 10:
                return true;
            default:
                return false;
        }
    }

    private void sendCydetecCRMMsg(CydetecCRMMsgBean cydetecCRMMsgBean,boolean isShowSending) {
        if (mCydetecCRMListener != null) {
            mCydetecCRMListener.sendCydetecCRMMsg(cydetecCRMMsgBean,isShowSending);
        }
    }

    /**
     * 询问技能组
     */
    private void askSkillGroup() {
        CrmQueryStatusBean crmQueryStatusBean = new CrmQueryStatusBean(mUserId,
                2, "skill");
        CydetecCRMMsgBean cydetecCRMMsgBean = new CydetecCRMMsgBean();
        cydetecCRMMsgBean.type = 5;
        cydetecCRMMsgBean.content = JsonTools.toJsonObject(crmQueryStatusBean);
        sendCydetecCRMMsg(cydetecCRMMsgBean,false);
    }

    private void updateCrmSkillGroupResponseMsg(CydetecCRMMsgBean cydetecCRMMsgBean, Msg askSkillGroupMsg) {
        // Does nothing until a type 1 has been seen or when the content fails to parse; otherwise
        // the response is rewritten with isClickable set to false.
        if (askSkillGroupMsg == null) {
            return;
        }
        CrmSkillGroupResponseBean crmSkillGroupResponseBean = JsonTools.fromJson(cydetecCRMMsgBean.content, CrmSkillGroupResponseBean.class);
        if (crmSkillGroupResponseBean == null) {
            return;
        }
        crmSkillGroupResponseBean.isClickable = false;
        cydetecCRMMsgBean.content = JsonTools.toJsonObject(crmSkillGroupResponseBean);
    }


}
