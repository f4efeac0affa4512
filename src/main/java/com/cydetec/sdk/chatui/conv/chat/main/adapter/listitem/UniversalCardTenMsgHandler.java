/*
 * Renders one kind of universal card inside a chat row: an optional header, a fold toggle, an
 * intro line, a list of items, and up to two footer buttons. A bind first gets a card bean from
 * the message, either parsed from its content or fetched through a helper with an update callback.
 * It then parses the bean's UI model and regroups the items for display. The regrouped model is
 * written back into the message, so later clicks read items with the same grouping and positions.
 * Footer clicks gather the selected items and send them as messages through scheme URLs, either
 * directly or after a confirmation dialog. Fold toggles save the fold state with a 24-hour expiry,
 * either in the message itself or in the stored card config row.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.ConvUiHelper;
import com.cydetec.sdk.chatui.conv.bean.CardModelTen;
import com.cydetec.sdk.chatui.conv.bean.CardTenFoldConfig;
import com.cydetec.sdk.chatui.conv.bean.HeadLabel;
import com.cydetec.sdk.chatui.conv.bean.MsgKernelElement;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatDateUtil;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.UiConstant;
import com.cydetec.sdk.chatui.util.ViewHelper;
import com.cydetec.sdk.chatui.view.SendMsgDialog;
import com.cydetec.sdk.chatui.view.fulllist.FullListView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.util.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handler for one card layout, plugged into the base card handler with its own view holder; it
 * keeps no per-row state of its own, since that state lives in the view holder and the message.
 */
public class UniversalCardTenMsgHandler extends BaseCardMsgHandler<UniversalCardTenMsgHandler.UniversalCardTenViewHolder> {

    /**
     * Log tag used by the fold-state and local-update log lines below.
     */
    private final String TAG = "Card-10";

    @Override
    public int detailLayoutResId() {
        return R.layout.chatui_chat_item_detail_universal_card_ten_content;
    }

    @Override
    public UniversalCardTenViewHolder newDetailViewHolder(View detailContentContainer) {
        return new UniversalCardTenViewHolder(detailContentContainer);
    }

