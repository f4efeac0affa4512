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

public interface ICydetecCRM {
    void askSessionStatus();

    void createSession(CrmSkillGroupResponseBean.SkillGroup skillGroup);

    void serviceRating(String callUuid, int score, int stateScore, int toneScore, String reason);

    void onCydetecCRMMsgArrived(Msg cydetecCRMMsg);

    void handleCydetecCRMMsgs(List<Msg> msgList);

    boolean isHiddenCydetecCRMMsg(CydetecCRMMsgBean cydetecCRMMsgBean);
}
