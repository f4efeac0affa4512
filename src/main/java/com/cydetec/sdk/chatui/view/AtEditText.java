/*
 * EditText that treats each match of an @-mention pattern, by default an @ followed by characters
 * other than @ and space and ended by a space, as one unit. After every text change analyzeText
 * rebuilds the list of mention ranges and reapplies an optional span. onSelectionChanged keeps the
 * caret out of a mention's interior, and onKeyDown makes the first delete next to a mention select
 * it whole and the second delete remove it. A track mode keeps the six-character TRACK_MESSAGE
 * prefix at the start and reports through IMyKeyEventListener when that prefix is backspaced into.
 */
package com.cydetec.sdk.chatui.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cydetec.sdk.chatui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支持动态 pattern 的At输入框
 */
public class AtEditText extends EditText {
    public static final String DEFAULT_AT_PATTERN = "@([^@ ]*?) ";
    private Pattern mPattern;
    /**
     * Half-open [from, to) ranges of the current mentions in text order, rebuilt by analyzeText on
     * each change.
     */
    private List<Range> mRangeArrayList;
    /**
     * The range selected by the first delete press; onSelectionChanged leaves a selection equal to
     * it untouched.
     */
    private Range mLastSelectedRange;
    /**
     * True between the first delete press that selects a mention and the next one, which then
     * deletes normally; any text change resets it.
     */
    private boolean mIsSelected;
    private OnAtInputListener mOnAtInputListener;

    private AtSpanCallback mSpanCallback;

    private IMyKeyEventListener mDeleteAfterEmpty;

    public AtEditText(Context context) {
        super(context);
        init();
    }

    public AtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AtEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mRangeArrayList = new ArrayList<>();
        mPattern = Pattern.compile(DEFAULT_AT_PATTERN);
        // The text a layout sets is set by the parent constructor, before this ran.
        analyzeText();
        //挂载监听器
        addTextChangedListener(new AtTextWatcher());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The parent constructor calls this before init; init analyzes that text itself.
        if (mPattern != null) {
            analyzeText();
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (mLastSelectedRange != null && mLastSelectedRange.isEqual(selStart, selEnd)) {
            return;
        }
        // In track mode a caret inside the six-character prefix is pushed to index 6, or to the
        // end if the text is shorter.
        if (mTrackMessageMode) {
            if (selStart == selEnd) {
                if (selStart < 6) {
                    setSelection(6 > getText().length() ? getText().length() : 6);
                }
            }
        }
        //如果选择完@***整个区域，则正常删除。
        Range closestRange = getRangeOfClosestAtString(selStart, selEnd);
        // A selection ending exactly at a mention's end cancels any pending first-delete state.
        if (closestRange != null && closestRange.to == selEnd) {
            mIsSelected = false;
        }

        // A caret strictly inside a mention moves to its nearer edge; a caret on an edge is left
        // alone, since isWrappedBy compares strictly. When a selection's end falls short of the
        // mention's end it is stretched to it, and when its start lies past the mention's start it
        // is stretched back to it.
        Range range = getRangeOfNearbyAtString(selStart, selEnd);
        if (range == null) {
            return;
        }
        if (selStart == selEnd) {
            setSelection(range.getAnchorPosition(selStart));
        } else {
            if (selEnd < range.to) {
                setSelection(selStart, range.to);
            }
            if (selStart > range.from) {
                setSelection(range.from, selEnd);
            }
        }
    }

