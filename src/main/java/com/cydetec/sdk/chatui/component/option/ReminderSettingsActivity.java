/*
 * Shows the reminder settings screen. It fills rows for the system notification permission, strong
 * reminders, official-account reminder hours, a white list and a focus page, and sends taps on
 * them to other screens or to system settings. Each resume refreshes the rows from their sources:
 * the live notification state, UserConfigSP for strong reminders, and a cached
 * AccountRemindOptionsBean from ChatUiSp, which a fresh network result then replaces. The network
 * subscription lives from onResume to onPause, so results reach the views only while the screen is
 * in the foreground. onCreate calls initView, which looks up the views once, before any resume
 * uses them.
 */
package com.cydetec.sdk.chatui.component.option;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.AccountRemindOptionsBean;
import com.cydetec.sdk.chatui.conv.net.response.WhiteListInfo;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.net.response.UserConfigInfo;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ReminderSettingsActivity extends ChatUiBaseActivity implements View.OnClickListener {
    private LinearLayout mNotificationEnableLinearLayout;//接收消息通知
    private LinearLayout mForceRemindLinearLayout;
    private LinearLayout mWhiteListSettingLinearLayout;
    private LinearLayout mPrirevioFocusSettingLinearLayout;

    private LinearLayout mOAMsgRemindlayout;

    private TextView mNotificationEnableValueTextView;
    private TextView mForceRemindValueTextView;
    private TextView mOARemindValueTextValue;

    /**
     * Holds the request started in each onResume. onPause unsubscribes and clears it, so a late
     * response can't update the views or the cache after the screen leaves the foreground.
     */
    private Subscription mOARemindSubscription;

    /**
     * Set to false only once the notification dialog has been shown, so the dialog appears at most
     * once per activity instance. If notifications are on at the first resume, the flag stays true
     * and a later resume with them off can still show the dialog.
     */
    private boolean isFirstOnResume = true;

    /**
     * Builds a plain intent with no extras or flags.
     */
    public static void startActivity(Context context) {
        Intent starter = new Intent(context, ReminderSettingsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_reminder_settings);
        initView();
        // Reports a page-view analytics event with a fixed event code and no extra data.
        ChatUiSdk.getChatStatisticalAnalysisDependency().onReminderOptionsEvent("41385", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The red dot shows until the white-list row is tapped, which marks it read in onClick.
        // Checking on each resume hides the dot after returning from that screen.
        findView(R.id.chatui_white_list_red_point).setVisibility(new WhiteListRedPoint().isRead() ? View.GONE : View.VISIBLE);
        updateMsgNoticationsStatus();
        updateForceRemindStatus();
        // Cached options are shown first so the row has text before the network answers. With no
        // cache, the row keeps its layout text until a response arrives.
        AccountRemindOptionsBean oaRemindBeanInfo = ChatUiSp.getInstance().getMsgConfigOARemind();
        if (oaRemindBeanInfo != null) {
            updateAccountRemindStatus(oaRemindBeanInfo);
        }
        getOARemindOptionsConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mOARemindSubscription != null) {
            mOARemindSubscription.unsubscribe();
            mOARemindSubscription = null;
        }
    }

    private void updateAccountRemindStatus(AccountRemindOptionsBean info) {
        // Joins the formatted date with the start and end times. For example, start 22:00 and end
        // 08:00 give "<date text> 22:00-08:00".
        String text = OAMsgRemindUtil.dateShownOutside(info.date, this) + " " + info.start + "-" + info.end;
        mOARemindValueTextValue.setText(new String(text));
    }

    // 获取服务号提醒设置
    private void getOARemindOptionsConfig() {
        // The request runs on the IM scheduler and the result arrives on the main thread. The
        // subscription is unsubscribed in onPause and the request is made again on the next resume.
        mOARemindSubscription = IMNetManager.getInstance().createApi(MsgOptionAPI.class)
                .queryOARemindOptions()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<AccountRemindOptionsBean>>() {
                    @Override
                    public void call(BaseResponse<AccountRemindOptionsBean> baseOARemindResponseInfo) {
                        // A null response, a non-zero errno or missing data leaves both the cache
                        // and the row unchanged.
                        if (baseOARemindResponseInfo == null || baseOARemindResponseInfo.errno != 0 || baseOARemindResponseInfo.data == null) {
                            Logg.e(TAG, "getOARemindSetting error, result null");
                            return;
                        }
                        Logg.e(TAG, "baseOARemindResponseInfo=" + baseOARemindResponseInfo.data.date);
                        // The cache is written before the row so the next resume starts from this
                        // value.
                        ChatUiSp.getInstance().setMsgConfigOARemind(baseOARemindResponseInfo.data);
                        updateAccountRemindStatus(baseOARemindResponseInfo.data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the row keeps its cached or layout text.
                        Logg.e(TAG, "getOARemindSetting exception : ", throwable);
                    }
                });
    }

    private void updateMsgNoticationsStatus() {
        // Reads the live system setting on each call, so a change made in system settings shows up
        // on return.
        boolean enabled = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
        if (enabled) {
            mNotificationEnableValueTextView.setText(getString(R.string.chatui_msg_options_switch_opened));
        } else {
            mNotificationEnableValueTextView.setText(getString(R.string.chatui_msg_options_switch_closed));

            if (isFirstOnResume) {
                new MyAlertDialog(this).setMessage(R.string.chatui_open_notification_tips)
                        .setPositiveButton(R.string.chatui_msg_notification_to_open,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // When the analytics bridge returns 1, the click ends here
                                        // without opening settings. The same check guards the
                                        // other click handlers.
                                        if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                            return;
                                        }
                                        try {
                                            Intent localIntent = new Intent();
                                            // Opens this app's details page in system settings,
                                            // where notifications can be turned on. A failure to
                                            // start that screen is logged and ignored.
                                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            localIntent.setData(Uri.parse("package:" + getPackageName()));
                                            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(localIntent);
                                        } catch (Exception e) {
                                            Logg.e(TAG, "set notification enabled error", e);
                                        }
                                    }
                                }).setNegativeButton(R.string.chatui_msg_notification_not_to_open, null).show();
                isFirstOnResume = false;
            }
        }
        // The row reacts to taps only while notifications are off, because there is nothing to
        // enable otherwise.
        mNotificationEnableLinearLayout.setClickable(!enabled);
    }

    private void updateForceRemindStatus() {
        StrongeRemindOptionBean bean = UserConfigSP.getInstance(this).getMsgConfigStrongeRemind();
        // Only switch_status 1 counts as on; a missing bean or any other value shows closed.
        if (bean != null && bean.switch_status == 1) {
            mForceRemindValueTextView.setText(getString(R.string.chatui_msg_options_switch_opened));
        } else {
            mForceRemindValueTextView.setText(getString(R.string.chatui_msg_options_switch_closed));
        }
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_reminder_settings));
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
                    return;
                }
                finish();
            }
        });
        mNotificationEnableLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_notification_enable);
        mNotificationEnableValueTextView = (TextView) findView(R.id.chatui_msg_options_notification_enable_value);
        mNotificationEnableLinearLayout.setOnClickListener(this);

        mForceRemindLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_stronge_remind);
        mForceRemindValueTextView = (TextView) findView(R.id.chatui_msg_options_force_remind_value);
        mForceRemindLinearLayout.setOnClickListener(this);

        mOAMsgRemindlayout = (LinearLayout) findView(R.id.chatui_msg_options_oa_remind);
        mOARemindValueTextValue = (TextView) findViewById(R.id.chatui_msg_options_oa_remind_value);
        mOAMsgRemindlayout.setOnClickListener(this);
        // The config object is used without a null check, so getMsgConfig must return one here.
        // The official-account row is visible only when show_account_push_setting is true.
        UserConfigInfo config = UserConfigSP.getInstance(this).getMsgConfig();
        mOAMsgRemindlayout.setVisibility(config.show_account_push_setting ? View.VISIBLE : View.GONE);

        mWhiteListSettingLinearLayout = (LinearLayout) findView(R.id.chatui_white_list_setting);
        mWhiteListSettingLinearLayout.setOnClickListener(this);
        List<WhiteListInfo> info = MsgOptionsConfigSP.getInstance().getWhiteListInfo();
        // The white-list row is hidden when no white-list entries are stored.
        mWhiteListSettingLinearLayout.setVisibility(CollectionUtil.isEmpty(info) ? View.GONE : View.VISIBLE);

        mPrirevioFocusSettingLinearLayout = (LinearLayout) findView(R.id.chatui_prirevio_focus_setting);
        mPrirevioFocusSettingLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        if (v.getId() == R.id.chatui_msg_options_notification_enable) {
            // Rechecks the live state because the user may have enabled notifications since the
            // row was last made clickable.
            if (!NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()) {
                try {
                    Intent localIntent = new Intent();
                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    localIntent.setData(Uri.parse("package:" + getPackageName()));
                    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(localIntent);
                } catch (Exception e) {
                    Logg.e(TAG, "set notification enabled error", e);
                }
            }
            // Reports the row label together with its current value text.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.chatui_msg_options_notification_enable),
                    mNotificationEnableValueTextView.getText().toString(), "");
        } else if (v.getId() == R.id.chatui_msg_options_stronge_remind) {
            MsgStrongeRemindOptionsActivity.startActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onMsgOptionPageItemClick(getString(R.string.chatui_msg_options_stronge_remind),
                    mForceRemindValueTextView.getText().toString(), "");
            ChatUiSdk.getChatStatisticalAnalysisDependency().onReminderOptionsEvent("40603", null);
        } else if (v.getId() == R.id.chatui_msg_options_oa_remind) {
            OAMsgRemindOptionsActivity.startActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onOfficialAccountRemindOptionClick();
        } else if (v.getId() == R.id.chatui_white_list_setting) {
            WhiteListRedPoint redPoint = new WhiteListRedPoint();
            // Marked read before leaving, so the red dot is gone when onResume runs on return.
            redPoint.setHasRead();
            WhiteListActivity.startActivity(this);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onReminderOptionsEvent("40604", null);
        } else if (v.getId() == R.id.chatui_prirevio_focus_setting) {
            // Opens a fixed focus-settings web page through the SDK's jump dependency.
            ChatUiSdk.getChatJumpActivityDependency().jumpToCommonWebActivity(this, null, "http://impush-setting.example/focus");
            ChatUiSdk.getChatStatisticalAnalysisDependency().onReminderOptionsEvent("40605", null);
        }
    }
}
