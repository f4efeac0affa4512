package com.cydetec.sdk.chatui.conv.chat.topbar.view;

import android.text.TextUtils;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.cydetec.sdk.chatui.conv.bean.TopBarInfo;
import com.cydetec.sdk.chatui.conv.bean.TopBarModelThree;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;

public class TopBarThreeItem extends TopBarBaseItem<TopBarCardViewHolder> {
    /** Top-bar page of ui type 3: icon, title with its label, two sub titles and a button. */
    public TopBarThreeItem(TopBarInfo.Item item, ITopBarBanner callback) {
        super(item, callback);
    }

    public static TopBarBaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return TopBarCardViewHolder.create(parent);
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    protected void bindView(TopBarCardViewHolder holder, int position) {
        TopBarModelThree model = JsonUtil.fromJson(mItem.item, TopBarModelThree.class);
        if (model == null) {
            model = new TopBarModelThree();
        }
        String title = model.titleLabel == null || TextUtils.isEmpty(model.titleLabel.text) ? model.title : model.title + " " + model.titleLabel.text;
        String subTitle = TextUtils.isEmpty(model.subTitle2) ? model.subTitle1
                : TextUtils.isEmpty(model.subTitle1) ? model.subTitle2 : model.subTitle1 + "  " + model.subTitle2;
        holder.bind(this, model.icon, title, subTitle, model.button == null ? null : model.button.text, 3);
    }

    @Override
    protected void explore(RecyclerView.ViewHolder holder, TopBarBaseItem item, int position) {
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatTopBarAppearEvent(mItem.convBean, mItem.url, mItem.id);
    }
}
