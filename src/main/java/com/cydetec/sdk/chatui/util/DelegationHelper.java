/*
 * Handles two delegation actions for a conversation. It fetches the current delegation state from
 * DelegationApi on the IM executor and handles the reply on the Android main thread. A null reply,
 * a non-zero errno, null data or a network error is only logged. Otherwise the status string picks
 * the next step: posting a card message on IMEventBus, showing an AlertDialog, opening a scheme
 * page or showing a BottomDialog of choices. Dialogs appear only when the given Context is an
 * Activity that is not finishing, so with any other Context those branches do nothing.
 */
package com.cydetec.sdk.chatui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.event.SendMsgEvent;
import com.cydetec.sdk.chatui.conv.net.api.DelegationApi;
import com.cydetec.sdk.chatui.conv.net.response.DelegationStatusBean;
import com.cydetec.sdk.chatui.conv.net.response.DelegationTypeBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.im.bean.msg.UniversalCardMsgBean;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DelegationHelper {
    private static final String TAG = "DelegationHelper";

    /**
     * Asks the server for the delegation status of convId in the given scene. no_delegate sends a
     * card message, delegate_wait shows a dialog that opens the reply's scheme, and delegated
     * shows a dialog that opens jump_scheme; any other status is logged and dropped.
     */
    public static void handlerAskPhone(final Context context, final long convId, String scene) {
        IMNetManager.getInstance().createApi(DelegationApi.class)
                .fetchDelegationStatus(convId, scene)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<DelegationStatusBean>>() {
                    @Override
                    public void call(BaseResponse<DelegationStatusBean> response) {
                        // The checks run in this order so that each later check can dereference
                        // what the earlier one tested; errno 0 is the only value treated as
                        // success.
                        if (response == null) {
                            Logg.e(TAG, "handlerAskPhone response null, convId = " + convId);
                            return;
                        }
                        if (response.errno != 0) {
                            Logg.e(TAG, "handlerAskPhone response error, errno = " + response.errno +
                                    ";error = " + response.error + ";convId = " + convId);
                            return;
                        }
                        if (response.data == null) {
                            Logg.e(TAG, "handlerAskPhone response.data null, convId = " + convId);
                            return;
                        }
                        // A String switch compares with equals, so the status must match these
                        // texts exactly, including case.
                        switch (response.data.status) {
                            case "no_delegate":
                                handleSendDelegateCard(context, convId);
                                break;
                            case "delegate_wait":
                                handleAskPhoneDelegateWait(context, convId, response.data);
                                break;
                            case "delegated":
                                handleDelegated(context, convId, response.data.jump_scheme);
                                break;
                            default:
                                Logg.e(TAG, "fetchDelegationStatus result not support status");
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network or parsing failures reach here and are only logged; the user
                        // sees nothing.
                        Logg.e(TAG, "fetchDelegationStatus error", throwable);
                    }
                });
    }

    /**
     * Follows the same request flow as handlerAskPhone but calls fetchDelegationType, whose reply
     * carries a list of schemes. no_delegate and delegate_wait both lead to
     * handleLukeDelegateWait, and delegated shares handleDelegated with the other action.
     */
    public static void handlerLuKe(final Context context, final long convId, String scene) {
        IMNetManager.getInstance().createApi(DelegationApi.class)
                .fetchDelegationType(convId, scene)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<DelegationTypeBean>>() {
                    @Override
                    public void call(BaseResponse<DelegationTypeBean> response) {
                        if (response == null) {
                            Logg.e(TAG, "handlerLuKe response null, convId = " + convId);
                            return;
                        }
                        if (response.errno != 0) {
                            Logg.e(TAG, "handlerLuKe response error, errno = " + response.errno +
                                    ";error = " + response.error + ";convId = " + convId);
                            return;
                        }
                        if (response.data == null) {
                            Logg.e(TAG, "handlerLuKe response.data null, convId = " + convId);
                            return;
                        }
                        switch (response.data.status) {
                            case "no_delegate":
                            case "delegate_wait":
                                handleLukeDelegateWait(context, convId, response.data);
                                break;
                            case "delegated":
                                handleDelegated(context, convId, response.data.jump_scheme);
                                break;
                            default:
                                Logg.e(TAG, "fetchDelegationType result not support status");
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "fetchDelegationType error", throwable);
                    }
                });
    }

    /**
     * Shows a two-button dialog. The positive button opens jumpscheme through SchemeUtil for this
     * conversation, or only logs when the scheme is null or empty.
     */
    private static void handleDelegated(final Context context, final long convId, final String jumpscheme) {
        //1、托付谁去联系过
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.chatui_delegation_delegated_dialog_content)
                    .setPositiveButton(R.string.chatui_delegation_delegated_dialog_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // When the analytics bridge returns 1 for the click, the handler stops
                            // here before acting.
                            if (AnalyticsEventsBridge.onDialogButtonClick(dialog, id) == 1) return;
                            // AlertDialog buttons dismiss the dialog on their own, so returning
                            // here still closes the dialog, just without navigating.
                            if (TextUtils.isEmpty(jumpscheme)) {
                                Logg.e(TAG, "handleDelegated jumpscheme is null...");
                                return;
                            }
                            SchemeUtil.handUrlSchemeClick(context, convId, jumpscheme);
                        }
                    })
                    .setNegativeButton(R.string.chatui_delegation_delegated_wait_dialog_button_negative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (AnalyticsEventsBridge.onDialogButtonClick(dialog, id) == 1) return;
                            dialog.dismiss();
                        }
                    });
            // The dialog is built and shown on the main thread, because the reply was observed
            // there.
            builder.create().show();
        }
    }

    /**
     * Works like handleDelegated but with other texts. Its positive button passes the status
     * bean's scheme field, not jump_scheme, to SchemeUtil as it is.
     */
    private static void handleAskPhoneDelegateWait(final Context context, final long convId, final DelegationStatusBean delegationStatusBean) {
        //2、托付给了我/自己
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.chatui_delegation_delegated_wait_dialog_content)
                    .setPositiveButton(R.string.chatui_delegation_delegated_wait_dialog_button_positive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (AnalyticsEventsBridge.onDialogButtonClick(dialog, id) == 1) return;
                            SchemeUtil.handUrlSchemeClick(context, convId, delegationStatusBean.scheme);
                        }
                    })
                    .setNegativeButton(R.string.chatui_delegation_delegated_wait_dialog_button_negative, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (AnalyticsEventsBridge.onDialogButtonClick(dialog, id) == 1) return;
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Branches on the number of schemes. Exactly one opens at once through the jump dependency,
     * even when context is not an Activity. Exactly two open a bottom sheet if the Activity is
     * alive. Null, zero, or three or more do nothing.
     */
    private static void handleLukeDelegateWait(Context context, final long convId, DelegationTypeBean delegationTypeBean) {
        if (delegationTypeBean.schemes == null) {
            return;
        }
        if (delegationTypeBean.schemes.size() == 1) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, delegationTypeBean.schemes.get(0).scheme);
        } else if (delegationTypeBean.schemes.size() == 2 && context instanceof Activity && !((Activity) context).isFinishing()) {
            showBottomDialog(context, delegationTypeBean);
        }
    }

    /**
     * Builds a universal card with text from resources and a fixed scheme, serialises it with
     * JsonUtil and posts it on IMEventBus as a SendMsgEvent with code 330 and null as the last
     * argument. Whichever subscriber handles that event does the sending, and nothing here waits
     * for a result.
     */
    private static void handleSendDelegateCard(final Context context, final long convId) {
        //1、没有置业顾问和托付过
        UniversalCardMsgBean cardMsgBean = new UniversalCardMsgBean();
        cardMsgBean.desc = context.getResources().getString(R.string.chatui_delegation_aspphone_card_msg_desc);
        cardMsgBean.push_content = context.getResources().getString(R.string.chatui_delegation_aspphone_card_msg_push_content);
        cardMsgBean.scheme = "lianjiaim://lianjialuke/httpreq";
        String json = JsonUtil.toJson(cardMsgBean);
        SendMsgEvent delegateCardEvent = new SendMsgEvent(330, json, null);
        IMEventBus.get().post(delegateCardEvent);
    }

    private static void showBottomDialog(Context context, DelegationTypeBean item) {
        // Copies the schemes into a new list so that the appended cancel row does not change the
        // reply bean; two schemes give three rows.
        ArrayList<DelegationTypeBean.DelegationTypeScheme> choiceList = new ArrayList<DelegationTypeBean.DelegationTypeScheme>();
        choiceList.addAll(item.schemes);
        //添加一个取消
        DelegationTypeBean.DelegationTypeScheme cancelItem = new DelegationTypeBean.DelegationTypeScheme();
        cancelItem.title = context.getResources().getString(R.string.chatui_cancel);
        choiceList.add(cancelItem);
        // Each row shows the scheme's title text.
        final BottomDialog.BaseDialogListAdapter<DelegationTypeBean.DelegationTypeScheme> dialogAdapter =
                new BottomDialog.BaseDialogListAdapter<DelegationTypeBean.DelegationTypeScheme>(context) {
                    @Override
                    protected String getItemData(DelegationTypeBean.DelegationTypeScheme item) {
                        return item.title;
                    }
                };

        // initAdapter returns the adapter built above instead of creating a new one.
        final BottomDialog dialog = new BottomDialog<DelegationTypeBean.DelegationTypeScheme>(context, choiceList, -1) {
            @Override
            protected BottomDialog.BaseDialogListAdapter<DelegationTypeBean.DelegationTypeScheme> initAdapter() {
                return dialogAdapter;
            }
        };
        dialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<DelegationTypeBean.DelegationTypeScheme>() {
            @Override
            public void onItemClick(int position, DelegationTypeBean.DelegationTypeScheme item, View clickTargetView) {
                // Rows with an empty scheme, such as the cancel row, skip navigation; every click
                // ends by dismissing the sheet.
                if (!TextUtils.isEmpty(item.scheme)) {
                    ChatUiSdk.getChatJumpActivityDependency().jumpToSchemeActivity(context, item.scheme);
                }
                dialog.dismiss();
            }
        });
        dialog.setHeightWrapContent(true);
        dialog.show();
    }
}
