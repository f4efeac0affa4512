/*
 * Confirm callback for BottomDialogView, given the trimmed input and the popup to dismiss.
 */
package com.prirevio.m_servicer.widgets.dialog;

public interface BottomDialogOnclickListener {
    void onPositiveClick(String content, BottomDialogView bottomDialogView);
}
