// Stand-in of Geetest OneLogin (not served): the listener of pre-fetch and token requests; only the
// members the login SDK overrides.
package com.geetest.onelogin.listener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    /** {"status": 200, ...} on success, else {"status": ..., "errorCode": ...}. */
    public abstract void onResult(JSONObject jsonObject);

    public void onPrivacyCheckBoxClick(boolean isChecked) {
    }

    public void onLoginButtonClick() {
    }

    public void onPrivacyClick(String name, String url) {
    }

    public void onAuthActivityCreate(Activity activity) {
    }

    public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAuthDialogDisagreeClick(Dialog dialog) {
    }
}
