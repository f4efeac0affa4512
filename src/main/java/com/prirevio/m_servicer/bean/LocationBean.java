/*
 * Carries only a server time value, stored as a long.
 */
package com.prirevio.m_servicer.bean;

public class LocationBean {

    public long serverTime;

}
