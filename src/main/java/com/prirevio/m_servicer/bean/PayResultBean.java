/*
 * Serializable wrapper around one private payResult string, read and written only through its
 * getter and setter.
 */
package com.prirevio.m_servicer.bean;

import java.io.Serializable;

public class PayResultBean implements Serializable{
    private String payResult;
    public String getPayResult() {
        return payResult;
    }
    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }
}
