/*
 * Binds universal-card messages to a server-described DynamicView and fills the card's label,
 * bottom-right subscript and optional clickable "external" area from the card's uiModel JSON.
 * bindDetailView picks the source by message type: new cards are parsed straight from the message
 * content, while older cards go through UniversalCardMsgHelper with a callback that updates the
 * list item. Both paths end in setupCardView, which reuses one DynamicView per holder. For the
 * external area, a click writes the card back through a NotifyCallback, which in setupExternal
 * saves the changed message locally and refreshes its row.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bk.dynamic.DynamicView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.bean.ExternalLabel;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dv.IMDVMsgExternalDataBean;
import com.cydetec.sdk.chatui.init.dv.IMDynamicViewEventInfo;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.param.MsgItemType;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalCardDynamicViewMsgHandler extends BaseCardMsgHandler<UniversalCardDynamicViewMsgHandler.DynamicViewMsgViewHolder> {
    private static final String TAG = "UniversalCardDynamicViewMsgHandler";

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_dv_content;
    }

    @Override
    public DynamicViewMsgViewHolder newDetailViewHolder(View v) {
        return new DynamicViewMsgViewHolder(v);
    }

    /**
     * The detail container is forced to full width and wrap-content height so the rendered card
     * sets its own height.
     */
    @Override
    protected void improveDetailViewContainer(View detailContainerView) {
        super.improveDetailViewContainer(detailContainerView);
        ViewGroup.LayoutParams params = detailContainerView.getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        detailContainerView.setLayoutParams(params);
    }

    @Override
    public void bindDetailView(Context context, final ChatContext chatContext, final ChatAdapter chatAdapter, DynamicViewMsgViewHolder holder, final Msg msg, int position) {
        if (msg.getMsgType() == MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD) {
            bindStaticCardView(context, holder, msg, chatContext.getConvBean());
        } else if (msg.getMsgType() == MsgItemType.MESSAGE_UNIVERSAL_CARD) {
            // The callback lets card actions push an updated bean back, which the helper applies
            // to this message and the adapter.
            final SchemeUtil.NotifyCallback schemeNotifyCallback = new SchemeUtil.NotifyCallback<UniversalCardBean>() {
                @Override
                public void notifyUpdate(UniversalCardBean cardBean) {
                    UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(cardBean, msg, chatAdapter);
                }
            };
            bindCardView(context, holder, msg, chatContext.getConvBean(), schemeNotifyCallback);
        }
    }

    private void bindCardView(Context context, DynamicViewMsgViewHolder holder, Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback schemeNotifyCallback) {
        UniversalCardBean universalCardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, schemeNotifyCallback);
        if (universalCardBean == null) {
            return;
        }
        setupCardView(context, holder, universalCardBean, msg, convBean, schemeNotifyCallback);
    }

    /**
     * The new card type carries the bean as JSON in the message content and gets no update
     * callback, so the DynamicView's business data holds a null callback.
     */
    private void bindStaticCardView(Context context, DynamicViewMsgViewHolder holder, Msg msg, ConvBean convBean) {
        UniversalCardBean universalCardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (universalCardBean == null) {
            return;
        }
        setupCardView(context, holder, universalCardBean, msg, convBean, null);
    }

    private void setupCardView(Context context, DynamicViewMsgViewHolder holder, UniversalCardBean universalCardBean, Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback schemeNotifyCallback) {
        // The DynamicView is created only on the first bind of a holder and then reused. Creating
        // it also replaces whatever the root layout held and registers the event handler once.
        if (holder.mDynamicView == null) {
            holder.mDynamicView = new DynamicView(context);
            holder.mDynamicView.registerEventInfoHandler(new IMDynamicViewEventInfo());
            holder.mRootView.removeAllViews();
            holder.mRootView.addView(holder.mDynamicView);
        }
        // The template is chosen per card, e.g. cardID 12 renders template "im_card_12".
        holder.mDynamicView.setTemplateName("im_card_" + universalCardBean.cardID);
        // Loading and failed views are inflated fresh on every bind from the same layout and
        // differ only in their prompt text.
        View loadingView = View.inflate(holder.mDynamicView.getContext(), R.layout.chatui_chat_item_detail_universal_card_load_content, null);
        TextView tv_load_prompt = loadingView.findViewById(R.id.tv_load_prompt);
        tv_load_prompt.setText(R.string.chatui_is_loading);
        holder.mDynamicView.setLoadingView(loadingView);
        View failedView = View.inflate(holder.mDynamicView.getContext(), R.layout.chatui_chat_item_detail_universal_card_load_content, null);
        TextView tv_load_prompt2 = failedView.findViewById(R.id.tv_load_prompt);
        tv_load_prompt2.setText(R.string.chatui_reload);
        failedView.setClickable(true);
        holder.mDynamicView.setFailedView(failedView);
        String uiString = JsonUtil.toJson(universalCardBean.uiModel);
        try {
            // Business data is set only after render succeeds; a JSON parse failure is logged and
            // leaves the previous business data in place.
            holder.mDynamicView.render(new JSONObject(uiString));
            holder.mDynamicView.setBusinessData(new IMDVMsgExternalDataBean(convBean, msg, schemeNotifyCallback));
        } catch (JSONException e) {
            e.printStackTrace();
            Logg.e(TAG, "render exception:", e);
        }
    }

    @Override
    protected void setupExternal(Context context, ChatContext chatContext, final ChatAdapter adapter, LinearLayout convContainer, ImageView convIcon, TextView tv_conv, final Msg msg, final int position) {
        UniversalCardBean cardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (cardBean == null) {
            return;
        }
        JsonObject uiModel = cardBean.uiModel;
        SchemeUtil.NotifyCallback schemeNotifyCallback = new SchemeUtil.NotifyCallback<UniversalCardBean>() {
            @Override
            public void notifyUpdate(UniversalCardBean cardBean) {
                msg.setMsgContent(JsonUtil.toJson(cardBean));
                IM.getInstance().updateLocalMsg(msg, new CallBackListener<Msg>() {
                    @Override
                    public void onResponse(Msg newMsg) {
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(IMException e) {
                        Logg.e(TAG, "updateLocalMsg error", e);
                    }
                });
            }
        };
        bindCardExternalView(context, convContainer, convIcon, tv_conv, chatContext.getConvBean(), msg, cardBean, uiModel, schemeNotifyCallback);
    }

    @Override
    public void setupCardLabel(Context context, ChatContext chatContext, ChatAdapter adapter, TextView tvCardLabel, Msg msg) {
        setupCardLabel(tvCardLabel, msg);
    }

    @Override
    protected void setupCardSubscript(Context context, ChatContext chatContext, ChatAdapter adapter, TextView tvCardSubscript, Msg msg, int position) {
        tvCardSubscript.setTextColor(context.getResources().getColor(R.color.chatui_gray_ABABAB));
        // 表示结果为右下角文案
        UniversalCardBean cardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (cardBean == null) {
            tvCardSubscript.setVisibility(View.GONE);
            return;
        }
        JsonElement subscriptElement = cardBean.uiModel == null ? null : cardBean.uiModel.get("subscript");
        if (subscriptElement == null) {
            tvCardSubscript.setVisibility(View.GONE);
            return;
        }
        String subscript = subscriptElement.getAsString();
        if (StringUtil.isBlanks(subscript)) {
            tvCardSubscript.setVisibility(View.GONE);
            return;
        }
        tvCardSubscript.setVisibility(View.VISIBLE);
        tvCardSubscript.setText(StringUtil.trim(subscript));
    }


    /**
     * With no card or no "label" key, the method returns without touching visibility or text, so
     * the view keeps its previous state. An empty label hides the view.
     */
    void setupCardLabel(TextView tvCardLabel, Msg msg) {
        UniversalCardBean cardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (cardBean == null) {
            return;
        }
        JsonElement titleElement = cardBean.uiModel == null ? null : cardBean.uiModel.get("label");
        if (titleElement == null) {
            return;
        }
        String title = titleElement.getAsString();
        tvCardLabel.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tvCardLabel.setText(StringUtil.trim(title));
    }


    /**
     * The external area is hidden when uiModel, its "external" element or the parsed ExternalLabel
     * is missing. Otherwise click_enabled picks click_state plus a click handler, or
     * non_click_state with the handler cleared.
     */
    void bindCardExternalView(final Context context, LinearLayout layout_extra, final ImageView iv_right, final TextView tv_right,
                              final ConvBean convBean, final Msg msg, final UniversalCardBean cardBean, final JsonObject uiModel, final SchemeUtil.NotifyCallback schemeNotifyCallback) {
        if (uiModel == null) {
            layout_extra.setVisibility(View.GONE);
            return;
        }
        JsonElement externalElement = uiModel.get("external");
        if (externalElement == null) {
            layout_extra.setVisibility(View.GONE);
            return;
        }
        final ExternalLabel external = JsonUtil.fromJson(externalElement, ExternalLabel.class);
        if (external == null) {
            layout_extra.setVisibility(View.GONE);
            return;
        }
        layout_extra.setVisibility(View.VISIBLE);
        CardButtonBean finalCardButton = null;
        if (external.click_enabled) {
            finalCardButton = external.click_state;
            layout_extra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A result of 1 from the analytics bridge aborts the click before any
                    // statistics or update.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                    // 卡片点击埋点
                    CardModelTen.BusinessData businessData = external.business_data;
                    if (businessData != null) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onCardEightExternalLabelClickEvent(convBean, msg.getMsgId(), businessData.business_id);
                    }
                    // The external label object is written back into uiModel and the card before
                    // the callback, so the callback receives the whole card to persist.
                    uiModel.add("external", JsonUtil.toJsonElement(external));
                    cardBean.uiModel = uiModel;
                    schemeNotifyCallback.notifyUpdate(cardBean);
                }
            });
        } else {
            finalCardButton = external.non_click_state;
            layout_extra.setOnClickListener(null);
        }
        CardButtonBean cardButton = finalCardButton;
        // With no button for the chosen state, the area is hidden even though the visibility was
        // set just above.
        if (cardButton == null) {
            layout_extra.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(cardButton.icon)) {
            iv_right.setVisibility(View.GONE);
        } else {
            iv_right.setVisibility(View.VISIBLE);
            CydetecImageLoader.loadResizeCenterInside(context, cardButton.icon, R.dimen.chatui_dimen_12dp, R.dimen.chatui_dimen_12dp,
                    UiConstant.getImageLoadingPlaceholder(), UiConstant.getImageLoadingPlaceholder(), iv_right);
        }
        tv_right.setText(StringUtil.trim(cardButton.text));
        // Without a color string, or when parsing fails, the text keeps whatever color it already
        // had.
        if (TextUtils.isEmpty(cardButton.textColor)) {
            return;
        }
        try {
            tv_right.setTextColor(Color.parseColor(cardButton.textColor));
        } catch (Exception ignore) {
        }
    }

    /**
     * Holds the root container and the lazily created DynamicView. mDynamicView stays null until
     * setupCardView first runs for this holder, unless set through the setter.
     */
    public static class DynamicViewMsgViewHolder {
        private DynamicView mDynamicView;
        private LinearLayout mRootView;

        public DynamicViewMsgViewHolder(View v) {
            mRootView = v.findViewById(R.id.container_ll);
        }

        public void setmDynamicView(DynamicView dynamicView) {
            mDynamicView = dynamicView;
        }
    }
}
