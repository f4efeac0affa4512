/*
 * Screen for the chat auto-reply setting: an on/off switch, a wait time in minutes and a reply
 * text of up to 70 characters. onCreate binds the views, getAutoReplySetting fills the fields from
 * MsgOptionsConfigSP and starts a server query, and initView wires the listeners and shows the
 * cached values. When the query answers on the main thread, its values replace the fields, refresh
 * the views and overwrite the cache. The finish button checks the text with saveAutoReplyContent
 * and, if that passes, saveAutoReplySetting writes the cache and posts to MsgOptionAPI, closing
 * the screen on success.
 */
package com.cydetec.sdk.chatui.component.option;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.bean.AutoReplyBean;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AutoReplyActivity extends ChatUiBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Maximum reply length, used both for the "n/70" counter and for the check on save.
     */
    private static final int TOTAL_NUM = 70;
    private LinearLayout ll_auto_reply;
    private CheckBox cb_reply;
    private ImageView btn_add_min;
    private ImageView btn_sub_min;
    private TextView tv_auto_reply_min;
    private TextView btn_edit;
    private TextView tv_num;
    private EditText et_reply_content;
    /**
     * Minutes. The plus and minus buttons keep it between 1 and 10, but a value loaded from the
     * cache or the server is taken as is, so a loaded 15 can only be lowered.
     */
    private int mAutoReplyTime;
    private String mAutoReplyContent;
    private boolean mIsAutoReply;
    private ModalLoadingView mLoadingView;

    TextWatcher mReplyContentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts raw characters, spaces included, which is the same length
            // saveAutoReplyContent checks before trimming.
            tv_num.setText(s.toString().length() + "/" + TOTAL_NUM);
        }
    };
    /**
     * Edit-mode flag toggled by setReplyContent; updateEditBtn applies it to the text box and the
     * button label.
     */
    private boolean mIsCanEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_setting_auto_reply);
        bindView();
        // Must come after bindView, because its reply callback calls initReplyData on the views,
        // and before initView, which shows the values this call loads from the cache.
        getAutoReplySetting();
        initView();
    }

    private void bindView() {
        ll_auto_reply = findViewById(R.id.ll_auto_reply);
        cb_reply = findViewById(R.id.cb_reply);
        btn_add_min = findViewById(R.id.btn_add_min);
        btn_sub_min = findViewById(R.id.btn_sub_min);
        tv_auto_reply_min = findViewById(R.id.tv_auto_reply_min);
        btn_edit = findViewById(R.id.btn_edit);
        tv_num = findViewById(R.id.tv_num);
        et_reply_content = findViewById(R.id.et_reply_content);
    }

    private void initView() {
        TextView titleTitle = (TextView) findView(R.id.base_title_center_title);
        titleTitle.setText(getString(R.string.chatui_title_set_auto_reply));

        btn_edit.setOnClickListener(this);
        btn_sub_min.setOnClickListener(this);
        btn_add_min.setOnClickListener(this);

        View backButton = findView(R.id.base_title_action_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v,this)) return;
                finish();
            }
        });
        TextView completeButton = (TextView) findView(R.id.base_title_right_text_btn);
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setText(getString(R.string.chatui_finish));
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v,this)) return;
                if (saveAutoReplyContent()) {
                    saveAutoReplySetting();
                }
            }
        });

        cb_reply.setOnCheckedChangeListener(this);
        et_reply_content.addTextChangedListener(mReplyContentWatcher);

        // cb_reply's listener is already attached here, so a state change made by setChecked
        // inside initReplyData also runs onCheckedChanged.
        initReplyData(mAutoReplyTime, mAutoReplyContent);
    }

    /**
     * The parameters shadow the fields of the same name, while the switch state is read from the
     * mIsAutoReply field.
     */
    private void initReplyData(int mAutoReplyTime, String mAutoReplyContent) {
        //auto reply data
        ll_auto_reply.setVisibility(mIsAutoReply ? View.VISIBLE : View.GONE);
        cb_reply.setChecked(mIsAutoReply);
        updateReplyMin(mAutoReplyTime);
        updateReplyContent(mAutoReplyContent);
        // Setting the text already fires the watcher; this line also sets the counter directly.
        tv_num.setText(et_reply_content.getText().toString().length() + "/" + TOTAL_NUM);
    }

    @Override
    public void onClick(View v) {
        if (1 == AnalyticsEventsBridge.onViewClick(v,this)) return;
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_add_min) {
            // Increments only below 10, so 9 becomes 10, and a tap at 10 does nothing.
            if (mAutoReplyTime < 10) {
                updateReplyMin(++mAutoReplyTime);
            }

        } else if (id == R.id.btn_sub_min) {
            // Decrements only above 1, so 1 is the floor.
            if (mAutoReplyTime > 1) {
                updateReplyMin(--mAutoReplyTime);
            }
        } else if (id == R.id.btn_edit) {
            setReplyContent();
        }
    }

    private void setReplyContent() {
        // 退出编辑前先保存，保存失败则保持编辑状态
        if (!mIsCanEdit || saveAutoReplyContent()) {
            mIsCanEdit = !mIsCanEdit;
            // Entering edit mode enables the text box and relabels the button to save; leaving it
            // disables the box again.
            updateEditBtn(mIsCanEdit);
        }
    }

    private void updateEditBtn(boolean isCanEdit) {
        et_reply_content.setEnabled(isCanEdit);
        btn_edit.setText(getString(isCanEdit ? R.string.chatui_save : R.string.chatui_edit_item));
    }

    private boolean saveAutoReplyContent() {
        // Text that is only whitespace counts as empty and is replaced by the default reply, which
        // is also written back into the box.
        if (TextUtils.isEmpty(StringUtil.trim(et_reply_content.getText().toString()))) {
            // 当设置为空时，使用默认文案
            mAutoReplyContent = getString(R.string.chatui_chat_reply_content_default);
            updateReplyContent(mAutoReplyContent);
            return true;
        } else {
            // The limit is checked on the untrimmed text, so 68 characters followed by 3 spaces
            // (71 in all) are rejected even though the trimmed text would fit.
            if (et_reply_content.getText().toString().length() > TOTAL_NUM) {
                ToastUtil.toast(this, R.string.chatui_text_beyond_limit);
                return false;
            } else {
                // The field keeps the trimmed text, while the box still shows the untrimmed text.
                mAutoReplyContent = StringUtil.trim(et_reply_content.getText().toString());
                return true;
            }
        }
    }

    private void updateReplyContent(String mAutoReplyContent) {
        et_reply_content.setText(mAutoReplyContent);
    }

    private void updateReplyMin(int mAutoReplyTime) {
        tv_auto_reply_min.setText(getString(R.string.chatui_minute_unit, mAutoReplyTime));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When the analytics bridge returns 1, the switch change is not applied to the fields or
        // views.
        if (1 == AnalyticsEventsBridge.onCompoundButtonCheckedChange(buttonView, isChecked)) return;
        if (buttonView.getId() == R.id.cb_reply) {
            mIsAutoReply = isChecked;
            // Hides the minutes and text controls while the switch is off; their values stay in
            // the fields and are still sent on save.
            ll_auto_reply.setVisibility(mIsAutoReply ? View.VISIBLE : View.GONE);
        }
    }

    private void saveAutoReplySetting() {
        // The local cache is written before the request is sent, so it keeps the new values even
        // if the server call fails. On failure the loading view closes, the error is logged and
        // the screen stays open.
        MsgOptionsConfigSP.getInstance().setAutoReplySwitcher(mIsAutoReply);
        MsgOptionsConfigSP.getInstance().setAutoReplyTime(mAutoReplyTime);
        MsgOptionsConfigSP.getInstance().setAutoReplyContent(mAutoReplyContent);
        showLoadingView();
        IMNetManager.getInstance().createApi(MsgOptionAPI.class)
                .setAutoReply(mIsAutoReply ? 1 : 0, mAutoReplyTime, mAutoReplyContent)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponse) {
                        dismissLoadingView();
                        // Success needs a non-null response with errno 0; any other result is only
                        // logged.
                        if (baseResponse != null && baseResponse.errno == 0) {
                            ToastUtil.toast(AutoReplyActivity.this, R.string.chatui_save_success);
                            finish();
                        } else {
                            Logg.e(TAG, "saveAutoReplySetting error, result null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingView();
                        Logg.e(TAG, "saveAutoReplySetting exception : ", throwable);
                    }
                });
    }

    private void getAutoReplySetting() {
        // Cached values are loaded first so the screen has something to show while the query runs,
        // and they stay in place if the query fails.
        mAutoReplyTime = MsgOptionsConfigSP.getInstance().getAutoReplyTime();
        mAutoReplyContent = MsgOptionsConfigSP.getInstance().getAutoReplyContent(this);
        mIsAutoReply = MsgOptionsConfigSP.getInstance().getAutoReplySwitcher();
        showLoadingView();
        IMNetManager.getInstance().createApi(MsgOptionAPI.class)
                .queryAutoReply()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<AutoReplyBean>>() {
                    @Override
                    public void call(BaseResponse<AutoReplyBean> baseResponse) {
                        dismissLoadingView();
                        // The server's values replace the fields only for errno 0 with non-null
                        // data, and they are shown before being written back to the cache.
                        if (baseResponse != null && baseResponse.errno == 0 && baseResponse.data != null) {
                            mIsAutoReply = (baseResponse.data.enable == 1) ? true : false;
                            mAutoReplyTime = baseResponse.data.wait;
                            mAutoReplyContent = baseResponse.data.content;
                            initReplyData(mAutoReplyTime, mAutoReplyContent);

                            MsgOptionsConfigSP.getInstance().setAutoReplySwitcher(mIsAutoReply);
                            MsgOptionsConfigSP.getInstance().setAutoReplyTime(mAutoReplyTime);
                            MsgOptionsConfigSP.getInstance().setAutoReplyContent(mAutoReplyContent);
                        } else {
                            Logg.e(TAG, "getAutoReplySetting error, result null");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingView();
                        Logg.e(TAG, "getAutoReplySetting exception : ", throwable);
                    }
                });
    }

    private void showLoadingView() {
        // At most one loading view is created, and it is shown again on later calls, but only
        // while the Activity is still alive.
        if (mLoadingView == null && !isFinishing()) {
            mLoadingView = new ModalLoadingView(this);
        }
        if (!isFinishing()) {
            mLoadingView.show();
        }
    }

    /**
     * Does nothing when no loading view has been created or it is not showing.
     */
    private void dismissLoadingView() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
