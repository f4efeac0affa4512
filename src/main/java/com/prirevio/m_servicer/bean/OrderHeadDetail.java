/*
 * Serializable holder for two lists of OrderCountDetail, countDetail and list, each exposed
 * through a plain getter and setter.
 */
package com.prirevio.m_servicer.bean;

import java.io.Serializable;
import java.util.List;

public class OrderHeadDetail implements Serializable {
    /**
     * These fields are package-private, so same-package code can also read them directly without
     * the accessors.
     */
    List<OrderCountDetail> countDetail;
    List<OrderCountDetail> list;

    public List<OrderCountDetail> getCountDetail() {
        return countDetail;
    }

    public void setCountDetail(List<OrderCountDetail> countDetail) {
        this.countDetail = countDetail;
    }

    public List<OrderCountDetail> getList() {
        return list;
    }

    public void setList(List<OrderCountDetail> list) {
        this.list = list;
    }
}
