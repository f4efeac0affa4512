// Stand-in of the QQ open SDK (com.tencent.tauth, not served): the listener the login SDK's QQ
// authorization answers through. Only the members the project calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    /** Listeners that have no use for warnings (the share library's) need not implement it. */
    default void onWarning(int code) {
    }
}
