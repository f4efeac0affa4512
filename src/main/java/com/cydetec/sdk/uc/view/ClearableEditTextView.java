/*
 * Wraps an EditText and a clear icon inflated from a layout, set up once from XML attributes in
 * the constructor and applied in initView. A TextWatcher does the live work: it forwards every
 * change to the registered InputStateListener, regroups phone numbers as 3-4-4 digits or strips
 * spaces from text input, cuts text that goes over the length cap, and shows the clear icon only
 * while there is text. The listener is kept in two fields so it is dropped on detach and restored
 * on attach. getInputText hands back the text with phone separators removed.
 */
package com.cydetec.sdk.uc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.uc.R;
import com.cydetec.sdk.uc.util.ToastUtil;

public class ClearableEditTextView extends FrameLayout implements View.OnClickListener {
    private EditText etInput;
    private String mText;
    private String mHintText;
    private int mTextSize;
    private int mTextColor;
    private int mHintColor;
    private int mClearIconRes;
    /**
     * Length cap applied in afterTextChanged; 0 or less means no cap. With phone separators on,
     * the cap also counts the two spaces.
     */
    private int mMaxInputNum;
    /**
     * Value of cet_input_type, one of the ClearableEditTextViewInputType constants, or -1 when the
     * attribute is absent, which leaves the EditText's own input type in place.
     */
    private int inputType;

    private ImageView ivClear;
    //手机号分割线
    private static final char SEPARATOR = ' ';
    //手机号分割线
    private static final String SPACE_STR = " ";
    private static final int PHONE_INDEX_3 = 3;
    private static final int PHONE_INDEX_4 = 4;
    private static final int PHONE_INDEX_8 = 8;
    private static final int PHONE_INDEX_9 = 9;
    private static final int PHONE_MAX_NUM = 13;
    private static final int PHONE_NORMAL_NUM = 11;
    /**
     * When true and the input type is phone, the text is shown as groups of 3, 4 and 4 digits
     * split by SEPARATOR.
     */
    private boolean separatorPhonNume = false;
    private boolean showToast;
    private String mToastStr;

    public ClearableEditTextView(Context context) {
        this(context, null);
    }

