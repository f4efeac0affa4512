/*
 * Handles taps and long presses on conversation-list rows. A tap reports to ChatUiSdk's statistics
 * dependency and then opens a chat, system-account, folded-account or abnormal-user screen through
 * the jump dependency. A long press builds a list of MenuItem objects, each pairing a string
 * resource with a click listener, and showMenus shows their labels in a MyAlertDialog, where the
 * clicked index selects the listener at the same position. Most menu actions call IM directly
 * (sticky top, do-not-disturb, delete, collapse) with null callbacks, so their results are not
 * observed here. Two confirmation dialogs mark conversations read in bulk and toast any failure:
 * one first fetches conversations of type 3, the other takes a list from the caller. Every dialog
 * click first calls AnalyticsEventsBridge.onDialogButtonClick and stops if it returns 1.
 */
package com.cydetec.sdk.chatui.init.dependency.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.IM;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.contacts.group.ChangeContactGroupDialog;
import com.cydetec.sdk.chatui.conv.chat.ChatFragment;
import com.cydetec.sdk.chatui.conv.convlist.ConvListAccountBean;
import com.cydetec.sdk.chatui.conv.convlist.ConvListFoldedAccountBean;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.init.dependency.IChatConvListDependency;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.function.OfficialAccountConfigManager;
import com.cydetec.sdk.im.net.response.AccountInfo;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.ConvUserFoldGroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields, so all state comes from the beans passed in and from the variables captured by
 * the listeners.
 */
