/*
 * Draws up to two tappable expand buttons under a chat message, using a card linked from the
 * message's attribute JSON. setupExpand parses the attributes and takes the card from the cached
 * cardData when it is there. When it is not, getMsgExpandCardBean starts fetchMsgExpandCardBean.
 * That method asks the server for the card by conversation id, message id and encoded expand
 * scheme, stores the card back into the message and its database row, and then, on the main
 * thread, runs a callback that re-binds the list item through notifyItemChanged. That later bind
 * finds the cached card.
 */
package com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.CardButtonBean;
import com.cydetec.sdk.chatui.conv.bean.CardId;
import com.cydetec.sdk.chatui.conv.bean.CardModelSeventeen;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.context.ChatContext;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.CydetecImageLoader;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.util.UIUtil;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.msg.BaseMsgAttrBean;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class MsgExpandHelper {
    private static final String TAG = "MsgExpandHelper";

    /**
     * Each failed check hides llExpand and returns: attributes that don't parse, an empty
     * expand_scheme, no card yet, a card whose id is not CARD_SEVENTEEN, a uiModel that doesn't
     * parse, or an empty expands list. mPosition is the adapter position to refresh once the card
     * arrives.
     */
    public static void setupExpand(Context context,
                                   ChatContext mChatContext,
                                   ChatAdapter mChatAdapter,
                                   LinearLayout llExpand,
                                   Msg msg,
                                   int mPosition) {
        BaseMsgAttrBean baseMsgAttrBean = JsonUtil.fromJson(msg.getMsgAttr(), BaseMsgAttrBean.class);
        if (baseMsgAttrBean == null) {
            llExpand.setVisibility(View.GONE);
            return;
        }
        String expandScheme = baseMsgAttrBean.expand_scheme;
        if (TextUtils.isEmpty(expandScheme)) {
            llExpand.setVisibility(View.GONE);
            return;
        }
        // One callback serves both the async fetch and the button clicks; it only refreshes the
        // position captured at this bind.
        SchemeUtil.NotifyCallback<UniversalCardBean> callback = new SchemeUtil.NotifyCallback<UniversalCardBean>() {
            @Override
            public void notifyUpdate(UniversalCardBean callbackCardBean) {
                mChatAdapter.notifyItemChanged(mPosition);
            }
        };
        // While the card is still being fetched this returns null, so the row is hidden for now
        // and filled in on the refresh the callback triggers.
        UniversalCardBean cardBean = getMsgExpandCardBean(msg, baseMsgAttrBean, expandScheme, callback);
        if (cardBean == null) {
            llExpand.setVisibility(View.GONE);
            return;
        }
        if (cardBean.cardID != CardId.CARD_SEVENTEEN) {
            llExpand.setVisibility(View.GONE);
            return;
        }
        CardModelSeventeen expandModel = JsonUtil.fromJson(cardBean.uiModel, CardModelSeventeen.class);
        if (expandModel == null) {
            llExpand.setVisibility(View.GONE);
            return;
        }
        if (CollectionUtil.isEmpty(expandModel.expands)) {
            llExpand.setVisibility(View.GONE);
            return;
        }
        List<CardButtonBean> expands;
        // Only the first two buttons are kept: with 5 expands, subList(0, 2) gives entries 0 and
        // 1, a view backed by the model's list; with 1 expand, the whole list is used.
        if (expandModel.expands.size() > 2) {
            expands = expandModel.expands.subList(0, 2);
        } else {
            expands = expandModel.expands;
        }
        // The container may still hold buttons from an earlier bind of this view, so it is emptied
        // before new ones are added.
        llExpand.removeAllViews();
        llExpand.setVisibility(View.VISIBLE);
        for (CardButtonBean button : expands) {
            // The view is inflated with no parent, so its layout params are built by hand below.
            View itemView = LayoutInflater.from(context).inflate(R.layout.chatui_chat_item_detail_universal_card_seventeen_content_item, null);
            ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
            TextView tvContent = itemView.findViewById(R.id.tv_content);
            // The icon is loaded at 14dp by 14dp, showing a loading circle while it loads and a
            // fallback drawable if loading fails; with no icon URL the image view is hidden.
            if (!TextUtils.isEmpty(button.icon)) {
                ivIcon.setVisibility(View.VISIBLE);
                CydetecImageLoader.loadResizeCenterInside(context, button.icon,
                        UIUtil.getDimens(context, R.dimen.chatui_dimen_14dp),
                        UIUtil.getDimens(context, R.dimen.chatui_dimen_14dp),
                        R.drawable.chatui_chat_img_loading_circle,
                        R.drawable.chatui_icon_good, ivIcon);
            } else {
                ivIcon.setVisibility(View.GONE);
            }
            tvContent.setText(StringUtil.trim(button.text));
            UniversalCardMsgHelper.setupTextColor(tvContent, button.textColor);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the analytics bridge returns 1, the click is not handled any further.
                    if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                        return;
                    }
                    // A button with no action does nothing and records no analytics event.
                    if (TextUtils.isEmpty(button.action)) {
                        return;
                    }
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgExpandItemClickEvent(msg, button.action);
                    // The scheme handler gets the same callback, so if it calls notifyUpdate this
                    // row is re-bound.
                    SchemeUtil.handUrlSchemeClick(context, msg, button.action, callback);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Buttons wrap their content and sit in a row, 8dp apart from the next one on the
            // right.
            params.rightMargin = UIUtil.getDimens(context, R.dimen.chatui_dimen_8dp);
            itemView.setLayoutParams(params);
            llExpand.addView(itemView);
        }
    }

    /**
     * Returns the card parsed from cardData, or null. A null result also starts a network fetch,
     * so each bind with no cached card sends a new request.
     */
    static UniversalCardBean getMsgExpandCardBean(final Msg msg,
                                           final BaseMsgAttrBean baseMsgAttrBean,
                                           final String expandScheme,
                                           final SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        UniversalCardBean cardBean = JsonUtil.fromJson(baseMsgAttrBean.cardData, UniversalCardBean.class);
        if (cardBean == null) {
            // not cached yet: load it asynchronously and notify when it arrives
            fetchMsgExpandCardBean(msg, baseMsgAttrBean, expandScheme, callback);
        }
        return cardBean;
    }

    static void fetchMsgExpandCardBean(final Msg msg,
                                       final BaseMsgAttrBean attrBean,
                                       final String expandScheme,
                                       final SchemeUtil.NotifyCallback<UniversalCardBean> callback) {
        // The expand scheme is URI-encoded before it is passed to the card request.
        IMNetManager.getInstance().getMsgApi().fetchUniversalCard(msg.getConvId(), msg.getMsgId(), Uri.encode(expandScheme))
                .map(new Func1<BaseResponse<UniversalCardBean>, UniversalCardBean>() {
                    @Override
                    public UniversalCardBean call(BaseResponse<UniversalCardBean> response) {
                        // Every failure case logs and maps to null; the subscriber then drops
                        // null, so no refresh happens.
                        if (response == null) {
                            Logg.e(TAG, "fetchUniversalCard failed,response is null");
                            return null;
                        }
                        if (response.errno != 0) {
                            Logg.e(TAG, "fetchUniversalCard failed,response:" + JsonTools.toJson(response));
                            return null;
                        }
                        if (response.data == null) {
                            Logg.e(TAG, "fetchUniversalCard failed,response:" + JsonTools.toJson(response));
                            return null;
                        }
                        UniversalCardBean cardBean = response.data;
                        // Writes the card JSON into the attribute bean and then into the message's
                        // attribute string, so a later parse of this message's attributes finds
                        // cardData and skips the fetch.
                        attrBean.cardData = JsonUtil.toJson(cardBean);
                        msg.setMsgAttr(JsonUtil.toJson(attrBean));
                        // save to db
                        DBManager.getInstance().getMsgDaoHelper().updateLocalMsg(msg);
                        return cardBean;
                    }
                })
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UniversalCardBean>() {
                    @Override
                    public void call(UniversalCardBean cardBean) {
                        if (cardBean == null) {
                            return;
                        }
                        if (callback != null) {
                            callback.notifyUpdate(cardBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or mapping errors are only logged; nothing retries and the row
                        // stays hidden.
                        Logg.e(TAG, "fetchMsgExpandCardBean error", throwable);
                    }
                });
    }
}
