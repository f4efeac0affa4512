package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.redpoint.handler.TopBarItemRedPoint;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;

public abstract class TopBarBaseItem <H extends TopBarBaseViewHolder> {
    /** One page of the chat top bar; getItemType picks its layout in TopBarBannerAdapter. */
    public final TopBarInfo.Item mItem;
    protected final ITopBarBanner mCallback;

    public TopBarBaseItem(TopBarInfo.Item item, ITopBarBanner callback) {
        mItem = item;
        mCallback = callback;
    }

    public abstract int getItemType();

    protected abstract void bindView(H holder, int position);

    /** Reports that the item was shown. */
    protected abstract void explore(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position);

    /**
     * The page's background colour; a tap opens its url (jump_type 2 as a VR page, others through
     * the scheme handler) and clears its "new" mark.
     */
    protected void initContainer(View container, final String url, String jumpType, String bgColor) {
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                container.setBackgroundColor(Color.parseColor(bgColor));
            } catch (IllegalArgumentException ignore) {
                // an unreadable colour keeps the layout's background
            }
        }
        int type = 0;
        try {
            type = Integer.parseInt(jumpType);
        } catch (NumberFormatException ignore) {
            // no or unreadable jump_type: the scheme handler
        }
        final int itemType = type;
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TopBarItemRedPoint(mItem.id).setHasRead();
                if (mCallback != null) {
                    mCallback.onTopBarItemClick(mItem.id, url, itemType);
                }
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarClickEvent(mItem.convBean, url, mItem.id);
            }
        });
    }

    /** The close icon, shown when the server gives one; a tap closes the page. */
    protected void initCloseIcon(ImageView closeIcon, String closeIconUrl, final String url, final int position) {
        if (TextUtils.isEmpty(closeIconUrl)) {
            closeIcon.setVisibility(View.GONE);
            return;
        }
        closeIcon.setVisibility(View.VISIBLE);
        CydetecImageLoader.loadCenterCrop(closeIcon.getContext(), closeIconUrl, R.drawable.chatui_top_bar_close_icon,
                R.drawable.chatui_top_bar_close_icon, closeIcon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCloseTopBarItem(mItem.id, position, mItem.isRelated);
                }
                ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarCloseEvent(mItem.convBean, url, mItem.id);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindView((H) holder, position);
        explore(holder, this, position);
    }
}
