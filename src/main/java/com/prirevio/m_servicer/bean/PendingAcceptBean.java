/*
 * Subclass of BaseOrderBean adding nothing; the argument constructor feeds an existing bean to
 * inherited clone.
 */
package com.prirevio.m_servicer.bean;

/**
 * @description (类描述/作用): 标记订单类型 : 待接单
 */
public class PendingAcceptBean extends BaseOrderBean {

    public PendingAcceptBean() {

    }

    public PendingAcceptBean(BaseOrderBean baseOrderBean) {
        clone(baseOrderBean);
    }
}
