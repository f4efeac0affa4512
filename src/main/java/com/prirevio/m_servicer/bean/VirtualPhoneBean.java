package com.prirevio.m_servicer.bean;

/**
 * The virtual number for calling a customer (getVirtualInfo): state 0 a number was given,
 * 1 none could be had, 2 the order ended more than 48 hours ago (the customer service is called).
 */
public class VirtualPhoneBean {

    public int state;
    public String number;
}
