/*
 * Lazily created singleton that child processes use to send log text to the main process. log
 * wraps the text in a message keyed KE_LOG_SEND_LOG_TO_MAIN and sends it over the sub-to-main
 * connection. The text is dropped when no connection instance exists.
 */
package com.cydetec.ljlog.aidl;

import com.prirevio.process.connect.SubGetMainConnHolder;
import com.prirevio.process.utils.MessageUtils;
import com.cydetec.ljlog.protocol.KeLogConstants;

public class AIDLManager {
    private static AIDLManager instance;

    public static AIDLManager getInstance() {
        if (instance == null) {
            instance = new AIDLManager();
        }
        return instance;
    }

    private AIDLManager() {
    }

    public void log(String message) {
        if (SubGetMainConnHolder.Companion.getInstance2() != null) {
            SubGetMainConnHolder.Companion.getInstance2().sendMsg(MessageUtils.fillMsg(KeLogConstants.KE_LOG_SEND_LOG_TO_MAIN, message));
        }
    }
}