    public ClearableEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearableEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.chatui_ClearableEditTextView);
        if (typedArray != null) {
            mClearIconRes = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_icon_clear, R.drawable.uc_icon_clear_input);
            // Each of these attributes may name a resource or hold a literal value; a resource id
            // above zero wins, otherwise the literal (or the given default) is read.
            int textSizeResId = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_text_size, 0);
            mTextSize = textSizeResId > 0 ? context.getResources().getDimensionPixelSize(textSizeResId) : typedArray.getDimensionPixelSize(
                    R.styleable.chatui_ClearableEditTextView_cet_text_size, 0);
            int hintResId = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_hint, 0);
            mHintText = hintResId > 0 ? getContext().getString(hintResId) : typedArray.getString(R.styleable.chatui_ClearableEditTextView_cet_hint);

            int textResId = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_text, 0);
            mText = textResId > 0 ? getContext().getString(textResId) : typedArray.getString(R.styleable.chatui_ClearableEditTextView_cet_text);

            int toastIdResId = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_toast_text, 0);
            mToastStr = toastIdResId > 0 ? getContext().getString(toastIdResId) : typedArray.getString(R.styleable.chatui_ClearableEditTextView_cet_toast_text);
            showToast = typedArray.getBoolean(R.styleable.chatui_ClearableEditTextView_cet_show_toast, false);

            int textColorResId = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_text_color, 0);
            mTextColor = textColorResId > 0 ? ContextCompat.getColor(getContext(), textColorResId) : typedArray.getColor(
                    R.styleable.chatui_ClearableEditTextView_cet_text_color, ResourcesCompat.getColor(getResources(), R.color.uc_color_333333, null));
            int hintColorResId = typedArray.getResourceId(R.styleable.chatui_ClearableEditTextView_cet_hint_color, 0);
            mHintColor = hintColorResId > 0 ? ContextCompat.getColor(getContext(), hintColorResId) : typedArray.getColor(
                    R.styleable.chatui_ClearableEditTextView_cet_hint_color, ResourcesCompat.getColor(getResources(), R.color.uc_color_cccccc, null));

            mMaxInputNum = typedArray.getInt(R.styleable.chatui_ClearableEditTextView_cet_max_input, 0);
            this.inputType = -1;
            if (typedArray.hasValue(R.styleable.chatui_ClearableEditTextView_cet_input_type)) {
                this.inputType = typedArray.getInt(R.styleable.chatui_ClearableEditTextView_cet_input_type, -1);
            }
            separatorPhonNume = typedArray.getBoolean(R.styleable.chatui_ClearableEditTextView_cet_separator_phone_num, false);
            // The cap counts characters on screen, so two separators are added: a cap of 11 digits
            // becomes 13, the length of "138 1234 5678".
            if (separatorPhonNume && this.inputType == ClearableEditTextViewInputType.TYPE_PHONE && mMaxInputNum > 0) {
                mMaxInputNum += 2;
            }
            typedArray.recycle();
        }

        // initView reads the fields filled in above, so it must run after the attributes are
        // parsed.
        initView();
    }

    public void setEnable(boolean enable) {
        etInput.setEnabled(enable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Brings back the listener set through setInputListener; onDetachedFromWindow clears
        // mListener so text changes made while detached are not reported.
        mListener = mSavedListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mListener = null;
    }

    /**
     * Receives the raw arguments of each EditText onTextChanged call, before any regrouping or
     * cleanup done by the watcher.
     */
    public interface InputStateListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    /**
     * mListener is the active listener and is null while detached; mSavedListener keeps the last
     * one set so it can return on attach.
     */
    InputStateListener mListener;
    private InputStateListener mSavedListener;

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.uc_edit_text_view_with_clear, this);

        etInput = findViewById(R.id.uc_et_clearable);
        etInput.setTextColor(mTextColor);
        etInput.setHintTextColor(mHintColor);
        // Only positive types are applied. The password type gets a masking transformation plus a
        // key listener limited to the characters listed in getAcceptedChars; the other types are
        // mapped by convertInputype.
        if (this.inputType > 0) {
            if (this.inputType == ClearableEditTextViewInputType.TYPE_PWD) {
                etInput.setTransformationMethod(new PasswordTransformationMethod());
                etInput.setKeyListener(new DigitsKeyListener() {
                    @Override
                    protected char[] getAcceptedChars() {
                        String mString = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_\\-+=(){},.;!~'@#$%^&*";
                        char[] mStringArray = mString.toCharArray();
                        return mStringArray;
                    }

                    @Override
                    public int getInputType() {
                        // Replaces the input type DigitsKeyListener would report, so the field is
                        // handled as a text password.
                        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    }
                });
            } else {
                etInput.setInputType(convertInputype(this.inputType));
            }

        }

        if (!TextUtils.isEmpty(mText)) {
            etInput.setText(mText);
        }

        if (!TextUtils.isEmpty(mHintText)) {
            etInput.setHint(mHintText);
        }

        // mTextSize is already in pixels from the attribute, hence COMPLEX_UNIT_PX.
        if (mTextSize > 0) {
            etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }

        ivClear = findViewById(R.id.uc_et_clearable_clear);
        ivClear.setImageResource(mClearIconRes);

        ivClear.setOnClickListener(this);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener is told first, with the change as the user made it, before any
                // setText below rewrites the text.
                if (null != mListener) {
                    mListener.onTextChanged(s, start, before, count);
                }
                if (s != null && s.length() != 0) {
                    if (separatorPhonNume && inputType == ClearableEditTextViewInputType.TYPE_PHONE) {

                        // Rebuilds the text with separators: spaces are kept only at indexes 3 and
                        // 8 of the old text and dropped elsewhere, and whenever the new text
                        // reaches length 4 or 9 with a digit last, a space is put before that
                        // digit. Example: typing "1" after "138" gives s="1381", start=3; the loop
                        // builds "138", then appends '1' to reach length 4, so it becomes "138 1".
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < s.length(); i++) {
                            if (i == PHONE_INDEX_3 || i == PHONE_INDEX_8 || s.charAt(i) != SEPARATOR) {
                                sb.append(s.charAt(i));
                                if (sb.length() == PHONE_INDEX_4 || sb.length() == PHONE_INDEX_9) {
                                    if (sb.charAt(sb.length() - 1) != SEPARATOR) {
                                        sb.insert(sb.length() - 1, SEPARATOR);
                                    }
                                }
                            }
                        }

                        // The setText below re-enters this watcher; on that pass the rebuilt text
                        // equals s, so the equals check ends the recursion.
                        if (sb.length() != 0 && sb.length() > start) {
                            if (!sb.toString().equals(s.toString())) {
                                // Cursor goes one past the changed character, shifted across a
                                // separator that now sits at start. For "138 1" from typing,
                                // sb.charAt(3) is a space and before is 0, so index = 3+1+1 = 5,
                                // the end. Deleting '8' from "138 1234 5678" gives start=2,
                                // before=1 and sb "131 2345 678"; there is no space at 2, so index
                                // = 3-1 = 2.
                                int index = start + 1;
                                if (sb.charAt(start) == SEPARATOR) {
                                    if (before == 0) {
                                        index++;
                                    } else {
                                        index--;
                                    }
                                } else {
                                    if (before == 1) {
                                        index--;
                                    }
                                }
                                etInput.setText(sb.toString());

                                // Keeps setSelection from getting an index past the end, which
                                // would throw.
                                if (index <= etInput.getText().toString().length())
                                    etInput.setSelection(index);
                            }
                        }
                    } else if (ClearableEditTextViewInputType.TYPE_TEXT == inputType) {
                        // Text mode removes every space by splitting and joining the pieces, then
                        // puts the cursor back at start, where the space was typed. The setText
                        // re-enters the watcher with no spaces left, so nothing more happens.
                        if (s.toString().contains(SPACE_STR)) {
                            String[] strP = s.toString().split(SPACE_STR);
                            StringBuffer sb = new StringBuffer();
                            for (int i = 0; i < strP.length; i++) {
                                sb.append(strP[i]);
                            }
                            etInput.setText(sb.toString());
                            etInput.setSelection(start);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Over-long input is cut to the first mMaxInputNum characters; this setText
                // re-enters the watcher once with text inside the cap, and the cursor then moves
                // to the end.
                if (mMaxInputNum > 0 && !TextUtils.isEmpty(s) && s.length() > mMaxInputNum) {
                    etInput.setText(s.subSequence(0, mMaxInputNum));
                    if (etInput.getText() != null) {
                        String content = etInput.getText().toString();
                        etInput.setSelection(content.length());
                    }
                    // Unless a custom message is set, the toast says that at most mMaxInputNum
                    // characters may be entered.
                    if (showToast) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("最多只能输入").append(mMaxInputNum).append("个字符");

                        ToastUtil.showToast(getContext(), TextUtils.isEmpty(mToastStr) ? sb.toString() : mToastStr);
                    }
                }

                // The clear icon follows the text only while the field is enabled; a disabled
                // field keeps whatever visibility the icon already had.
                if (etInput.isEnabled()) {
                    if (TextUtils.isEmpty(s) || s.length() == 0) {
                        ivClear.setVisibility(INVISIBLE);
                    } else {
                        ivClear.setVisibility(VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Maps the view's own type constants to Android InputType flags: phone and number give the
     * number class, text gives visible-password text, and anything else returns -1.
     */
    private int convertInputype(int type) {
        int inputType = -1;
        switch (type) {
            case ClearableEditTextViewInputType.TYPE_PHONE:
            case ClearableEditTextViewInputType.TYPE_NUMBER:
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case ClearableEditTextViewInputType.TYPE_TEXT:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            default:
                break;
        }
        return inputType;
    }

    public void setHint(String hint) {
        mHintText = hint;
        etInput.setHint(hint);
    }

    /**
     * Sets both copies so the listener survives a later detach and reattach.
     */
    public void setInputListener(InputStateListener listener) {
        mListener = listener;
        mSavedListener = listener;
    }

    @Override
    public void onClick(View v) {
        // When the analytics bridge returns 1, the click counts as handled and nothing else runs.
        if (1 == AnalyticsEventsBridge.onViewClick(v, this))
            return;

        if (R.id.uc_et_clearable_clear == (v.getId())) {
            clearInput();
        }
    }

    public String getInputText() {

        String ret = etInput.getText().toString() != null ? etInput.getText().toString() : "";

        // With phone separators on, the spaces added for display are stripped, so callers get the
        // bare digits: "138 1234 5678" returns "13812345678".
        if (this.inputType == ClearableEditTextViewInputType.TYPE_PHONE && separatorPhonNume) {
            ret = ret.replace(SPACE_STR, "");
        }
        return ret;
    }


    /**
     * The new content passes through the TextWatcher, so it is regrouped and capped like typed
     * text; the cursor is then put at the end.
     */
    public void setText(String content) {
        etInput.setText(content);
        if (etInput.getText() != null) {
            String s = etInput.getText().toString();
            etInput.setSelection(s.length());
        }
    }

    private void clearInput() {
        // setText("") fires the watcher, which sets the icon INVISIBLE while the field is enabled;
        // the next line then sets it GONE.
        etInput.setText("");

        ivClear.setVisibility(GONE);
    }

    /**
     * Values of the cet_input_type attribute; initView treats 0 or less as no type.
     */
    private interface ClearableEditTextViewInputType {
        int TYPE_PHONE = 1;
        int TYPE_PWD = 2;
        int TYPE_NUMBER = 3;
        int TYPE_TEXT = 4;
    }
}
