/*
 * Shows and edits the reminder schedule for official-account messages: which weekdays reminders
 * run and their start and end hour. On create the activity binds the AccountRemindOptionsBean
 * cached in ChatUiSp, or fetches it over the network when no cache exists; a successful fetch is
 * written back to ChatUiSp. Each edit (the date dialog, the start picker or the end picker)
 * rereads the cached bean, changes it and sends it through saveOaRemindOptionConfig, which
 * recaches and rebinds only on a zero errno. Network subscriptions are held in
 * mCompositeSubscription, and a connectivity callback switches the top bar between its
 * no-connection state and hidden.
 */
package com.cydetec.sdk.chatui.component.option;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.AccountRemindOptionsBean;
import com.cydetec.sdk.chatui.conv.bean.TimeBean;
import com.cydetec.sdk.chatui.conv.chat.topbar.TopBarNewLayout;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ChatUiSp;
import com.cydetec.sdk.chatui.util.ConnectivityChangeReceiverManager;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.chatui.view.TimePickerBottomDialog;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Serves as the click listener for the three option rows, and as the connectivity callback that
 * initView registers and onDestroy removes.
 */
public class OAMsgRemindOptionsActivity extends ChatUiBaseActivity implements View.OnClickListener,
        ConnectivityChangeReceiverManager.ConnectivityChangeCallback {
    private TopBarNewLayout mTopBarLayout;
    private LinearLayout mRemindDateLinearLayout;
    private TextView mRemindDateTextView;

    private LinearLayout mStartTimeLinearLayout;
    private TextView mStartTimeTextView;

    private LinearLayout mEndTimeLinearLayout;
    private TextView mEndTimeTextView;

    /**
     * Label views of the start and end rows, which are greyed when reminders are off (date "none")
     * and set to the dark colour once any day is chosen.
     */
    private TextView mStartTime;
    private TextView mEndTime;

    /**
     * Launches with no extras; all the state comes from ChatUiSp or the network.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, OAMsgRemindOptionsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_official_account_msg_remind_options);
        initView();
        //get config from sp or from network
        AccountRemindOptionsBean oaRemindOptions = ChatUiSp.getInstance().getMsgConfigOARemind();
        if (oaRemindOptions == null) {
            getOARemindOptionsConfig();
        } else {
            bindView(oaRemindOptions);
        }
    }

    private void initView() {
        TextView title = findView(R.id.base_title_center_title);
        title.setText(getString(R.string.chatui_msg_options_oa_remind));
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1 the click is ignored and the activity stays
                // open.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                finish();
            }
        });

        mRemindDateLinearLayout = findView(R.id.chatui_official_account_msg_options_remind_date);
        mRemindDateTextView = findView(R.id.chatui_official_account_msg_options_remind_date_value);

        mStartTimeLinearLayout = findView(R.id.chatui_official_account_options_start_time);
        mStartTimeTextView = findView(R.id.chatui_official_account_options_start_time_value);

        mEndTimeLinearLayout = findView(R.id.chatui_official_account_msg_options_end_time);
        mEndTimeTextView = findView(R.id.chatui_official_account_msg_options_end_time_value);
        //val for grey
        mStartTime = findViewById(R.id.chatui_start_time);
        mEndTime = findViewById(R.id.chatui_end_time);
        mTopBarLayout = findViewById(R.id.chatui_conv_list_top_bar_layout);
        // Registered here so that the unregister in onDestroy pairs with it; a connectivity change
        // can therefore arrive before any config is bound.
        registerConnectivityChangeReceiver();

        mRemindDateLinearLayout.setOnClickListener(this);
        mStartTimeLinearLayout.setOnClickListener(this);
        mEndTimeLinearLayout.setOnClickListener(this);
    }


    /**
     * Renders a config: the date text comes from dateShownInside, and the start and end strings
     * are shown unchanged. For date "none" the time rows become non-clickable and their labels
     * grey; other dates leave clickability and colours as they are, so re-enabling is done in
     * showDateDialog.
     */
    private void bindView(AccountRemindOptionsBean config) {
        mRemindDateTextView.setText(OAMsgRemindUtil.dateShownInside(config.date, this));
        if (TextUtils.equals(config.date, "none")) {
            mStartTimeLinearLayout.setClickable(false);
            mEndTimeLinearLayout.setClickable(false);
            mStartTime.setTextColor(getResources().getColor(R.color.chatui_chat_card_secondary_text));
            mEndTime.setTextColor(getResources().getColor(R.color.chatui_chat_card_secondary_text));
        }
        mStartTimeTextView.setText(config.start);
        mEndTimeTextView.setText(config.end);
    }

    @Override
    protected void onDestroy() {
        unregisterConnectivityChangeReceiver();
        super.onDestroy();
    }

    /**
     * Runs the query on the IM scheduler and handles the result on the main thread. A null
     * response, a non-zero errno or null data is only logged, which leaves the cache empty so
     * later edits show the no-network toast.
     */
    private void getOARemindOptionsConfig() {
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(MsgOptionAPI.class).queryOARemindOptions()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<AccountRemindOptionsBean>>() {
                    @Override
                    public void call(BaseResponse<AccountRemindOptionsBean> response) {
                        if (response == null || response.errno != 0 || response.data == null) {
                            Logg.e(TAG, "getOARemindSetting error, result null");
                            return;
                        }
                        Logg.e(TAG, "baseOARemindResponseInfo=" + response.data.date);
                        // Caches before binding, because the pickers and the date dialog read the
                        // config only from ChatUiSp.
                        ChatUiSp.getInstance().setMsgConfigOARemind(response.data);
                        bindView(response.data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "getOARemindSetting exception : ", throwable);
                    }
                }));
    }

    /**
     * Posts start, end and date together; the caller passes a bean it read from ChatUiSp and has
     * already changed.
     */
    private void saveOaRemindOptionConfig(final AccountRemindOptionsBean config) {
        mCompositeSubscription.add(IMNetManager.getInstance().createApi(MsgOptionAPI.class).setOARemindOptions(config.start,
                config.end, config.date)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo responseInfo) {
                        if (responseInfo == null || responseInfo.errno != 0) {
                            Logg.e(TAG, "saveRemindSetting error, result null");
                            return;
                        }
                        // 缓存配置
                        ChatUiSp.getInstance().setMsgConfigOARemind(config);
                        bindView(config);
                        ToastUtil.toast(OAMsgRemindOptionsActivity.this, R.string.chatui_save_success);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "saveRemindSetting exception : ", throwable);
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) return;

        // Only the three rows registered in initView arrive here; the back button has its own
        // listener.
        int viewId = view.getId();
        if (viewId == R.id.chatui_official_account_msg_options_remind_date) {
            showDateDialog();
        } else if (viewId == R.id.chatui_official_account_options_start_time) {
            // The start picker uses the formatter without minutes, and isValidTime compares by
            // hour only.
            new TimePickerBottomDialog(this)
                    .setTimeFormatter(TimePickerBottomDialog.noMinuteTimeFormatter)
                    .setUserMode(1)
                    .withFinishBtnClickCallback(new TimePickerBottomDialog.Callback() {
                        @Override
                        public void updateTime(TimeBean today) {
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onOfficialAccountRemindOptionStartTimeClick(today.format());
                            AccountRemindOptionsBean config = ChatUiSp.getInstance().getMsgConfigOARemind();
                            if (config != null) {
                                // The new start must be earlier than the cached end. For example,
                                // a start beginning "09" and an end beginning "18" give 9 < 18 and
                                // pass; equal hours fail because the check is strict.
                                if (isValidTime(today.format(), config.end)) {
                                    mStartTimeTextView.setText(today.format());
                                    config.start = today.format();
                                    saveOaRemindOptionConfig(config);
                                } else {
                                    ToastUtil.toast(OAMsgRemindOptionsActivity.this, R.string.chatui_oa_msg_remind_time_error);
                                }
                            } else {
                                // With no cached config the initial fetch never succeeded, so the
                                // user is told of a network problem.
                                ToastUtil.toast(OAMsgRemindOptionsActivity.this, R.string.chatui_oa_msg_remind_no_network);
                            }
                        }
                    })
                    .show();
        } else if (viewId == R.id.chatui_official_account_msg_options_end_time) {
            new TimePickerBottomDialog(this)
                    .setTimeFormatter(TimePickerBottomDialog.noMinuteTimeFormatter)
                    .setUserMode(1)
                    .withFinishBtnClickCallback(new TimePickerBottomDialog.Callback() {
                        @Override
                        public void updateTime(TimeBean today) {
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onOfficialAccountRemindOptionEndTimeClick(today.format());
                            AccountRemindOptionsBean config = ChatUiSp.getInstance().getMsgConfigOARemind();
                            if (config != null) {
                                // Mirrors the start branch: the new end is checked against the
                                // cached start under the same strict hour rule.
                                if (isValidTime(config.start, today.format())) {
                                    mEndTimeTextView.setText(today.format());
                                    config.end = today.format();
                                    saveOaRemindOptionConfig(config);
                                } else {
                                    ToastUtil.toast(OAMsgRemindOptionsActivity.this, R.string.chatui_oa_msg_remind_time_error);
                                }
                            } else {
                                ToastUtil.toast(OAMsgRemindOptionsActivity.this, R.string.chatui_oa_msg_remind_no_network);
                            }

                        }
                    })
                    .show();
        }
    }

    /**
     * True only when the hour of start is strictly less than the hour of end.
     */
    private boolean isValidTime(String start, String end) {
        return getTimeNum(start) < getTimeNum(end);
    }

    /**
     * Parses the first two characters as an hour and drops a leading '0'. For example, "07" gives
     * "7", which parses to 7, and "18" parses to 18. A string shorter than two characters throws.
     */
    private int getTimeNum(String time) {
        String firstChar = time.substring(0, 2);
        if (time.charAt(0) == '0') {
            firstChar = time.substring(1, 2);
        }
        return Integer.parseInt(firstChar);
    }

    private void showDateDialog() {
        // The dialog changes this cached bean in place through the final reference, and saving
        // sends that same object.
        final AccountRemindOptionsBean config = ChatUiSp.getInstance().getMsgConfigOARemind();
        if (config == null) {
            ToastUtil.toast(this, R.string.chatui_oa_msg_remind_no_network);
            return;
        }
        final AccountTimeSettingAdapter adapter = new AccountTimeSettingAdapter(OAMsgRemindOptionsActivity.this);
        final BottomDialog<AccountRemindOptionsBean.OaRemindDate> dialog =
                new BottomDialog<AccountRemindOptionsBean.OaRemindDate>(this, 0,
                        OAMsgRemindUtil.buildDateList(config, this), -1) {

                    @Override
                    protected BottomDialog.BaseDialogListAdapter<AccountRemindOptionsBean.OaRemindDate> initAdapter() {
                        return adapter;
                    }
                };
        dialog.setHeightWrapContent(true);
        dialog.setConfirmAndCancel(true);

        dialog.setConfirmClickListener(new BottomDialog.Callback() {
            @Override
            public void UpdateDate() {
                // Counts the checked days and clears isWorkDay if Saturday or Sunday is among
                // them. It matches item labels against the same string resources that
                // initDefaultDateList used to build them.
                int choseCount = 0;
                boolean isWorkDay = true;
                for (AccountRemindOptionsBean.OaRemindDate item : dialog.mData) {
                    if (item.isChecked) {
                        choseCount++;
                        if (TextUtils.equals(item.date, getResources().getString(R.string.chatui_oa_msg_remind_sat)) ||
                                TextUtils.equals(item.date, getResources().getString(R.string.chatui_oa_msg_remind_sun))) {
                            isWorkDay = false;
                        }
                    }
                }
                // Checking no day turns reminders off: the date becomes "none" and the time rows
                // are disabled and greyed, as bindView does.
                if (choseCount == 0) {
                    mRemindDateTextView.setText(getString(R.string.chatui_oa_msg_remind_no));
                    config.date = "none";
                    mStartTimeLinearLayout.setClickable(false);
                    mEndTimeLinearLayout.setClickable(false);
                    mStartTime.setTextColor(getResources().getColor(R.color.chatui_chat_card_secondary_text));
                    mEndTime.setTextColor(getResources().getColor(R.color.chatui_chat_card_secondary_text));

                } else {
                    mStartTime.setTextColor(getResources().getColor(R.color.chatui_new_deep_black));
                    mEndTime.setTextColor(getResources().getColor(R.color.chatui_new_deep_black));
                    mStartTimeLinearLayout.setClickable(true);
                    mEndTimeLinearLayout.setClickable(true);
                    // Seven checked days collapse to "everyday", and exactly five with no weekend
                    // day (Monday to Friday) collapse to "workday". Any other set is spelled out
                    // through getDate; for example, Monday, Wednesday and Saturday become
                    // "mon,wed,sat".
                    if (choseCount == 7) {
                        config.date = "everyday";
                    } else if (choseCount == 5 && isWorkDay) {
                        config.date = "workday";
                    } else {
                        config.date = OAMsgRemindUtil.getDate(dialog.mData);
                    }
                }
                // Analytics receives the stored token string, not the display text.
                ChatUiSdk.getChatStatisticalAnalysisDependency().onOfficialAccountRemindOptionDateClick(config.date);
                mRemindDateTextView.setText(OAMsgRemindUtil.dateShownInside(config.date, OAMsgRemindOptionsActivity.this));
                //保存设置
                saveOaRemindOptionConfig(config);
            }
        });
        dialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<AccountRemindOptionsBean.OaRemindDate>() {
            @Override
            public void onItemClick(int position, AccountRemindOptionsBean.OaRemindDate item, View view) {
                // Toggling only flips the item in dialog.mData; nothing is applied until confirm
                // runs UpdateDate.
                item.isChecked = !item.isChecked;

            }
        });
        dialog.show();
    }

    public void registerConnectivityChangeReceiver() {
        ConnectivityChangeReceiverManager.getInstance().addConnectivityChangeCallback(this);
    }

    /**
     * Also unsubscribes pending requests, so no response handler runs bindView after the activity
     * is destroyed.
     */
    public void unregisterConnectivityChangeReceiver() {
        ConnectivityChangeReceiverManager.getInstance().removeConnectivityChangeCallback(this);
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void connectivityChanged(boolean isNoConnectivity) {
        Logg.i(TAG, "connectivityChange, isNoConnectivity: " + isNoConnectivity);
        if (isNoConnectivity) {
            if (mTopBarLayout != null) {
                mTopBarLayout.updateNoConnectivityTopBar();
            }
        } else if (mTopBarLayout != null) {
            mTopBarLayout.hide();
        }
    }

}
