package com.cydetec.sdk.uc.view;

import android.view.View;

/**
 * A no-op base for AuthCodeViewStateListener; subclasses override only the callbacks they need.
 */
public class DefaultAuthCodeStateListener implements AuthCodeLayout.AuthCodeViewStateListener {
    @Override
    public void onClick(View v) {
        //Implement it in the subclass if needed
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //Implement it in the subclass if needed
    }
}
