package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the MiPush SDK (not served): the result of a command; for registration its first
 * argument is the register id.
 */
public class MiPushCommandMessage implements Serializable {
    private final List<String> mCommandArguments;

    public MiPushCommandMessage(List<String> commandArguments) {
        mCommandArguments = commandArguments;
    }

    public List<String> getCommandArguments() {
        return mCommandArguments;
    }
}
