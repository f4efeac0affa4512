/*
 * Implements KeLogInterface by forwarding each call unchanged to the static KeLog methods. The raw
 * maps passed to release and debug receive a "logDesc" entry written by KeLog. Calls made through
 * this adapter have one more stack frame between the app code and KeLog, which changes the depth
 * seen by KeLog's fixed-index caller lookup.
 */
package com.cydetec.ljlog.protocol;

import android.app.Application;

import com.prirevio.crashlyinterface.log.KeLogInterface;
import com.cydetec.ljlog.logmapping.KeLogListener;

import java.util.Map;

public class keLogImpl implements KeLogInterface<KeLogListener> {

    @Override
    public void init(Application app, boolean isDebug, String buildType) {
        KeLog.init(app, isDebug, buildType);
    }

    @Override
    public void setAbEnable(boolean enable) {
        KeLog.setAbEnable(enable);
    }

    @Override
    public void debug(int level, int type, String subType, String msg) {
        KeLog.debug(level, type, subType, msg);
    }

    @Override
    public void release(int level, int type, String subType, String msg) {
        KeLog.release(level, type, subType, msg);
    }

    @Override
    public void release(int level, int type, String subType, boolean isKeble, String msg) {
        KeLog.release(level, type, subType, isKeble, msg);

    }

    @Override
    public void setKeLogListener(KeLogListener keLogListener) {
        KeLog.setKeLogListener(keLogListener);
    }

    @Override
    public void release(int level, int type, String subType, String logDesc, Map msgParams) {
        KeLog.release(level, type, subType, logDesc, msgParams);
    }

    @Override
    public void debug(int level, int type, String subType, String logDesc, Map msgParams) {
        KeLog.debug(level, type, subType, logDesc, msgParams);
    }
}
