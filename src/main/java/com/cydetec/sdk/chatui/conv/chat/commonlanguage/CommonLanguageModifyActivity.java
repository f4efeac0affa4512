/*
 * Lets the user write a new quick phrase or edit an existing one for one conversation. A caller
 * builds the launch intent with one of the two static builders; onCreate copies those extras into
 * fields before init wires the title bar, editor and character counter. Saving checks the trimmed
 * text length, shows a modal loader, then calls the add or modify API on the IM scheduler and
 * handles the reply on the main thread. A successful reply sets RESULT_OK and finishes, which
 * tells the launching screen to reload its list. Back presses compare the editor with the original
 * phrase and ask before discarding changes.
 */
package com.cydetec.sdk.chatui.conv.chat.commonlanguage;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.net.api.ChatCommonLanguageInfoApi;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.util.TrimOnAddCompositeSubscription;
import com.cydetec.sdk.chatui.view.ModalLoadingView;
import com.cydetec.sdk.chatui.view.MyAlertDialog;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.util.IMExecutor;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class CommonLanguageModifyActivity extends ChatUiBaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Upper bound on the trimmed length that savePhrase accepts, also shown as the counter's
     * denominator.
     */
    private static final int TOTAL_NUM = 200;

    /**
     * Extra keys shared by the two intent builders and onCreate; renaming one side alone would
     * silently lose that value.
     */
    public static final String PHRASE_ID = "phrase_id";
    public static final String PHRASE_CONTENT = "phrase_content";
    public static final String CONV_ID = "conv_id";
    public static final String CONV_ATTR = "convAttr";
    public static final String CONV_TYPE = "convType";
    public static final String CONV_PORT = "conv_port";
    public static final String IS_ADD = "phrase_is_add";

    private ModalLoadingView progressBar;
    private final TrimOnAddCompositeSubscription mCompositeSubscription = new TrimOnAddCompositeSubscription();
    private TextView mNumTextView;
    private EditText mContentEditText;
    private TextView mTitleTextView;
    private TextView mSaveTextView;
    private ImeHelper mImeHelper;
    /**
     * Set only by the edit builder, so it stays null in add mode; setUsefulExpression sends it to
     * name the phrase being changed.
     */
    public String mId;
    /**
     * Original phrase text, later compared with the editor in onBackClick to decide whether to ask
     * before leaving.
     */
    public String mPhrase;
    public String mConvId;
    public String mPort;
    private String mConvAttr;
    private int mConvType;
    private boolean mIsAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the inflated layout is styled with
        // this theme.
        setTheme(R.style.chatui_tv_green_normal);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_useful_expression_edit);
        Intent intent = getIntent();
        mId = intent.getStringExtra(PHRASE_ID);
        mPhrase = intent.getStringExtra(PHRASE_CONTENT);
        mConvId = intent.getStringExtra(CONV_ID);
        // Falls back to 1 when the launching intent carries no conversation type.
        mConvType = intent.getIntExtra(CONV_TYPE, 1);
        mConvAttr = intent.getStringExtra(CONV_ATTR);
        mPort = intent.getStringExtra(CONV_PORT);
        // An intent without this extra opens in edit mode.
        mIsAdd = intent.getBooleanExtra(IS_ADD, false);
        init();
    }

    /**
     * Puts no phrase id or content, so mId and mPhrase stay null in add mode.
     */
    public static Intent buildAddPhrasIntent(Context context, String convId, String convAttr, int convType, String port) {
        Intent intent = new Intent(context,
                CommonLanguageModifyActivity.class);
        intent.putExtra(IS_ADD, true);
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(CONV_ATTR, convAttr);
        intent.putExtra(CONV_TYPE, convType);
        intent.putExtra(CONV_PORT, port);
        return intent;
    }

    public static Intent buildEditPhrasIntent(Context from, String phraseId, String phraseContent, String convId, String convAttr, int convType, String port) {
        Intent intent = new Intent(from,
                CommonLanguageModifyActivity.class);
        intent.putExtra(PHRASE_ID, phraseId);
        intent.putExtra(PHRASE_CONTENT, phraseContent);
        intent.putExtra(IS_ADD, false);
        intent.putExtra(CONV_ATTR, convAttr);
        intent.putExtra(CONV_TYPE, convType);
        intent.putExtra(CONV_ID, convId);
        intent.putExtra(CONV_PORT, port);
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Cancelling pending requests here keeps their callbacks from touching the loader or
        // calling finish after the activity is gone.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // System back takes the same unsaved-changes check as the title bar back button.
        onBackClick();
    }

    private void init() {
        TextView backTextView = (TextView) findView(R.id.base_title_action_back);
        backTextView.setOnClickListener(this);
        mTitleTextView = (TextView) findView(R.id.base_title_center_title);
        if (mIsAdd) {
            mTitleTextView.setText(R.string.chatui_add_useful_expressions);
        } else {
            mTitleTextView.setText(R.string.chatui_modify_useful_expressions);
        }

        findView(R.id.base_title_right_text_btn).setOnClickListener(this);
        findView(R.id.base_title_right_text_btn).setVisibility(View.VISIBLE);
        findView(R.id.chatui_base_title_ll_search).setVisibility(View.GONE);
        // Same view as the one given the click listener above, kept as a TextView so
        // afterTextChanged can enable or disable it.
        mSaveTextView = (TextView) findViewById(R.id.base_title_right_text_btn);
        mSaveTextView.setText(R.string.chatui_save);
        mNumTextView = (TextView) findViewById(R.id.tv_num);
        mContentEditText = (EditText) findViewById(R.id.et_content);
        // The listener is attached before setText so that the initial text fires afterTextChanged,
        // which fills the counter and sets the save button state straight away.
        mContentEditText.addTextChangedListener(this);
        mContentEditText.setText(StringUtil.trim(mPhrase));
        // Places the cursor at the end of the prefilled text.
        mContentEditText.setSelection(StringUtil.trim(mContentEditText.getText().toString()).length());
        progressBar = new ModalLoadingView(this);
        mImeHelper = new ImeHelper(this);
        // The keyboard is requested 100 ms later, from the editor's message queue, rather than
        // during init.
        mContentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mImeHelper.showIme(mContentEditText);
            }
        }, 100);
    }


    @Override
    public void onClick(final View v) {
        // A return value of 1 from the analytics bridge consumes the click, so neither back nor
        // save runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)) {
            return;
        }
        final int id = v.getId();

        if (id == R.id.base_title_action_back) {
            onBackClick();

        } else if (id == R.id.base_title_right_text_btn) {
            savePhrase();

        }
    }

    /**
     * Compares the trimmed original with the raw editor text; for example editing "hi" and leaving
     * the editor untouched finishes at once, while typing anything opens the confirm dialog. The
     * keyboard is hidden first so it does not sit over the dialog.
     */
    private void onBackClick() {
        mImeHelper.hideIme();
        if (!TextUtils.equals(StringUtil.trim(mPhrase), mContentEditText.getText().toString())) {
            new MyAlertDialog(this)
                    .setMessage(R.string.chatui_user_card_back_tip)
                    .setPositiveButton(R.string.chatui_write_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Continuing only reports the click and does not finish, so the user
                            // stays in the editor.
                            AnalyticsEventsBridge.onDialogButtonClick(dialog, which);
                        }
                    })
                    .setNegativeButton(R.string.chatui_action_back, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If the analytics bridge consumes the dialog click, the activity is
                            // not finished.
                            if (1 == AnalyticsEventsBridge.onDialogButtonClick(dialog, which)) {
                                return;
                            }
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    private void savePhrase() {
        // Checks run on the trimmed text: "   " has length 0 and is refused, and 201 characters
        // after trimming is refused as too long.
        String content = StringUtil.trim(mContentEditText.getText().toString());
        if (content.length() > TOTAL_NUM) {
            ToastUtil.toast(CommonLanguageModifyActivity.this, R.string.chatui_useful_expression_input_limit);
            return;
        }
        if (content.length() == 0) {
            ToastUtil.toast(CommonLanguageModifyActivity.this, R.string.chatui_useful_expression_inout_limit_less);
            return;
        }
        // Every outcome of the request callbacks dismisses this loader, including an error or a
        // null response.
        progressBar.show();
        // Replaces the trimmed string with the raw editor text, so what is sent keeps any leading
        // or trailing spaces even though the checks above used the trimmed length.
        content = mContentEditText.getText().toString();
        if (mIsAdd) {
            // Only the add event carries the phrase text; the edit event reports just the
            // conversation details.
            ChatUiSdk.getChatStatisticalAnalysisDependency().onAddPhraseSaveClick(mConvId, mConvAttr, mConvType, content);
            addUsefulExpression(mConvId, mPort, content);
        } else {
            ChatUiSdk.getChatStatisticalAnalysisDependency().onEditPhraseSaveClick(mConvId, mConvAttr, mConvType);
            setUsefulExpression(content);
        }
    }


    /**
     * Sends the edited text together with mId. When errno is 0 it shows a success toast, reports
     * analytics, sets RESULT_OK and finishes; any other errno shows the server's error text and
     * leaves the editor open for another try.
     */
    private void setUsefulExpression(String content) {
        Subscription subscription = IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .setUsefulExpression(mConvId, mPort, content, mId)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo response) {
                        progressBar.dismiss();
                        // A null reply only hides the loader and shows nothing.
                        if (response == null) {
                            return;
                        }
                        if (response.errno == 0) {
                            ToastUtil.toast(CommonLanguageModifyActivity.this, R.string.chatui_modify_useful_expressions_succeed);
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onEditPhraseSaveSuccess(mConvId, mConvAttr, mConvType);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.toast(CommonLanguageModifyActivity.this, response.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.dismiss();
                        // A failed request is only logged; the user sees the loader close with no
                        // message.
                        Logg.e(TAG, "setUsefulExpression error ", throwable);
                    }
                });
        // Held in the composite so onDestroy can cancel it if the activity closes mid-request.
        mCompositeSubscription.add(subscription);
    }

    private void addUsefulExpression(String convId, String port, String content) {
        // Same reply handling as setUsefulExpression, but creates a phrase so no phrase id is
        // sent, and it reports the add-success event.
        Subscription subscription = IMNetManager.getInstance().createApi(ChatCommonLanguageInfoApi.class)
                .addUsefulExpression(mConvId, mPort, content)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo response) {
                        progressBar.dismiss();
                        if (response == null) {
                            return;
                        }
                        if (response.errno == 0) {
                            ToastUtil.toast(CommonLanguageModifyActivity.this, R.string.chatui_add_useful_expressions_succeed);
                            ChatUiSdk.getChatStatisticalAnalysisDependency().onAddPhraseSaveSuccess(mConvId, mConvAttr, mConvType);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.toast(CommonLanguageModifyActivity.this, response.error);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressBar.dismiss();
                        Logg.e(TAG, "addUsefulExpression error ", throwable);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String content = StringUtil.trim(mContentEditText.getText().toString());
        // The save button is enabled only when the trimmed text is non-empty, so a text of only
        // spaces disables it.
        mSaveTextView.setEnabled(!StringUtil.isEmpty(content));
        // The counter uses the untrimmed length; for example 195 letters followed by 10 spaces
        // shows "205/200", yet the save still passes because the trimmed length is 195.
        mNumTextView.setText(mContentEditText.getText().length() + "/" + TOTAL_NUM);
    }
}