public class DefaultChatConvListDependency
        implements IChatConvListDependency {

    @Override
    public void onConvListChatAndGroupItemClick(Context context, ConvBean convBean, View view) {
        // The map is serialized by JsonUtil into the chat extras, so the chat screen receives the
        // single pair port=im_convlist. The third convInfo argument is null here, while the
        // official-account fallback below passes an account id.
        Map<String, String> extInfo = new HashMap<>(1);
        extInfo.put("port", "im_convlist");
        Bundle args = ChatFragment.buildIntentExtras(
                JsonUtil.toJson(extInfo)).convInfo(
                convBean.convId, convBean.convType, null).get();
        ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, args);
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvItemClickEvent(convBean, null);
    }

    @Override
    public void onOfficialAccountItemClicked(Context context, ConvListAccountBean convListAccountBean, View view) {
        // A hit in the system-user map sends the row to the system-account screen. A null result
        // falls back to an ordinary chat opened with conversation type 3 and the account id.
        AccountInfo accountInfo = OfficialAccountConfigManager.getInstance().getSystemUserIdMap().get(convListAccountBean.mAccountBean.accountId);
        // Analytics is reported before either branch and carries the account id, whereas a plain
        // row click passes null.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onConvItemClickEvent(convListAccountBean.mConvBean, convListAccountBean.mAccountBean.accountId);
        if (accountInfo != null) {
            ChatUiSdk.getChatJumpActivityDependency().jumpToSystemAccountActivity(context, accountInfo, convListAccountBean.mConvBean.name, convListAccountBean.mConvBean.convId);
        } else {
            Bundle args = ChatFragment.buildIntentExtras().convInfo(
                    convListAccountBean.mConvBean.convId, 3, convListAccountBean.mAccountBean.accountId).get();
            ChatUiSdk.getChatJumpActivityDependency().jumpToChatActivity(context, args);
        }
    }

    @Override
    public void onFoldedAccountItemClicked(Context context, ConvListFoldedAccountBean foldedAccountBean, View view) {
        // Reports the folded group's key and name, then hands the whole folded bean to the jump
        // dependency.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onFoldAccountConvItemClick(
                foldedAccountBean.mFoldedAccountBean.key, foldedAccountBean.mFoldedAccountBean.name);
        ChatUiSdk.getChatJumpActivityDependency().jumpToFoldedOfficialAccountActivity(context, foldedAccountBean);
    }

    @Override
    public void onFoldedAbnormalUserItemClicked(Context context, ConvUserFoldGroupInfo convUserFoldGroupInfo, List<ConvBean> list, View view) {
        ChatUiSdk.getChatJumpActivityDependency().jumpToAbnormalUserConvListActivity(context, convUserFoldGroupInfo);
    }

    /**
     * Each long-press handler here returns true after showing its menu, which reports the press as
     * handled. Only the abnormal-user handler at the end returns false.
     */
    @Override
    public boolean onConvListChatAndGroupItemLongClick(Context context, ConvBean convBean, View view) {
        showMenus(context, buildCommonAndGroupConvMenus(context, convBean), view);
        return true;
    }

    @Override
    public boolean onSystemAccountItemLongClick(Context context, ConvListAccountBean convListAccountBean, View view) {
        showMenus(context, buildAccountConvMenus(context, convListAccountBean), view);
        return true;
    }

    /**
     * System, subscription and notify accounts all get the same two-item menu from
     * buildAccountConvMenus.
     */
    @Override
    public boolean onSubscriptionAccountItemLongClick(Context context, ConvListAccountBean convListAccountBean, View view) {
        showMenus(context, buildAccountConvMenus(context, convListAccountBean), view);
        return true;
    }

    @Override
    public boolean onNotityAccountItemLongClick(Context context, ConvListAccountBean convListAccountBean, View view) {
        showMenus(context, buildAccountConvMenus(context, convListAccountBean), view);
        return true;
    }

    @Override
    public boolean onFoldedAccountItemLongClick(Context context, ConvListFoldedAccountBean foldedAccountBean, View view) {
        showMenus(context, buildFoldedAccountMenus(context, foldedAccountBean), view);
        return true;
    }

    @Override
    public void showClearNotifyConfirmDiaog(final Context activityContext) {
        MyAlertDialog myAlertDialog = new MyAlertDialog(activityContext);
        myAlertDialog.setIcon(R.drawable.chatui_icon_alert_prompt).setMessage(activityContext.getString(R.string.chatui_clear_all_notification_prompt)).setPositiveButton(activityContext.getString(R.string.chatui_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A result of 1 from the bridge ends the click here, so the dismiss and the
                // clearing below are both skipped.
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                // The dialog is dismissed and the confirm event reported before the asynchronous
                // fetch starts.
                dialog.dismiss();
                ChatUiSdk.getChatStatisticalAnalysisDependency().onClearUnreadAllNotifyConvDialogConfirmClickEvent();
                // The list holds only type 3, so only conversations of that type are fetched and
                // then marked read.
                List<Integer> convList = new ArrayList<>(1);
                convList.add(3);
                IM.getInstance().fetchSpecificConvList(convList, new CallBackListener<List<ConvBean>>() {
                    @Override
                    public void onResponse(List<ConvBean> response) {
                        // Marking is nested in the fetch callback, so it starts only after the
                        // fetch succeeds, and it receives exactly the fetched list.
                        IM.getInstance().batchMarkRead(response, new CallBackListener<BaseResponseInfo>() {
                            @Override
                            public void onResponse(BaseResponseInfo response) {
                                // A toast appears only when both errno is non-zero and error text
                                // exists. For example, errno 0 stays silent, errno 5 with an empty
                                // error stays silent, and errno 5 with a message toasts that
                                // message.
                                if (response.errno != 0 && !TextUtils.isEmpty(response.error)) {
                                    ToastUtil.toast(activityContext, response.error);
                                }
                            }

                            @Override
                            public void onError(IMException e) {
                                Logg.e("ChatConvListDependencyImpl", "batchMarkRead exception = " + e.getMessage());
                                ToastUtil.toast(activityContext, activityContext.getString(R.string.chatui_clear_all_notify_conv_failed));
                            }
                        });
                    }

                    @Override
                    public void onError(IMException e) {
                        // A failed fetch shows the same failure toast as a failed mark-read, and
                        // no marking is attempted.
                        ToastUtil.toast(activityContext, activityContext.getString(R.string.chatui_clear_all_notify_conv_failed));
                        Logg.e("ChatConvListDependencyImpl", "fetchSpecificConvList exception = " + e.getMessage());
                    }
                });
            }
        }).setNegativeButton(activityContext.getString(R.string.chatui_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                dialog.dismiss();
            }
        });

        // Being cancelable, the dialog can be dismissed without either button, and then nothing is
        // cleared.
        myAlertDialog.setCancelable(true);
        myAlertDialog.show();
    }

    @Override
    public void showClearTargetConvsConfirmDiaog(final Context activityContext, final List<ConvBean> targetConvs) {

        // A null or empty target list returns without showing any dialog, so batchMarkRead never
        // receives an empty list from this method.
        if (targetConvs == null || targetConvs.size() == 0) {
            return;
        }

        MyAlertDialog myAlertDialog = new MyAlertDialog(activityContext);
        // Reuses the all-notification prompt text, but sets no icon.
        myAlertDialog.setMessage(activityContext.getString(R.string.chatui_clear_all_notification_prompt))
                .setPositiveButton(activityContext.getString(R.string.chatui_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        dialog.dismiss();
                        // The confirm event differs from the one sent by the notify-clearing
                        // dialog above.
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onClearUnreadAccountConvDialogConfirmClickEvent();
                        // The caller's list object is passed as it stands at the moment confirm is
                        // clicked, not as it stood when the dialog opened.
                        IM.getInstance().batchMarkRead(targetConvs, new CallBackListener<BaseResponseInfo>() {
                            @Override
                            public void onResponse(BaseResponseInfo response) {
                                if (response.errno != 0 && !TextUtils.isEmpty(response.error)) {
                                    ToastUtil.toast(activityContext, response.error);
                                }
                            }

                            @Override
                            public void onError(IMException e) {
                                // Unlike the notify variant, this error path toasts without
                                // logging.
                                ToastUtil.toast(activityContext, activityContext.getString(R.string.chatui_clear_all_notify_conv_failed));
                            }
                        });
                    }
                })
                .setNegativeButton(activityContext.getString(R.string.chatui_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        dialog.dismiss();
                    }
                });
        myAlertDialog.setCancelable(true);
        myAlertDialog.show();
    }

    /**
     * 生成会话列表项长按菜单（针对普通会话和群会话）
     *
     * @param context  上下文
     * @param convBean 普通会话
     */
    protected List<MenuItem> buildCommonAndGroupConvMenus(Context context, final ConvBean convBean) {
        // The order matters because showMenus maps the clicked index back to this list: sticky top
        // is 0, do-not-disturb 1, delete 2. Contact group is added as 3 only for convType 1, so
        // for example convType 2 yields three items.
        List<MenuItem> menus = new ArrayList<>(4);
        menus.add(buildConvOverheadMenu(context, convBean));
        menus.add(buildConvDisturbMenu(context, convBean));
        menus.add(buildConvDeleteMenu(context, convBean));

        if (convBean.convType == 1) {
            menus.add(buildContactGroupMenu(context, convBean));
        }

        return menus;
    }

    /**
     * 生成会话列表项长按菜单（针对订阅号等公众号）
     *
     * @param context              上下文
     * @param convListAccountBeans 订阅号会话
     */
    protected List<MenuItem> buildAccountConvMenus(final Context context, final ConvListAccountBean convListAccountBeans) {
        // Two items: account sticky top first, then deletion of the account's underlying
        // conversation.
        List<MenuItem> menus = new ArrayList<>(2);
        menus.add(buildAccountOverheadMenu(context, convListAccountBeans));
        menus.add(buildConvDeleteMenu(context, convListAccountBeans.mConvBean));
        return menus;
    }

    /**
     * 生成折叠订阅号会话列表项菜单（长按）
     *
     * @param context            上下文
     * @param foldedAccountBeans 折叠订阅号会话
     * @return 长按菜单列表
     */
    protected List<MenuItem> buildFoldedAccountMenus(final Context context,
                                                     final ConvListFoldedAccountBean foldedAccountBeans) {
        // A single delete item covers every account in the folded group.
        List<MenuItem> menus = new ArrayList<>(2);
        menus.add(buildFoldedAccountDeleteMenu(context, foldedAccountBeans));
        return menus;
    }

    /**
     * 生成置顶长按菜单项（针对普通单聊/群聊）
     */
    protected MenuItem buildConvOverheadMenu(Context context, final ConvBean convBean) {
        // The label is chosen when the menu is built, but onClick reads stickyTopStatus again when
        // clicked. A status of 1 sends 2, and any other value sends 1, so status 0 shows the
        // overhead-conversation label and sends 1.
        MenuItem menu = new MenuItem();
        menu.menu = (convBean.stickyTopStatus == 1) ?
                R.string.chatui_menu_cancel_overhead : R.string.chatui_menu_overhead_conv;

        menu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                IM.getInstance().setConvStickyTop(convBean.convId,
                        (convBean.stickyTopStatus == 1) ? 2 : 1, null);
            }
        };
        return menu;
    }

    /**
     * 生成免打扰长按菜单项（针对普通单聊/群聊）
     */
    protected MenuItem buildConvDisturbMenu(Context context, final ConvBean convBean) {
        // A disturbStatus of 1 shows chatui_menu_msg_disturb and sends 2 on click. Any other
        // status shows the not-disturb label and sends 1. Both values are read from the bean at
        // the moment they are used.
        MenuItem menu = new MenuItem();
        menu.menu = (convBean.disturbStatus == 1) ? R.string.chatui_menu_msg_disturb
                : R.string.chatui_menu_msg_not_disturb;

        menu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                IM.getInstance().setDisturb(convBean.convId,
                        (convBean.disturbStatus == 1) ? 2 : 1, null);
            }
        };
        return menu;
    }

    /**
     * 生成删除会话长按菜单
     */
    protected MenuItem buildConvDeleteMenu(Context context, final ConvBean convBean) {
        // Deletion always runs. The statistics call with argument 2 is skipped for convType 3,
        // which covers the account conversations that buildAccountConvMenus passes in.
        MenuItem menu = new MenuItem();
        menu.menu = R.string.chatui_menu_delete_conv;
        menu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                IM.getInstance().deleteConv(convBean.convId, null);
                if (convBean.convType != 3) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogEnterClick(convBean, 2);
                }
            }
        };

        return menu;
    }

    /**
     * 生成联系人分组长按菜单项
     */
    protected MenuItem buildContactGroupMenu(final Context activityContext, final ConvBean convBean) {
        // The click goes through showContractGroupDialog rather than opening the dialog inline, so
        // overriding that method changes this menu's behaviour.
        MenuItem menu = new MenuItem();
        menu.menu = R.string.chatui_menu_contact_group;
        menu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                showContractGroupDialog(activityContext, convBean);
            }
        };

        return menu;
    }

    /**
     * 弹出联系人分组界面
     */
    protected void showContractGroupDialog(final Context context, ConvBean convBean) {
        // Sends the same statistics event that deletion sends, but with argument 1, before the
        // dialog is shown.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onQuickGroupEditDialogEnterClick(convBean, 1);
        ChangeContactGroupDialog changeContactGroupDialog = new ChangeContactGroupDialog(context, convBean);
        changeContactGroupDialog.show();
    }

    /**
     * 生成置顶长按菜单项（针对公众号）
     */
    protected MenuItem buildAccountOverheadMenu(Context context, final ConvListAccountBean convListAccountBean) {
        // The current state is read from the conversation bean, but the change is keyed by
        // accountId. Values are 0/1 here against 2/1 for plain conversations: status 1 sends 0,
        // anything else sends 1.
        MenuItem menu = new MenuItem();
        menu.menu = (convListAccountBean.mConvBean.stickyTopStatus == 1) ?
                R.string.chatui_menu_cancel_overhead : R.string.chatui_menu_overhead_account;
        menu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                IM.getInstance().setAccountStickytop(convListAccountBean.mAccountBean.accountId,
                        (convListAccountBean.mConvBean.stickyTopStatus
                                == 1) ? 0 : 1, null);
            }
        };
        return menu;
    }

    /**
     * 生成折叠公众号长按菜单项
     *
     * @param context            上下文
     * @param convListAccountBean 公众号会话
     * @return 公众号折叠菜单
     */
    protected MenuItem buildAccountFoldMenu(Context context, final ConvListAccountBean convListAccountBean) {
        // isFolded is computed once, when the menu is built, and captured. The label and the value
        // sent therefore agree even if the folded map changes before the click: folded shows
        // unfold and sends 0, otherwise fold and sends 1.
        final String accountId = convListAccountBean.mAccountBean.accountId;
        final boolean isFolded = OfficialAccountConfigManager.getInstance().getFoldedUseIdMap().containsKey(accountId);
        MenuItem menu = new MenuItem();
        menu.menu = isFolded ? R.string.chatui_menu_unfold_account : R.string.chatui_menu_fold_account;
        menu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                IM.getInstance().setAccountCollapse(accountId, (isFolded) ? 0 : 1, null);
            }
        };
        return menu;
    }

    /**
     * 生成折叠公众号列表项 取消折叠 菜单按钮
     */
    protected MenuItem buildFoldedAccountUnfoldMenu(Context context, final ConvListFoldedAccountBean foldedAccountBean) {
        // Sends one collapse call with 0 for each account in mAccountList. An empty list sends
        // nothing.
        MenuItem menu = new MenuItem();
        menu.menu = R.string.chatui_menu_unfold_account;
        menu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                for (ConvListAccountBean convListAccountBean : foldedAccountBean.mAccountList) {
                    IM.getInstance().setAccountCollapse(convListAccountBean.mAccountBean.accountId, 0, null);
                }
            }
        };
        return menu;
    }

    /**
     * 生成删除折叠公众号会话菜单
     *
     * @param context            上下文
     * @param foldedAccountBeans 折叠订阅号会话
     * @return 删除折叠订阅号会话长按菜单
     */
    protected MenuItem buildFoldedAccountDeleteMenu(final Context context, final ConvListFoldedAccountBean foldedAccountBeans) {
        // Issues one deleteConv per account conversation in the group, and reports no statistics
        // event, unlike buildConvDeleteMenu.
        MenuItem menu = new MenuItem();
        menu.menu = R.string.chatui_menu_delete_conv;
        menu.onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                    return;
                }
                for (ConvListAccountBean convListAccountBean : foldedAccountBeans.mAccountList) {
                    IM.getInstance().deleteConv(convListAccountBean.mConvBean.convId, null);
                }
            }
        };
        return menu;
    }

    /**
     * 显示菜单列表
     */
    protected void showMenus(Context context, final List<MenuItem> menus, View view) {
        // Labels are resolved with getString in list order, so each MenuItem.menu must be a string
        // resource id and the dialog's index which equals the menu index. The outer listener
        // forwards the same dialog and index, and each menu listener repeats the bridge check.
        final int size = menus.size();
        CharSequence[] options = new CharSequence[size];
        for (int i = 0; i < size; i++) {
            options[i] = context.getString(menus.get(i).menu);
        }
        MyAlertDialog myAlertDialog = new MyAlertDialog(context);
        myAlertDialog.setIcon(R.drawable.chatui_common_icon_alert_prompt)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                            return;
                        }
                        menus.get(which).onClickListener.onClick(dialog, which);
                    }
                }).show();
    }


    /**
     * Returns false without showing a menu, so abnormal-user rows report the long press as not
     * handled.
     */
    @Override
    public boolean onFoldedAbnormalUserItemLongClick(Context context, ConvUserFoldGroupInfo convUserFoldGroupInfo, List<ConvBean> list, View view) {
        return false;
    }
}
