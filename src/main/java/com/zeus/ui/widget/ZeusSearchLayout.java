/*
 * Search bar that inflates an edit field and a clear icon into itself and carries out the
 * search-title contract. init wires one internal text watcher, an editor-action handler and a
 * clear-click handler; each one does its own work first and then forwards to whichever caller
 * listener is currently stored in the matching field. Because the handlers read those fields at
 * event time, listeners can be set or replaced at any point after construction. updateTheme
 * switches text, hint and icon colors between the deep and light palettes.
 */
package com.zeus.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zeus.ui.R;
import com.zeus.ui.utils.ZeusUIUtils;

public class ZeusSearchLayout extends LinearLayout implements IZeusSearchTitle {

    private EditText etSearch;
    private ImageView imgClear;
    private OnClearListener mClearListener;
    private OnEditorSearchListener mSearchListener;
    /**
     * Single caller watcher; the internal watcher forwards every callback to it if present.
     */
    private TextWatcher mWatcher;

    public ZeusSearchLayout(Context context) {
        super(context);
        init();
    }

    public ZeusSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZeusSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        View.inflate(getContext(), R.layout.zeus_search_view, this);
        etSearch = (EditText) findViewById(R.id.et_search);
        imgClear = (ImageView) findViewById(R.id.img_clear);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mWatcher != null) {
                    mWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mWatcher != null) {
                    mWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the clear icon in step with the content, for example typing "a" shows it
                // and deleting back to "" hides it. The caller's watcher then runs.
                imgClear.setVisibility(editable != null && !TextUtils.isEmpty(editable.toString()) ? View.VISIBLE : View.GONE);
                if (mWatcher != null) {
                    mWatcher.afterTextChanged(editable);
                }
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Search, go and done are all treated as a submit; the keyboard is hidden before the
            // listener receives the current text.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyBoard(getContext(), etSearch);
                if (mSearchListener != null) {
                    mSearchListener.onSearch(v.getText().toString());
                }
                // Returning true consumes the action so the field does no default handling for it;
                // any other action returns false and keeps the default behaviour.
                return true;
            }
            return false;
        });
        imgClear.setOnClickListener((v) -> {
            // Clearing goes through the text watcher, so afterTextChanged hides the icon and
            // notifies the caller's watcher before the clear listener runs.
            etSearch.setText(null);
            if (mClearListener != null) {
                mClearListener.onClear(v);
            }
        });
    }

    @Override
    public boolean isInterceptClickEvent() {
        return false;
    }

    @Override
    public View getCommonChild() {
        return this;
    }

    @Override
    public void setTitle(String title) {
        // The title is written into the edit field as its text.
        etSearch.setText(title);
    }

    @Override
    public String getTitle() {
        // Always null, whatever the field contains; use getText for the typed content.
        return null;
    }

    @Override
    public void updateTheme(boolean isDeepTheme) {
        // The deep palette uses white text, a translucent-white hint and the non-"_deep"
        // drawables, while the light palette uses the "_deep" drawables.
        if (isDeepTheme) {
            etSearch.setTextColor(Color.WHITE);
            etSearch.setHintTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_66ffffff));
            imgClear.setImageResource(R.drawable.zeus_search_clear);
            Drawable icon = getResources().getDrawable(R.drawable.zeus_icon_search_litte);
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to its minimum size first.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            etSearch.setCompoundDrawables(icon, null, null, null);
        } else {
            etSearch.setTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_222222));
            etSearch.setHintTextColor(ZeusUIUtils.getColor(getContext(), R.color.zeus_color_cccccc));
            imgClear.setImageResource(R.drawable.zeus_search_clear_deep);
            Drawable icon = getResources().getDrawable(R.drawable.zeus_icon_search_litte_deep);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            etSearch.setCompoundDrawables(icon, null, null, null);
        }
    }

    @Override
    public void setHint(String hint) {
        etSearch.setHint(hint);
    }

    @Override
    public String getText() {
        Editable text = etSearch.getText();
        // Converts the Editable to a String, or returns null when there is no Editable.
        return text == null ? null : text.toString();
    }

    @Override
    public String getHint() {
        CharSequence text = etSearch.getHint();
        // An empty or missing hint is reported as null rather than "".
        return TextUtils.isEmpty(text) ? null : text.toString();
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Replaces any earlier watcher rather than adding one, so only the last one passed here is
        // notified.
        this.mWatcher = watcher;
    }

    @Override
    public void setOnClearListener(OnClearListener listener) {
        this.mClearListener = listener;
    }

    @Override
    public void setOnEditorSearchListener(OnEditorSearchListener listener) {
        this.mSearchListener = listener;
    }

    private void hideSoftKeyBoard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is asked to hide only when an input method manager exists and reports
        // itself active.
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }
}
