package com.cydetec.sdk.uc.view;

/**
 * Callbacks for confirm and cancel in a CommonDialog.
 */
public interface OnCommonDialogCancelListener {
    /**
     * 提交
     * @param dlg
     */
    void onSubmit(CommonDialog dlg);

    /**
     * 取消
     * @param dlg
     */
    void onCancel(CommonDialog dlg);
}
