package com.cydetec.sdk.chatui.init.dependency;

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

public interface IChatMsgProcessor {
    int customMsgDisplay(Msg msg);

    boolean handleMsg(int msgType);

    List<Msg> processStatusMsg(Msg msg);
}
