package com.prirevio.m_servicer.bean;

/**
 * The payment state of a service order (getPayStatus): status 70 once paid.
 */
public class PayStatus {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
