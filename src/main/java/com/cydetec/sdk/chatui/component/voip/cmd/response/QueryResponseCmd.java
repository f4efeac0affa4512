package com.cydetec.sdk.chatui.component.voip.cmd.response;

import android.content.Context;

import com.cydetec.sdk.chatui.component.voip.bean.QueryResponseBean;
import com.cydetec.sdk.chatui.component.voip.state.ICallStateController;
import com.cydetec.sdk.mars.MarsPushData;

/**
 * 信令：呼叫查询的响应
 */
public class QueryResponseCmd implements ICmd {
    private final ICallStateController mController;

    public QueryResponseCmd(ICallStateController controller) {
        mController = controller;
    }

    @Override
    public void action(Context context, MarsPushData pushData) {
        QueryResponseBean bean = ICmd.parseData(pushData, QueryResponseBean.class);
        if (bean != null) {
            mController.receiveQueryResponseCmd(bean);
        }
    }
}
