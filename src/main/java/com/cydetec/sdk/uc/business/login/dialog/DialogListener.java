/*
 * Callback fired when the user agrees in the login agreement dialog.
 */
package com.cydetec.sdk.uc.business.login.dialog;

public interface DialogListener {

    /**
     * 同意点击
     */
    void onConfirm();
}
