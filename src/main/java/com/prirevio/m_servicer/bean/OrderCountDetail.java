package com.prirevio.m_servicer.bean;

import java.io.Serializable;

/**
 * The number of orders in one status tab (the order head): count, status and the tab's name.
 */
public class OrderCountDetail implements Serializable {

    private int id;
    private int count;
    private int status;
    private String statusName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public OrderCountDetail() {
    }

    public OrderCountDetail(int count, int status, String statusName) {
        this.count = count;
        this.status = status;
        this.statusName = statusName;
    }
}
