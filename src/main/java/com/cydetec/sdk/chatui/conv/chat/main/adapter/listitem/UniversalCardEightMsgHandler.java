package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.DetailLabel;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.db.table.Msg;
import java.util.Arrays;
import java.util.List;

public class UniversalCardEightMsgHandler extends BaseCardMsgHandler<UniversalCardEightViewHolder> {
    /**
     * Card eight: a title over detail cells, two to a row for the double cells and one to a row for
     * the single ones, and an external row that opens the card. Card twelve adds a summary and folding.
     */
    /** The card-eight part of a card's ui model. */
    static class CardModelEight {
        String title;
        DetailLabel detail;
    }

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_eight_content;
    }

    @Override
    public UniversalCardEightViewHolder newDetailViewHolder(View detailContentContainer) {
        return new UniversalCardEightViewHolder(detailContentContainer);
    }

    @Override
    public void bindDetailView(Context context, ChatContext chatContext, ChatAdapter chatAdapter, UniversalCardEightViewHolder holder, Msg msg, int position) {
        initEightCardDetail(context, holder, msg, chatContext.getConvBean(), UniversalCardMsgHelper.getCardBean(msg));
    }

    /** Binds title and detail cells; without a card both are hidden. */
    protected void initEightCardDetail(Context context, UniversalCardEightViewHolder holder, Msg msg, ConvBean convBean, UniversalCardBean cardBean) {
        CardModelEight model = cardBean == null ? null : JsonUtil.fromJson(cardBean.uiModel, CardModelEight.class);
        holder.mTitle.setVisibility(model == null || TextUtils.isEmpty(model.title) ? View.GONE : View.VISIBLE);
        holder.mTitle.setText(model == null ? null : model.title);
        holder.mDetailPanel.removeAllViews();
        if (model != null && model.detail != null) {
            initDetailItems(model.detail.double_cells, model.detail.single_cells, holder.mDetailPanel, context);
        }
    }

    /**
     * Fills the panel with the cells: each argument is a JSON array of texts (a plain text is one
     * cell); double cells go two to a row, single cells one to a row.
     */
    protected void initDetailItems(String doubleCells, String singleCells, LinearLayout panel, Context context) {
        panel.removeAllViews();
        List<String> doubles = cells(doubleCells);
        for (int i = 0; i < doubles.size(); i += 2) {
            LinearLayout row = new LinearLayout(context);
            row.addView(cell(context, doubles.get(i)), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            row.addView(cell(context, i + 1 < doubles.size() ? doubles.get(i + 1) : null),
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            panel.addView(row);
        }
        for (String text : cells(singleCells)) {
            panel.addView(cell(context, text));
        }
        panel.setVisibility(panel.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    private static List<String> cells(String cells) {
        if (TextUtils.isEmpty(cells)) {
            return Arrays.asList();
        }
        String[] array = null;
        try {
            array = JsonUtil.fromJson(cells, String[].class);
        } catch (RuntimeException ignore) {
            // not a JSON array: the text is one cell
        }
        return array != null ? Arrays.asList(array) : Arrays.asList(cells);
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setTextSize(13);
        view.setText(text);
        return view;
    }

    /** The row under the card that opens it: its native scheme, else its web page. */
    protected void bindCardEightExternalView(final Context context, LinearLayout externalLayout, ImageView iconAvatar, TextView txtName,
                                             final ConvBean convBean, final Msg msg, UniversalCardBean cardBean, Object uiModel,
                                             final SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        final String scheme = !TextUtils.isEmpty(cardBean.nativeScheme) ? cardBean.nativeScheme : cardBean.webScheme;
        if (TextUtils.isEmpty(scheme)) {
            externalLayout.setVisibility(View.GONE);
            return;
        }
        externalLayout.setVisibility(View.VISIBLE);
        iconAvatar.setVisibility(View.GONE);
        txtName.setText(R.string.chatui_card_view_detail);
        externalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtil.handUrlSchemeClick(context, convBean == null ? 0L : convBean.convId, msg, scheme, callback);
            }
        });
    }
}
