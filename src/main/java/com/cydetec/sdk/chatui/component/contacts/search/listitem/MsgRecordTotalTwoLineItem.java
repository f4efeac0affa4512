package com.cydetec.sdk.chatui.component.contacts.search.listitem;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.sdk.chatui.component.contacts.search.SingleSearchActivity;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;

/**
 * 按会话汇总的消息记录结果(类型 4)：副标题为命中条数或唯一那条的摘要，点击查看该会话内的记录
 */
public class MsgRecordTotalTwoLineItem extends TwoLineListItem {
    private final MsgRecordSearchBean mBean;
    private final String mTag;
    private String mKeyword;

    public MsgRecordTotalTwoLineItem(MsgRecordSearchBean bean, String tag) {
        mBean = bean;
        mTag = tag;
    }

    public static RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return TwoLineListItem.onCreateViewHolder(parent);
    }

    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 com.cydetec.sdk.chatui.component.contacts.search.SearchContext searchContext) {
        mKeyword = searchContext == null ? null : searchContext.getSearchKeyword();
        super.onBindViewHolder(holder, position, searchContext);
    }

    @Override
    protected String getAvatar() {
        return mBean.convAvatar;
    }

    @Override
    protected String getTitle() {
        return mBean.convTitle;
    }

    @Override
    protected String getSubTitle() {
        int count = mBean.msgList == null ? 0 : mBean.msgList.size();
        return count == 1 ? mBean.msgList.get(0).getMsgSummary() : count + "条相关聊天记录";
    }

    @Override
    protected void onClick(View view) {
        SingleSearchActivity.startSeatchMsgRecordForConvActivity(view.getContext(), mBean.convId, mBean.convTitle, mKeyword, null);
    }
}
