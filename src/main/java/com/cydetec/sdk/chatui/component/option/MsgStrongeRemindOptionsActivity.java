/*
 * Shows and edits the user's "stronge remind" settings: a main switch, a current-conversation
 * switch, a frequency strategy, and a start/end time window. The config is kept in UserConfigSP,
 * and the views are filled from it by bindView. On create, a server sync replaces the cached
 * config and calls bindView again. Each user edit reads the cached config, changes one field, and
 * stores it back. It then calls setStrongeRemindOptionConfig, which sends the full config to the
 * server and caches the server's reply. initView must run before bindView, because bindView needs
 * the view fields and default strategies that initView sets.
 */
package com.cydetec.sdk.chatui.component.option;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.TimeBean;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.RichTextLinkMovementMethod;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.RichTextTagHandler;
import com.cydetec.sdk.chatui.util.SchemeUtil;
import com.cydetec.sdk.chatui.view.BottomDialog;
import com.cydetec.sdk.chatui.view.TimePickerBottomDialog;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.StrongeRemindOptionBean;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The activity itself is the click listener for the frequency row, both time rows and both
 * checkboxes, and onClick tells them apart by view id.
 */
public class MsgStrongeRemindOptionsActivity extends ChatUiBaseActivity implements View.OnClickListener {
    /**
     * No extras are passed; the screen loads all its state from the cached config and the server
     * sync.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MsgStrongeRemindOptionsActivity.class));
    }

    private CheckBox mStrongeRemindCb;
    private CheckBox mStrongeRemindCurConvCb;
    private LinearLayout mFrequencyLinearLayout;
    private TextView mFrequencyValueTextView;
    private LinearLayout mStartTimeLinearLayout;
    private TextView mStartTimeValueTextView;
    private LinearLayout mEndTimeLinearLayout;
    private TextView mEndTimeValueTextView;
    private TextView mInstructions;

    /**
     * Holds two fallback strategies, first and every, built in initView. They are used when no
     * config or no strategy list is cached. The first entry's detail is the frequency label shown
     * when no strategy is switched on.
     */
    private List<StrongeRemindOptionBean.StrategyBean> defaultFrequencyItems;
    /**
     * Holds only the initial sync request, so onDestroy can cancel it before its callback tries to
     * rebind views.
     */
    private Subscription mSyncSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_msg_stronge_remind_options);
        // bindView reads the view fields and defaultFrequencyItems that initView assigns, so this
        // order must stay as it is or bindView hits null fields.
        initView();
        bindView();
        //同步配置
        mSyncSubscription = requestStrongeRemindOptionConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a late sync response from calling bindView on a finished activity.
        if (mSyncSubscription != null) {
            mSyncSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void initView() {
        ((TextView) findView(R.id.base_title_center_title)).setText(getString(R.string.chatui_conversation_stronge_remind_options));
        findView(R.id.base_title_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result of 1 from the analytics bridge means the click is consumed, so the back
                // action is skipped.
                if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
                    return;
                }
                finish();
            }
        });
        mStrongeRemindCb = (CheckBox) findView(R.id.cb_stronge_remind);
        mStrongeRemindCurConvCb = (CheckBox) findView(R.id.cb_stronge_remind_cur_conv);
        mFrequencyLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_stronge_remind_frequency);
        mFrequencyValueTextView = (TextView) findView(R.id.chatui_msg_options_stronge_remind_frequency_value);
        mStartTimeLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_stronge_remind_start_time);
        mStartTimeValueTextView = (TextView) findView(R.id.chatui_msg_options_stronge_remind_start_time_value);
        mEndTimeLinearLayout = (LinearLayout) findView(R.id.chatui_msg_options_stronge_remind_end_time);
        mEndTimeValueTextView = (TextView) findView(R.id.chatui_msg_options_stronge_remind_end_time_value);
        mInstructions = (TextView) findView(R.id.chatui_msg_options_stronge_remind_instructions);

        // setOnClickListener makes a view clickable. That is why bindView runs after this and can
        // then turn clickability off when the main switch is closed.
        mFrequencyLinearLayout.setOnClickListener(this);
        mStartTimeLinearLayout.setOnClickListener(this);
        mEndTimeLinearLayout.setOnClickListener(this);
        mStrongeRemindCb.setOnClickListener(this);
        mStrongeRemindCurConvCb.setOnClickListener(this);

        // Built here so that getMsgConfigStrongeRemind and getStrategy can fall back to these
        // entries from the first bindView call onward.
        defaultFrequencyItems = new ArrayList<>();
        defaultFrequencyItems.add(StrongeRemindOptionBean.buildFirstStrategy());
        defaultFrequencyItems.add(StrongeRemindOptionBean.buildEveryStrategy());
    }

    private void bindView() {
        // Reads from the cache each time, so calling this again after a sync shows the server's
        // values.
        StrongeRemindOptionBean remindConfig = getMsgConfigStrongeRemind();
        String endTime = remindConfig.end_time;
        String startTime = remindConfig.begin_time;
        List<StrongeRemindOptionBean.StrategyBean> strategyList = remindConfig.strategy;
        // Any nonzero status counts as open, not only 1.
        boolean isOpen = remindConfig.switch_status != 0;
        boolean isConvOpen = remindConfig.current_conv_switch != 0;
        mStrongeRemindCb.setChecked(isOpen);
        mStrongeRemindCurConvCb.setChecked(isConvOpen);
        // When the main switch is closed, the frequency row, the time rows and the
        // current-conversation checkbox stop taking clicks.
        setStrongeRemindOptionsClickEnable(isOpen);
        String value = null;
        // Only a strategy whose status is exactly 1 gives the label, and the loop stops at the
        // first match. For example, with [first: 0, every: 1] the label is every's detail. If none
        // match, the first default's detail is shown.
        for (StrongeRemindOptionBean.StrategyBean strategyBean : strategyList) {
            if (strategyBean.switch_status == 1) {
                value = strategyBean.detail;
                break;
            }
        }
        mFrequencyValueTextView.setText(value == null ? defaultFrequencyItems.get(0).detail : value);

        // If a time string cannot be converted, the bean is null and that TextView keeps whatever
        // text it already had.
        TimeBean startTimeBean = TimeBean.convert2TimeBean(startTime);
        TimeBean endTimeBean = TimeBean.convert2TimeBean(endTime);
        if (startTimeBean != null) {
            mStartTimeValueTextView.setText(startTimeBean.format());
        }
        if (endTimeBean != null) {
            mEndTimeValueTextView.setText(endTimeBean.format());
        }
        // setting_guide is rendered as HTML into the instructions view only when it is non-empty.
        // Otherwise the layout's text stays.
        if (!TextUtils.isEmpty(remindConfig.setting_guide)) {
            setupView(remindConfig.setting_guide, mInstructions);
        }
    }

    /**
     * Returns the cached config, or a default with both switches off (0), the default strategies,
     * a 9:00 to 21:00 window and no guide. Callers change the returned object and store it back
     * through setMsgConfigStrongeRemind.
     */
    private StrongeRemindOptionBean getMsgConfigStrongeRemind() {
        StrongeRemindOptionBean config = UserConfigSP.getInstance(this).getMsgConfigStrongeRemind();
        if (config == null) {
            config = new StrongeRemindOptionBean(0, 0, defaultFrequencyItems, new TimeBean(9, 0).format(), new TimeBean(21, 0).format(), null);
        }
        return config;
    }

    /**
     * Supplies the frequency dialog's items and falls back to defaultFrequencyItems when the
     * cached config has no strategy list.
     */
    private List<StrongeRemindOptionBean.StrategyBean> getStrategy() {
        List<StrongeRemindOptionBean.StrategyBean> strategy = getMsgConfigStrongeRemind().strategy;
        if (strategy == null) {
            strategy = defaultFrequencyItems;
        }
        return strategy;
    }

    @Override
    public void onClick(View v) {
        // Same analytics gate as the back button: a result of 1 stops the click from being
        // handled.
        if (AnalyticsEventsBridge.onViewClick(v, this) == 1) {
            return;
        }
        int id = v.getId();
        if (id == R.id.chatui_msg_options_stronge_remind_frequency) {
            showChooseFrequencyDialog();
        } else if (id == R.id.chatui_msg_options_stronge_remind_start_time) {
            // The start-time picker is limited by the current end_time, and the end-time picker
            // below is limited by the current begin_time. Both bounds are read fresh from the
            // cache when the picker opens.
            TimePickerBottomDialog timePicker = new TimePickerBottomDialog(this)
                    .setTimeFormatter(TimePickerBottomDialog.WithMinuteTimeFormatter)
                    .setUserMode(2)
                    .withEndTime(TimeBean.convert2TimeBean(getMsgConfigStrongeRemind().end_time))
                    .withTitle(getString(R.string.chatui_msg_options_stronge_remind_start_time_title))
                    .withFinishBtnClickCallback(new TimePickerBottomDialog.Callback() {
                        @Override
                        public void updateTime(TimeBean bean) {
                            // The old value is read from the TextView before setText replaces it,
                            // so the analytics call must come first.
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageItemClick(getString(R.string.chatui_msg_options_stronge_remind_start_time_title),
                                    mStartTimeValueTextView.getText().toString(), bean.format());
                            mStartTimeValueTextView.setText(bean.format());
                            // The new time is written to the cache before
                            // setStrongeRemindOptionConfig, because that method builds its request
                            // from the cache.
                            StrongeRemindOptionBean remindConfig = getMsgConfigStrongeRemind();
                            remindConfig.begin_time = bean.format();
                            UserConfigSP.getInstance(MsgStrongeRemindOptionsActivity.this).setMsgConfigStrongeRemind(remindConfig);
                            setStrongeRemindOptionConfig();
                        }
                    });
            // A cancelled picker reports the unchanged value as both the old and the new value.
            timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageItemClick(getString(R.string.chatui_msg_options_stronge_remind_start_time_title),
                            mStartTimeValueTextView.getText().toString(), mStartTimeValueTextView.getText().toString());
                }
            });

            timePicker.show();
        } else if (id == R.id.chatui_msg_options_stronge_remind_end_time) {
            TimePickerBottomDialog timePicker = new TimePickerBottomDialog(this)
                    .setTimeFormatter(TimePickerBottomDialog.WithMinuteTimeFormatter)
                    .setUserMode(2)
                    .withStartTime(TimeBean.convert2TimeBean(getMsgConfigStrongeRemind().begin_time))
                    .withTitle(getString(R.string.chatui_msg_options_stronge_remind_end_time_title))
                    .withFinishBtnClickCallback(new TimePickerBottomDialog.Callback() {
                        @Override
                        public void updateTime(TimeBean bean) {
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageItemClick(getString(R.string.chatui_msg_options_stronge_remind_end_time_title),
                                    mEndTimeValueTextView.getText().toString(), bean.format());
                            mEndTimeValueTextView.setText(bean.format());
                            StrongeRemindOptionBean remindConfig = getMsgConfigStrongeRemind();
                            remindConfig.end_time = bean.format();
                            UserConfigSP.getInstance(MsgStrongeRemindOptionsActivity.this).setMsgConfigStrongeRemind(remindConfig);
                            setStrongeRemindOptionConfig();
                        }
                    });
            timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageItemClick(getString(R.string.chatui_msg_options_stronge_remind_end_time_title),
                            mEndTimeValueTextView.getText().toString(), mEndTimeValueTextView.getText().toString());
                }
            });
            timePicker.show();
        } else if (id == R.id.cb_stronge_remind) {
            // The CheckBox has already toggled by the time its click listener runs, so isChecked
            // is the new state and !isOpen is the old one. For example, turning it on reports
            // closed, then opened.
            boolean isOpen = mStrongeRemindCb.isChecked();
            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageItemClick(getString(R.string.chatui_msg_options_stronge_remind),
                    getDigValue(!isOpen), getDigValue(isOpen));
            // Dependent rows are enabled or disabled at once, before the server replies.
            setStrongeRemindOptionsClickEnable(isOpen);
            StrongeRemindOptionBean remindConfig = getMsgConfigStrongeRemind();
            remindConfig.switch_status = isOpen ? 1 : 0;
            UserConfigSP.getInstance(this).setMsgConfigStrongeRemind(remindConfig);
            setStrongeRemindOptionConfig();
        } else if (id == R.id.cb_stronge_remind_cur_conv) {
            // The current-conversation switch is only stored and sent; it does not change any
            // other row's clickability.
            boolean isOpen = mStrongeRemindCurConvCb.isChecked();
            ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageItemClick(getString(R.string.chatui_msg_options_stronge_remind_cur_conv),
                    getDigValue(!isOpen), getDigValue(isOpen));
            StrongeRemindOptionBean remindConfig = getMsgConfigStrongeRemind();
            remindConfig.current_conv_switch = isOpen ? 1 : 0;
            UserConfigSP.getInstance(this).setMsgConfigStrongeRemind(remindConfig);
            setStrongeRemindOptionConfig();
        }
    }

    /**
     * Turns a switch state into the localized opened or closed label used in analytics events.
     */
    private String getDigValue(boolean isCurOpen) {
        return isCurOpen ? getString(R.string.chatui_opened) : getString(R.string.chatui_closed);
    }

    private void showChooseFrequencyDialog() {
        BottomDialog.BaseDialogListAdapter<StrongeRemindOptionBean.StrategyBean> dialogAdapter = new BottomDialog.BaseDialogListAdapter<StrongeRemindOptionBean.StrategyBean>(this) {
            @Override
            protected String getItemData(StrongeRemindOptionBean.StrategyBean data) {
                return data.detail;
            }
        };
        final BottomDialog<StrongeRemindOptionBean.StrategyBean> dialog = new BottomDialog<StrongeRemindOptionBean.StrategyBean>(this, R.string.chatui_msg_options_stronge_remind_frequency_dialog_title, getStrategy(), -1) {
            @Override
            protected BaseDialogListAdapter<StrongeRemindOptionBean.StrategyBean> initAdapter() {
                return dialogAdapter;
            }
        };
        dialog.setmBottomTextView(getString(R.string.chatui_cancel), null);
        dialog.setConfirmAndCancel(false);
        // On cancel, the loop does not break, so the last strategy with a nonzero status is
        // reported as both the old and the new value. An empty string is reported if none is on.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                String curValue = "";
                for (StrongeRemindOptionBean.StrategyBean strategyBean : getMsgConfigStrongeRemind().strategy) {
                    if (strategyBean.switch_status != 0) {
                        curValue = strategyBean.type;
                    }
                }
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageItemClick(getString(R.string.chatui_msg_options_stronge_remind_frequency_title),
                        curValue, curValue);
            }
        });
        dialog.setDialogItemClickListener(new BottomDialog.OnItemClickListener<StrongeRemindOptionBean.StrategyBean>() {
            @Override
            public void onItemClick(int position, StrongeRemindOptionBean.StrategyBean data, View view) {
                // One pass records the previous type and switches strategies. The status check
                // comes before the assignment in each step, so it still sees the old value. For
                // example, [A: 1, B: 0] with B picked gives curValue A, then A becomes 0 and B
                // becomes 1, and analytics reports A to B.
                StrongeRemindOptionBean remindConfig = getMsgConfigStrongeRemind();
                String curValue = "";
                for (StrongeRemindOptionBean.StrategyBean strategyBean : remindConfig.strategy) {
                    if (strategyBean.switch_status != 0) {
                        curValue = strategyBean.type;
                    }
                    // Matching is by type, not by object, because data comes from the list given
                    // to the dialog, and that list may not be this config's list.
                    if (TextUtils.equals(strategyBean.type, data.type)) {
                        strategyBean.switch_status = 1;
                    } else {
                        strategyBean.switch_status = 0;
                    }
                }
                ChatUiSdk.getChatStatisticalAnalysisDependency().onStrongeRemindOptionPageItemClick(getString(R.string.chatui_msg_options_stronge_remind_frequency_title),
                        curValue, data.type);
                // The cache is written before setStrongeRemindOptionConfig reads it to build the
                // request. The dialog is dismissed only after the label is updated.
                UserConfigSP.getInstance(MsgStrongeRemindOptionsActivity.this).setMsgConfigStrongeRemind(remindConfig);
                mFrequencyValueTextView.setText(data.detail);
                setStrongeRemindOptionConfig();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //关闭紧急提醒，下面的选项都不可点
    private void setStrongeRemindOptionsClickEnable(boolean isCurOpen) {
        // Only clickability changes here. The current-conversation checkbox keeps its checked
        // state while disabled.
        mFrequencyLinearLayout.setClickable(isCurOpen);
        mStrongeRemindCurConvCb.setClickable(isCurOpen);
        mStartTimeLinearLayout.setClickable(isCurOpen);
        mEndTimeLinearLayout.setClickable(isCurOpen);
    }

    /**
     * Runs on the IM scheduler and delivers the result on the main thread. If the response or its
     * data is null, it is logged and the cached values stay. Errors are only logged.
     */
    private Subscription requestStrongeRemindOptionConfig() {
        return IMNetManager.getInstance().getMsgApi()
                .syncRemindOptionConfig()
                .subscribeOn(IMExecutor.getIMScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<StrongeRemindOptionBean>>() {
                    @Override
                    public void call(BaseResponse<StrongeRemindOptionBean> response) {
                        if (response == null || response.data == null) {
                            Logg.e(TAG, "requestStrongeRemindOptionConfig error, result null");
                            return;
                        }
                        // The cache is saved before bindView because bindView reads only from the
                        // cache.
                        saveRemindOptionConfig(response.data);
                        bindView();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable thr) {
                        Logg.e(TAG, "requestStrongeRemindOptionConfig exception : ", thr);
                    }
                });
    }

    /**
     * Sends the whole cached config, not just the changed field. The switches go as the strings of
     * their int values. The type is the first strategy with status exactly 1, or null if there is
     * none. The reply replaces the cache, but the views are not rebound, so the screen keeps the
     * local values until the next bindView.
     */
    private Subscription setStrongeRemindOptionConfig() {
        StrongeRemindOptionBean remindConfig = getMsgConfigStrongeRemind();
        String curType = null;
        for (StrongeRemindOptionBean.StrategyBean strategyBean : remindConfig.strategy) {
            if (strategyBean.switch_status == 1) {
                curType = strategyBean.type;
                break;
            }
        }
        return IMNetManager.getInstance().getMsgApi()
                .setRemindOptionConfig(String.valueOf(remindConfig.switch_status), String.valueOf(remindConfig.current_conv_switch), curType, remindConfig.begin_time, remindConfig.end_time)
                .subscribeOn(IMExecutor.getIMScheduler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<StrongeRemindOptionBean>>() {
                    @Override
                    public void call(BaseResponse<StrongeRemindOptionBean> response) {
                        if (response == null || response.data == null) {
                            Logg.e(TAG, "setStrongeRemindOptionConfig error, result null");
                            return;
                        }
                        saveRemindOptionConfig(response.data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable thr) {
                        Logg.e(TAG, "setStrongeRemindOptionConfig exception : ", thr);
                    }
                });
    }


    /**
     * The server's config replaces the cached one as a whole.
     */
    private void saveRemindOptionConfig(StrongeRemindOptionBean responseData) {
        UserConfigSP.getInstance(this).setMsgConfigStrongeRemind(responseData);
    }

    /**
     * Parses the HTML with RichTextTagHandler and replaces each URLSpan with a ClickableSpan over
     * the same range and flags. The new spans draw in the link color and send clicks through the
     * handlers chosen below.
     */
    public void setupView(String text, TextView mTextView) {
        CharSequence sequence = Html.fromHtml(text, null, new RichTextTagHandler());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sequence);
        // The spans are looked up over the full parsed length, so every link in the guide text is
        // replaced.
        URLSpan[] urls = spannableStringBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            int start = spannableStringBuilder.getSpanStart(span);
            int end = spannableStringBuilder.getSpanEnd(span);
            // The range and flags are read before the URLSpan is removed, because they cannot be
            // read from the builder after removal.
            int uFlag = spannableStringBuilder.getSpanFlags(span);
            // A final local copy of the URL is made so the anonymous span can use it in onClick.
            final String linkUrl = span.getURL();
            ClickableSpan noLine = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // super.updateDrawState is not called, so no underline is drawn; only the link
                    // color is applied.
                    ds.setColor(ds.linkColor);
                }

                @Override
                public void onClick(View widget) {
                    if (TextUtils.isEmpty(linkUrl)) {
                        return;
                    }
                    // URLs starting with "cydetec" go to the in-app scheme handler. Every other
                    // URL goes to the host app's URL dependency.
                    if (linkUrl.startsWith("cydetec")) {
                        SchemeUtil.handUrlSchemeClick(MsgStrongeRemindOptionsActivity.this, 0L, linkUrl);
                    } else {
                        ChatUiSdk.getChatMsgOperationDependency().onUrlClick(MsgStrongeRemindOptionsActivity.this, linkUrl);
                    }
                }
            };
            // The original URLSpan is removed so that a tap runs only this span's handler and not
            // the URLSpan's own click handling.
            spannableStringBuilder.setSpan(noLine, start, end, uFlag);
            spannableStringBuilder.removeSpan(span);

        }
        // Without a link movement method, taps on ClickableSpans in a TextView do nothing. The
        // pressed color is set on the instance from getInstance before that instance is attached.
        mTextView.setLinksClickable(true);
        RichTextLinkMovementMethod.getInstance().setColor(getResources().getColor(R.color.chatui_pressed_384A4E59));
        mTextView.setMovementMethod(RichTextLinkMovementMethod.getInstance());
        mTextView.setText(spannableStringBuilder);
    }
}
