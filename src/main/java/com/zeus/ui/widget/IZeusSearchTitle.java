/*
 * Contract for a title that is an editable search field: on top of IZeusTitle it exposes the typed
 * text and hint, and registers callbacks for text edits, the clear action and keyboard submission.
 */
package com.zeus.ui.widget;

import android.text.TextWatcher;
import android.view.View;

public interface IZeusSearchTitle extends IZeusTitle {

    interface OnClearListener {
        void onClear(View v);
    }

    interface OnEditorSearchListener {
        void onSearch(String text);
    }

    String getText();

    String getHint();

    void setHint(String hint);

    void addTextChangedListener(TextWatcher watcher);

    void setOnClearListener(OnClearListener listener);

    void setOnEditorSearchListener(OnEditorSearchListener listener);
}
