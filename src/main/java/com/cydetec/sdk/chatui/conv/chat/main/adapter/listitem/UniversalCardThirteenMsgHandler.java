package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelThirteen;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;
import java.util.List;

public class UniversalCardThirteenMsgHandler extends BaseCardMsgHandler<UniversalCardThirteenMsgHandler.UniversalCardThirteenViewHolder> {
    /** The business card (card thirteen): background, header, title, one line per item and a footer. */
    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_thirteen_content;
    }

    @Override
    public UniversalCardThirteenViewHolder newDetailViewHolder(View detailContentContainer) {
        return new UniversalCardThirteenViewHolder(detailContentContainer);
    }

    @Override
    public void bindDetailView(Context context, ChatContext chatContext, ChatAdapter chatAdapter, UniversalCardThirteenViewHolder holder, Msg msg, int position) {
        setupCardThirteenView(context, holder, UniversalCardMsgHelper.getCardBean(msg), chatContext, chatAdapter, msg);
    }

    public static void setupCardThirteenView(Context context, UniversalCardThirteenViewHolder holder, UniversalCardBean cardBean,
                                             ChatContext chatContext, ChatAdapter chatAdapter, Msg msg) {
        CardModelThirteen model = cardBean == null ? null : JsonUtil.fromJson(cardBean.uiModel, CardModelThirteen.class);
        if (model == null) {
            return;
        }
        int textColor = Color.BLACK;
        if (model.bg_struct != null) {
            if (!TextUtils.isEmpty(model.bg_struct.text_color)) {
                try {
                    textColor = Color.parseColor(model.bg_struct.text_color);
                } catch (IllegalArgumentException e) {
                    textColor = Color.BLACK;
                }
            }
            CydetecImageLoader.loadCenterCrop(context, model.bg_struct.bg_image, R.drawable.chatui_default_image,
                    R.drawable.chatui_default_image, holder.mBgImage);
        } else {
            CydetecImageLoader.loadCenterCrop(context, null, R.drawable.chatui_default_image,
                    R.drawable.chatui_default_image, holder.mBgImage);
        }
        if (model.header != null) {
            CydetecImageLoader.loadCenterCrop(context, model.header.icon, R.drawable.chatui_default_image,
                    R.drawable.chatui_default_image, holder.mHeaderIcon);
            holder.mHeaderTitle.setText(model.header.title);
        } else {
            CydetecImageLoader.loadCenterCrop(context, null, R.drawable.chatui_default_image,
                    R.drawable.chatui_default_image, holder.mHeaderIcon);
            holder.mHeaderTitle.setText(null);
        }
        if (model.body != null) {
            holder.mBodyTitle.setText(model.body.title);
            holder.mBodyTitle.setTextColor(textColor);
            holder.mBodySubTitle.setText(model.body.sub_title);
            holder.mBodySubTitle.setTextColor(textColor);
            initContentList(context, holder.mBodyContentList, model.body.items, textColor);
        } else {
            holder.mBodyTitle.setText(null);
            holder.mBodySubTitle.setText(null);
            initContentList(context, holder.mBodyContentList, null, textColor);
        }
        holder.mFooterTv.setText(model.footer == null ? null : model.footer.content);
    }

    public static void initContentList(Context context, LinearLayout contentList, List<CardModelThirteen.Item> items, int textColor) {
        contentList.removeAllViews();
        if (items == null) {
            return;
        }
        for (CardModelThirteen.Item item : items) {
            TextView line = new TextView(context);
            line.setTextColor(textColor);
            line.setTextSize(13);
            line.setText(TextUtils.isEmpty(item.name) ? item.text : item.name + "  " + item.text);
            contentList.addView(line);
        }
    }

    public static class UniversalCardThirteenViewHolder {
        final ImageView mBgImage;
        final ImageView mHeaderIcon;
        final TextView mHeaderTitle;
        final TextView mBodyTitle;
        final TextView mBodySubTitle;
        public final LinearLayout mBodyContentList;
        public final TextView mFooterTv;

        public UniversalCardThirteenViewHolder(View view) {
            mBgImage = ViewHelper.findView(view, R.id.card_thirteen_bg);
            mHeaderIcon = ViewHelper.findView(view, R.id.card_thirteen_header_icon);
            mHeaderTitle = ViewHelper.findView(view, R.id.card_thirteen_header_title);
            mBodyTitle = ViewHelper.findView(view, R.id.card_thirteen_body_title);
            mBodySubTitle = ViewHelper.findView(view, R.id.card_thirteen_body_sub_title);
            mBodyContentList = ViewHelper.findView(view, R.id.card_thirteen_body_list);
            mFooterTv = ViewHelper.findView(view, R.id.card_thirteen_footer);
        }
    }
}
