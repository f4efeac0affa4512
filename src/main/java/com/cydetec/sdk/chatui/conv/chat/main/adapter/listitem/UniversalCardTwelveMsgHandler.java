/*
 * Renders the "twelve" universal card in the chat list by building on the eight-card handler. It
 * reuses the eight card's detail binding, then adds a summary panel and a collapsible content
 * area, both driven by a CardModelTwelve parsed from the card's uiModel JSON. bindDetailView picks
 * where the card bean comes from based on the message type. New-type messages parse the message
 * content directly, while the older type goes through UniversalCardMsgHelper with a callback that
 * refreshes the row. Tapping the fold toggle flips is_folded, writes the updated model back into
 * the Msg content and asks the adapter to rebind, so the fold state is carried by the message
 * content, not by the view holder.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardModelTwelve;
import com.cydetec.sdk.chatui.conv.bean.DetailLabel;
import com.cydetec.sdk.chatui.conv.bean.FoldConfig;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.param.MsgItemType;

public class UniversalCardTwelveMsgHandler extends UniversalCardEightMsgHandler {
    /**
     * Per-instance tag taken from the runtime class name, so a subclass logs under its own name;
     * it is used when updateLocalMsg fails.
     */
    protected String TAG = getClass().getSimpleName();

    @Override
    public int detailLayoutResId() {
        // The inflated layout must supply every id that UniversalCardTwelveViewHolder looks up.
        return R.layout.chatui_chat_item_detail_universal_card_twelve_content;
    }

    @Override
    public UniversalCardTwelveViewHolder newDetailViewHolder(View view) {
        // initTwelveCardDetail casts the holder back to this type, so this override and that cast
        // must stay paired.
        return new UniversalCardTwelveViewHolder(view);
    }

    @Override
    public void bindDetailView(final Context context, ChatContext chatContext, final ChatAdapter chatAdapter,
                               final UniversalCardEightViewHolder holder, final Msg msg, int position) {
        // 331: 静态卡片；330: 普通卡片
        if (msg.getMsgType() == MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD) {
            bindStaticCardTwelveView(context, chatAdapter, position, holder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == MsgItemType.MESSAGE_UNIVERSAL_CARD) {
            bindCardTwelveView(context, chatAdapter, position, holder, msg, chatContext.getConvBean(),
                    new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                        @Override
                        public void notifyUpdate(UniversalCardBean universalCardBean) {
                            // Runs when the helper reports an updated card bean; refreshing the
                            // item and messages is delegated to the helper.
                            UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(universalCardBean, msg, chatAdapter);
                        }
                    });
        }
    }

    void bindCardTwelveView(Context context, ChatAdapter chatAdapter, int position,
                            UniversalCardEightViewHolder holder, final Msg msg, ConvBean convBean,
                            SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        // The helper resolves the card bean from the message and is handed the callback for any
        // update it reports.
        UniversalCardBean UniversalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, callback);
        initTwelveCardDetail(context, chatAdapter, position, holder, msg, convBean, UniversalCardBean);
    }


    @Override
    protected void setupExternal(final Context context, final ChatContext chatContext, final ChatAdapter chatAdapter, LinearLayout externalLayout,
                                 ImageView iconAvatar, TextView txtName, final Msg msg, final int position) {
        final UniversalCardBean cardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (cardBean == null) return;
        // The external area needs the twelve model; if the card or its uiModel cannot be parsed,
        // nothing is bound.
        final CardModelTwelve modelTwelve = JsonUtil.fromJson(cardBean.uiModel, CardModelTwelve.class);
        if (modelTwelve == null) return;
        bindCardEightExternalView(context, externalLayout, iconAvatar, txtName, chatContext.getConvBean(), msg, cardBean, modelTwelve,
                new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                    @Override
                    public void notifyUpdate(UniversalCardBean universalCardBean) {
                        // The new card bean replaces the message content and is stored locally.
                        // The row is refreshed only after the store succeeds; on failure the
                        // in-memory message is already changed but only an error is logged.
                        msg.setMsgContent(JsonUtil.toJson(universalCardBean));
                        IM.getInstance().updateLocalMsg(msg, new CallBackListener<Msg>() {
                            @Override
                            public void onResponse(Msg response) {
                                chatAdapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onError(IMException e) {
                                Logg.e(TAG, "updateLocalMsg error", e);
                            }
                        });
                    }
                });
    }


    void bindStaticCardTwelveView(Context context, ChatAdapter chatAdapter, int position,
                                  UniversalCardEightViewHolder holder, final Msg msg, ConvBean convBean) {
        // For static cards the message content is the card bean JSON itself; a parse failure gives
        // null, which initTwelveCardDetail tolerates.
        UniversalCardBean cardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        initTwelveCardDetail(context, chatAdapter, position, holder, msg, convBean, cardBean);
    }


    protected void initTwelveCardDetail(final Context context, final ChatAdapter chatAdapter, final int position,
                                        final UniversalCardEightViewHolder holder, final Msg msg,
                                        ConvBean convBean, final UniversalCardBean cardBean) {
        // The parent binding runs first, so the shared eight-card parts are bound even when the
        // twelve model is missing; the early returns below skip only the summary and fold parts.
        super.initEightCardDetail(context, holder, msg, convBean, cardBean);
        if (cardBean == null) return;
        final CardModelTwelve modelTwelve = JsonUtil.fromJson(cardBean.uiModel, CardModelTwelve.class);
        if (modelTwelve == null) return;

        // Relies on newDetailViewHolder having created this holder type; any other holder would
        // throw ClassCastException here.
        UniversalCardTwelveViewHolder twelveViewHolder = (UniversalCardTwelveViewHolder) holder;

        //摘要内容
        DetailLabel detailLabel = modelTwelve.summary;
        if (detailLabel == null) {
            twelveViewHolder.mSummaryTitle.setVisibility(View.GONE);
            twelveViewHolder.mSummaryPanel.setVisibility(View.GONE);
        } else {
            // An empty title hides only the title view; the panel is still filled from the cells.
            twelveViewHolder.mSummaryTitle.setVisibility(TextUtils.isEmpty(detailLabel.title) ? View.GONE : View.VISIBLE);
            twelveViewHolder.mSummaryTitle.setText(detailLabel.title);
            initDetailItems(detailLabel.double_cells, detailLabel.single_cells, twelveViewHolder.mSummaryPanel, context);
        }

        final FoldConfig foldConfig = modelTwelve.fold_config;
        if (foldConfig == null) {
            twelveViewHolder.mFoldConfigDivider.setVisibility(View.GONE);
            twelveViewHolder.mFoldConfigLayout.setVisibility(View.GONE);
            // Fresh wrap-content params clear any height limit left on a recycled row by a
            // previously bound folded card.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            twelveViewHolder.mContentLayout.setLayoutParams(layoutParams);
            twelveViewHolder.mGradientView.setVisibility(View.GONE);
        } else {
            twelveViewHolder.mFoldConfigDivider.setVisibility(View.VISIBLE);
            twelveViewHolder.mFoldConfigLayout.setVisibility(View.VISIBLE);
            twelveViewHolder.mFoldConfigLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the analytics bridge returns 1, the click is ignored.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                    foldConfig.is_folded = !foldConfig.is_folded;
                    modelTwelve.fold_config = foldConfig;

                    // Re-serialising the model into uiModel lets the next bind read the new fold
                    // state.
                    cardBean.uiModel = JsonUtil.toJsonObject(modelTwelve);
                    // New-type messages hold the card bean JSON directly. The other type wraps it
                    // in a UniversalCardMsgBean whose cardData holds the card JSON, so the wrapper
                    // is reparsed and rewritten. If the wrapper cannot be parsed, the row is not
                    // refreshed, although is_folded and uiModel have already changed in memory.
                    if (msg.getMsgType() == MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD) {
                        msg.setMsgContent(JsonUtil.toJson(cardBean));
                    } else {
                        UniversalCardMsgBean universalCardMsgBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardMsgBean.class);
                        if (universalCardMsgBean == null) return;
                        universalCardMsgBean.cardData = JsonUtil.toJson(cardBean);
                        msg.setMsgContent(JsonUtil.toJson(universalCardMsgBean));
                    }
                    // The change is only made in memory here; rebinding re-reads it from the
                    // message content.
                    chatAdapter.notifyItemChanged(position);
                }
            });
            if (foldConfig.is_folded) {
                twelveViewHolder.mFoldConfigTv.setText(context.getResources().getString(R.string.chatui_top_bar_collapsible_unfold));
                twelveViewHolder.mFoldConfigImage.setImageResource(R.drawable.chatui_ic_card_brow_down);
                // The cast requires the content layout's parent to be a LinearLayout.
                // fold_height_limit passes through DensityUtil.dip2px, so it is treated as a dp
                // value, and the gradient overlays the clipped content.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) twelveViewHolder.mContentLayout.getLayoutParams();
                layoutParams.height = DensityUtil.dip2px(context, foldConfig.fold_height_limit);
                twelveViewHolder.mContentLayout.setLayoutParams(layoutParams);
                twelveViewHolder.mGradientView.setVisibility(View.VISIBLE);
            } else {
                twelveViewHolder.mFoldConfigTv.setText(context.getResources().getString(R.string.chatui_top_bar_collapsible_fold));
                twelveViewHolder.mFoldConfigImage.setImageResource(R.drawable.chatui_ic_card_brow_up);
                // Unfolded content wraps to its full height and the gradient is hidden.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                twelveViewHolder.mContentLayout.setLayoutParams(layoutParams);
                twelveViewHolder.mGradientView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the summary views, the fold toggle views, the clipped content container and its
     * gradient to the eight-card holder.
     */
    static class UniversalCardTwelveViewHolder extends UniversalCardEightViewHolder {
        final TextView mSummaryTitle;
        final LinearLayout mSummaryPanel;
        final View mFoldConfigDivider;
        final LinearLayout mFoldConfigLayout;
        final TextView mFoldConfigTv;
        final ImageView mFoldConfigImage;
        final RelativeLayout mContentLayout;
        final View mGradientView;

        public UniversalCardTwelveViewHolder(View view) {
            super(view);
            this.mSummaryTitle = ViewHelper.findView(view, R.id.summary_title);
            this.mSummaryPanel = ViewHelper.findView(view, R.id.summary_panel);
            this.mFoldConfigDivider = ViewHelper.findView(view, R.id.fold_config_divider);
            this.mFoldConfigLayout = ViewHelper.findView(view, R.id.fold_config_layout);
            this.mFoldConfigTv = ViewHelper.findView(view, R.id.fold_config_tv);
            this.mFoldConfigImage = ViewHelper.findView(view, R.id.fold_config_icon);
            this.mContentLayout = ViewHelper.findView(view, R.id.card_content_layout);

            this.mGradientView = ViewHelper.findView(view, R.id.gradient_view);
        }
    }
}
