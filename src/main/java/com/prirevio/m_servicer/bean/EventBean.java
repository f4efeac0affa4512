/*
 * Carries an int action code with an untyped result and an optional name; the two-argument
 * constructor leaves actionName null.
 */
package com.prirevio.m_servicer.bean;

public class EventBean {
    public int action;
    public Object result;
    public String actionName;

    public EventBean(int action, Object result) {
        this.action = action;
        this.result = result;
    }

    public EventBean(int action, String actionName, Object result) {
        this.action = action;
        this.result = result;
        this.actionName = actionName;
    }

}
