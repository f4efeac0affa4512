package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.util.ViewHelper;

public class UniversalCardEightViewHolder {
    /** Views of a card-eight detail: its title and the panel of its detail cells. */
    final TextView mTitle;
    final LinearLayout mDetailPanel;

    public UniversalCardEightViewHolder(View view) {
        mTitle = ViewHelper.findView(view, R.id.card_eight_title);
        mDetailPanel = ViewHelper.findView(view, R.id.card_eight_detail_panel);
    }
}
