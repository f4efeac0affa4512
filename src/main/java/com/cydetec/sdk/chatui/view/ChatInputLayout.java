/*
 * Builds the chat input bar and switches it between typed text, hold-to-record voice and, for
 * official-account chats, a row of server-supplied menu buttons with optional pop-up sub-menus.
 * User actions go to a host-supplied ChatInputCallback. Analytics go to ChatUiSdk's statistical
 * dependency, and AnalyticsEventsBridge may consume a click before it is handled. The host calls
 * onConvEnter to set the conversation, refreshInputLayout to choose ordinary or account mode, and
 * updateAudioPolicy and updateRecorderConfig to enable voice. The fields mAudioPolicy,
 * isVoiceState, showButtomMenu and mAccountMenuResult link these entry points to each child view's
 * visibility.
 */
package com.cydetec.sdk.chatui.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.homelink.ljpermission.LjPermissionUtil;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.device.DensityUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.chat.adapter.OnViewHolderItemClickListener;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionItem;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatFunctionManager;
import com.cydetec.sdk.chatui.conv.chat.chatfunc.ChatQuickFunctionAdapter;
import com.cydetec.sdk.chatui.conv.chat.event.SmartAssistantNoticeItemClickEvent;
import com.cydetec.sdk.chatui.conv.redpoint.handler.FunctionMoreRedPoint;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.ByteLengthInputFilter;
import com.cydetec.sdk.chatui.util.ImeHelper;
import com.cydetec.sdk.chatui.util.PermissionUtil;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.net.response.AccountMenuButtonInfo;
import com.cydetec.sdk.im.net.response.AccountMenuResult;
import com.cydetec.sdk.im.net.response.AccountMenuSubButtonInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the send, emoticon, more and voice-switch buttons. It is also
 * the AtEditText key listener that reports deletion past an empty field, and the item listener of
 * the quick-function adapter.
 */
public class ChatInputLayout extends FrameLayout implements View.OnClickListener, AtEditText.IMyKeyEventListener, OnViewHolderItemClickListener<ChatFunctionItem> {
    private static final String TAG = "ChatInputLayout";
    /**
     * U+2005, the four-per-em space, ends an @-mention, and AT_REGEX depends on it.
     */
    public static final String SPACE_UNICODE_8197 = "\u2005";
    public static final String SYMBOL_AT_STRING = "@";
    private static final String AT_REGEX = "@([^@]*?)" + SPACE_UNICODE_8197;
    /**
     * Caps for the official-account menu: at most three top-level buttons are built in
     * refreshAccountMenu, and at most five entries in each pop-up sub-menu. Extra entries from the
     * server are dropped.
     */
    public static final int MAX_ACCOUNT_MENU_ITEM_NUM = 3;
    public static final int MAX_ACCOUNT_POP_MENU_ITEM_NUM = 5;

    private ImeHelper mImeHelper;
    private AtEditText mEditChatMsg;
    private RelativeLayout mBtnChatMoreFunction;
    private ImageButton mBtnChatEmoticon;
    private RecyclerView mQuickFucntionList;
    private View mMoreFunctionRedPointView;
    private Button mBtnPressToSendVoice;
    private Button mBtnChatSend;
    private ImageButton mBtnSwitchVoiceAndText;
    private AccountMenuResult mAccountMenuResult;
    private boolean isVoiceState;
    private View mInputView;
    private View mOfficialAccountInputView;
    private LinearLayout mAccountPopMenuLayout;
    private PopupWindow mAccountMenuPopupWindow;
    private Activity mActivity;
    private ChatInputCallback mChatInputCallback;
    private ConvBean mConvBean;
    private ChatQuickFunctionAdapter mQuickAdapter;
    private VoiceStateView mVoiceStateView;
    private FunctionMoreRedPoint mFunctionMoreRedPoint;
    // 快速功能数据
    private List<ChatFunctionItem> mQuickFuncDataList = new ArrayList<>();
    // 语音策略
    @IntDef({AUDIO_POLICY_INITED, AUDIO_POLICY_CLOSED, AUDIO_POLICY_LIMITED, AUDIO_POLICY_LIMITED_GROUPD, AUDIO_POLICY_LIMITED_NOLIMITED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioPolicy {
    }

    /**
     * Byte limit handed to ByteLengthInputFilter, which becomes the only filter on the edit text.
     */
    private static final int MSG_LENGTH_LIMIT_BYTES = 2048;
    public static final int AUDIO_POLICY_INITED = 0;
    public static final int AUDIO_POLICY_CLOSED = 1;
    public static final int AUDIO_POLICY_LIMITED = 2;
    public static final int AUDIO_POLICY_LIMITED_GROUPD = 3;
    public static final int AUDIO_POLICY_LIMITED_NOLIMITED = 4;
    /**
     * mMsgAttr is cleared by onConvEnter. A blank edit text clears it only when it came from
     * common language, as tracked by the flag below.
     */
    private String mMsgAttr;
    private boolean mMsgAttrformComonLanguage = false;
    private SmartAssistantNoticeItemClickEvent mSmartAssistantNoticeItemClickEvent;
    /**
     * False only after refreshAccountMenu hides the whole layout. While it is false,
     * showQuickFunction and closeQuickFunction do nothing, so they cannot make the layout visible
     * again. refreshInputLayout resets it to true first.
     */
    private boolean showButtomMenu = true;
    /**
     * Current voice policy. It starts at INITED, which keeps the voice switch hidden. CLOSED is
     * sticky in updateAudioPolicy until initAudioPolicy or initAudioPolicyUI resets it.
     */
    private @AudioPolicy
    int mAudioPolicy = AUDIO_POLICY_INITED;
    /**
     * Recorder settings from updateRecorderConfig, passed to every startRecord call; they stay
     * null until set.
     */
    private String arecVersion;
    private String audioFormat;
    /**
     * Set when the finger is lifted or slides away, so a permission result that arrives afterwards
     * does not start recording.
     */
    private boolean isInterruptRecord;

    public ChatInputLayout(Context context) {
        super(context);
        innerInit();
    }

    public ChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerInit();
    }

    public ChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerInit();
    }

