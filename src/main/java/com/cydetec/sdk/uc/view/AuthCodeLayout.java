/*
 * Wraps an inflated layout holding a code input field, a countdown "get code" button and a clear
 * icon. A text watcher on the field forwards every change to an optional listener, then either
 * reformats phone numbers into 3-4-4 groups with spaces or strips spaces from text input, and
 * finally toggles the button's clickability and the clear icon from the resulting length.
 * Attributes read in the constructor (hint, length, input type, text size, phone separator flag)
 * must be set before initView runs, because initEditTextView reads them. The listener is detached
 * when the view leaves the window and restored when it returns.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;

/**
 * 验证码控件
 */
public class AuthCodeLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Input length limits are counted in characters of the field, so with the phone separator on
     * they include the two spaces.
     */
    private static final int PHONE_MAX_NUM = 13;
    private static final int PHONE_NORMAL_NUM = 11;
    private static final int PHONE_INDEX_3 = 3;
    private static final int PHONE_INDEX_4 = 4;
    private static final int PHONE_INDEX_8 = 8;
    private static final int PHONE_INDEX_9 = 9;
    private static final int AUTHCODE_LEN = 6;
    private static final char SEPARATOR = ' ';
    private static final String SPACE_STR = " ";
    private static final int TIMEDURATION = 60;

    private ImageView ivClear;
    private TimeCountDownTextView timeCountDowTextView;
    private EditText etAuthCode;

    private int mCodeLen;
    private int mTextSize;

    /**
     * Holds one of the AuthCondeInputType codes; -1 means the attribute was absent and the field
     * keeps the layout's input type.
     */
    private int inputType = -1;
    private String mHintText ;

    private boolean separatorPhonNume = false;

    private interface AuthCondeInputType {
        int TYPE_PHONE = 1;
        int TYPE_NUMBER = 2;
        int TYPE_TEXT = 3;
    }

    public AuthCodeLayout(Context context) {
        this(context, null);
    }

    public AuthCodeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AuthCodeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ucAuthCodeLayout);
        final int stringId = a.getResourceId(R.styleable.ucAuthCodeLayout_uc_auth_hint, 0);
        // A hint given as a string resource is resolved through its id; otherwise the attribute's
        // literal text is used, which may be null.
        mHintText = stringId > 0 ? getContext().getString(stringId) : a.getString(R.styleable.ucAuthCodeLayout_uc_auth_hint);
        separatorPhonNume = a.getBoolean(R.styleable.ucAuthCodeLayout_uc_auth_separtor_phone_num, false);
        mCodeLen = a.getInteger(R.styleable.ucAuthCodeLayout_uc_auth_code_len, -1);
        // Two extra characters make room for the separators, e.g. an 11-digit length becomes 13
        // for "138 1234 5678".
        if (mCodeLen>0 &&  separatorPhonNume) {
            mCodeLen+=2;
        }

        if(a.hasValue(R.styleable.ucAuthCodeLayout_uc_auth_input_type)){
            inputType = a.getInt(R.styleable.ucAuthCodeLayout_uc_auth_input_type, -1);
        }

        final int dimenId = a.getResourceId(R.styleable.ucAuthCodeLayout_uc_auth_text_size, 0);
        mTextSize = dimenId > 0 ? context.getResources().getDimensionPixelSize(dimenId) : a.getDimensionPixelSize(R.styleable.ucAuthCodeLayout_uc_auth_text_size, 0);
        a.recycle();
        initView();
    }



    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.uc_layout_authcode, this);
        etAuthCode = (EditText) findViewById(R.id.uc_login_et_authcode);
        initEditTextView();
        timeCountDowTextView = (TimeCountDownTextView) findViewById(R.id.uc_login_tv_get_authcode);
        // The countdown button counts down 60 units once started.
        timeCountDowTextView.setTimeDuration(TIMEDURATION);
        timeCountDowTextView.setOnClickListener(this);
        ivClear = (ImageView) findViewById(R.id.uc_login_iv_authcode_clear);
        ivClear.setOnClickListener(this);

        if (mTextSize > 0) {
            etAuthCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextSize);
        }

        etAuthCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s123, int start, int before, int count) {
                if(mListener !=null){
                    mListener.onTextChanged(s123,start,before,count);
                }

                // Phone formatting runs only when the separator flag is set and the input type is
                // TYPE_PHONE.
                if(separatorPhonNume && inputType > 0&&inputType==AuthCondeInputType.TYPE_PHONE){
                    if(s123==null || s123.length()==0){
                        return;
                    }
                    StringBuilder sb = new StringBuilder();
                    for(int i=0; i<s123.length(); i++){
                        // Spaces are dropped except at input positions 3 and 8, where a correctly
                        // placed separator is kept.
                        if(i != PHONE_INDEX_3 && i != PHONE_INDEX_8 && s123.charAt(i) == SEPARATOR){
                            continue;
                        }else{
                            sb.append(s123.charAt(i));
                            // When the built text reaches length 4 or 9 and its last character is
                            // not a space, a space is inserted before that character. Typing
                            // "13812345678" therefore yields "138 1234 5678".
                            if((sb.length() == PHONE_INDEX_4 || sb.length() == PHONE_INDEX_9) && sb.charAt(sb.length()-1) != SEPARATOR){
                                sb.insert(sb.length()-1, SEPARATOR);
                            }
                        }
                    }
                    if(sb.length()==0||sb.length()<=start){
                        return;
                    }
                    // setText below fires this watcher again; once the text is already formatted
                    // this check ends that nested call.
                    if(sb.toString().equals(s123.toString())){
                        return;
                    }
                    // The cursor is normally placed after the changed character. Typing "1" after
                    // "138" gives start 3 and "138 1" with a space at 3, so the cursor skips the
                    // space to 5; a deletion that lands on a space moves it back one instead.
                    int index = start + 1;
                    if(sb.charAt(start) == SEPARATOR){
                        if(before == 0){
                            index++;
                        }else{
                            index--;
                        }
                    }else{
                        // A single-character deletion (before 1) leaves the cursor at start.
                        if(before == 1){
                            index--;
                        }
                    }
                    etAuthCode.setText(sb.toString());
                    if(index <= etAuthCode.getText().toString().length()){
                        etAuthCode.setSelection(index);
                    }
                }else if(inputType==AuthCondeInputType.TYPE_TEXT) {
                    // Spaces are removed by splitting on them and joining the pieces, then the
                    // cursor is set back to start.
                    if(s123.toString().contains(" ")){
                        String[] str=s123.toString().split(" ");
                        StringBuffer sb=new StringBuffer();
                        for (int i=0;i<str.length;i++){
                            sb.append(str[i]);
                        }
                        etAuthCode.setText(sb.toString());
                        etAuthCode.setSelection(start);
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                 // This runs after onTextChanged. The cursor goes to the end of the text only when
                 // the field has no cursor, so a cursor set above is kept.
                 if (etAuthCode.getText() != null && etAuthCode.getSelectionStart() < 0) {
                    String str = etAuthCode.getText().toString();
                    etAuthCode.setSelection(str.length());
                 }

                // With a fixed length the button becomes clickable only when the text is exactly
                // that long, e.g. 13 characters for a separated phone number; otherwise any
                // non-empty text enables it.
                if (mCodeLen > 0) {
                    if (TextUtils.isEmpty(etAuthCode.getText()) || etAuthCode.getText().length() != mCodeLen ) {
                        disAbleAuthCodeView();
                    } else {
                        enableAuthCodeView(false);
                    }
                } else {
                    if(TextUtils.isEmpty(etAuthCode.getText()) || etAuthCode.getText().length() <= 0){
                        disAbleAuthCodeView();
                    }else{
                        enableAuthCodeView(false);
                    }
                }

                if (TextUtils.isEmpty(etAuthCode.getText()) || etAuthCode.getText().length() == 0) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * 输入框属性
     */
    private void initEditTextView() {
        // Called again from setInputLen, so it reapplies the hint and adds a length filter only
        // when the limit is positive.
        etAuthCode.setHint(mHintText);

        if (mCodeLen > 0) {
            etAuthCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCodeLen)});
        }
        if (inputType>0){
            etAuthCode.setInputType(converInputType(inputType));
        }

    }

    /**
     * 设置验证码按钮的显示与隐藏
     * @param visibility  View.Visible  View.INVisible  View.Gone
     */
    public void setAuthCodeBtnVisibility(int visibility) {
        timeCountDowTextView.setVisibility(visibility);
    }

    public void setHint(String hint) {
        mHintText = hint ;
        etAuthCode.setHint(mHintText);
    }

    /**
     * 最大支持输入的长度
     * @param len 限制的最大输入长度，默认不限制
     */
    public void setInputLen(int len) {
        // Applies the same +2 separator allowance as the constructor, so callers pass the length
        // without spaces.
        this.mCodeLen = len;
        if(mCodeLen> 0 && separatorPhonNume){
            mCodeLen +=2;
        }
        initEditTextView();
    }

    AuthCodeViewStateListener mListener;
    private AuthCodeViewStateListener mSetListener;

    /**
     * 设置验证码控件状态监听
     */
    public void setAuthCodeViewListener(AuthCodeViewStateListener listener) {
        // mSetListener keeps the listener so it can be restored after a detach clears mListener.
        this.mListener = listener;
        this.mSetListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the listener removed in onDetachedFromWindow, so callbacks resume when the view
        // returns to a window.
        mListener = mSetListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click ends here and neither the countdown nor
        // the clear runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this)){
            return;
        }
        // Starting the countdown happens before the listener is notified, so the listener sees the
        // button already counting.
        if (v.getId() == R.id.uc_login_tv_get_authcode) {
            timeCountDowTextView.startCountDow();
            if (null != mListener) {
                mListener.onClick(v);
            }
        } else if (R.id.uc_login_iv_authcode_clear == v.getId()) {
            clearAuthCode();
        }
    }

    /**
     * 开启计时
     */
    public void startCountDown() {
        timeCountDowTextView.startCountDow();
    }


    /**
     * 启用可用状态
     * @param isReinit    是否需要reset 为发送验证码初始文字
     */
    public void enableAuthCodeView(boolean isReinit) {
        // Resetting returns the button to its initial text; otherwise it is made clickable only if
        // no countdown is running, so a running timer is not cut short.
        if (isReinit) {
            timeCountDowTextView.reset();
        } else {
            if(!timeCountDowTextView.isCountingDown()) {
                timeCountDowTextView.setClickable(true);
            }

        }
    }

    /**
     * 启用可用状态
     *
     * @param isReinit 是否需要reset 为发送验证码初始文字
     * @param text     要显示的文字
     */
    public void enableAuthCodeView(boolean isReinit, String text) {
        // The given text is set after the enable step, so it replaces any text that reset applied.
        enableAuthCodeView(isReinit);
        timeCountDowTextView.setText(text);
    }


    /**
     * 设置验证码控件不可点击
     */
    public void disAbleAuthCodeView() {
        timeCountDowTextView.setClickable(false);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        etAuthCode.setEnabled(enabled);
        // The clear icon becomes GONE when the control is disabled or the field is empty.
        ivClear.setVisibility( enabled && etAuthCode.length() > 0 ? VISIBLE : GONE);
    }

    /**
     * 获取验证码
     * @return 输入框中的字符串
     */
    public String getAuthCode() {
        String content = etAuthCode.getText().toString();
        // With the separator on, the spaces are removed, so "138 1234 5678" is returned as
        // "13812345678".
        if(separatorPhonNume && null!=content && content.length()>0){
            return content.replace(SPACE_STR,"");
        }
        return content;
    }

    public void setAuthCode(String authcode) {
        etAuthCode.setText(authcode);
        // The cursor is moved to the end of the new text.
        if (etAuthCode.getText() != null) {
            String str = etAuthCode.getText().toString();
            etAuthCode.setSelection(str.length());
        }
    }

    private void clearAuthCode() {
        etAuthCode.setText("");
        ivClear.setVisibility(View.GONE);
    }

    /**
     * 输入类型转换
     * @param type phone==1 数字输入==2
     */
    private int converInputType(int type){
        // Unknown codes return -1, which callers avoid by passing only positive inputType values.
        int inputTypeFinal = -1;
        switch (type){
            case AuthCondeInputType.TYPE_PHONE:
                inputTypeFinal = InputType.TYPE_CLASS_NUMBER;
                break;
            case AuthCondeInputType.TYPE_NUMBER:
                inputTypeFinal = InputType.TYPE_CLASS_NUMBER;
                break;
            case AuthCondeInputType.TYPE_TEXT:
                // Text input uses the visible-password variation.
                inputTypeFinal = InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
        }
        return inputTypeFinal;
    }


    /**
     * onTextChanged receives the raw arguments before any phone or space reformatting; onClick is
     * called only for the get-code button.
     */
    public interface AuthCodeViewStateListener {

        void onClick(View v);

        void onTextChanged(CharSequence s123, int start, int before, int count);

    }


}
