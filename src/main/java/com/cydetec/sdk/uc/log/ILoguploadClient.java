package com.cydetec.sdk.uc.log;

/**
 * The app's receiver of the SDK's log lines (JSON text), see BkLogin.setLoguploadClient.
 */
public interface ILoguploadClient {
    void onLog(String log);
}