    public ChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        innerInit();
    }

    /**
     * The context must be an Activity; the cast below throws ClassCastException otherwise, for
     * example with an application context.
     */
    private void innerInit() {
        LayoutInflater.from(getContext()).inflate(R.layout.chatui_view_chat_input_layout, this, true);
        mActivity = (Activity) getContext();
        mImeHelper = new ImeHelper(mActivity);

        mEditChatMsg = (AtEditText) findViewById(R.id.edit_input_message);
        // Registers this view so AtEditText can call onDeleteAfterEmpty.
        mEditChatMsg.setmDeleteAfterEmpty(this);
        mInputView = findViewById(R.id.input_text_layout);

        initEditTextView();

        mBtnChatEmoticon = (ImageButton) findViewById(R.id.btn_chat_emoticon);
        mBtnChatEmoticon.setOnClickListener(this);

        mBtnChatMoreFunction = (RelativeLayout) findViewById(R.id.btn_chat_more_function);
        mBtnChatMoreFunction.setOnClickListener(this);
        mMoreFunctionRedPointView = findViewById(R.id.chat_more_function_red_point);

        // At construction mConvBean is still null, so this returns at once; the real refresh
        // happens in showQuickFunction.
        notifyRedPointUpdate();
        mBtnChatSend = (Button) findViewById(R.id.btn_chat_send);
        mBtnChatSend.setOnClickListener(this);
        mBtnPressToSendVoice = (Button) findViewById(R.id.btn_press_to_send_voice);

        mBtnSwitchVoiceAndText = (ImageButton) findViewById(R.id.btn_chat_switch_voice_and_text);

        // Hold-to-talk gesture: DOWN starts recording, MOVE outside the button cancels, and UP or
        // CANCEL stops and sends unless the gesture was cancelled.
        mBtnPressToSendVoice.setOnTouchListener(new OnTouchListener() {
            // Reset to true on each accepted press. Once a move leaves the button it stays false
            // for the rest of that gesture, so the release discards the recording.
            boolean mNeedSend = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 手指按住录音view
                    case MotionEvent.ACTION_DOWN:
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatInputAudioPressed(mConvBean);
                        mBtnPressToSendVoice.setText(getContext().getString(R.string.chatui_chat_press_send_msg_pressed));
                        mBtnPressToSendVoice.setSelected(true);
                        // Limited policies show a toast and consume the press without recording;
                        // the button has already been shown pressed by this point.
                        if (mAudioPolicy == AUDIO_POLICY_LIMITED) {
                            ToastUtil.toast(getContext(), R.string.chatui_chat_audio_toast_limit);
                            return true;
                        } else if (mAudioPolicy == AUDIO_POLICY_LIMITED_GROUPD) {
                            ToastUtil.toast(getContext(), R.string.chatui_chat_audio_toast_limit_group);
                            return true;
                        }
                        mNeedSend = true;
                        onStartRecordVoice();
                        break;
                    // 提起手指操作
                    case MotionEvent.ACTION_UP:
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatInputAudioUp(mConvBean);
                    // Reached directly on ACTION_CANCEL and by fall-through from ACTION_UP, which
                    // has no break.
                    case MotionEvent.ACTION_CANCEL:
                        mBtnPressToSendVoice.setSelected(false);
                        mBtnPressToSendVoice.setText(getContext().getString(R.string.chatui_chat_press_send_msg));
                        onStopRecordVoice(mNeedSend);
                        break;
                    // Every move event outside the area clears mNeedSend again; repeated calls to
                    // onCancelRecordVoice only set the flag again.
                    case MotionEvent.ACTION_MOVE:
                        if (isCancelled(v, event)) {
                            mNeedSend = false;
                            onCancelRecordVoice();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false here lets the Button's own touch handling run for these events,
                // so its pressed and click behaviour still apply.
                return false;
            }
        });

        mBtnSwitchVoiceAndText.setOnClickListener(this);

        mBtnPressToSendVoice.setVisibility(GONE);
        isVoiceState = false;//是否显示按住录音view
        mBtnSwitchVoiceAndText.setSelected(false);
        // The policy is always INITED at this point, so the switch starts hidden, and
        // updateAudioPolicy shows it later.
        if (mAudioPolicy == AUDIO_POLICY_CLOSED || mAudioPolicy == AUDIO_POLICY_INITED) {
            mBtnSwitchVoiceAndText.setVisibility(GONE);
        }

        mQuickFucntionList = (RecyclerView) findViewById(R.id.quick_function_layout);
    }

    /**
     * 滑动取消发送语音
     */
    private boolean isCancelled(View view, MotionEvent event) {
        // Cancelled when the raw touch point leaves the button's left or right edge, or rises more
        // than 40 px above its top; sliding below the button does not cancel. With the top at
        // screen y 1000, rawY 965 still counts as inside and rawY 950 cancels.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        if (event.getRawX() < location[0]
                || event.getRawX() > location[0] + view.getWidth()
                || event.getRawY() < location[1] - 40) {
            return true;
        }

        return false;
    }

    /**
     * Requests RECORD_AUDIO asynchronously and starts recording in the callback only if no release
     * or cancel has happened since the press.
     */
    private void onStartRecordVoice() {
        // The voice state view is created once, on first use, and then reused.
        if (mVoiceStateView == null) {
            mVoiceStateView = new VoiceStateView(getContext(), getRootView());
        }
        isInterruptRecord = false;
        try {
            LjPermissionUtil.with(mActivity)
                    .requestPermissions(Manifest.permission.RECORD_AUDIO)
                    .onCallBack(new LjPermissionUtil.PermissionCallBack() {
                        @Override
                        public void onPermissionResult(List<String> successList, List<String> deniedList) {
                            Logg.i(TAG,"onPermissionResult");
                            // Any denial shows a dialog that cannot be cancelled, whose positive
                            // button opens the system settings page; no recording starts.
                            if (deniedList != null && deniedList.size() > 0) {
                                List<String> permissionNames = PermissionUtil.transformText(mActivity, Manifest.permission.RECORD_AUDIO);
                                String message = mActivity.getString(R.string.chatui_message_permission_rationale, TextUtils.join("\n", permissionNames));
                                // 请求所需权限被拒绝
                                new AlertDialog.Builder(mActivity)
                                        .setCancelable(false)
                                        .setTitle(R.string.chatui_permission_tips)
                                        .setMessage(message)
                                        .setPositiveButton(R.string.chatui_permission_setting_tosetting, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // When the analytics bridge returns 1 the click is
                                                // consumed and the dialog stays open.
                                                if (AnalyticsEventsBridge.onDialogButtonClick(dialog,which) == 1) {
                                                    return;
                                                }
                                                dialog.dismiss();
                                                LjPermissionUtil.openSettingPage(mActivity);
                                            }
                                        })
                                        .setNegativeButton(R.string.chatui_permission_setting_cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (AnalyticsEventsBridge.onDialogButtonClick(dialog,which) == 1) {
                                                    return;
                                                }
                                                dialog.dismiss();
                                            }
                                        }).show();
                                return;
                            }
                            if (!isInterruptRecord) {
                                mVoiceStateView.startRecord(arecVersion,audioFormat);
                            }
                        }
                    })
                    .begin();
        }catch (Exception e){
            // Errors while requesting the permission are only logged, so the press records
            // nothing.
            Logg.e(TAG,"onStartRecordVoice error : ",e);
        }
    }

    private void onStopRecordVoice(boolean needSend) {
        // Marks the gesture as interrupted before stopping, so a late permission callback will not
        // start a new recording.
        isInterruptRecord = true;
        if (mVoiceStateView != null) {
            mVoiceStateView.stopRecord(needSend);
        }
    }


    private void onCancelRecordVoice() {
        // Only sets the flag; a recording already under way continues until the release calls
        // onStopRecordVoice(false).
        isInterruptRecord = true;
    }

    public void onRecordVoiceRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array starts recording like a grant; otherwise only the first entry is
        // checked. Recording starts only if the voice view already exists, and any other result
        // shows an informational dialog.
        if (grantResults != null && grantResults.length == 0) {// 权限结果为空时也开始录音
            if (mVoiceStateView != null) {
                mVoiceStateView.startRecord(arecVersion, audioFormat);
            }
        } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mVoiceStateView != null) {
                mVoiceStateView.startRecord(arecVersion, audioFormat);
            }
        } else {
            new MyAlertDialog(mActivity)
                    .setSubTitle(R.string.chatui_chat_no_audio_permission_dialog_title)
                    .setMessage(R.string.chatui_chat_no_audio_permission_dialog_message)
                    .setNegativeButton(R.string.chatui_sure, null)
                    .show();
        }
    }

    public AtEditText getEditText() {
        return mEditChatMsg;
    }

    /**
     * Wires up mention detection, touch notification, the byte-length filter and button toggling
     * on each text change.
     */
    private void initEditTextView() {
        mEditChatMsg.setPattern(AT_REGEX);
        mEditChatMsg.setOnAtInputListener(new AtEditText.OnAtInputListener() {
            @Override
            public void oAtCharacterInput() {
                onAtCharacterInput();
            }
        });

        mEditChatMsg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onEditTextTouched();
                }
                return false;
            }
        });

        InputFilter lengthFilter = new ByteLengthInputFilter(MSG_LENGTH_LIMIT_BYTES);
        InputFilter[] filters = {lengthFilter};
        // setFilters replaces the whole filter array, so the byte-length filter is the only one
        // applied.
        mEditChatMsg.setFilters(filters);

        mEditChatMsg.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text hides send and shows the more button unless the account menu asks to
                // hide it. Any non-blank text shows send and hides more.
                if (StringUtil.isBlanks(s.toString())) {
                    mBtnChatSend.setVisibility(Button.GONE);
                    if (mAccountMenuResult != null && mAccountMenuResult.hidePlusMenu) {
                        mBtnChatMoreFunction.setVisibility(GONE);
                    } else {
                        mBtnChatMoreFunction.setVisibility(VISIBLE);
                    }
                } else {
                    mBtnChatSend.setVisibility(Button.VISIBLE);
                    mBtnChatMoreFunction.setVisibility(GONE);
                }

                // Blank text also drops a message attribute that came from common language, so it
                // is not attached to text typed later.
                if (StringUtil.isBlanks(s.toString())) {
                    if (mMsgAttrformComonLanguage) {
                        clearMsgAttrFromCommonLanguage();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Analytics may consume the click by returning 1.
        if (AnalyticsEventsBridge.onViewClick(v,this) == 1) {
            return;
        }
        final int id = v.getId();
        if (id == R.id.btn_chat_send) {
            onSendButtonClicked();
        } else if (id == R.id.btn_chat_emoticon) {
            // Emoticon and more both show the edit text and hide the hold-to-talk button, but
            // leave isVoiceState and the switch's selected state unchanged.
            mBtnPressToSendVoice.setVisibility(GONE);
            mEditChatMsg.setVisibility(VISIBLE);
            onEmotionButtonClicked();
        } else if (id == R.id.btn_chat_more_function) {
            mBtnPressToSendVoice.setVisibility(GONE);
            mEditChatMsg.setVisibility(VISIBLE);
            ChatUiSdk.getChatStatisticalAnalysisDependency().onChatFuncIconClickEvent(mConvBean);
            onMoreButtonClicked();
        } else if (id == R.id.btn_chat_switch_voice_and_text) {
            // switchInputMode flips isVoiceState first, so the callback receives true when the bar
            // has just returned to text mode and false when it entered voice mode.
            switchInputMode();
            onShowInputButtonClicked(!isVoiceState);
        }
    }

    private void switchInputMode() {
        // Swaps the hold-to-talk button and the edit text, then reports the new mode's label to
        // analytics.
        isVoiceState = !isVoiceState;
        mBtnSwitchVoiceAndText.setSelected(isVoiceState);
        String modeTyle;
        if (isVoiceState) {
            mBtnPressToSendVoice.setVisibility(VISIBLE);
            mEditChatMsg.setVisibility(GONE);
            modeTyle = getResources().getString(R.string.chatui_audio);
        } else {
            mBtnPressToSendVoice.setVisibility(GONE);
            mEditChatMsg.setVisibility(VISIBLE);
            modeTyle = getResources().getString(R.string.chatui_keyboard);
        }
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatInputSwitchButtonClick(mConvBean, modeTyle);
    }

    // 处于语音输入模式时切回文本输入模式
    public void resetTextInputMode() {
        // In voice mode this goes through switchInputMode, which also fires the switch analytics
        // event; the host callback is not called.
        if (!isVoiceState) {
            return;
        }
        switchInputMode();
    }

    @Override
    public void onItemClick(View view, ChatFunctionItem item) {
        setQuickFuncClickListener(item);
    }

    /**
     * 快速功能点击事件
     */
    private void setQuickFuncClickListener(ChatFunctionItem item) {
        // Clicks with a null item, or before onConvEnter has set a conversation, are ignored. The
        // host is notified before analytics records the function type and URL.
        if (item == null) {
            return;
        }
        if (mConvBean == null) {
            return;
        }
        onQuickFunctionItemClicked(item);
        ChatUiSdk.getChatStatisticalAnalysisDependency().onChatQuickFuncItemClickEvent(mConvBean, item.funcType, item.url);
    }


    public void setChatInputCallback(ChatInputCallback chatInputCallback) {
        mChatInputCallback = chatInputCallback;
    }

    public Editable getText() {
        return mEditChatMsg.getText();
    }

    public void setText(CharSequence text) {
        // Null is ignored. In track mode the text goes through setTrackModeText as a String,
        // otherwise through setText. A non-empty value then puts the caret at the end, so "hello"
        // gives selection 5.
        if (text == null) {
            return;
        }

        if (mEditChatMsg.ismTrackMode()) {
            mEditChatMsg.setTrackModeText(text.toString());
        } else {
            mEditChatMsg.setText(text);
        }

        if (text.length() > 0) {
            mEditChatMsg.setSelection(mEditChatMsg.getText().length());
        }
    }

    public void showIme() {
        // The keyboard is requested now and once more 50 ms later through a posted runnable.
        mImeHelper.showIme(mEditChatMsg);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mImeHelper.showIme(mEditChatMsg);
            }
        }, 50);
    }

    public void hideIme() {
        mImeHelper.hideIme();
    }

    public void append(CharSequence content) {
        mEditChatMsg.append(content);
    }

    public int getSelectionStart() {
        return mEditChatMsg.getSelectionStart();
    }

    public void deleteText() {
        // Sends only a DEL key-down event, so the deletion goes through the edit text's key
        // handling rather than editing the Editable directly.
        mEditChatMsg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    public void setSelection(int index) {
        mEditChatMsg.setSelection(index);
    }

    public int length() {
        return mEditChatMsg.length();
    }

    public List<String> getAtList(boolean trimNonAtChar) {
        return mEditChatMsg.getAtList(trimNonAtChar);
    }

    public void refreshInputLayout(final boolean isOfficialAccountChat, final String enName, final AccountMenuResult result) {
        // Reset before refreshAccountMenu may clear it; showQuickFunction runs last so it sees the
        // final value.
        showButtomMenu = true;
        if (isOfficialAccountChat) {
            refreshAccountMenu(enName, result);
        } else {
            // Ordinary chat hides the menu toggle and drops any stored account menu, so
            // hidePlusMenu no longer applies. The more button comes back only when the text is
            // blank, matching afterTextChanged.
            ImageButton accountMenuBtn = (ImageButton) findViewById(R.id.btn_chat_show_menu);
            accountMenuBtn.setVisibility(GONE);
            accountMenuBtn.setOnClickListener(null);

            mAccountMenuResult = null;
            if (StringUtil.isBlanks(mEditChatMsg.getText().toString())) {
                mBtnChatMoreFunction.setVisibility(VISIBLE);
            }
            mInputView.setVisibility(VISIBLE);
            if (mOfficialAccountInputView != null) {
                mOfficialAccountInputView.setVisibility(GONE);
            }
        }

        showQuickFunction();

    }

    private void refreshAccountMenu(String enName, AccountMenuResult result) {
        // Visibility is decided from chatSwitch (openChat) and the number of top-level buttons
        // (menuCount).
        mAccountMenuResult = result;
        // ViewStub.inflate replaces the stub in the hierarchy and a later lookup by its id returns
        // null, so the inflated view is kept in mOfficialAccountInputView.
        if (mOfficialAccountInputView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.official_account_viewstub);
            if (viewStub != null) {
                mOfficialAccountInputView = viewStub.inflate();
            }
        }

        boolean openChat;
        int menuCount;
        boolean isShowMenu;
        if (mAccountMenuResult == null) {
            openChat = false;
            menuCount = 0;
            isShowMenu = false;
        } else {
            // isShowMenu needs chat enabled and at least one button; only then are the two toggle
            // buttons between input and menu shown.
            openChat = mAccountMenuResult.chatSwitch;
            menuCount = mAccountMenuResult.menu != null && mAccountMenuResult.menu.button != null ? mAccountMenuResult.menu.button.size() : 0;
            isShowMenu = openChat && menuCount != 0;
        }

        if (isShowMenu) {
            findViewById(R.id.btn_chat_show_menu).setVisibility(VISIBLE);

            // The show-input button slides the text input in over the menu. The show-menu button
            // reports false to the host and slides the menu back.
            ImageButton accountMenuBtn = (ImageButton) findViewById(R.id.btn_chat_show_input);
            accountMenuBtn.setVisibility(VISIBLE);
            accountMenuBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AnalyticsEventsBridge.onViewClick(view,this) == 1) {
                        return;
                    }
                    showInputViewWithAnimation(mOfficialAccountInputView, mInputView);
                }
            });

            accountMenuBtn = (ImageButton) findViewById(R.id.btn_chat_show_menu);
            accountMenuBtn.setVisibility(VISIBLE);

            accountMenuBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AnalyticsEventsBridge.onViewClick(view,this) == 1) {
                        return;
                    }
                    onShowInputButtonClicked(false);
                    showInputViewWithAnimation(mInputView, mOfficialAccountInputView);
                }
            });
        } else {
            findViewById(R.id.btn_chat_show_menu).setVisibility(GONE);


            ImageButton accountMenuBtn = (ImageButton) findViewById(R.id.btn_chat_show_input);
            accountMenuBtn.setVisibility(GONE);
            accountMenuBtn.setOnClickListener(null);

            accountMenuBtn = (ImageButton) findViewById(R.id.btn_chat_show_menu);
            accountMenuBtn.setVisibility(GONE);
            accountMenuBtn.setOnClickListener(null);
        }

        // With openChat and 2 buttons, the menu shows, the input hides and the toggles switch
        // between them. With openChat and 0 buttons, only the input shows. With no chat and 2
        // buttons, only the menu shows. With no chat and 0 buttons, the whole layout hides below.
        if (openChat) {
            mEditChatMsg.setHint(R.string.chatui_chat_send_msg_to_account);
            mInputView.setVisibility(VISIBLE);
        } else {
            mInputView.setVisibility(GONE);
        }


        // mOfficialAccountInputView is used here without a null check, so the layout must contain
        // the stub.
        if (menuCount != 0) {
            mInputView.setVisibility(GONE);
            mOfficialAccountInputView.setVisibility(VISIBLE);
        } else {
            mOfficialAccountInputView.setVisibility(GONE);
        }

        if (mAccountMenuResult != null && mAccountMenuResult.hidePlusMenu) {
            mBtnChatMoreFunction.setVisibility(GONE);
        } else {
            mBtnChatMoreFunction.setVisibility(VISIBLE);
        }

        // Removes the previous menu items, iterating from the end so removals don't shift indices
        // not yet visited. Only LinearLayout children are removed, and other children of the row
        // stay.
        LinearLayout menuLayout = (LinearLayout) mOfficialAccountInputView.findViewById(R.id.official_account_input_menu_ll);
        for (int i = menuLayout.getChildCount() - 1; i >= 0; i--) {
            if (menuLayout.getChildAt(i) instanceof LinearLayout) {
                menuLayout.removeView(menuLayout.getChildAt(i));
            }
        }
        // At most three buttons are built, so five from the server yield three. Each gets width 0
        // and weight 1 so they share the row equally.
        final int finalCount = menuCount > MAX_ACCOUNT_MENU_ITEM_NUM ? MAX_ACCOUNT_MENU_ITEM_NUM : menuCount;
        for (int i = 0; i < finalCount; i++) {
            final AccountMenuButtonInfo buttonInfo = mAccountMenuResult.menu.button.get(i);
            LinearLayout itemMenu = new LinearLayout(getContext());
            itemMenu.setGravity(Gravity.CENTER);
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText(buttonInfo.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setTextColor(getResources().getColor(R.color.chatui_black_394043));
            textView.setSingleLine(true);
            // Buttons with sub-buttons get a leading icon and open the pop-up. The others call the
            // host directly and dismiss any open pop-up.
            if (CollectionUtil.isNotEmpty(buttonInfo.sub_button)) {
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.chatui_ic_account_more_menu);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                textView.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(), 5));

                itemMenu.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (AnalyticsEventsBridge.onViewClick(view,this) == 1) {
                            return;
                        }
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onOfficialMenuItemClickEvent(enName, buttonInfo.name, null, buttonInfo.url);
                        showOfficialAccountPopMenu(enName, view, buttonInfo);
                    }
                });

            } else {
                itemMenu.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        if (AnalyticsEventsBridge.onViewClick(view,this) == 1) {
                            return;
                        }
                        ChatUiSdk.getChatStatisticalAnalysisDependency().onOfficialMenuItemClickEvent(enName, buttonInfo.name, null, buttonInfo.url);
                        onAccountMenuClicked(buttonInfo);
                        if (mAccountMenuPopupWindow != null) {
                            mAccountMenuPopupWindow.dismiss();
                        }
                    }
                });
            }

            itemMenu.addView(textView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1.0f;
            menuLayout.addView(itemMenu, layoutParams);

        }

        // 输入框和自定义菜单都不显示时隐藏整个布局
        if (!openChat && menuCount == 0) {
            showButtomMenu = false;
            this.setVisibility(GONE);
        } else {
            showButtomMenu = true;
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * Reached only when sub_button is non-empty. The layout and PopupWindow are created once and
     * reused, and the items are rebuilt on each call. Up to five entries get a divider between
     * each pair, so three sub-buttons give three items and two dividers.
     */
    private void showOfficialAccountPopMenu(final String enName, View view, final AccountMenuButtonInfo buttonInfo) {
        if (mAccountPopMenuLayout == null) {
            mAccountPopMenuLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.chatui_chat_account_pop_menu, null);
            mAccountPopMenuLayout.setMinimumWidth(DensityUtil.dip2px(getContext(), 92));
        }

        int count = buttonInfo.sub_button.size();
        count = count > MAX_ACCOUNT_POP_MENU_ITEM_NUM ? MAX_ACCOUNT_POP_MENU_ITEM_NUM : count;
        mAccountPopMenuLayout.removeAllViews();
        for (int j = 0; j < count; j++) {
            final AccountMenuSubButtonInfo subButtonInfo = buttonInfo.sub_button.get(j);
            TextView menuItemView = new TextView(getContext());
            menuItemView.setGravity(Gravity.CENTER);
            menuItemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            menuItemView.setTextColor(getResources().getColor(R.color.chatui_black_394043));
            menuItemView.setSingleLine(true);
            menuItemView.setText(subButtonInfo.name);
            final int finalJ = j;
            menuItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AnalyticsEventsBridge.onViewClick(view,this) == 1) {
                        return;
                    }
                    // Reads the sub-button again by index from buttonInfo; this is the same
                    // element as subButtonInfo unless the list changed after the pop-up was built.
                    onAccountSubMenuClicked(buttonInfo.sub_button.get(finalJ));
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onOfficialMenuItemClickEvent(enName, buttonInfo.name, subButtonInfo.name, subButtonInfo.url);
                    if (mAccountMenuPopupWindow != null) {
                        mAccountMenuPopupWindow.dismiss();
                    }
                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 40));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.leftMargin = DensityUtil.dip2px(getContext(), 16);
            layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 16);
            mAccountPopMenuLayout.addView(menuItemView, layoutParams);
            if (j < count - 1) {
                View divider = new View(getContext());
                divider.setBackgroundResource(R.drawable.chatui_chat_account_menu_divider);
                LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 62), DensityUtil.dip2px(getContext(), 0.5f));
                dividerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                mAccountPopMenuLayout.addView(divider, dividerLayoutParams);

            }
        }

        if (mAccountMenuPopupWindow == null) {
            mAccountMenuPopupWindow = new PopupWindow(mAccountPopMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAccountMenuPopupWindow.setFocusable(true);
            mAccountMenuPopupWindow.setOutsideTouchable(false);
            mAccountMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        // measure(0, 0) passes UNSPECIFIED specs, giving the natural width needed to centre the
        // pop-up.
        mAccountPopMenuLayout.measure(0, 0);
        // x centres the pop-up over the tapped item: an item at x 360 with width 240 and a pop-up
        // width of 200 gives 360 + 120 - 100 = 380. y lifts it from the window bottom by the
        // item's height plus 5 dp.
        mAccountMenuPopupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, (int) (view.getX() + view.getWidth() / 2 - mAccountPopMenuLayout.getMeasuredWidth() / 2), view.getHeight() + DensityUtil.dip2px(getContext(), 5));
    }

    /**
     * After 100 ms, swaps visibility and slides toShow up from an offset equal to its measured
     * height. If toShow was never measured, the offset is 0 and no slide is visible.
     */
    private void showInputViewWithAnimation(final View toHide, final View toShow) {
        toShow.postDelayed(new Runnable() {
            @Override
            public void run() {
                toHide.setVisibility(GONE);
                toShow.setVisibility(VISIBLE);

                toHide.clearAnimation();

                toShow.setTranslationY(toShow.getMeasuredHeight());
                toShow.animate().translationY(0.0f).start();
            }
        }, 100);
    }

    private void notifyQuickFunctionLayout() {
        // Loads the current conversation's quick functions from ChatFunctionManager; a null or
        // empty result hides the row. The adapter and a horizontal layout manager are attached
        // once, and later calls only pass it the new list.
        mQuickFuncDataList.clear();
        // 获取快速功能
        List<ChatFunctionItem> items = ChatFunctionManager.getInstance().getQuickFunctionItems(mConvBean);
        mQuickFuncDataList = items;
        if (mQuickFuncDataList == null || mQuickFuncDataList.size() == 0) {
            closeQuickFunction();
            Logg.i(TAG, "notifyQuickFunctionLayout QuickFun no item");
            return;
        }
        if (mQuickAdapter == null) {
            mQuickAdapter = new ChatQuickFunctionAdapter(getContext(), mConvBean,this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mQuickFucntionList.setLayoutManager(layoutManager);
            mQuickFucntionList.setAdapter(mQuickAdapter);
        }
        mQuickAdapter.setDatas(mQuickFuncDataList);

    }


    public void closeQuickFunction() {
        // Hides only the quick-function row and keeps the bar itself visible.
        if (!showButtomMenu) {
            return;
        }
        mQuickFucntionList.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    public void showQuickFunction() {
        if (!showButtomMenu) {
            return;
        }
        // Each time the row is shown, the red dot and the list data are refreshed as well.
        mQuickFucntionList.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        // 刷新快速功能列表
        notifyRedPointUpdate();
        notifyQuickFunctionLayout();
    }

    /**
     * Implemented by the host. Every private forwarder below, and onDeleteAfterEmpty, drops the
     * event when no callback is set.
     */
    public interface ChatInputCallback {
        void onAtCharacterInput();

        void onAccountMenuClicked(AccountMenuButtonInfo accountMenuButtonInfo);

        void onAccountSubMenuClicked(AccountMenuSubButtonInfo subButtonInfo);

        void onMoreButtonClicked();

        void onSendButtonClicked();

        void onEmotionButtonClicked();

        void onShowInputButtonClicked(boolean showVoice);

        void onEditTextTouched();

        void onQuickFunctionItemClicked(ChatFunctionItem item);

        void onChatTrackMsgModeCancel();
    }

    public SmartAssistantNoticeItemClickEvent getSmartAssistantNoticeItemClickEvent() {
        return mSmartAssistantNoticeItemClickEvent;
    }

    public void setSmartAssistantNoticeItemClickEvent(SmartAssistantNoticeItemClickEvent smartAssistantNoticeItemClickEvent) {
        mSmartAssistantNoticeItemClickEvent = smartAssistantNoticeItemClickEvent;
    }

    public String getmMsgAttr() {
        return mMsgAttr;
    }

    public void setmMsgAttr(String mMsgAttr) {
        this.mMsgAttr = mMsgAttr;
    }

    public void setMsgAttr(String msgAttr, boolean isByCommonLanguage) {
        // Records the source of the attribute; setmMsgAttr changes the value but leaves the
        // common-language flag as it was.
        mMsgAttrformComonLanguage = isByCommonLanguage;
        mMsgAttr = msgAttr;
    }

    public void clearMsgAttrFromCommonLanguage() {
        // Only an attribute that came from common language is cleared; others survive.
        if (mMsgAttrformComonLanguage) {
            mMsgAttr = null;
            mMsgAttrformComonLanguage = false;
        }
    }

    public void onConvEnter(ConvBean convBean, String convId) {
        // Per-conversation reset when a conversation is opened; the common-language flag is not
        // reset here.
        mConvBean = convBean;
        mSmartAssistantNoticeItemClickEvent = null;
        mMsgAttr = null;
    }

    public void initAudioPolicyUI() {
        // Returns to the initial no-voice state: switch hidden and unselected, text input shown.
        mAudioPolicy = AUDIO_POLICY_INITED;
        mBtnPressToSendVoice.setVisibility(GONE);
        isVoiceState = false;
        mBtnSwitchVoiceAndText.setSelected(false);
        mBtnSwitchVoiceAndText.setVisibility(GONE);
        mEditChatMsg.setVisibility(VISIBLE);
    }

    /**
     * 重置语音策略
     */
    public void initAudioPolicy() {
        // Resets only the field and leaves the views alone, which lifts the CLOSED lock in
        // updateAudioPolicy.
        mAudioPolicy = AUDIO_POLICY_INITED;
    }

    public void updateRecorderConfig(String version, String format){
        Logg.e(TAG, "updateRecorderConfig:version = " + version + ";format = " + format);
        arecVersion=version;
        audioFormat=format;
    }
    /**
     * 额外更新语音策略
     */
    public void updateAudioPolicy(@AudioPolicy int audioPolicy) {
        // CLOSED ignores every update. Group-limited ignores a switch to no-limit, so current 3
        // with new 4 is dropped, while current 3 with new 2 is applied.
        if (mAudioPolicy == AUDIO_POLICY_CLOSED) {
            return;
        } else if (this.mAudioPolicy == AUDIO_POLICY_LIMITED_GROUPD && //群聊更换策略
                audioPolicy == AUDIO_POLICY_LIMITED_NOLIMITED &&
                audioPolicy != AUDIO_POLICY_INITED) {
            return;
        }

        mAudioPolicy = audioPolicy;
        // CLOSED hides the voice controls and forces text input. The limited variants show the
        // switch unselected. INITED changes no views.
        if (mAudioPolicy == AUDIO_POLICY_CLOSED) {
            mBtnSwitchVoiceAndText.setVisibility(GONE);
            mBtnPressToSendVoice.setVisibility(GONE);
            isVoiceState = false;
            mBtnSwitchVoiceAndText.setSelected(false);
            mEditChatMsg.setVisibility(VISIBLE);
        } else if (mAudioPolicy == AUDIO_POLICY_LIMITED
                || mAudioPolicy == AUDIO_POLICY_LIMITED_GROUPD
                || mAudioPolicy == AUDIO_POLICY_LIMITED_NOLIMITED) {
            mBtnSwitchVoiceAndText.setVisibility(VISIBLE);
            isVoiceState = false;//是否显示按住录音view
            mBtnSwitchVoiceAndText.setSelected(false);
        }
    }

    public void release() {
        // Stops any recording without sending and removes the tip view; it does nothing if
        // recording was never started.
        if (mVoiceStateView != null) {
            mVoiceStateView.stopRecord(false);
            mVoiceStateView.destroyTipView();
        }
    }

    private void onAtCharacterInput() {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onAtCharacterInput();
    }

    private void onAccountMenuClicked(AccountMenuButtonInfo accountMenuButtonInfo) {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onAccountMenuClicked(accountMenuButtonInfo);
    }

    private void onAccountSubMenuClicked(AccountMenuSubButtonInfo subButtonInfo) {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onAccountSubMenuClicked(subButtonInfo);
    }

    private void onMoreButtonClicked() {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onMoreButtonClicked();
    }

    private void onSendButtonClicked() {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onSendButtonClicked();
    }

    private void onEmotionButtonClicked() {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onEmotionButtonClicked();
    }

    private void onShowInputButtonClicked(boolean showVoice) {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onShowInputButtonClicked(showVoice);
    }

    private void onEditTextTouched() {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onEditTextTouched();
    }

    private void onQuickFunctionItemClicked(ChatFunctionItem item) {
        if (mChatInputCallback == null) {
            return;
        }
        mChatInputCallback.onQuickFunctionItemClicked(item);
    }

    public void notifyRedPointUpdate() {
        // Needs a conversation. Rebuilds FunctionMoreRedPoint from all built-in function items,
        // shows the dot on the more button while it reports unread, and refreshes the quick list.
        if (mConvBean == null) {
            return;
        }
        List<ChatFunctionItem> allItemList = ChatFunctionManager.getInstance().getInnerFunctionItems(mConvBean);

        mFunctionMoreRedPoint = new FunctionMoreRedPoint(allItemList);
        mMoreFunctionRedPointView.setVisibility(mFunctionMoreRedPoint.isRead() ? GONE : VISIBLE);
        if (mQuickAdapter != null) {
            mQuickAdapter.notifyDataSetChanged();
        }
    }

    public void invalidateTrackModeText() {
        // Empties the text in either mode; the blank text then resets the send and more buttons
        // through afterTextChanged.
        if (mEditChatMsg.ismTrackMode()) {
            mEditChatMsg.setTrackModeText("");
        } else {
            mEditChatMsg.setText("");
        }
    }

    @Override
    public void onDeleteAfterEmpty() {
        // AtEditText calls this through the registration in innerInit, and it is forwarded to the
        // host to leave track mode.
        if (mChatInputCallback != null) {
            mChatInputCallback.onChatTrackMsgModeCancel();
        }
    }

}
