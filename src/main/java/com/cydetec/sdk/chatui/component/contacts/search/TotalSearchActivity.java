/*
 * Hosts the home search screen: it finds TotalSearchFragment in its layout and forwards every
 * change in the input box to that fragment as a search. It also shows or hides the clear button.
 * The screen closes when the cancel button is pressed or when a CancelSearchEvent arrives on
 * IMEventBus.
 */
package com.cydetec.sdk.chatui.component.contacts.search;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseActivity;
import com.cydetec.sdk.chatui.conv.chat.event.CancelSearchEvent;
import com.cydetec.sdk.chatui.util.SimpleTextWatcher;
import com.cydetec.sdk.im.event.IMEventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页的搜索
 */
public class TotalSearchActivity extends ChatUiBaseActivity implements View.OnClickListener {


    private EditText mInputEditText;
    private ImageButton mDeleteButton;
    private TotalSearchFragment mSearchFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The subscriber below is sticky, so a CancelSearchEvent left over from earlier would be
        // delivered on register and close this screen at once; it is removed before registering.
        IMEventBus.get().removeStickyEvent(CancelSearchEvent.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatui_activity_total_search);

        // The fragment is declared in the layout, so it exists once setContentView returns; the
        // cast requires that layout entry to be a TotalSearchFragment.
        mSearchFragment = (TotalSearchFragment) getSupportFragmentManager()
                .findFragmentById(R.id.chatui_contacts_search_result_fragment);
        findView(R.id.chatui_btn_total_search_cancel).setOnClickListener(this);
        mInputEditText = findView(R.id.chatui_et_total_search_input);
        mInputEditText.addTextChangedListener(new TextChangeListener());

        mDeleteButton = findView(R.id.chatui_ib_total_search_delete);
        mDeleteButton.setOnClickListener(this);

        // Registered last, after the views it may touch are set up; unregistered in onDestroy.
        IMEventBus.get().register(this);
    }

    @Override
    public void onClick(View view) {
        // When the analytics bridge returns 1, the click is treated as handled and the buttons do
        // nothing.
        if (1 == AnalyticsEventsBridge.onViewClick(view, this)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.chatui_btn_total_search_cancel) {
            finish();
        } else if (id == R.id.chatui_ib_total_search_delete) {
            // Clearing the text fires afterTextChanged, which runs an empty search and hides the
            // clear button.
            mInputEditText.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        IMEventBus.get().unregister(this);
        super.onDestroy();
    }

    private void performSearch(String keyword) {
        mSearchFragment.performSearch(keyword);
    }

    /**
     * 输入字符改变监听
     */
    private class TextChangeListener extends SimpleTextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit triggers a search, including the change to an empty string.
            performSearch(s.toString());
            // Empty text hides the clear button; any other text shows it, and setVisibility is
            // skipped if it is already visible.
            if (s.length() == 0) {
                mDeleteButton.setVisibility(View.INVISIBLE);
            } else if (mDeleteButton.getVisibility() != View.VISIBLE) {
                mDeleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 取消搜索界面
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCancelSearch(CancelSearchEvent event) {
        finish();
    }
}
