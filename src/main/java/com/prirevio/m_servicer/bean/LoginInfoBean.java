/*
 * Holds the ucid and token strings, with no logic.
 */
package com.prirevio.m_servicer.bean;

public class LoginInfoBean {
    public String ucid;
    public String token;
}
