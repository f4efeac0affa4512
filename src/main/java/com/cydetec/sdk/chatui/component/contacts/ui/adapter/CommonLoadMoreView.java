package com.cydetec.sdk.chatui.component.contacts.ui.adapter;

import android.widget.TextView;

import com.cydetec.sdk.chatui.R;

/**
 * 默认的加载更多项：一行文字表示状态
 */
public class CommonLoadMoreView extends BaseLoadMoreView {
    @Override
    public int getLayout() {
        return R.layout.chatui_contacts_list_tag_child_more_item;
    }

    @Override
    protected void bindStatus(CommonViewHolder holder, int status) {
        TextView text = holder.getView(R.id.chat_ui_contacts_child_loadmore);
        switch (status) {
            case STATUS_FAIL:
                text.setText(R.string.chatui_loadmore_state_fail);
                break;
            case STATUS_END:
                text.setText(R.string.chatui_loadmore_state_allloaded);
                break;
            default:
                text.setText(R.string.chatui_loadmore_state_loading);
                break;
        }
    }
}