    @Override
    protected void improveDetailViewContainer(View detailContentContainer) {
        super.improveDetailViewContainer(detailContentContainer);
        ViewGroup.LayoutParams layoutParams = detailContentContainer.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        detailContentContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void bindDetailView(final Context context, ChatContext chatContext, final ChatAdapter chatAdapter, final UniversalCardTenViewHolder viewHolder, final Msg msg, final int msgPosition) {
        if (msg.getMsgType() == MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD) {
            bindStaticCardTenView(context, chatAdapter, msgPosition, viewHolder, msg, chatContext.getConvBean(),
                    new SchemeUtil.NotifyCallback<UniversalCardBean>() {

                        @Override
                        public void notifyUpdate(UniversalCardBean markBean) {
                            chatAdapter.notifyDataSetChanged();
                        }
                    });
        } else if (msg.getMsgType() == MsgItemType.MESSAGE_UNIVERSAL_CARD) {
            bindCardTenView(context, chatAdapter, msgPosition, viewHolder, msg, chatContext.getConvBean(),
                    new SchemeUtil.NotifyCallback<UniversalCardBean>() {

                        @Override
                        public void notifyUpdate(UniversalCardBean markBean) {
                            UniversalCardMsgHelper.notifyCallbackUpdateItemAndMsgs(markBean,msg,chatAdapter);
                        }
                    });
        }
    }

    @Override
    public void setupCardLabel(Context context, ChatContext chatContext, ChatAdapter chatAdapter, TextView labelView, Msg msg) {
        setupCardTenLabel(labelView, msg);
    }

    @Override
    protected void setupCardSubscript(Context context, ChatContext chatContext, ChatAdapter chatAdapter, TextView mtvSubScript, Msg msg, int position) {
        mtvSubScript.setTextColor(context.getResources().getColor(R.color.chatui_gray_ABABAB));
        UniversalCardBean cardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (cardBean == null) {
            return;
        }
        CardModelTen cardModelTen = JsonUtil.fromJson(cardBean.uiModel, CardModelTen.class);
        if (cardModelTen == null) {
            return;
        }
        if (StringUtil.isBlanks(cardModelTen.subscript)) {
            mtvSubScript.setVisibility(View.GONE);
        } else {
            mtvSubScript.setVisibility(View.VISIBLE);
            mtvSubScript.setText(StringUtil.trim(cardModelTen.subscript));
        }
    }

    /**
     * Uses an emptiness check rather than a blank check. A label of "  " keeps the view visible,
     * but after trimming it shows as empty text. A null or empty label hides the view. If the bean
     * or model cannot be parsed, the view is left untouched.
     */
    void setupCardTenLabel(TextView labelView, Msg msg) {
        UniversalCardBean cardBean = UniversalCardMsgHelper.getCardBean(msg);
        if (cardBean == null) {
            return;
        }
        CardModelTen cardModelTen = JsonUtil.fromJson(cardBean.uiModel, CardModelTen.class);
        if (cardModelTen == null) {
            return;
        }
        labelView.setVisibility(TextUtils.isEmpty(cardModelTen.label) ? View.GONE : View.VISIBLE);
        labelView.setText(StringUtil.trim(cardModelTen.label));
    }


    /**
     * Dynamic path: the helper gets the bean and is given the callback, so it can report later
     * updates. A null bean ends the bind and leaves the row's views as they were.
     */
    void bindCardTenView(Context context, ChatAdapter chatAdapter, int msgPosition, UniversalCardTenViewHolder viewHolder, Msg msg, ConvBean convBean,
                         SchemeUtil.NotifyCallback notifyCallback) {
        UniversalCardBean cardBean = UniversalCardMsgHelper.getUniversalCardBean(msg, notifyCallback);
        if (cardBean == null) {
            return;
        }
        setupCardTenView(context, chatAdapter, msgPosition, viewHolder, cardBean, msg, convBean, notifyCallback);
    }


    /**
     * Static path: the bean is parsed directly from the message content, and a parse that yields
     * null ends the bind.
     */
    void bindStaticCardTenView(Context context, ChatAdapter chatAdapter, int msgPosition, UniversalCardTenViewHolder viewHolder,
                               Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback notifyCallback) {
        UniversalCardBean cardBean = JsonUtil.fromJson(msg.getMsgContent(), UniversalCardBean.class);
        if (cardBean == null) {
            return;
        }
        setupCardTenView(context, chatAdapter, msgPosition, viewHolder, cardBean, msg, convBean, notifyCallback);
    }

    void setupCardTenView(Context context, ChatAdapter chatAdapter, int msgPosition, UniversalCardTenViewHolder viewHolder,
                          final UniversalCardBean cardBean, final Msg msg, ConvBean convBean, SchemeUtil.NotifyCallback notifyCallback) {
        final CardModelTen cardModelTen = JsonUtil.fromJson(cardBean.uiModel, CardModelTen.class);
        if (cardModelTen == null) {
            return;
        }
        HeadLabel header = cardModelTen.header;
        // With no header the whole header row is hidden. Otherwise each part hides on its own: the
        // icon when its trimmed URL is empty, and the title and tail when their text is empty.
        if (header == null) {
            viewHolder.mHeadLabelLl.setVisibility(View.GONE);
        } else {
            viewHolder.mHeadLabelLl.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(StringUtil.trim(header.icon_url))) {
                viewHolder.mHeadLabelIcon.setVisibility(View.GONE);
            } else {
                viewHolder.mHeadLabelIcon.setVisibility(View.VISIBLE);
                ConvUiHelper.loadCircleImage(context, header.icon_url, viewHolder.mHeadLabelIcon,
                        R.dimen.chatui_dimen_20dp, R.dimen.chatui_dimen_20dp, UiConstant.getImageLoadingPlaceholder());
            }

            viewHolder.mHeadLabelTitle.setVisibility(TextUtils.isEmpty(header.title) ? View.GONE : View.VISIBLE);
            viewHolder.mHeadLabelTitle.setText(header.title);
            // Text style is set only for a visible title. A strong header gets 16sp bold dark
            // text, and any other header gets 14sp normal gray text.
            if (viewHolder.mHeadLabelTitle.getVisibility() == View.VISIBLE) {
                if (header.isStyleStrong()) {
                    viewHolder.mHeadLabelTitle.setTextColor(context.getResources().getColor(R.color.chatui_black_222222));
                    viewHolder.mHeadLabelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    viewHolder.mHeadLabelTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    viewHolder.mHeadLabelTitle.setTextColor(context.getResources().getColor(R.color.chatui_gray_999999));
                    viewHolder.mHeadLabelTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    viewHolder.mHeadLabelTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
            viewHolder.mHeadLabelTail.setVisibility(TextUtils.isEmpty(header.tail) ? View.GONE : View.VISIBLE);
            viewHolder.mHeadLabelTail.setText(header.tail);
        }


        // Runs before the intro and list are filled. It decides whether the content block is shown
        // at all, and it may change the model's fold flag before the model is written back.
        initFoldConfig(context, cardModelTen, viewHolder, cardBean, chatAdapter, msgPosition, msg, convBean);

        if (TextUtils.isEmpty(cardModelTen.intro)) {
            viewHolder.mTvIntro.setVisibility(View.GONE);
        } else {
            viewHolder.mTvIntro.setVisibility(View.VISIBLE);
            viewHolder.mTvIntro.setText(cardModelTen.intro);
        }

        // A new list adapter is made for each bind and tied to this message and row position, so
        // no item data from a recycled row carries over.
        final UniversalCardTenListAdapter adapter = new UniversalCardTenListAdapter(context, msg, convBean, msgPosition);
        viewHolder.mLvItems.setAdapter(adapter);

        // Stays true only if every item has view type 1. With such a list the intro is styled as a
        // light subtitle rather than a bold heading.
        boolean isMainTitle = true;
        List<CardModelTen.Item> realItems = new ArrayList<>();
        // The paint is taken from the intro view so fake bold can be switched on or off along with
        // the text size below.
        TextPaint paint = viewHolder.mTvIntro.getPaint();
        if (!CollectionUtils.isEmpty(cardModelTen.items)) {
            int i = 0;
            CardModelTen.Item expandTitle = null;
            // Builds the display list. Each item's position is its index in the list as parsed at
            // this bind. A run of consecutive type-2 items collapses into its first item, which
            // holds the rest in associatedItems. Types 1 and 3 pass through unchanged, and any
            // other type is dropped. For types [1,2,2,3,3,5], positions are 0..5 and the display
            // list is [item0, item1 (holding item2), item3, item4]. Item3 gets a divider and item4
            // does not, and item5 is dropped.
            for (CardModelTen.Item item : cardModelTen.items) {
                if (item.view_type != 1) {
                    isMainTitle = false;
                }
                item.position = i;
                i++;
                if (item.view_type == 2) {
                    if (expandTitle == null) {
                        // A head that already has associated items keeps them. This is what
                        // happens on a rebind of an already grouped model, where the grouped items
                        // are no longer at the top level.
                        if (item.associatedItems == null) {
                            item.associatedItems = new ArrayList<>();
                        }
                        realItems.add(item);
                        expandTitle = item;
                    } else {
                        expandTitle.associatedItems.add(item);
                    }
                    // The index was already advanced, so this looks at the next item. The run
                    // ends, and the next type-2 item starts a new group, when the next item is not
                    // type 2 or when the list ends.
                    if (i < cardModelTen.items.size() && cardModelTen.items.get(i).view_type == 2) {
                    } else {
                        expandTitle = null;
                    }
                } else if (item.view_type >= 1 && item.view_type <= 3) {
                    // Each type-3 item shows a divider only when the next raw item is also type 3.
                    // So a run of three gets dividers after the first and second items only.
                    item.isShownDivider = false;
                    if (item.view_type == 3) {
                        if (i < cardModelTen.items.size() && cardModelTen.items.get(i).view_type == 3) {
                            item.isShownDivider = true;
                        }
                    }
                    realItems.add(item);
                }
            }
            // The intro style depends on the list. An all-type-1 list gets 12 light text, a list
            // with any other type gets 16 fake-bold text, and an empty or missing list gets 14
            // regular text. The one-argument setTextSize uses scaled pixels.
            if (isMainTitle) {
                viewHolder.mTvIntro.setTextColor(context.getResources().getColor(R.color.chatui_new_light_black));
                viewHolder.mTvIntro.setTextSize(12);
                paint.setFakeBoldText(false);
            } else {
                viewHolder.mTvIntro.setTextColor(context.getResources().getColor(R.color.chatui_black_222222_text));
                viewHolder.mTvIntro.setTextSize(16);
                paint.setFakeBoldText(true);
            }
        } else {
            viewHolder.mTvIntro.setTextColor(context.getResources().getColor(R.color.chatui_black_222222_text));
            viewHolder.mTvIntro.setTextSize(14);
            paint.setFakeBoldText(false);
        }
        cardModelTen.items = realItems;//item按照二级分类

        // The grouped model, with its positions and divider flags, is serialized back into the
        // bean and stored on the message. The footer handler rereads the model from the message,
        // so it depends on this step.
        cardBean.uiModel = new JsonParser().parse(JsonUtil.toJson(cardModelTen)).getAsJsonObject();
        UniversalCardMsgHelper.putCardBeanIntoMsg(msg, cardBean);


        adapter.setData(cardModelTen.items);

        // The footer container is shown by default and hidden only in the final branch, when
        // neither a footer button nor the copy case applies.
        viewHolder.llFooterContainer.setVisibility(View.VISIBLE);
        if (cardModelTen.footer != null && !TextUtils.isEmpty(cardModelTen.footer.text)) {//按钮一有值
            viewHolder.mBtnFooter.setText(cardModelTen.footer.text);
            viewHolder.mBtnFooter.setVisibility(View.VISIBLE);

            // The click is dropped if the analytics bridge returns 1. Otherwise the first branch
            // with data wins. A dialog action that starts with the send-dialog scheme opens the
            // confirmation dialog, and any other dialog action does nothing. Without a dialog
            // action, a plain action opens the URL and reports the button click. With neither, the
            // selected items are sent directly.
            viewHolder.mBtnFooter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                        return;
                    }
                    // A click within 1000 ms of the last completed send is ignored. The time is
                    // kept on the view holder, so it survives a rebind of the row.
                    if (System.currentTimeMillis() - viewHolder.footerSendTime < 1000) {//忽略1000毫秒内的多次点击
                        return;
                    }

                    if (!TextUtils.isEmpty(cardModelTen.footer.dialogAction)) {//有dialogscheme
                        if (cardModelTen.footer.dialogAction.startsWith("lianjiaim://ljim/sendMsgDialog")) {
                            sendMsgSmartAssistant(true);
                        }
                    } else if (!TextUtils.isEmpty(cardModelTen.footer.action)) {//有url
                        SchemeUtil.handUrlSchemeClick(context, msg, cardModelTen.footer.action, notifyCallback);


                        ChatUiSdk.getChatStatisticalAnalysisDependency()
                                .onIMCardButtonClickEvent(msg, convBean,
                                        cardModelTen.footer.text,
                                        cardModelTen.footer.action);
                    } else {
                        sendMsgSmartAssistant(false);
                    }
                }

                private void sendMsgSmartAssistant(boolean showDialog) {
                    // Rereads the bean and model from the message instead of using the model
                    // captured at bind time. This way it sees the item state that is stored on the
                    // message now, and returns quietly if either read fails.
                    UniversalCardBean newCardBean = UniversalCardMsgHelper.getCardBean(msg);
                    if (newCardBean == null) {
                        return;
                    }
                    CardModelTen cardModelTen = JsonUtil.fromJson(newCardBean.uiModel, CardModelTen.class);
                    if (cardModelTen == null) {
                        return;
                    }
                    List<CardModelTen.Item> selectedItems = new ArrayList<>();
                    List<CardModelTen.Item> solidItems = new ArrayList<>();
                    boolean hasSelectableContent = false;
                    // Sorts the top-level items. Type-2 heads and their associated items add their
                    // selected entries. Type-1 items are collected as fixed items and are never
                    // checked for selection. Every other type adds itself if selected. Sending is
                    // allowed if any checked item, head or associated, has selection enabled.
                    for (CardModelTen.Item item : cardModelTen.items) {
                        if (item.view_type == 2) {
                            if (item.isSelected) {
                                selectedItems.add(item);
                            }
                            if (item.enable_selected == true) {//只要有一个item可选，就允许发送
                                hasSelectableContent = true;
                            }
                            if (item.associatedItems != null && item.associatedItems.size() > 0) {
                                for (CardModelTen.Item associatedItem : item.associatedItems) {
                                    if (associatedItem.isSelected) {
                                        selectedItems.add(associatedItem);
                                    }
                                    if (associatedItem.enable_selected == true) {
                                        hasSelectableContent = true;
                                    }
                                }
                            }
                        } else if (item.view_type == 1) {
                            solidItems.add(item);
                        } else {
                            if (item.isSelected) {
                                selectedItems.add(item);
                            }
                            if (item.enable_selected == true) {
                                hasSelectableContent = true;
                            }
                        }
                    }
                    // If nothing can be selected, the click ends with no message and no toast. The
                    // send time is not updated, so the next click is not held back.
                    if (!hasSelectableContent) {
                        return;//没有一个可选项
                    }
                    if (selectedItems.size() == 0) {
                        //toast 请选择内容
                        ToastUtil.toast(context, R.string.chatui_card_ten_item_no_select_tip);
                        return;
                    }

                    // The dialog path sends only the selected items. The direct path sends each
                    // selected item in list order and then only the last fixed type-1 item, if
                    // there is one. With fixed items A and B, only B is sent.
                    if (showDialog) {
                        UniversalCardTenMsgHandler.this.sendMsgWithDialog(selectedItems, cardModelTen, newCardBean, chatAdapter, msgPosition, context, msg, convBean, cardModelTen.footer.dialogAction);
                    } else {
                        for (CardModelTen.Item item : selectedItems) {
                            sendMsgWithDig(item, cardModelTen, context, msg, convBean, msgPosition);
                        }
                        if (solidItems.size() > 0) {
                            sendMsgWithDig(solidItems.get(solidItems.size() - 1), cardModelTen, context, msg, convBean, msgPosition);
                        }
                    }

                    // The model is stored back after sending. This includes any business data
                    // object that a send step created, so the message keeps it for later binds.
                    newCardBean.uiModel = (JsonObject) new Gson().toJsonTree(cardModelTen);
                    UniversalCardMsgHelper.putCardBeanIntoMsg(msg, newCardBean);

                    if (notifyCallback != null) {
                        notifyCallback.notifyUpdate(newCardBean);
                    }
                    // The time is recorded only when a send path finishes. Early exits for no
                    // selectable content or no selection leave the previous time in place.
                    viewHolder.footerSendTime = System.currentTimeMillis();

                }
            });
            // A second button is set up only inside the first-button branch, and its divider
            // appears with it. Without second-button text, both the button and the divider are
            // hidden.
            if (cardModelTen.footer2 != null && !TextUtils.isEmpty(cardModelTen.footer2.text)) {//按钮二有值
                viewHolder.mBtnFooterRight.setText(cardModelTen.footer2.text);
                viewHolder.mBtnFooterRight.setVisibility(View.VISIBLE);
                viewHolder.mFooterDivider.setVisibility(View.VISIBLE);
                viewHolder.mBtnFooterRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Does nothing when the action is empty. Otherwise it opens the action
                        // URL. If a static id is set, it first reports a custom event and then
                        // always reports the standard button click.
                        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(cardModelTen.footer2.action)) {//跳转
                            SchemeUtil.handUrlSchemeClick(context, msg, cardModelTen.footer2.action, notifyCallback);
                            if (!TextUtils.isEmpty(cardModelTen.footer2.staticId)) {//需要上报用户自定义事件
                                List<String> selectIndexs = new ArrayList<>();
                                Map<String, String> map = null;
                                // Indexes come from the top-level items of the model captured at
                                // bind time, so selected items grouped under a head are not
                                // counted. Selected items at 0 and 2 give the string "[0, 2]".
                                for (int index = 0; index < cardModelTen.items.size(); index++) {//记录下选中的index
                                    if (cardModelTen.items.get(index).isSelected) {
                                        selectIndexs.add(String.valueOf(index));
                                    }
                                }
                                // The static value is read as a JSON map, and an empty value or a
                                // null parse result falls back to an empty map. The selection key
                                // is then added, replacing any entry with the same key from the
                                // static value.
                                if (!TextUtils.isEmpty(cardModelTen.footer2.staticValue)) {
                                    map = JsonUtil.fromJsonToMap(cardModelTen.footer2.staticValue);
                                }
                                if (map == null) {
                                    map = new HashMap<>();
                                }
                                map.put("selectIndexs", selectIndexs.toString());
                                ChatUiSdk.getChatStatisticalAnalysisDependency().onIMCardUserDefineButtonClickEvent(msg, convBean,
                                        cardModelTen.footer2.text, cardModelTen.footer2.action,
                                        cardModelTen.footer2.staticId,
                                        map);

                            }
                            ChatUiSdk.getChatStatisticalAnalysisDependency()
                                    .onIMCardButtonClickEvent(msg, convBean,
                                            cardModelTen.footer2.text,
                                            cardModelTen.footer2.action);
                        }
                    }
                });
            } else {
                viewHolder.mBtnFooterRight.setVisibility(View.GONE);
                viewHolder.mFooterDivider.setVisibility(View.GONE);
            }
        } else if (cardModelTen.items.size() == 1 && cardModelTen.items.get(0).msg_type == -1) {//复制到输入框
            viewHolder.mBtnFooter.setText(R.string.chatui_copy_to_input_text);
            viewHolder.mBtnFooter.setVisibility(View.VISIBLE);
            viewHolder.mBtnFooterRight.setVisibility(View.GONE);
            viewHolder.mFooterDivider.setVisibility(View.GONE);
            viewHolder.mBtnFooter.setOnClickListener(new View.OnClickListener() {
                // This debounce time belongs to the listener, so it goes back to 0 on every bind.
                // The footer send time is different, because it lives on the view holder.
                long startTime = 0;

                @Override
                public void onClick(View v) {
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    if (System.currentTimeMillis() - startTime < 1000) {//忽略1000毫秒内的多次点击
                        return;
                    }
                    // Sends the single item through the same path as a normal item send. A type-1
                    // item goes to the input box; any other type is sent to the conversation.
                    CardModelTen.Item item = cardModelTen.items.get(0);
                    sendMsgWithDig(item, cardModelTen, context, msg, convBean, msgPosition);
                    startTime = System.currentTimeMillis();
                }
            });
        } else {
            // No usable footer, so the whole footer container and the first button are hidden. The
            // second button's visibility is left as it was.
            viewHolder.llFooterContainer.setVisibility(View.GONE);
            viewHolder.mBtnFooter.setVisibility(View.GONE);
        }
    }

    private void initFoldConfig(final Context context, final CardModelTen cardModelTen, final UniversalCardTenViewHolder viewHolder, final UniversalCardBean cardBean, final ChatAdapter chatAdapter, final int msgPosition, final Msg msg, final ConvBean convBean) {
        // Without a fold config, the header tail is forced visible, the fold toggle is hidden, and
        // the content is always shown. This call runs after the header setup, so it overrides the
        // tail's earlier empty-text check.
        if (cardModelTen.fold_config == null) {
            viewHolder.mHeadLabelTail.setVisibility(View.VISIBLE);
            viewHolder.mFoldConfigTv.setVisibility(View.GONE);
            viewHolder.mCardContentLl.setVisibility(View.VISIBLE);
            return;
        }
        final CardTenFoldConfig foldConfig = cardModelTen.fold_config;
        // An expiry at or before now forces the folded state, so an expiry of 0 always folds. The
        // change is made on the in-memory model, and the bind's later write-back stores it in the
        // message.
        boolean expiresed = isExpired(foldConfig.fold_expiresTime);
        if (expiresed) {
            Logg.e(TAG, "expiresed  = true");
            foldConfig.is_folded = true;
        } else {
            Logg.e(TAG, "expiresed =false");
        }
        // While a fold config exists, the fold toggle takes the header tail's place.
        viewHolder.mHeadLabelTail.setVisibility(View.GONE);
        viewHolder.mFoldConfigTv.setVisibility(View.VISIBLE);
        viewHolder.mFoldConfigTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                //!is_folded 就是点击后的状态
                ChatUiSdk.getChatStatisticalAnalysisDependency().onCardTenOpenCloseClick(convBean,
                        msg.getMsgId(),
                        cardModelTen.business_data == null ? "" :
                                cardModelTen.business_data.business_id,
                        !foldConfig.is_folded);
                midifyFoldExpiresTimeTime(cardModelTen, cardBean, msg, false);
                onFoldConfigChange(cardModelTen, cardBean, msg, chatAdapter, msgPosition);
            }
        });

        // The toggle's text names the action it performs: unfold while the card is folded, fold
        // while it is open. The content block is hidden or shown to match.
        if (foldConfig.is_folded) {
            viewHolder.mFoldConfigTv.setText(context.getResources().getString(R.string.chatui_top_bar_collapsible_unfold));
            viewHolder.mCardContentLl.setVisibility(View.GONE);
        } else {
            viewHolder.mFoldConfigTv.setText(context.getResources().getString(R.string.chatui_top_bar_collapsible_fold));
            viewHolder.mCardContentLl.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Every call resets the expiry to 24 hours from now. With the force flag, the card is set to
     * folded; without it, the folded flag is flipped. The state is saved according to the message
     * type. For a new universal card, the message content is rewritten and the local message is
     * updated asynchronously, with the result only logged. For a universal card, the stored config
     * row is read, its UI model replaced, and the row inserted again. Other types keep the change
     * in memory only.
     */
    private void midifyFoldExpiresTimeTime(CardModelTen cardModelTen, UniversalCardBean cardBean, Msg msg, boolean forceOpenCache) {
        cardModelTen.fold_config.fold_expiresTime = ChatDateUtil.get24HourLaterStamp();
        if (forceOpenCache) {
            cardModelTen.fold_config.is_folded = forceOpenCache;
        } else {
            cardModelTen.fold_config.is_folded = !cardModelTen.fold_config.is_folded;
        }
        if (msg.getMsgType() == MsgItemType.MESSAGE_NEW_UNIVERSAL_CARD) {
            cardBean.uiModel = JsonUtil.toJsonObject(cardModelTen);
            msg.setMsgContent(JsonUtil.toJson(cardBean));
            IM.getInstance().updateLocalMsg(msg, new CallBackListener<Msg>() {
                @Override
                public void onResponse(Msg msg) {
                    Logg.e(TAG, "update success !");
                }

                @Override
                public void onError(IMException e) {
                    Logg.e(TAG, "updateLocalMsg error", e);
                }
            });
        } else if (msg.getMsgType() == MsgItemType.MESSAGE_UNIVERSAL_CARD) {
            MsgCardConfig msgCardConfig = DBManager.getInstance().getMsgCardConfigDaoHelper().getMsgCardConfig(msg.getConvId(), msg.getMsgId());
            msgCardConfig.setUiModel(JsonUtil.toJsonObject(cardModelTen).toString());
            DBManager.getInstance().getMsgCardConfigDaoHelper().insertMsgCardConfig(msgCardConfig);
        }

    }

    /**
     * Copies the model into the bean and stores it on the message. The row is redrawn only when
     * the helper reports that storing succeeded.
     */
    private void onFoldConfigChange(CardModelTen cardModelTen, UniversalCardBean cardBean, Msg msg, ChatAdapter chatAdapter, int msgPosition) {
        cardBean.uiModel = JsonUtil.toJsonObject(cardModelTen);
        if (UniversalCardMsgHelper.putCardBeanIntoMsg(msg, cardBean)) {
            chatAdapter.notifyItemChanged(msgPosition);
        }
    }


    /**
     * Called from the footer click only after the selection check, so the selected list has at
     * least one item. The dialog scheme's query gives four values: the merge flag, a subtitle
     * name, the preset text and the merged-card scheme. The merge flag is true only for the text
     * "true", in any letter case, and is false when missing.
     */
    void sendMsgWithDialog(final List<CardModelTen.Item> selectedItems, final CardModelTen cardModelTen, final UniversalCardBean cardBean, final ChatAdapter chatAdapter, final int msgPosition,
                           final Context context, final Msg sourceMsg, final ConvBean convBean, String scheme) {

        Uri uri = Uri.parse(scheme);
        boolean isMerge = Boolean.parseBoolean(uri.getQueryParameter("isMerge"));
        String userName = uri.getQueryParameter("userName");
        final String text = uri.getQueryParameter("text");
        final String cardScheme = uri.getQueryParameter("cardScheme");
        // One summary line per selected item, in selection order, for the dialog to list.
        CharSequence[] strings = new CharSequence[selectedItems.size()];
        for (int i = 0; i < selectedItems.size(); i++) {
            strings[i] = selectedItems.get(i).msg_summary;
        }

        // Business data is created when missing so that the statistics calls below always get an
        // object.
        if (cardModelTen.business_data == null) {
            cardModelTen.business_data = new CardModelTen.BusinessData();
        }


        // With no user name in the scheme, the subtitle falls back to the conversation's display
        // agent name.
        SendMsgDialog sendMsgDialog = new SendMsgDialog(context)
                .setSubTitle(TextUtils.isEmpty(userName) ? ConvUiHelper.getDisplayAgentName(context, convBean) : userName)
                .setTextMsg(text)
                .setSummarys(strings)
                .setButtonClickLIstener(new SendMsgDialog.onButtonClickListener() {
                    @Override
                    public void onCancelClick(String editContent, View parentView) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onXiaoBeiCardDialogCancel(selectedItems,
                                cardModelTen.business_data, text, editContent, isMerge);
                    }

                    @Override
                    public void onSendClick(String editContent, final View parentView) {
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onXiaoBeiCardDialogSend(selectedItems,
                                cardModelTen.business_data, text, editContent, isMerge);

                        // After the send is confirmed, the card is forced folded with a fresh
                        // 24-hour expiry and its row is redrawn, before any message is sent.
                        midifyFoldExpiresTimeTime(cardModelTen, cardBean, sourceMsg, true);
                        onFoldConfigChange(cardModelTen, cardBean, sourceMsg, chatAdapter, msgPosition);
                        // Every message sent from this dialog carries the first selected item's
                        // track attribute, including the edited text and a merged card.
                        String msgTrackAttr = selectedItems.get(0).msg_track;
                        // Non-empty edited text is sent at once as a type -1 element through the
                        // send scheme, and the null callback means no update follows.
                        if (!TextUtils.isEmpty(editContent)) {//发送文本
                            MsgKernelElement element = new MsgKernelElement(-1, editContent, msgTrackAttr);
                            SchemeUtil.handUrlSchemeClick(context, sourceMsg, "lianjiaim://ljim/sendMsgToCurrentConv" +
                                    "?im_msg_data=" + Uri.encode(JsonUtil.toJson(element)), null);
                        }
                        // The item sends run 200 ms later on the dialog's parent view, so they
                        // follow the text message sent just before.
                        parentView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Merging needs the flag and more than one selected item. With
                                // merging on and one item, the per-item path is used. If building
                                // the merged content returns null, nothing is sent for the items.
                                if (isMerge && selectedItems.size() != 1) {
                                    String content = buildUniversalCardMsgContent(context, selectedItems, cardScheme);
                                    if (!TextUtils.isEmpty(content)) {
                                        MsgKernelElement element = new MsgKernelElement(MsgItemType.MESSAGE_UNIVERSAL_CARD, content, msgTrackAttr);
                                        SchemeUtil.handUrlSchemeClick(context, sourceMsg, "lianjiaim://ljim/sendMsgToCurrentConv" +
                                                "?im_msg_data=" + Uri.encode(JsonUtil.toJson(element)), null);
                                    }
                                } else {
                                    for (CardModelTen.Item item : selectedItems) {
                                        sendMsgWithDig(item, cardModelTen, context, sourceMsg, convBean, msgPosition);
                                    }
                                }
                            }
                        }, 200);
                    }
                });
        sendMsgDialog.show();
        ChatUiSdk.getChatStatisticalAnalysisDependency().onXiaoBeiCardDialogExposure(selectedItems,
                cardModelTen.business_data, text, isMerge);
    }

    /**
     * Returns null when the list or scheme is empty, or when no item has a callback. The push
     * content is the last selected item's summary. The non-empty callbacks are turned into a JSON
     * array, which is URL-encoded as UTF-8 and added as the callbackList query value. Callbacks a
     * and b give cardScheme?callbackList=%5B%22a%22%2C%22b%22%5D.
     */
    private String buildUniversalCardMsgContent(Context context, List<CardModelTen.Item> selectedItems, String cardScheme) {
        if (CollectionUtils.isEmpty(selectedItems) || TextUtils.isEmpty(cardScheme)) {
            return null;
        }
        int size = selectedItems.size();
        UniversalCardMsgBean universalMsgBean = new UniversalCardMsgBean();
        universalMsgBean.desc = context.getResources().getString(R.string.chatui_delegation_aspphone_card_msg_desc);
        universalMsgBean.push_content = selectedItems.get(size - 1).msg_summary;
        List<String> callbackList = new ArrayList<>(size);
        for (CardModelTen.Item item : selectedItems) {
            if (item != null) {
                if (!TextUtils.isEmpty(item.callback)) {
                    callbackList.add(item.callback);
                }
            }
        }
        if (callbackList.size() == 0) {
            return null;
        }
        // UTF-8 is always supported, so the catch should not run. If it does, the encoded value
        // stays null and the method returns null.
        String encode = null;
        try {
            encode = URLEncoder.encode(JsonUtil.toJson(callbackList), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(encode)) {
            return null;
        }
        universalMsgBean.scheme = new StringBuilder(cardScheme).append("?").append("callbackList").append("=").append(encode).toString();
        return JsonUtil.toJson(universalMsgBean);
    }


    void sendMsgWithDig(final CardModelTen.Item item, final CardModelTen cardModelTen, Context context, Msg sourceMsg, ConvBean
            convBean, int msgPosition) {
        if (cardModelTen.business_data == null) {
            cardModelTen.business_data = new CardModelTen.BusinessData();
        }
        // Items other than type 1 report a send event. Type-1 items report a click event with a
        // fixed sub-answer type of -1, and their payload goes to the input box instead of being
        // sent.
        if (item.view_type != 1) {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeSendEvent(cardModelTen.business_data.send_event_id,
                    convBean, item.position,
                    String.valueOf(item.id), item.msg_payload,
                    null, cardModelTen.business_data.massage_id,
                    cardModelTen.business_data.answer_type, item.msg_type, item.msg_track, item.view_type,
                    cardModelTen.business_data.business_id);
        }
        String sendMsgScheme;

        if (item.view_type == 1) {//上报点击 浅色字不发消息
            ChatUiSdk.getChatStatisticalAnalysisDependency().onSmartAssistantNoticeItemClickEvent(
                    cardModelTen.business_data.click_event_id,//session_id
                    convBean,//conv_id
                    item.position, //position
                    String.valueOf(item.id),//content_id
                    item.msg_payload,//payload
                    cardModelTen.business_data.massage_id,
                    cardModelTen.business_data.answer_type,//answer_type
                    -1,//subanswer_type
                    item.msg_track,//msg_track
                    1,
                    cardModelTen.business_data.business_id);
            sendMsgScheme = "lianjiaim://ljim/sendTextToCurrentInputBox";

        } else {
            sendMsgScheme = "lianjiaim://ljim/sendMsgToCurrentConv";
        }
        // The dig event records the card and item fields plus the row position of the source
        // message. It travels with the message data as a second JSON query value.
        SmartAssistantNoticeItemClickEvent smartAssistantNoticeItemClickEvent = new
                SmartAssistantNoticeItemClickEvent(
                cardModelTen.business_data.send_event_id,
                item.position,
                item.id,
                item.msg_type,
                item.msg_payload,
                item.msg_track,
                cardModelTen.business_data.massage_id,
                cardModelTen.business_data.answer_type,
                cardModelTen.business_data.business_id,
                item.view_type);
        smartAssistantNoticeItemClickEvent.sourceMsgPosition = msgPosition;
        MsgKernelElement element = new MsgKernelElement(item.msg_type, item.msg_payload, item.msg_track);
        // Both values are JSON, encoded with Uri.encode, under the keys im_msg_data and
        // im_dig_data. The null callback means the scheme handler reports no update for this card.
        SchemeUtil.handUrlSchemeClick(context, sourceMsg,
                sendMsgScheme +
                        "?im_msg_data=" + Uri.encode(JsonUtil.toJson(element)) +
                        "&im_dig_data=" + Uri.encode(JsonUtil.toJson(smartAssistantNoticeItemClickEvent)), null);
    }

    /**
     * True when the expiry time is now or already past. An expiry of 0 is always expired.
     */
    boolean isExpired(long fold_expiresTime) {
        return fold_expiresTime - System.currentTimeMillis() <= 0;
    }

    /**
     * Holds the card's views, found once by id from the detail container. The holder lives as long
     * as the row view, so its footer send time carries over when the row is rebound to another
     * message.
     */
    static
    class UniversalCardTenViewHolder {
        final LinearLayout mHeadLabelLl;
        final ImageView mHeadLabelIcon;
        final TextView mHeadLabelTitle;
        final TextView mHeadLabelTail;
        final TextView mTvIntro;
        final FullListView mLvItems;
        final TextView mBtnFooter;
        final TextView mFooterDivider;
        final TextView mBtnFooterRight;
        final TextView mFoldConfigTv;
        final LinearLayout mCardContentLl;
        final LinearLayout llFooterContainer;
        /**
         * Time of the last completed footer send, in epoch milliseconds, used by the first
         * button's 1000 ms debounce. A value of 0 never blocks a click.
         */
        long footerSendTime = 0;

        public UniversalCardTenViewHolder(View detailContentContainer) {
            this.mHeadLabelLl = ViewHelper.findView(detailContentContainer, R.id.ll_header);
            this.mHeadLabelIcon = ViewHelper.findView(detailContentContainer, R.id.iv_icon);
            this.mHeadLabelTitle = ViewHelper.findView(detailContentContainer, R.id.tv_label);
            this.mHeadLabelTail = ViewHelper.findView(detailContentContainer, R.id.tv_tail);
            this.mTvIntro = ViewHelper.findView(detailContentContainer, R.id.tv_intro);
            this.mLvItems = ViewHelper.findView(detailContentContainer, R.id.lv_items);
            this.mBtnFooter = ViewHelper.findView(detailContentContainer, R.id.btn_footer);
            this.mFooterDivider = ViewHelper.findView(detailContentContainer, R.id.tv_footer_divider);
            this.mBtnFooterRight = ViewHelper.findView(detailContentContainer, R.id.btn_footer_right);
            this.mFoldConfigTv = ViewHelper.findView(detailContentContainer, R.id.tv_fold_config);
            this.mCardContentLl = ViewHelper.findView(detailContentContainer, R.id.ll_card_content);
            this.llFooterContainer = ViewHelper.findView(detailContentContainer, R.id.ll_footer_container);
        }
    }
}
