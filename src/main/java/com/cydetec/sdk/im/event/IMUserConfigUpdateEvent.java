package com.cydetec.sdk.im.event;

import com.cydetec.sdk.im.net.response.UserConfigInfo;

/**
 * A new user config was saved.
 */
public class IMUserConfigUpdateEvent {
    public UserConfigInfo userConfigInfo;

    public IMUserConfigUpdateEvent(UserConfigInfo userConfigInfo) {
        this.userConfigInfo = userConfigInfo;
    }
}
