package com.cydetec.ljlog.bean;

import java.util.ArrayList;

/**
 * The "KE_LOG_SDK" cloud config, filled by Gson: the log switch, the levels and types to keep
 * (empty keeps all), the sub types to drop, and whether other processes may log.
 */
public class ClouldDataBean {
    public boolean keLogSwitch;
    public ArrayList<Integer> keLogLevel;
    public ArrayList<Integer> keLogType;
    public ArrayList<String> customerNoLogSubType;
    public boolean multiProcessEnable;
}
