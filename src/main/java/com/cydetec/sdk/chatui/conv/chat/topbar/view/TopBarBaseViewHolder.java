package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class TopBarBaseViewHolder extends RecyclerView.ViewHolder {
    public TopBarBaseViewHolder(View itemView) {
        super(itemView);
    }
}
