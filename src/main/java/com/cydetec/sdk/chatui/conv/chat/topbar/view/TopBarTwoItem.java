package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.conv.bean.TopBarModelTwo;
import com.cydetec.sdk.chatui.conv.chat.topbar.TopBarNewLayout;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import java.util.ArrayList;
import java.util.List;

public class TopBarTwoItem extends TopBarBaseItem<TopBarCardViewHolder> {
    /**
     * Top-bar page of ui type 2: its sections joined into one line. A tap runs the item's url through
     * the scheme handler with the bar's notify callback, so the page can update from the answer.
     */
    private final TopBarNewLayout.TopBarNotifyCallback mNotifyCallback;

    public TopBarTwoItem(TopBarInfo.Item item, ITopBarBanner callback, TopBarNewLayout.TopBarNotifyCallback notifyCallback) {
        super(item, callback);
        mNotifyCallback = notifyCallback;
    }

    public static TopBarBaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return TopBarCardViewHolder.create(parent);
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    protected void bindView(TopBarCardViewHolder holder, int position) {
        TopBarModelTwo model = JsonUtil.fromJson(mItem.item, TopBarModelTwo.class);
        List<String> parts = new ArrayList<>();
        if (model != null && model.sections != null) {
            for (Object section : model.sections) {
                if (section != null) {
                    parts.add(section.toString());
                }
            }
        }
        holder.bind(this, null, TextUtils.join("  ", parts), null, null, 2);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long convId = mItem.convBean == null ? 0L : mItem.convBean.convId;
                SchemeUtil.handUrlSchemeClick(v.getContext(), convId, null, mItem.url, mNotifyCallback);
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarClickEvent(mItem.convBean, mItem.url, mItem.id);
            }
        });
    }

    @Override
    protected void explore(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position) {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(mItem.convBean, mItem.url, mItem.id);
    }
}
