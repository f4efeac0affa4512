package com.prirevio.crashlyinterface.log;

import android.app.Application;

import java.util.Map;

/**
 * The log module's entry points; L is the type of its log listener.
 */
public interface KeLogInterface<L> {

    void init(Application app, boolean isDebug, String buildType);

    void setAbEnable(boolean enable);

    void debug(int level, int type, String subType, String msg);

    void debug(int level, int type, String subType, String logDesc, Map msgParams);

    void release(int level, int type, String subType, String msg);

    void release(int level, int type, String subType, boolean isKeble, String msg);

    void release(int level, int type, String subType, String logDesc, Map msgParams);

    void setKeLogListener(L listener);
}
