package com.cydetec.sdk.im.itf;

import com.cydetec.sdk.im.net.response.UserConfigInfo;

/**
 * Told when a new user config was saved.
 */
public interface IMUserConfigListener {

    void onUserConfigInfoUpdate(UserConfigInfo userConfigInfo);
}
