/*
 * Holds forbidden-hour bounds, which default to 1 and 7, plus a server time and an upload rate.
 */
package com.prirevio.m_servicer.bean;

public class GetSettingConfigBean {

    public int startForbidHour = 1;
    public int endForbidHour = 7;
    public long serverTime;
    public int upLocationRate;
}