    private void analyzeText() {
        mIsSelected = false;
        if (mRangeArrayList != null) {
            mRangeArrayList.clear();
        }
        Editable editable = getText();
        if (editable == null || TextUtils.isEmpty(editable.toString())) {
            return;
        }
        Class<? extends CharacterStyle> clazz = null;
        if (mSpanCallback != null) {
            clazz = mSpanCallback.getSpanClass();
        }
        // Old spans of the callback's class are removed first, so text that no longer matches
        // loses its styling.
        if (clazz != null) {
            CharacterStyle[] spans = editable.getSpans(0, editable.length(), clazz);
            for (CharacterStyle span : spans) {
                editable.removeSpan(span);
            }
        }
        String source = editable.toString();
        //匹配@符号
        Matcher matcher = mPattern.matcher(source);
        // Each match is looked up from the end of the previous one, so a repeated mention such as
        // two "@Tom " gets its own position rather than the first one's.
        int endIndicesOfPrevious = -1;
        while (matcher.find()) {
            String key = matcher.group();
            int startIndices = (endIndicesOfPrevious != -1) ? source.indexOf(key,
                    endIndicesOfPrevious) : source.indexOf(key);
            endIndicesOfPrevious = startIndices + key.length();
            if (mSpanCallback != null) {
                CharacterStyle span = mSpanCallback.getSpan();
                if (span != null) {
                    // SPAN_EXCLUSIVE_INCLUSIVE lets characters typed right at the mention's end
                    // take the span until the next analysis.
                    editable.setSpan(span, startIndices, endIndicesOfPrevious, Spannable
                            .SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
            mRangeArrayList.add(new Range(startIndices, endIndicesOfPrevious));
        }
    }

    /**
     * First range that fully contains the selection, edges included, except a caret on its start.
     */
    private Range getRangeOfClosestAtString(int start, int end) {
        if (mRangeArrayList == null) {
            return null;
        }
        for (Range range : mRangeArrayList) {
            if (range.contains(start, end)) {
                return range;
            }
        }
        return null;
    }

    /**
     * First range that the caret or either selection edge falls strictly inside; used to snap the
     * caret and selection.
     */
    private Range getRangeOfNearbyAtString(int start, int end) {
        if (mRangeArrayList == null) {
            return null;
        }
        for (Range range : mRangeArrayList) {
            if (range.isWrappedBy(start, end)) {
                return range;
            }
        }
        return null;
    }


    /**
     * 添加删除事件的监听器
     */
    @Override
    public void setOnKeyListener(final OnKeyListener l) {
        // Routes delete key-downs through onKeyDown so mention deletion also works with a listener
        // set; a delete handled there is reported as consumed, so the view does not run onKeyDown
        // a second time. l must be non-null.
        super.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        //删除事件的监听
                        handled = AtEditText.this.onKeyDown(keyCode, event);
                    }
                }
                return l.onKey(v, keyCode, event) || handled;
            }
        });
    }

    /**
     * at字符的删除操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Trace with Range(3,8) and the caret at 8: contains(8,8) matches, so the first delete
        // selects from 8 back to 3 and is consumed; the second finds the same range with
        // mIsSelected set and lets the default handler delete "@Tom ".
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            Range range = getRangeOfClosestAtString(getSelectionStart(), getSelectionEnd());
            if (range == null) {
                mIsSelected = false;
                return super.onKeyDown(keyCode, event);
            }
            if (mIsSelected) {
                mIsSelected = false;
                return super.onKeyDown(keyCode, event);
            }
            mIsSelected = true;
            mLastSelectedRange = range;
            if (range != null) {
                // The selection is set backwards, anchored at the end; Range.isEqual accepts both
                // orders, so the onSelectionChanged call this causes returns early.
                setSelection(range.to, range.from);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置At正则表达式时，必须以@符合开头，这是前提
     */
    public void setPattern(String pattern) {
        // A pattern not starting with @ throws. getAtList uses the new pattern at once, but the
        // stored ranges follow it only after the next text change.
        if (!pattern.startsWith("@")) {
            throw new IllegalArgumentException("pattern should start with '@'");
        }
        mPattern = Pattern.compile(pattern);
    }

    /**
     * 获取@符号列表
     */
    public List<String> getAtList(boolean stripAtChar) {
        // Matches are read from the current text on each call; with stripAtChar only the leading @
        // is removed, so "@Tom " gives "Tom " with its space.
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(getText().toString())) {
            return list;
        }
        Matcher matcher = mPattern.matcher(getText().toString());
        while (matcher.find()) {
            String group = matcher.group();
            //去掉开头的@符号
            list.add(stripAtChar ? group.substring(1) : group);
        }
        return list;
    }

    /**
     * 设置输入@字符的监听器
     */
    public void setOnAtInputListener(OnAtInputListener onAtInputListener) {
        this.mOnAtInputListener = onAtInputListener;
    }

    /**
     * 定制span的接口
     */
    public void setSpanCallback(AtSpanCallback callback) {
        mSpanCallback = callback;
    }

    /**
     * 设置自定义删除键事件监听器
     */
    public void setmDeleteAfterEmpty(IMyKeyEventListener mDeleteAfterEmpty) {
        this.mDeleteAfterEmpty = mDeleteAfterEmpty;
    }

    public boolean ismTrackMode() {
        return mTrackMessageMode;
    }

    public void setTrackMode(boolean trackMode) {
        this.mTrackMessageMode = trackMode;
    }

    /**
     * Greys the first 6 chars, which is the full length of TRACK_MESSAGE; the span stops there, so
     * s and text typed later are not greyed.
     */
    public void setTrackModeText(String s) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(TRACK_MESSAGE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R
                .color.chatui_gray_999999)),0,6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(s);
        setText(builder);
    }

    public interface AtSpanCallback<Span extends CharacterStyle> {

        /**
         * 返回自定义的span类名
         */
        Class<Span> getSpanClass();

        /**
         * 返回自定义的span
         */
        Span getSpan();
    }

    public interface OnAtInputListener {
        /**
         * 点击输入@字符后回调此方法
         */
        void oAtCharacterInput();
    }

    private class AtTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires only when exactly one character was inserted and it is @, so typing @ triggers
            // it while pasting "@Tom" does not.
            if (count == 1 && !TextUtils.isEmpty(s) && '@' == s.toString().charAt(start)
                    && mOnAtInputListener != null) {
                mOnAtInputListener.oAtCharacterInput();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Deleting one character from the bare prefix leaves its first five characters; then
            // the listener is called and the field is emptied. Track mode is switched off before
            // clear, so the text change that clear causes does not enter this branch again.
            // Without a listener nothing happens.
            if (mTrackMessageMode) {
                String content = getText().toString();
                if (TextUtils.equals(content, TRACK_MESSAGE.substring(0, 5))) {
                    if (mDeleteAfterEmpty != null) {
                        mDeleteAfterEmpty.onDeleteAfterEmpty();
                        mTrackMessageMode = false;
                        s.clear();
                    }
                }
            }
        }
    }


    private static class Range {

        public Range(int from, int to) {
            this.from = from;
            this.to = to;
        }

        int from;
        int to;

        /**
         * 判断光标是否在@范围内
         */
        public boolean isWrappedBy(int cursorStart, int cursorEnd) {
            return (cursorStart > from && cursorStart < to) || (cursorEnd > from && cursorEnd < to);
        }

        public boolean contains(int selStart, int selEnd) {
            // A caret right before the mention deletes the character before it, not the mention.
            return from <= selStart && to >= selEnd && Math.max(selStart, selEnd) > from;
        }

        /**
         * 判断是否是选择的@字符区域
         */
        public boolean isEqual(int selStart, int selEnd) {
            return (from == selStart && to == selEnd) || (from == selEnd && to == selStart);
        }

        /**
         * 获取完整@区域的锚点
         */
        public int getAnchorPosition(int cursorStart) {
            // Picks the nearer edge, ties going to the end: Range(3,8) with caret 5 gives 2 minus
            // 3, negative, so 3; caret 6 gives 3 minus 2, so 8.
            if ((cursorStart - from) - (to - cursorStart) < 0) {
                return from;
            } else {
                return to;
            }
        }
    }

    private boolean mTrackMessageMode = false;

    public static final String TRACK_MESSAGE = "[回执消息]";

    public interface IMyKeyEventListener {
        void onDeleteAfterEmpty();
    }
}
