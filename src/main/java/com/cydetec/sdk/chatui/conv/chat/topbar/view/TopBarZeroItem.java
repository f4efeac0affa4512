package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.conv.bean.TopBarModelFive;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;

public class TopBarZeroItem extends TopBarBaseItem<TopBarCardViewHolder> {
    /** Top-bar page of ui type 0: icon, title, sub title and button, from the item's JSON. */
    public TopBarZeroItem(TopBarInfo.Item item, ITopBarBanner callback) {
        super(item, callback);
    }

    public static TopBarBaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return TopBarCardViewHolder.create(parent);
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    protected void bindView(TopBarCardViewHolder holder, int position) {
        TopBarModelFive model = JsonUtil.fromJson(mItem.item, TopBarModelFive.class);
        if (model == null) {
            model = new TopBarModelFive();
        }
        holder.bind(this, model.icon, model.title, model.subTitle, model.button == null ? null : model.button.text, 0);
    }

    @Override
    protected void explore(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position) {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(mItem.convBean, mItem.url, mItem.id);
    }
}
